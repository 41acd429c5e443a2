package com.listener;

/**
 * Reports a product type name together with the amount by which it is exceeded.
 */
public interface OnExceedOrderDetailListener {

    void onExceedOrderDetail(String productTypeName, int amount);
}
