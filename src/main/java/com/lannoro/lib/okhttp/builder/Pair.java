/*
 * Immutable string key and value for a request parameter.
 */
package com.lannoro.lib.okhttp.builder;

/**
 * 请求参数键值对
 */
public class Pair {
    private final String key;
    private final String value;

    public Pair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
