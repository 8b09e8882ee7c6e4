/*
 * Maps the body of a searchCtlgCntnt reply to the shared ContentList of the data package, not the
 * getdisk one, so the matches are read through getList().
 */
package com.huawei.mcs.cloud.file.data.searchctlgcntnt;

import com.huawei.mcs.cloud.file.data.ContentList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Body of a searchCtlgCntnt reply: the matching contents.
 */
@Root(name = "searchCtlgCntntRes", strict = false)
public class SearchCtlgCntntResult {
    /**
     * Null when the reply has no contentList element.
     */
    @Element(name = "contentList", required = false)
    public ContentList contentList;

    @Override
    public String toString() {
        return "SearchCtlgCntntResult [contentList=" + contentList + "]";
    }
}
