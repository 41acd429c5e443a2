/*
 * Click callback that reports only the selected position as an int.
 */
package com.listener;

public interface OnActionClickListener {
    void onClick(int selectedPos);
}
