/*
 * Abstract base with an empty onInfoClick default, overridden only when needed.
 */
package com.listener;

import com.belvotia.ProductItem;

import java.util.List;

public abstract class OnProductClickListener {

    public void onInfoClick(String addressName, List<ProductItem> productItems) {
    }
}
