/*
 * Creates read_tag if absent, keeping one row per epc together with its date text.
 */
package com.database;

import android.database.sqlite.SQLiteDatabase;

public class Version0014 implements Migration {

    @Override
    public void up(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS read_tag(epc TEXT PRIMARY KEY NOT NULL,date TEXT)");
    }

}
