/*
 * Runs an add-share operation in steps: init builds the nodes, exec rejects an empty path list and
 * asks SetFolderPreset to save a preset with this object as listener, and setPresetSuccess then
 * calls sendGetOutLink. That method resolves each path through the local file cache, fills each
 * node's file and type, and sends one GetOutLink request; mcsCallback sets every node's isSuccess
 * from the reply. callback records error details in result, drops the request reference except on
 * pause, and notifies the listener.
 */
package com.huawei.mcs.cloud.share.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.share.McsShareListener;
import com.huawei.mcs.api.share.McsShareNode;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.operation.SetFolderPreset;
import com.huawei.mcs.cloud.share.data.getoutlink.GetOutLinkReq;
import com.huawei.mcs.cloud.share.request.GetOutLink;
import com.huawei.tep.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishes one out-link for the given paths with one getOutLink request: folders go in caIDLst,
 * files in coIDLst. linkNodes holds one node per path and is passed to the listener on every
 * event; the reply carries only its result code, so the link itself is read back with ListLink.
 */
public class AddLink extends McsBaseOperation implements SetFolderPreset.SetFolderPresetListener {

    private static final String TAG = "AddLink";

    /**
     * A reply counts as success only when it parsed and its resultCode equals this value.
     */
    private static final int RESULT_CODE_SUCCESS = 0;

    private McsShareListener mShareCallback;

    private String[] mPathOrID;

    private String mDesc;

    private GetOutLink mGetOutLink;

    /**
     * init sizes it to the path count, so a null pathOrID gives an empty array, which exec
     * rejects.
     */
    private McsShareNode[] linkNodes;

    public AddLink(Object invoker, McsShareListener shareCallback, String[] pathOrID, String desc) {
        init(invoker, shareCallback, pathOrID, desc);
    }

    /**
     * Does nothing when preInit returns false; otherwise stores the arguments and sets status to
     * waitting. Example: two paths and desc "x" give two nodes, each with desc "x".
     */
    public void init(Object invoker, McsShareListener shareCallback, String[] pathOrID, String desc) {
        if (preInit()) {
            this.status = McsStatus.waitting;
            this.mShareCallback = shareCallback;
            this.mInvoker = invoker;
            this.mPathOrID = pathOrID;
            this.mDesc = desc;
            int size = pathOrID == null ? 0 : pathOrID.length;
            linkNodes = new McsShareNode[size];
            for (int i = 0; i < size; i++) {
                linkNodes[i] = new McsShareNode();
                linkNodes[i].desc = desc;
            }
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam mcsParam) {
        // result is taken from the request before the event is checked, so callback can write
        // error details into it.
        result = ((McsBaseRequest)request).result;
        if (request instanceof GetOutLink) {
            switch (event) {
                case success:
                    // A success event with a null output or nonzero resultCode still ends with
                    // status succeed and a success event; only the nodes' isSuccess shows the
                    // failure.
                    boolean isSuccess = ((GetOutLink)request).output != null
                            && ((GetOutLink)request).output.resultCode == RESULT_CODE_SUCCESS;
                    for (McsShareNode node : linkNodes) {
                        node.isSuccess = isSuccess;
                    }
                    status = McsStatus.succeed;
                    callback(McsEvent.success, null, null, null);
                    break;
                case error:
                    // Every node is marked failed before doError runs, so the listener sees
                    // isSuccess false on all of them.
                    for (McsShareNode node : linkNodes) {
                        node.isSuccess = false;
                    }
                    doError();
                    break;
                default:
                    break;
            }
        }
        return 0;
    }

    /**
     * Returns without sending unless status is running. Example: paths {"/a", "/b.txt"}, where /a
     * is a folder and /b.txt a file, give caIDLst with the ID of /a and coIDLst with the ID of
     * /b.txt.
     */
    private void sendGetOutLink() {
        if (status != McsStatus.running) {
            return;
        }
        List<String> catalogIDs = new ArrayList<String>();
        List<String> contentIDs = new ArrayList<String>();
        for (int i = 0; i < mPathOrID.length; i++) {
            McsFileNode fileNode = CacheDbUtil.getFileNodeByRemotePath(mPathOrID[i]);
            // As in DirectLink, a path missing from the local cache fails the whole operation.
            if (fileNode == null) {
                // Nodes before the missing path already hold their file and type; later ones stay
                // unfilled.
                status = McsStatus.failed;
                linkNodes[i].isSuccess = false;
                callback(McsEvent.error, McsError.FsNotFound, mPathOrID[i] + " path can not be found in memory.", null);
                return;
            }
            linkNodes[i].file = new McsFileNode[] {
                fileNode
            };
            // fileNode.isFile decides both the node type and which list receives the ID.
            linkNodes[i].type = fileNode.isFile ? McsShareNode.Type.sharedFile : McsShareNode.Type.sharedFolder;
            (fileNode.isFile ? contentIDs : catalogIDs).add(fileNode.id);
        }
        Logger.i(TAG, "catalogs " + catalogIDs + ", contents " + contentIDs);
        mGetOutLink = new GetOutLink(mInvoker, this);
        mGetOutLink.input = new GetOutLinkReq();
        // The account is read from McsConfig when the request is built, not at init.
        mGetOutLink.input.account = McsConfig.get("user_account");
        mGetOutLink.input.caIDLst = catalogIDs.toArray(new String[catalogIDs.size()]);
        mGetOutLink.input.coIDLst = contentIDs.toArray(new String[contentIDs.size()]);
        mGetOutLink.input.desc = mDesc;
        // Keeping mGetOutLink lets pause and cancel stop the request while it is in flight.
        mGetOutLink.send();
    }

    @Override
    public void exec() {
        if (preExec()) {
            // linkNodes was sized from pathOrID in init, so both null and empty paths fail here
            // with IllegalInputParam.
            if (linkNodes.length == 0) {
                status = McsStatus.failed;
                callback(McsEvent.error, McsError.IllegalInputParam, "Input paramater 'RemotePathes' is null or empty",
                        null);
                return;
            }
            // The operation passes itself as listener, so the request is sent only from
            // setPresetSuccess.
            new SetFolderPreset().saveFolderPreset(mPathOrID, this);
        }
    }

    /**
     * Cancels any request in flight but keeps the reference, since callback clears mGetOutLink for
     * every event except paused.
     */
    @Override
    public void pause() {
        if (prePause()) {
            if (mGetOutLink != null) {
                mGetOutLink.cancel();
            }
            callback(McsEvent.paused, null, null, null);
        }
    }

    /**
     * The canceled event is not paused, so callback also drops the request reference.
     */
    @Override
    public void cancel() {
        if (preCancel()) {
            if (mGetOutLink != null) {
                mGetOutLink.cancel();
            }
            callback(McsEvent.canceled, null, null, null);
        }
    }

    /**
     * Error code and description are stored in result only for error events; the listener is
     * optional.
     */
    @Override
    protected void callback(McsEvent mcsEvent, McsError mcsError, String mcsDesc, McsParam mcsParam) {
        if (mcsEvent == McsEvent.error) {
            result.mcsError = mcsError;
            result.mcsDesc = mcsDesc;
        }
        if (mcsEvent != McsEvent.paused) {
            mGetOutLink = null;
        }
        if (mShareCallback != null) {
            mShareCallback.onMcsShareEvent(mInvoker, this, mcsEvent, mcsParam, linkNodes);
        }
    }

    @Override
    public void setPresetSuccess() {
        // The request goes out only after the folder preset has been saved.
        sendGetOutLink();
    }
}
