/*
 * Holds a paged or loaded list of orders from BaseListModel and edits entries in place by order
 * number. Each edit sets a reload flag, which callers read through isReLoad and clear through
 * setReLoad.
 */
package com.lannoro.macauwalk.model;

import android.text.TextUtils;

import com.lannoro.macauwalk.model.lib.BaseListModel;

import java.util.ArrayList;
import java.util.List;

public class ProductOrderListModel extends BaseListModel<ProductOrder> {

    private boolean isReLoad;

    public boolean isReLoad() {
        return isReLoad;
    }

    public void setReLoad(boolean reLoad) {
        isReLoad = reLoad;
    }

    /**
     * 改变指定订单的状态
     */
    public void changeOrderStatusInOrderSn(String orderSn, String status){
        if(data != null){
            for(int i=0; i<data.size(); i++){
                String mSn = data.get(i).orderSn;
                if(!TextUtils.isEmpty(mSn) && mSn.equals(orderSn)){
                    data.get(i).orderStatus = status;
                }
            }
            isReLoad = true;
        }
    }

    /**
     * 删除指定订单
     */
    public void removeProductOrderInOrderSn(String orderSn){
        // Matches are gathered first and removed afterwards, because removing inside the index
        // loop would shift the list and skip the element after each removal.
        List<ProductOrder> removeOrderList = new ArrayList<>();
        if(data != null){
            for(int i=0; i<data.size(); i++){
                String mSn = data.get(i).orderSn;
                // Orders with an empty orderSn never match, even when orderSn passed in is empty.
                if(!TextUtils.isEmpty(mSn) && mSn.equals(orderSn)){
                    removeOrderList.add(data.get(i));
                }
            }
            if(!removeOrderList.isEmpty()){
                data.removeAll(removeOrderList);
            }
            isReLoad = true;
        }
    }
}
