/*
 * Declares a single-method callback that receives an integer completion status.
 */
package com.lannoro.macauwalk.amap.navi;

public interface ICallBack {
    void onCompleted(int status);
}
