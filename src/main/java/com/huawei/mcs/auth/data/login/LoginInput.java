/*
 * Builds the XML login request body from the public fields after validating them. As a side
 * effect, it records the user and clientkeyDecrypt values in McsConfig under user_account and
 * user_pass_sha. checkInput runs first, so a failed check throws McsException before anything is
 * stored or built. user, random, secinfo, version, clienttype, pintype and requestip are always
 * written. The other fields appear only when non-empty, except extInfo, which falls back to an
 * empty element.
 */
package com.huawei.mcs.auth.data.login;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

public class LoginInput extends McsInput {

    private static final String TAG = "LoginInput";

    /**
     * Upper bound for the length of user: 128 characters pass and 129 throw.
     */
    private static final int ACCOUNT_MAXLENGHT = 128;

    public String user;

    public String random;

    public String secinfo;

    public String version;

    public String clienttype;

    public String pintype;

    public String usertype;

    public String requestip;

    public String mac;

    public String devtype;

    public String os;

    public String vcStr;

    public String deviceID;

    public String language;

    public String dycpwd;

    public String clientkeyDecrypt;

    public String extInfo;

    @Override
    public String pack() throws McsException {

        checkInput();

        // These writes happen only after checkInput succeeds, so this call never stores values
        // that failed validation in McsConfig.
        McsConfig.setString("user_account", this.user);
        McsConfig.setString("user_pass_sha", this.clientkeyDecrypt);

        StringBuffer bodyBuffer = new StringBuffer();

        bodyBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

        bodyBuffer.append("<root>");

        bodyBuffer.append("<user>").append(CommonUtil.addCDATA(this.user)).append("</user>");

        // checkInput does not check random or secinfo, so they are written whatever their value.
        bodyBuffer.append("<random>").append(CommonUtil.addCDATA(this.random)).append("</random>");

        bodyBuffer.append("<secinfo>").append(CommonUtil.addCDATA(this.secinfo)).append("</secinfo>");

        bodyBuffer.append("<version>").append(CommonUtil.addCDATA(this.version)).append("</version>");

        if (StringUtil.isNullOrEmpty(this.clienttype)) {
            this.clienttype = "200001";
        }
        bodyBuffer.append("<clienttype>").append(CommonUtil.addCDATA(this.clienttype)).append("</clienttype>");

        if (StringUtil.isNullOrEmpty(this.pintype)) {
            this.clienttype = "0";
        }
        bodyBuffer.append("<pintype>").append(CommonUtil.addCDATA(this.pintype)).append("</pintype>");

        bodyBuffer.append("<requestip>").append(CommonUtil.addCDATA(this.requestip)).append("</requestip>");

        // From here on, each optional element is emitted only when non-empty; a null or empty
        // field leaves no tag at all.
        if (!StringUtil.isNullOrEmpty(this.usertype)) {
            bodyBuffer.append("<usertype>").append(CommonUtil.addCDATA(this.usertype)).append("</usertype>");
        }
        if (!StringUtil.isNullOrEmpty(this.mac)) {
            bodyBuffer.append("<mac>").append(CommonUtil.addCDATA(this.mac)).append("</mac>");
        }
        if (!StringUtil.isNullOrEmpty(this.devtype)) {
            bodyBuffer.append("<devtype>").append(CommonUtil.addCDATA(this.devtype)).append("</devtype>");
        }
        if (!StringUtil.isNullOrEmpty(this.os)) {
            bodyBuffer.append("<os>").append(CommonUtil.addCDATA(this.os)).append("</os>");
        }
        if (!StringUtil.isNullOrEmpty(this.vcStr)) {
            bodyBuffer.append("<vcStr>").append(CommonUtil.addCDATA(this.vcStr)).append("</vcStr>");
        }
        if (!StringUtil.isNullOrEmpty(this.deviceID)) {
            bodyBuffer.append("<deviceID>").append(CommonUtil.addCDATA(this.deviceID)).append("</deviceID>");
        }
        if (!StringUtil.isNullOrEmpty(this.language)) {
            bodyBuffer.append("<language>").append(CommonUtil.addCDATA(this.language)).append("</language>");
        }
        if (!StringUtil.isNullOrEmpty(this.dycpwd)) {
            bodyBuffer.append("<dycpwd>").append(CommonUtil.addCDATA(this.dycpwd)).append("</dycpwd>");
        }

        // Unlike the optional fields above, extInfo always produces an element: its content when
        // set, otherwise the self-closing <extInfo/>.
        if (!StringUtil.isNullOrEmpty(extInfo)) {
            bodyBuffer.append("<extInfo>").append(CommonUtil.addCDATA(this.extInfo)).append("</extInfo>");
        } else {
            bodyBuffer.append("<extInfo/>");
        }

        // The closing tag is the last append, so the returned string is the XML declaration
        // followed by a single root element.
        bodyBuffer.append("</root>");

        // 正文包含登录凭据，不写入日志
        Logger.d(TAG, "pack()");

        /* 正文打包完毕 */
        return bodyBuffer.toString();
    }

    private void checkInput() throws McsException {
        /* 检测输入参数 */
        if (StringUtil.isNullOrEmpty(this.user) || this.user.length() > ACCOUNT_MAXLENGHT) {
            throw new McsException(McsError.IllegalInputParam, "LoginInput pack() user is null or error.", 0);
        }
        if (StringUtil.isNullOrEmpty(this.version) || this.version.length() > 30) {
            throw new McsException(McsError.IllegalInputParam, "LoginInput pack() version is null or error.", 0);
        }

        if (StringUtil.isNullOrEmpty(this.clienttype) || this.clienttype.length() > 20) {
            throw new McsException(McsError.IllegalInputParam, "LoginInput pack() clienttype is null or error.", 0);
        }
        // Because pintype must be non-empty and at most one character long, it is always a single
        // character, for example "2".
        if (StringUtil.isNullOrEmpty(this.pintype) || this.pintype.length() > 1) {
            throw new McsException(McsError.IllegalInputParam, "LoginInput pack() pintype is null or error.", 0);
        }
        if (StringUtil.isNullOrEmpty(this.requestip) || this.requestip.length() > 64) {
            throw new McsException(McsError.IllegalInputParam, "LoginInput pack() requestip is null or error.", 0);
        }
        // The error text names userpass_sha256, but the field checked here is clientkeyDecrypt,
        // the same value stored as user_pass_sha.
        if (StringUtil.isNullOrEmpty(this.clientkeyDecrypt) || clientkeyDecrypt.length() > 128) {
            throw new McsException(McsError.IllegalInputParam, "LoginInput pack() userpass_sha256  is null or error.", 0);
        }
        // With pintype "2" a dycpwd is also required; for any other pintype it stays optional and
        // is left out of the body when empty.
        if ("2".equals(this.pintype) && StringUtil.isNullOrEmpty(this.dycpwd)) {
            throw new McsException(McsError.IllegalInputParam, "LoginInput pack() dycpwd is null.", 0);
        }
    }

    @Override
    public String toString() {
        // Lists the fields in text form; extInfo is not included.
        return "LoginInput [user=" + user + ", random=" + random + ", secinfo=" + secinfo + ", version=" + version + ", clienttype=" + clienttype + ", pintype=" + pintype + ", usertype=" + usertype +
                ", requestip=" + requestip + ", mac=" + mac + ", devtype=" + devtype + ", os=" + os + ", vcStr=" + vcStr + ", deviceID=" + deviceID + ", language=" + language + ", dycpwd=" + dycpwd +
                ", clientkeyDecrypt=" + clientkeyDecrypt + "]";
    }
}
