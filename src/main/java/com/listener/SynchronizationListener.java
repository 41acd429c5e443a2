/*
 * Reports a new sync status together with an untyped data object.
 */
package com.listener;

import com.sellebex.Constants;

public interface SynchronizationListener {
    void syncStatusChanged(Constants.SyncEnum status, Object data);
}
