/*
 * Describes one shared file or folder. It is read from XML through the Simple annotations and
 * written back by pack() after checkInput validates objID and objType.
 */
package com.huawei.mcs.cloud.share.data;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.base.request.McsInput;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.tep.utils.StringUtil;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "shareRscID", strict = false)
public class DirFileID extends McsInput {
    /**
     * objType must equal this or OBJ_TYPE_FOLDER, so the int default of 0 is rejected.
     */
    private static final int OBJ_TYPE_FILE = 1;

    private static final int OBJ_TYPE_FOLDER = 2;

    private static final int MAX_LENGTH_OBJ_ID = 32;

    /**
     * Used as the wrapper tag in pack(), which differs from the shareRscID root name used when
     * parsing.
     */
    public String dirFileIDTag = "dirFileID";

    @Element(name = "objID", required = false)
    public String objID;

    @Element(name = "objType", required = false)
    public int objType;

    @Element(name = "name", required = false)
    public String name;

    @Override
    public String toString() {
        return "DirFileID [objID=" + objID + ", objType=" + objType + ", name=" + name + "]";
    }

    @Override
    public String pack() throws McsException {
        // Validation runs first, so a bad object produces no partial XML.
        checkInput();

        StringBuffer bodyBuffer = new StringBuffer();

        bodyBuffer.append("<" + dirFileIDTag + ">");

        bodyBuffer.append("<objID>");
        // objID is written without CDATA.
        bodyBuffer.append(objID);
        bodyBuffer.append("</objID>");

        bodyBuffer.append("<objType>");
        bodyBuffer.append(objType);
        bodyBuffer.append("</objType>");

        // Null or empty names become the self-closing element. For example, objID "abc", objType 2
        // and name null pack to
        // <dirFileID><objID>abc</objID><objType>2</objType><name/></dirFileID>.
        if (StringUtil.isNullOrEmpty(name)) {
            bodyBuffer.append("<name/>");
        } else {
            bodyBuffer.append("<name>");
            bodyBuffer.append(CommonUtil.addCDATA(name));
            bodyBuffer.append("</name>");
        }

        bodyBuffer.append("</" + dirFileIDTag + ">");

        return bodyBuffer.toString();
    }

    private void checkInput() throws McsException {
        // objID must be 1 to 32 characters long; a 33-character ID is rejected.
        if (StringUtil.isNullOrEmpty(objID) || objID.length() > MAX_LENGTH_OBJ_ID) {
            throw new McsException(McsError.IllegalInputParam, "DirFileID pack() objID is null or error.", 0);
        }

        if (objType != OBJ_TYPE_FILE && objType != OBJ_TYPE_FOLDER) {
            throw new McsException(McsError.IllegalInputParam,
                    "DirFileID pack() objType error, should be 1(file) or 2(folder)", 0);
        }
    }
}
