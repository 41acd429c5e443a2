package com.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Version0016 implements Migration {

    private boolean sendMessageColumnExist = false;

    @Override
    public void up(SQLiteDatabase db) {
        sendMessageColumn(db);
    }

    private void sendMessageColumn(SQLiteDatabase db){
        Cursor cursor = db.rawQuery("PRAGMA table_info(sessions)",null);
        while (cursor.moveToNext()) {
            if (cursor.getString(1).equals("send_message")) {
                sendMessageColumnExist = true;
            }
        }

        if (!sendMessageColumnExist) {
            // Existing sessions get 0 for send_message. The scan above keeps a rerun from failing
            // on a duplicate column.
            db.execSQL("ALTER TABLE sessions ADD COLUMN send_message INTEGER DEFAULT 0");
        }
        cursor.close();
    }

}
