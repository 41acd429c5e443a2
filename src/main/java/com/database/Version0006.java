package com.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Version0006 implements Migration {

    private boolean greenGarmentColumnExist = false;

    @Override
    public void up(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(product_type)",null);
        while (cursor.moveToNext()) {
            if (cursor.getString(1).equals("green_garment")) {
                greenGarmentColumnExist = true;
            }
        }
        if (!greenGarmentColumnExist) {
            // Existing product_type rows get 0 for green_garment.
            db.execSQL("ALTER TABLE product_type ADD COLUMN green_garment INTEGER DEFAULT 0");
        }
        cursor.close();
        // Keyed by mac_address, so each printer is stored at most once. IF NOT EXISTS keeps an
        // existing table.
        db.execSQL("CREATE TABLE IF NOT EXISTS printers(mac_address TEXT PRIMARY KEY NOT NULL,name TEXT, battery_level INTEGER, last_seen TEXT)");
    }

}
