/*
 * Stand-in for the Chainway device SDK (com.rscja.deviceapi), a device SDK that no registry
 * serves. Only the members this project calls are declared. No device answers: init and connect
 * fail, the status stays DISCONNECTED, reads return nothing and no callback is ever called.
 */
package com.rscja.deviceapi.interfaces;

public interface KeyEventCallback {
    void onKeyDown(int keyCode);

    void onKeyUp(int keyCode);
}
