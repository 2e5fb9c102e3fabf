/*
 * Pair returned by protocol parsers; both fields are final and set once in the constructor.
 */
package com.garnorio.ccpay.network;

/**
 * 键值对，协议解析结果：first为结果码，second为数据或提示文字
 */
public class KeyValuePair<F, S> {
    public final F first;
    public final S second;

    public KeyValuePair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
