package com.huawei.mcs.cloud.msg.base.mms;

/**
 * One row of an MMS address table (content://mms/&lt;id&gt;/addr): the address, its header type (137
 * From, 151 To, 130 Cc, 129 Bcc) and its charset.
 */
public class MmsAddr {
    public String address;

    public int type;

    public int charset;
}
