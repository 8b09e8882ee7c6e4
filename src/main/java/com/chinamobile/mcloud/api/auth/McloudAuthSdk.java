/*
 * Implements the auth API by delegating every call to a held McsApi. Each method wraps the
 * caller's McloudAuthListener with McloudAuthAdapterOper.authListener, converts any McloudAuthNode
 * enum argument through McloudAuthAdapterEnum, and calls either mcsMcloudApi() or mcsAuthApi(). It
 * then wraps the returned McsOperation with McloudBaseAdapterOper.operation. Results come back to
 * the caller through the wrapped listener, which converts events, parameters and nodes into this
 * package's types. One shared instance is created lazily by getInstance.
 */
package com.chinamobile.mcloud.api.auth;

import android.text.TextUtils;

import com.chinamobile.mcloud.api.auth.adapter.McloudAuthAdapterEnum;
import com.chinamobile.mcloud.api.auth.adapter.McloudAuthAdapterOper;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.adapter.McloudBaseAdapterOper;
import com.huawei.mcs.api.McsApi;
import com.huawei.mcs.api.base.McsOperation;

import java.util.Map;

public class McloudAuthSdk implements McloudAuthApi
{
    /**
     * The only route to the lower layer; it is set once in the private constructor and never
     * replaced.
     */
    private McsApi mcsApi;
    private static McloudAuthSdk instance = null;

    private McloudAuthSdk(McsApi inApi)
    {
        this.mcsApi = inApi;
    }

    /**
     * Synchronized, so concurrent first calls create exactly one instance. The inApi given on any
     * later call is ignored, and the api from the first call is kept for the life of the instance.
     */
    public static synchronized McloudAuthSdk getInstance(McsApi inApi)
    {
        if (null == instance)
        {
            instance = new McloudAuthSdk(inApi);
        }
        return instance;
    }

    /**
     * 登录
     */
    @Override
    public McloudOperation mcloudLogin(Object operator, McloudAuthListener authListener, String userName,
            String userPass, String verifyCode, McloudAuthNode.PwdType passType, boolean isAuto,
            Map<String, String> extInfo)
    {
        // passType is mapped to the Mcs enum, and a null passType is passed on as null. extInfo is
        // passed through unchanged.
        McsOperation operation = mcsApi.mcsMcloudApi().mcsAuthLogin(operator, 
                McloudAuthAdapterOper.authListener(authListener), userName, userPass, verifyCode, 
                McloudAuthAdapterEnum.passType(passType), isAuto, extInfo);
        return McloudBaseAdapterOper.operation(operation);
    }

    /**
     * 未指定渠道时使用默认渠道 "989"
     */
    @Override
    public McloudOperation mcloudSsoLogin(Object operator, McloudAuthListener listener, String account, String ssoToken,
            String ssoKey, String verifyCode, String clientType, String cpid, String version, String channel,
            Map<String, String> extInfo)
    {
        // TextUtils.isEmpty is true for both null and "", so either gives "989"; a value such as
        // "12" is passed unchanged.
        String ch = TextUtils.isEmpty(channel) ? "989" : channel;
        McsOperation operation = mcsApi.mcsMcloudApi().mcloudSsoLogin(operator, 
                McloudAuthAdapterOper.authListener(listener), account, ssoToken, ssoKey, verifyCode, clientType, cpid, 
                version, ch, extInfo);
        return McloudBaseAdapterOper.operation(operation);
    }

    @Override
    public McloudOperation passportSsoLogin(Object operator, McloudAuthListener listener, String passid,
            String artifact)
    {
        // Only passid and artifact are forwarded, with no verify code or extra info.
        McsOperation operation = mcsApi.mcsMcloudApi().passportSsoLogin(operator, 
                McloudAuthAdapterOper.authListener(listener), passid, artifact);
        return McloudBaseAdapterOper.operation(operation);
    }

    @Override
    public McloudOperation mcloudLogout(Object operator, McloudAuthListener authListener, boolean waitTag)
    {
        // waitTag is forwarded unchanged; its effect depends on mcloudAuthLogout.
        McsOperation operation = mcsApi.mcsMcloudApi().mcloudAuthLogout(operator, 
                McloudAuthAdapterOper.authListener(authListener), waitTag);
        return McloudBaseAdapterOper.operation(operation);
    }

    @Override
    public McloudOperation mcloudRefresh(Object operator, McloudAuthListener authListener, boolean forceTag)
    {
        // forceTag is forwarded unchanged to mcloudAuthRefresh.
        McsOperation operation = mcsApi.mcsMcloudApi().mcloudAuthRefresh(operator, 
                McloudAuthAdapterOper.authListener(authListener), forceTag);
        return McloudBaseAdapterOper.operation(operation);
    }

    @Override
    public McloudOperation prepareRegister(Object operator, McloudAuthListener authListener, String userName,
            McloudAuthNode.RegTyp type)
    {
        // The preparation step goes through mcsAuthApi(), while register itself goes through
        // mcsMcloudApi(). The two halves of registration therefore use different lower-layer APIs.
        McsOperation operation = mcsApi.mcsAuthApi().prepareRegister(operator, 
                McloudAuthAdapterOper.authListener(authListener), userName, McloudAuthAdapterEnum.regType(type));
        return McloudBaseAdapterOper.operation(operation);
    }

    @Override
    public McloudOperation prepareLogin(Object operator, McloudAuthListener authListener, String userName)
    {
        McsOperation operation = mcsApi.mcsAuthApi().prepareLogin(operator, 
                McloudAuthAdapterOper.authListener(authListener), userName);
        return McloudBaseAdapterOper.operation(operation);
    }

    @Override
    public McloudOperation register(Object operator, McloudAuthListener authListener, String msisdn, String dycpwd,
            String userPass, String clienttype)
    {
        // Unlike prepareRegister, this call takes no RegTyp; it sends msisdn, dycpwd, userPass and
        // clienttype directly.
        McsOperation operation = mcsApi.mcsMcloudApi().register(operator, 
                McloudAuthAdapterOper.authListener(authListener), msisdn, dycpwd, userPass, clienttype);
        return McloudBaseAdapterOper.operation(operation);
    }
    
    @Override
    public McloudOperation prepareResetPwd(Object operator, McloudAuthListener authListener, String userName,
            McloudAuthNode.ResetType type)
    {
        // The ResetType is converted here and again in resetPwd, so both steps must be given the
        // same kind for the Mcs layer to receive matching values.
        McsOperation operation = mcsApi.mcsAuthApi().prepareResetPwd(operator, 
                McloudAuthAdapterOper.authListener(authListener), userName, McloudAuthAdapterEnum.resetType(type));
        return McloudBaseAdapterOper.operation(operation);
    }

    @Override
    public McloudOperation resetPwd(Object operator, McloudAuthListener authListener, String userName, String userPass,
            McloudAuthNode.ResetType type, String verifyCode)
    {
        // Note the argument order: verifyCode comes after the converted reset type, unlike
        // mcloudLogin, where it comes before the password type.
        McsOperation operation = mcsApi.mcsAuthApi().resetPwd(operator, 
                McloudAuthAdapterOper.authListener(authListener), userName, userPass, McloudAuthAdapterEnum.resetType(
                type), verifyCode);
        return McloudBaseAdapterOper.operation(operation);
    }

    @Override
    public McloudOperation modifyPwd(Object operator, McloudAuthListener authListener, String msisdn, String dycpwd,
            String passPwd)
    {
        // Password change goes through mcsMcloudApi(), unlike prepareResetPwd and resetPwd, which
        // use mcsAuthApi().
        McsOperation operation = mcsApi.mcsMcloudApi().modifyPwd(operator, 
                McloudAuthAdapterOper.authListener(authListener), msisdn, dycpwd, passPwd);
        return McloudBaseAdapterOper.operation(operation);
    }

    @Override
    public McloudOperation checkUpdate(Object operator, McloudAuthListener authListener, String userAccount)
    {
        // Update details reach the listener inside the converted McloudAuthNode, in updateInfo,
        // which is built from the Mcs node's clientVersion.
        McsOperation operation = mcsApi.mcsAuthApi().checkUpdate(operator, 
                McloudAuthAdapterOper.authListener(authListener), userAccount);
        return McloudBaseAdapterOper.operation(operation);
    }
}
