/*
 * Abstract request that sorts by priority, with higher priorities placed first.
 */
package com.garnorio.ccpay.network;

/**
 * 网络请求Action
 */
public abstract class IRequest implements Comparable<IRequest> {
    /**
     *执行请求
     */
    public abstract boolean execute() throws Exception;

    /**
     *优先级 数值越大级别越高
     */
    public abstract int getPriority();

    /**
     * The comparison is reversed: priorities 9 and 8 give -1, so sorted lists and priority queues
     * yield 9 first.
     */
    @Override
    public int compareTo(IRequest another) {
        return this.getPriority() < another.getPriority() ? 1 : (this.getPriority() > another.getPriority() ? -1 : 0);
    }
}
