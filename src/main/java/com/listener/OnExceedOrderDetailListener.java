package com.listener;

/**
 * Reports a detail id together with the amount involved.
 */
public interface OnExceedOrderDetailListener {

    void onExceedOrderDetail(String id, int amount);
}
