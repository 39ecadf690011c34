/*
 * Paging state for a list loaded in pages. initData replaces the contents and addAll appends a
 * page, and both recompute currentPage from the item count. The server-reported total against that
 * count decides isExistData. errorTotal pins total to the count, so after a failed or empty load
 * no further page is reported.
 */
package com.lannoro.macauwalk.model.lib;

import com.lannoro.macauwalk.util.EmptyUtils;

import java.util.ArrayList;

/**
 * BaseListModel 列表项基础数据Model <p>
 */
public class BaseListModel<T> {
    /**
     * Pages are zero-based, so getNextPage returns 1 while still on the first page.
     */
    private static int FIRST_PAGE = 0;
    private static int DEFAULT_PAGE_SIZE = 20;

    protected int total;
    protected int currentPage = FIRST_PAGE;
    protected int pageSize = DEFAULT_PAGE_SIZE;

    protected ArrayList<T> data = new ArrayList<T>();

    public int getTotal() {
        return total;
    }

    public BaseListModel() {
        super();
    }

    public BaseListModel(int pageSize) {
        this();
        this.pageSize = pageSize;
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    /**
     * 获取列表内容数目
     *
     * @return
     */
    public int getCount() {
        return data.size();
    }

    /**
     * 是否还有更多数据
     *
     * @return
     */
    public boolean isExistData() {
        return getCount() < total;
    }

    /**
     * @return the currentPage
     */
    public int getCurrentPage() {
        return currentPage;
    }
    public int getFirstPage(){
      return FIRST_PAGE;
    }
    public int getPage(){
        return currentPage;
    }
    /**
     * 获取下一页的页码
     *
     * @return
     */
    public int getNextPage() {
        return currentPage + 1;
    }

    /**
     * @return the pageSize
     */
    public int getPageSize() {
        return pageSize;
    }


    public ArrayList<T> getData() {

        return data;
    }


    public void clearData() {
        data.clear();
    }

    /**
     * 重置当前数据对象
     */
    public void reset() {
        total = 0;
        currentPage = FIRST_PAGE;
        data.clear();
    }


    /**
     * 加载数据错误时复位数据为回退操作
     */
    public void errorTotal() {
        // Once total equals the count, isExistData turns false and loading more stops.
        total = getCount();
    }


    /**
     * 初始化数据
     *
     * @param total
     * @param initData
     */
    public void initData(int total, ArrayList<T> initData) {
        data.clear();
        data.addAll(initData);

        this.total = total;

        calculationCurrentPage();
    }

    /**
     * 添加数据
     *
     * @param appendData
     * @return
     */
    public boolean addAll(ArrayList<T> appendData) {
        boolean result = false;

        // A null or empty page is treated as the end of the data: total collapses to the count and
        // the method returns false.
        if (EmptyUtils.isEmptyList(appendData)) {
            errorTotal();
        } else {
            result = data.addAll(appendData);
            calculationCurrentPage();
        }

        return result;
    }

    /**
     * 计算分页页码
     */
    protected void calculationCurrentPage() {
        // With pageSize 20: 20 items stay on page 0, 21 or 40 items give (n-1)/20 = 1, and 41
        // items give 2.
        if (data.size() > pageSize) {
            currentPage = (data.size() - 1) / pageSize;
        } else {
            currentPage = FIRST_PAGE;
        }
    }
}
