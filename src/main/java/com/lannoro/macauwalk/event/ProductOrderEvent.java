/*
 * Describes an action on one order identified by orderSn. build(orderSn) creates it, the isX
 * methods taking a boolean set the delete, pay, review, undo or receive flag and return this for
 * chaining, and the no-argument isX overloads read the flags back, e.g.
 * build(sn).isPay(true).isPay() is true. All flags start false.
 */
package com.lannoro.macauwalk.event;

import android.text.TextUtils;

public class ProductOrderEvent
{
    private boolean isDelete;
    private boolean isPay;
    private boolean isReview;
    private boolean isUndo;
    private boolean isReceive;
    private String orderSn;

    public ProductOrderEvent isDelete(boolean delete)
    {
        isDelete = delete;
        return this;
    }

    public ProductOrderEvent isPay(boolean pay)
    {
        isPay = pay;
        return this;
    }

    public ProductOrderEvent isReview(boolean review)
    {
        isReview = review;
        return this;
    }

    public ProductOrderEvent isUndo(boolean undo)
    {
        isUndo = undo;
        return this;
    }

    public String getOrderSn()
    {
        return orderSn;
    }

    public boolean isDelete()
    {
        return isDelete;
    }

    public boolean isPay()
    {
        return isPay;
    }

    public boolean isReview()
    {
        return isReview;
    }

    public boolean isUndo()
    {
        return isUndo;
    }

    public boolean isReceive() {
        return isReceive;
    }

    public ProductOrderEvent isReceive(boolean receive) {
        isReceive = receive;
        return this;
    }

    public ProductOrderEvent(String orderSn)
    {
        this.orderSn = orderSn;
    }

    public static ProductOrderEvent build(String orderSn)
    {
        return new ProductOrderEvent(orderSn);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so an event built with either value counts
     * as empty.
     */
    public boolean isEmpty()
    {
        return TextUtils.isEmpty(orderSn);
    }
}
