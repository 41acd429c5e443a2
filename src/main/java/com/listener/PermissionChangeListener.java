/*
 * Single no-argument callback fired when permissions change.
 */
package com.listener;

public interface PermissionChangeListener {
    void onChangeListener();
}
