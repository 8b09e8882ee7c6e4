package com.huawei.mcs.cloud.file.data.searchctlgcntnt;

/**
 * One search key of searchCtlgCntnt, packed by SearchCtlgCntntReq as
 * &lt;key&gt;&lt;keyWord&gt;...&lt;/keyWord&gt;&lt;searchType&gt;...&lt;/searchType&gt;&lt;/key&gt;.
 */
public class Key {
    public String keyWord;

    public int searchType;

    @Override
    public String toString() {
        return "Key [keyWord=" + keyWord + ", searchType=" + searchType + "]";
    }
}
