/*
 * Menu visibility callback taking a boxed Boolean, so null is possible.
 */
package com.listener;

public interface ShowMenuListener {
    void isShowMenu(Boolean isShow);
}
