package com.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Version0003 implements Migration {

    private boolean wearerIdColumnExist = false;
    private boolean typeColumnExist = false;

    @Override
    public void up(SQLiteDatabase db) {
        sessionTableChange(db);
        deviceTableChange(db);
        db.execSQL("CREATE TABLE IF NOT EXISTS wearer(id INTEGER PRIMARY KEY NOT NULL, name TEXT)");
    }

    private void sessionTableChange(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(sessions)", null);
        while (cursor.moveToNext()) {
            if (cursor.getString(1).equals("wearer_id")) wearerIdColumnExist = true;
        }
        if (!wearerIdColumnExist) {
            // Existing session rows get -1 as their wearer_id, because SQLite fills a new column's
            // default into rows already stored.
            db.execSQL("ALTER TABLE sessions ADD COLUMN wearer_id INTEGER DEFAULT -1");
        }
        cursor.close();
    }

    private void deviceTableChange(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(devices)", null);
        while (cursor.moveToNext()) {
            if (cursor.getString(1).equals("type")) typeColumnExist = true;
        }
        if (!typeColumnExist) {
            db.execSQL("ALTER TABLE devices ADD COLUMN type INTEGER DEFAULT -1");
        }
        cursor.close();
    }

}
