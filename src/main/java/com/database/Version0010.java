package com.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Version0010 implements Migration {

    private boolean languageColumnExist = false;

    @Override
    public void up(SQLiteDatabase db) {
        // Expects printers to exist. On a missing table, table_info returns no rows and the ALTER
        // below throws.
        Cursor cursor = db.rawQuery("PRAGMA table_info(printers)",null);
        while (cursor.moveToNext()) {
            if (cursor.getString(1).equals("language")) {
                languageColumnExist = true;
            }
        }
        if (!languageColumnExist) {
            // Existing printers get NULL for language.
            db.execSQL("ALTER TABLE printers ADD COLUMN language TEXT");
        }
        cursor.close();
    }

}
