package com.chinamobile.mcloudtv.common;

/**
 * Paging state of a list query: item offset, page size and 1-based page number.
 */
public class Pager {
    private int offset;
    private int pageSize;
    private int pageNo;

    public Pager(int offset, int pageSize, int pageNo) {
        this.offset = offset;
        this.pageSize = pageSize;
        this.pageNo = pageNo;
    }
}
