package com.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Version0018 implements Migration {

    private boolean containerIdColumnExist = false;

    @Override
    public void up(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(packages)",null);
        while (cursor.moveToNext()) {
            if (cursor.getString(1).equals("container_id")) {
                containerIdColumnExist = true;
            }
        }

        if (!containerIdColumnExist) {
            // Existing packages rows get an empty string rather than NULL for container_id. The
            // check above skips the ALTER when the column already exists.
            db.execSQL("ALTER TABLE packages ADD COLUMN container_id TEXT DEFAULT '' ");
        }

        cursor.close();
    }

}
