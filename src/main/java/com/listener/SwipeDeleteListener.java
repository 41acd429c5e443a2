/*
 * Generic callback handing over the item of type T that was swiped.
 */
package com.listener;

public interface SwipeDeleteListener<T> {
    void onSwipe(T data);
}
