/*
 * Callback receiving a package id together with an EPC code string.
 */
package com.listener;

public interface OnPackageClickListener {
    void onPackageClicked(String packageId, String epcCode);
}
