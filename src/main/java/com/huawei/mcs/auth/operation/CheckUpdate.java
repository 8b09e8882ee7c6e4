/*
 * Asks the server whether a newer client build exists and passes the answer to an auth listener. A
 * caller constructs the operation and may call option to override the reported version before
 * calling exec. exec builds and sends a CheckVersion request with the client type, the version and
 * an optional route header. The reply arrives in mcsCallback, which copies the version details
 * into authNode, records the server code and description in result, and forwards the outcome
 * through callback. pause and cancel stop the request in flight and report the matching event.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.checkVersion.CheckVersionInput;
import com.huawei.mcs.auth.data.checkVersion.CheckVersionOutput;
import com.huawei.mcs.auth.data.checkVersion.NamedParameter;
import com.huawei.mcs.auth.request.CheckVersion;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.tep.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查是否需要更新
 * 
 */
public class CheckUpdate extends McsBaseOperation {
    /**
     * Holds the request currently in flight. mcsCallback compares against it by identity, so
     * replies from any other request are ignored.
     */
    private CheckVersion mRequest;
    private String mUserAccount;
    private McsAuthListener mCallback;
    private McsAuthNode authNode;
    /**
     * Version override set by option. When it is null or empty, exec sends the applicationVersion
     * config value instead.
     */
    private String clientVersion;

    public CheckUpdate(Object inv, String userAccount, McsAuthListener cb) {
        init(inv, userAccount, cb);
    }

    @Override
    public int mcsCallback(Object inv, McsRequest req, McsEvent event, McsParam param) {
        // exec replaces mRequest each time it runs, so a reply from an earlier request fails this
        // check and cannot overwrite the current result.
        if (req != mRequest || inv != mInvoker) {
            return 0;
        }

        CheckVersionOutput checkVersionOutput = mRequest.output;
        if (checkVersionOutput != null) {
            if (checkVersionOutput.clientVesion != null) {
                // Each field is copied one at a time into the node that the listener receives.
                authNode.clientVersion.description = checkVersionOutput.clientVesion.description;
                authNode.clientVersion.forceupdate = checkVersionOutput.clientVesion.forceupdate;
                authNode.clientVersion.md5 = checkVersionOutput.clientVesion.md5;
                authNode.clientVersion.name = checkVersionOutput.clientVesion.name;
                authNode.clientVersion.size = checkVersionOutput.clientVesion.size;
                authNode.clientVersion.updateMode = checkVersionOutput.clientVesion.updateMode;
                authNode.clientVersion.url = checkVersionOutput.clientVesion.url;
                authNode.clientVersion.version = checkVersionOutput.clientVesion.version;
            }
            // The result code becomes text by concatenation; for example, a resultCode of 0
            // becomes "0".
            result.serverCode = "" + checkVersionOutput.resultCode;
            result.mcsDesc = checkVersionOutput.desc;
            // The listener is notified only for success or error. Any other event updates result
            // but notifies no one.
            switch (event) {
            case success:
                status = McsStatus.succeed;
                callback(event, null, checkVersionOutput.desc, null);
                break;
            case error:
                doError();
                break;
            default:
                break;
            }
        } else {
            // A missing output counts as an invalid reply and is reported as IllegalOutputParam
            // through doError.
            result.mcsDesc = "mRequest.output is null or mRequest.output.clientVersion is null!";
            result.mcsError = McsError.IllegalOutputParam;
            doError();
        }

        return 0;
    }

    public void init(Object inv, String userAccount, McsAuthListener cb) {
        // If preInit refuses, no field is set. mCallback stays null, so callback will notify no
        // one.
        if (!preInit()) {
            return;
        }
        mInvoker = inv;
        mCallback = cb;
        authNode = new McsAuthNode();
        mUserAccount = userAccount;
    }

    @Override
    public void option(Map<String, String> extras) {
        if (extras == null || extras.isEmpty()) {
            return;
        }
        // Only the "version" key is read. This must run before exec to affect the request.
        if (extras.containsKey("version")) {
            clientVersion = extras.get("version");
        }
    }

    @Override
    public void exec() {
        if (!preExec())
            return;

        // input param
        NamedParameter userType = new NamedParameter();
        userType.key = "ClientType";
        userType.value = McsConfig.get("applicationClientType");

        NamedParameter version = new NamedParameter();
        version.key = "Version";
        // For example, after option with version "2.0" the request sends Version=2.0; otherwise it
        // sends the configured applicationVersion.
        if (!StringUtil.isNullOrEmpty(clientVersion)) {
            version.value = clientVersion;
        } else {
            version.value = McsConfig.get("applicationVersion");
        }

        mRequest = new CheckVersion(mInvoker, this);
        mRequest.input = new CheckVersionInput();
        mRequest.input.namedParameters = new NamedParameter[] { userType, version };
        // route header
        Map<String, String> reqHeadMap = new HashMap<String, String>();
        // The route header prefers the account given to the constructor, then the user_account
        // config value. For example, account "abc" gives "routeCode=abc,type=2". If both are
        // empty, no header is added.
        if (!StringUtil.isNullOrEmpty(mUserAccount)) {
            reqHeadMap.put("x-ExpRoute-Code", "routeCode=" + mUserAccount + ",type=2");
            mRequest.addRequestHead(reqHeadMap);
        } else if (!StringUtil.isNullOrEmpty(McsConfig.get("user_account"))) {
            reqHeadMap.put("x-ExpRoute-Code",
                    "routeCode=" + McsConfig.get("user_account") + ",type=2");
            mRequest.addRequestHead(reqHeadMap);
        }
        mRequest.send();

    }

    @Override
    public void pause() {
        if (!prePause())
            return;

        // mRequest is still null if pause arrives before exec.
        if (mRequest != null) {
            mRequest.cancel();
        }
        callback(McsEvent.paused, null, null, null);
    }

    @Override
    public void cancel() {
        if (!preCancel())
            return;

        if (mRequest != null)
            mRequest.cancel();
        callback(McsEvent.canceled, null, null, null);
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {
        // Only the error event marks the operation failed and overwrites result's description and
        // error.
        if (event == McsEvent.error) {
            status = McsStatus.failed;
            result.mcsDesc = desc;
            result.mcsError = error;
        }
        if (mCallback != null) {
            mCallback.onMcsAuthEvent(mInvoker, this, event, param, authNode);
        }
    }
}
