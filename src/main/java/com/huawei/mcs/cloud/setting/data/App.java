/*
 * Serializes an app id and version into an <app> XML fragment. pack throws McsException when id is
 * null or empty.
 */
package com.huawei.mcs.cloud.setting.data;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.tep.utils.StringUtil;

public class App extends McsInput
{
    public String id;

    public String ver;

    private void checkInput() throws McsException
    {
        if (StringUtil.isNullOrEmpty(id))
        {
            throw new McsException(McsError.IllegalInputParam, "app id is null or empty", 0);
        }
    }

    @Override
    public String pack() throws McsException
    {
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("<app>");
        // id is appended as-is, with no escaping of XML characters.
        bodyBuffer.append("<id>").append(id).append("</id>");
        // A null or empty version still produces an element, written self-closing. For example, id
        // "a" with ver null packs to "<app><id>a</id><ver/></app>".
        if (StringUtil.isNullOrEmpty(ver))
        {
            bodyBuffer.append("<ver/>");
        }
        else
        {
            bodyBuffer.append("<ver>").append(ver).append("</ver>");
        }

        bodyBuffer.append("</app>");
        return bodyBuffer.toString();
    }
}
