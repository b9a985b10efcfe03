/*
 * Holds the paging settings sent with a query: page size, defaulting to 11, and current page
 * number, defaulting to 1. The setters accept any int, zero or negative included.
 */
package com.obmerex.officialCar.domain;

/** JSON报文中分页参数 */
public class PageBound {

    /** 每页容量 */
    private int iPageSize=11;
    /** 当前页码 */
    private int iPageNum=1;

    public int getiPageNum() {
        return iPageNum;
    }

    public void setiPageNum(int iPageNum) {
        this.iPageNum = iPageNum;
    }

    public int getiPageSize() {
        return iPageSize;
    }

    public void setiPageSize(int iPageSize) {
        this.iPageSize = iPageSize;
    }

}
