package com.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Adds sound and vibration to readers. Each ALTER runs only if the table_info scan did not find
 * that column, so a rerun does not fail on a duplicate column.
 */
public class Version0009 implements Migration {

    private boolean soundColumnExist = false;
    private boolean vibrationColumnExist = false;

    @Override
    public void up(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(readers)",null);
        while (cursor.moveToNext()) {
            if (cursor.getString(1).equals("sound")) {
                soundColumnExist = true;
            }
            if (cursor.getString(1).equals("vibration")) {
                vibrationColumnExist = true;
            }
        }
        if (!soundColumnExist) {
            // Existing readers rows get 0 for both columns.
            db.execSQL("ALTER TABLE readers ADD COLUMN sound INTEGER DEFAULT 0");
        }
        if (!vibrationColumnExist) {
            db.execSQL("ALTER TABLE readers ADD COLUMN vibration INTEGER DEFAULT 0");
        }
        cursor.close();
    }

}
