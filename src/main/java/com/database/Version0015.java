package com.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Version0015 implements Migration {

    private boolean noteColumnExist = false;

    @Override
    public void up(SQLiteDatabase db) {
        noteColumn(db);
    }

    private void noteColumn(SQLiteDatabase db){
        // note is added only when table_info lists no column of that name, so a second run leaves
        // sessions unchanged. Existing rows hold NULL.
        Cursor cursor = db.rawQuery("PRAGMA table_info(sessions)",null);
        while (cursor.moveToNext()) {
            if (cursor.getString(1).equals("note")) {
                noteColumnExist = true;
            }
        }

        if (!noteColumnExist) {
            db.execSQL("ALTER TABLE sessions ADD COLUMN note TEXT");
        }
        cursor.close();
    }

}
