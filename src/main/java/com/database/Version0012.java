package com.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Version0012 implements Migration {

    private boolean returnedColumnExist = false;

    @Override
    public void up(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(products)",null);
        while (cursor.moveToNext()) {
            if (cursor.getString(1).equals("returned")) {
                returnedColumnExist = true;
            }
        }

        if (!returnedColumnExist) {
            // Existing products get 0 for returned. The column is added only when the scan above
            // found no column of that name.
            db.execSQL("ALTER TABLE products ADD COLUMN returned INTEGER DEFAULT 0");
        }

        cursor.close();
    }

}
