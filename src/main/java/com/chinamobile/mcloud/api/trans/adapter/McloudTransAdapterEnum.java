/*
 * Maps the Oper and Type enums between the McloudTransNode and McsTransNode forms, in both
 * directions, by constant name. A null input gives null, and so does any constant that has no
 * case. The McloudTransNode constructor uses the Mcs-to-Mcloud type mapping, and McloudTransSdk
 * uses the Mcloud-to-Mcs Oper mapping.
 */
package com.chinamobile.mcloud.api.trans.adapter;

import com.chinamobile.mcloud.api.trans.McloudTransNode;
import com.huawei.mcs.api.trans.McsTransNode;

public class McloudTransAdapterEnum {

    /**
     * The overloads are chosen by the static argument type, so passing a bare null literal would
     * be ambiguous and fail to compile.
     */
    public static McsTransNode.Oper transOper(
            McloudTransNode.Oper inOper) {
        // Stays null unless a case below matches.
        McsTransNode.Oper oper = null;
        if (null != inOper) {
            switch (inOper) {
                case NEW:
                    oper = McsTransNode.Oper.NEW;
                    break;
                case OVER_WRITE:
                    oper = McsTransNode.Oper.OVER_WRITE;
                    break;
                case RESUME:
                    oper = McsTransNode.Oper.RESUME;
                    break;
                case GET_INFO:
                    oper = McsTransNode.Oper.GET_INFO;
                    break;

                // Reached only by a constant that has no case above; the method then returns null,
                // which callers pass on unchanged.
                default:
                    break;
            }
        }
        return oper;
    }

    /**
     * The reverse of the mapping above; any constant added to one Oper enum needs a case in both
     * methods.
     */
    public static McloudTransNode.Oper transOper(McsTransNode.Oper inOper) {
        McloudTransNode.Oper oper = null;
        if (null != inOper) {
            switch (inOper) {
                case NEW:
                    oper = McloudTransNode.Oper.NEW;
                    break;
                case OVER_WRITE:
                    oper = McloudTransNode.Oper.OVER_WRITE;
                    break;
                case RESUME:
                    oper = McloudTransNode.Oper.RESUME;
                    break;
                case GET_INFO:
                    oper = McloudTransNode.Oper.GET_INFO;
                    break;

                default:
                    break;
            }
        }
        return oper;
    }

    /**
     * Covers all seven McloudTransNode.Type constants, shoot included; the reverse method below
     * must stay in step with this one.
     */
    public static McsTransNode.Type transType(McloudTransNode.Type inType) {
        McsTransNode.Type type = null;
        if (null != inType) {
            switch (inType) {
                case upload:
                    type = McsTransNode.Type.upload;
                    break;
                case download:
                    type = McsTransNode.Type.download;
                    break;
                case downloadThumbnail:
                    type = McsTransNode.Type.downloadThumbnail;
                    break;
                case downloadURL:
                    type = McsTransNode.Type.downloadURL;
                    break;
                case backup:
                    type = McsTransNode.Type.backup;
                    break;
                case restore:
                    type = McsTransNode.Type.restore;
                    break;
                case shoot:
                    type = McsTransNode.Type.shoot;
                    break;
                default:
                    break;
            }
        }
        return type;
    }

    /**
     * Called from the McloudTransNode constructor, so a Type constant without a case here leaves
     * that node's type null.
     */
    public static McloudTransNode.Type transType(McsTransNode.Type inType) {
        McloudTransNode.Type type = null;
        if (null != inType) {
            switch (inType) {
                case upload:
                    type = McloudTransNode.Type.upload;
                    break;
                case download:
                    type = McloudTransNode.Type.download;
                    break;
                case downloadThumbnail:
                    type = McloudTransNode.Type.downloadThumbnail;
                    break;
                case downloadURL:
                    type = McloudTransNode.Type.downloadURL;
                    break;
                case backup:
                    type = McloudTransNode.Type.backup;
                    break;
                case restore:
                    type = McloudTransNode.Type.restore;
                    break;
                case shoot:
                    type = McloudTransNode.Type.shoot;
                    break;
                default:
                    break;
            }
        }
        return type;
    }
}
