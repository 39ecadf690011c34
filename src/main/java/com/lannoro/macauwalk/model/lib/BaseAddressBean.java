/*
 * Base for one level in an address hierarchy. Each node points up by upperLevelId and holds its
 * children in nextLevelAddress, and the two checks report whether either link exists.
 */
package com.lannoro.macauwalk.model.lib;

import com.lannoro.macauwalk.util.EmptyUtils;

import java.util.ArrayList;

/**
 * 地址基类
 */
public abstract class BaseAddressBean<T> {
    public int id;
    public int upperLevelId;
    public String name;
    public String code;
    public ArrayList<T> nextLevelAddress;

    /**
     * 是否有下一级
     *
     * @return
     */
    public boolean hasNextLevel(){
        return !EmptyUtils.isEmptyList(nextLevelAddress);
    }

    /**
     * 是否有上一级
     *
     * @return
     */
    public boolean hasUpperLevel(){
        return upperLevelId > 0;
    }

}
