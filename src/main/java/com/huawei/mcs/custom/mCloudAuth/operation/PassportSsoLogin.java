/*
 * Runs a login with a passid and an artifact by delegating to McloudSsoLogin, which init builds
 * once with the caller's listener and fixed argument values. Before exec, option can add a uid to
 * the map of extra parameters, and exec hands that map to the inner login just before running it.
 * This class sends nothing itself: its mcsCallback and callback do nothing, and pause and cancel
 * pass straight to the inner login.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.util.Base64;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class PassportSsoLogin extends McsBaseOperation {

    private static final String TAG = "PassportSsoLogin";
    //passid登录接口
    private McloudSsoLogin mcloudSsoLogin;
    private Map<String, String> newMap;

    public PassportSsoLogin(Object invoker, McsAuthListener authCallback, String passid,
                            String artifact)
    {
        init(invoker, authCallback, passid, artifact);
    }

    /**
     * 鉴权初始化
     *
     * @param invoker 鉴权调用对象
     * @param authCallback 接口回调监听
     * @param passidTemp 用户passid
     * @param artifactTemp 登录凭证artifact
     */
    private void init(final Object invoker, final  McsAuthListener authCallback,
                      final String passidTemp,
                      final String artifactTemp) {
        if (preInit())
        {
            //未设置应用版本号时使用默认值
            String release = McsConfig.get("mcs_application_release");
            // A default release value is stored only when none is set, and the user agent is then
            // rebuilt so it picks up the new value.
            if(StringUtil.isNullOrEmpty(release))
            {
                McsConfig.setString("mcs_application_release","790");
                McsConfig.initUserAgent();
            }

            // The decoded value is passed to the inner login as its fifth argument.
            String ssokey = new String(Base64.decode("a2QmRGYjI2RCc2s=", 2));

            //由passId登录账号
            newMap = new HashMap<String, String>();
            // pintype is always in the map; option may add uid later.
            newMap.put("pintype","10");
            mcloudSsoLogin = new McloudSsoLogin(invoker,
                    authCallback,
                    passidTemp,
                    artifactTemp,
                    ssokey,
                    "",
                    "481",
                    "102",
                    "",
                    "10202600",null);
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest req, McsEvent event, McsParam param) {
        return 0;
    }

    @Override
    public void option(Map<String, String> map) {
        // Only the uid key is copied and other keys are ignored. newMap is created in init, so
        // option relies on a successful init.
        if(map != null && !map.isEmpty())
        {
            if(map.containsKey("uid"))
            {
                newMap.put("uid",map.get("uid"));
            }
        }
    }

    @Override
    public void exec() {
        Logger.i(TAG, "exec begin");
        if (preExec())
        {
            // The map is handed over before exec so it includes any uid set through option.
            mcloudSsoLogin.option(newMap);
            mcloudSsoLogin.exec();
        }
    }

    @Override
    public void pause() {
        // There is no prePause or preCancel check here; the call goes straight to the inner login
        // whenever it exists.
        if(mcloudSsoLogin != null)
        {
            mcloudSsoLogin.pause();
        }
    }

    @Override
    public void cancel() {
        if(mcloudSsoLogin != null)
        {
            mcloudSsoLogin.cancel();
        }
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param) {

    }


}
