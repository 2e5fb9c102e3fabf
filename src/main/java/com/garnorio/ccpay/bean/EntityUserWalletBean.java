package com.garnorio.ccpay.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户钱包变动记录（支付记录）的一页
 */
public class EntityUserWalletBean {
    /** 本页记录 */
    public List<EntityUserWalletChangeLogBean> logBeanList = new ArrayList<>();
    /** 记录总数 */
    public int count;
}
