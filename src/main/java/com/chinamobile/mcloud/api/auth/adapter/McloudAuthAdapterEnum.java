/*
 * Converts auth enums between McsAuthNode and McloudAuthNode by matching constants of the same
 * name in switch statements. Every method returns null for null input. A method also returns null
 * for any input constant its switch does not list, because the default branch leaves the result
 * unset. PwdType, RegTyp and ResetType convert in both directions, while UserType converts only
 * from Mcs to Mcloud. Java picks the overload by the declared argument type.
 */
package com.chinamobile.mcloud.api.auth.adapter;

import com.chinamobile.mcloud.api.auth.McloudAuthNode;
import com.huawei.mcs.api.auth.McsAuthNode;

public class McloudAuthAdapterEnum
{
    /**
     * Used by the McloudAuthNode constructor. For example, Mcs dynamic becomes Mcloud dynamic.
     */
    public static McloudAuthNode.PwdType passType(McsAuthNode.PwdType inType)
    {
        if (inType == null)
        {
            return null;
        }
        McloudAuthNode.PwdType type = null;
        switch (inType)
        {
            case encrypted:
                type = McloudAuthNode.PwdType.encrypted;
                break;
            case original:
                type = McloudAuthNode.PwdType.original;
                break;
            case dynamic:
                type = McloudAuthNode.PwdType.dynamic;
                break;
            case thirdParty:
                type = McloudAuthNode.PwdType.thirdParty;
                break;
            // An Mcs constant outside these four cases leaves type null.
            default:
                break;
        }
        return type;
    }

    /**
     * Used by McloudAuthSdk.mcloudLogin. For example, Mcloud encrypted becomes Mcs encrypted.
     */
    public static McsAuthNode.PwdType passType(McloudAuthNode.PwdType inType)
    {
        if (inType == null)
        {
            return null;
        }
        McsAuthNode.PwdType type = null;
        switch (inType)
        {
            case encrypted:
                type = McsAuthNode.PwdType.encrypted;
                break;
            case original:
                type = McsAuthNode.PwdType.original;
                break;
            case dynamic:
                type = McsAuthNode.PwdType.dynamic;
                break;
            case thirdParty:
                type = McsAuthNode.PwdType.thirdParty;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Only cellPhone is mapped, so any other constant yields null.
     */
    public static McsAuthNode.RegTyp regType(McloudAuthNode.RegTyp inType)
    {
        if (inType == null)
        {
            return null;
        }
        McsAuthNode.RegTyp typ = null;
        switch (inType)
        {
            case cellPhone:
                typ = McsAuthNode.RegTyp.cellPhone;
                break;
            default:
                break;
        }
        return typ;
    }

    /**
     * The reverse of the method above, used when a McloudAuthNode is built from an Mcs node.
     */
    public static McloudAuthNode.RegTyp regType(McsAuthNode.RegTyp inType)
    {
        if (inType == null)
        {
            return null;
        }
        McloudAuthNode.RegTyp typ = null;
        switch (inType)
        {
            case cellPhone:
                typ = McloudAuthNode.RegTyp.cellPhone;
                break;
            default:
                break;
        }
        return typ;
    }

    /**
     * Used by both prepareResetPwd and resetPwd in McloudAuthSdk.
     */
    public static McsAuthNode.ResetType resetType(McloudAuthNode.ResetType inType)
    {
        if (inType == null)
        {
            return null;
        }
        McsAuthNode.ResetType type = null;
        switch (inType)
        {
            case cellPhone:
                type = McsAuthNode.ResetType.cellPhone;
                break;
            case thirdParty:
                type = McsAuthNode.ResetType.thirdParty;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Used by the McloudAuthNode constructor; only cellPhone and thirdParty map, and anything else
     * yields null.
     */
    public static McloudAuthNode.ResetType resetType(McsAuthNode.ResetType inType)
    {
        if (inType == null)
        {
            return null;
        }
        McloudAuthNode.ResetType type = null;
        switch (inType)
        {
            case cellPhone:
                type = McloudAuthNode.ResetType.cellPhone;
                break;
            case thirdParty:
                type = McloudAuthNode.ResetType.thirdParty;
                break;
            default:
                break;
        }
        return type;
    }
    
    /**
     * One-way only: no method here converts a Mcloud UserType back to the Mcs form.
     */
    public static McloudAuthNode.UserType userType(McsAuthNode.UserType inType)
    {
        if (inType == null)
        {
            return null;
        }
        McloudAuthNode.UserType type = null;
        switch (inType)
        {
            case account:
                type = McloudAuthNode.UserType.account;
                break;
            case bindEmail:
                type = McloudAuthNode.UserType.bindEmail;
                break;
            case bindMobile:
                type = McloudAuthNode.UserType.bindMobile;
                break;
            case email:
                type = McloudAuthNode.UserType.email;
                break;
            default:
                break;
        }
        return type;
    }
}
