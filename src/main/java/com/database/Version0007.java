/*
 * Creates the certificates table if absent, keyed by the full pem text so each certificate is
 * stored once.
 */
package com.database;

import android.database.sqlite.SQLiteDatabase;

public class Version0007 implements Migration {

    @Override
    public void up(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS certificates(pem TEXT PRIMARY KEY NOT NULL,subject TEXT, issuer TEXT, serial_number TEXT)");
    }

}
