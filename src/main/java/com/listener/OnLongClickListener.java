/*
 * Generic long-click callback passing the long-pressed item of type T.
 */
package com.listener;

public interface OnLongClickListener<T> {
    void onLongClick(T item);
}
