/*
 * Computes the next 1-based page to request from the number of items already loaded; pageSize must
 * be non-zero.
 */
package com.garnorio.ccpay.utils;

import java.util.List;

/**
 * 通用方法
 */
public class CommonHelper {

    /**
     * 依据已有条目数与每页条数获取下一次请求的页数，从1开始
     */
    public static int getPage(List<?> beans, int pageSize) {
        if (beans == null) {
            return 1;
        }
        // 25 items with page size 10 give 25/10+1 = 3.
        return beans.size() / pageSize + 1;
    }
}
