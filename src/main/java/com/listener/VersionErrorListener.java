/*
 * Single no-argument callback signalling an old-version error.
 */
package com.listener;

public interface VersionErrorListener {
    void oldVersionError();
}
