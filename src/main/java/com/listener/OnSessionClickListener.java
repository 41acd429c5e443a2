/*
 * Callbacks for a general action and per-position print and photo buttons.
 */
package com.listener;

public interface OnSessionClickListener {
    void onClickAction();

    void onPrintButtonClicked(int position);

    void onPhotoButtonClicked(int position);
}
