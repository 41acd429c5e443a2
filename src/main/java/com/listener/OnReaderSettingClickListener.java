/*
 * Position click callback plus one passing a reader for advanced settings.
 */
package com.listener;

import com.belvotia.ReaderItem;

public interface OnReaderSettingClickListener {
    void onClick(int position);

    void onAdvancedSettingClick(ReaderItem readerItem);
}
