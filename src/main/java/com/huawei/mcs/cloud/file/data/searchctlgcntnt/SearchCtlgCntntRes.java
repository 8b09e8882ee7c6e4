/*
 * Maps the searchCtlgCntnt reply into the root's result code and the searchCtlgCntntRes body,
 * which is held in a field of type SearchCtlgCntntResult.
 */
package com.huawei.mcs.cloud.file.data.searchctlgcntnt;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply to searchCtlgCntnt: &lt;result resultCode="0"&gt;&lt;searchCtlgCntntRes&gt;&lt;contentList length="n"&gt;
 * &lt;contentInfo&gt;...&lt;/contentInfo&gt;&lt;/contentList&gt;&lt;/searchCtlgCntntRes&gt;&lt;/result&gt;.
 */
@Root(strict = false)
public class SearchCtlgCntntRes {
    @Attribute(name = "resultCode", required = false)
    public int resultCode;

    /**
     * Null when the body element is missing. Otherwise the matches are at
     * result.contentList.getList(), and that can itself be null.
     */
    @Element(name = "searchCtlgCntntRes", required = false)
    public SearchCtlgCntntResult result;

    @Override
    public String toString() {
        return "SearchCtlgCntntRes [resultCode=" + resultCode + ", result=" + result + "]";
    }
}
