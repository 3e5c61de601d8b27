/*
 * Holds the paging figures from one response and works out whether another page exists.
 */
package com.altavex.troila.zf.bean;

/**
 * 分页
 */
public class PageBean {
    private int pageSize;
    private int pageIndex;
    private int totalCount;

    public PageBean(int pageSize, int pageIndex, int totalCount) {
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
        this.totalCount = totalCount;
    }

    /**
     * 已加载条数少于总数时还有下一页
     */
    public boolean isHasNextPage() {
        // pageIndex counts from 1, so pageSize * pageIndex is the number of items loaded so far;
        // with size 10 and total 25, page 2 gives 20 < 25 (more to load) and page 3 gives 30,
        // which is not below 25 (no more).
        return pageSize * pageIndex < totalCount;
    }
}
