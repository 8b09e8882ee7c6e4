package com.huawei.mcs.cloud.msg.data;

/**
 * An MMS attachment while a message is turned into a UniMsg: the raw PDU (Base64 text bytes) with
 * the name and content type that its MsgCtn entry takes over.
 */
public class Attach
{
    /**
     * Content type code written into MsgCtn.type.
     */
    public int type;

    public String name;

    public byte[] datas;
}
