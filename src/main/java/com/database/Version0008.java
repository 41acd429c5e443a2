/*
 * Runs four schema changes in order. It adds retire_time, discard_time, responsible and
 * rewash_count to products, and adds packages and is_green to sessions. It renames
 * delivery_products to package_products when sqlite_master lists that table, and it rebuilds
 * packages from scratch. The column additions and the rename are guarded, so repeating them does
 * not fail; packages, however, is dropped and recreated on every run, so its rows never survive
 * this step.
 */
package com.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Version0008 implements Migration {

    private boolean retireTimeColumnExist = false;
    private boolean discardTimeColumnExist = false;
    private boolean responsibleColumnExist = false;
    private boolean rewashCountColumnExist = false;
    private boolean packageColumnExist = false;
    private boolean isGreenColumnExist = false;

    @Override
    public void up(SQLiteDatabase db) {
        productDB(db);
        sessionDB(db);

        // A count above 0 means a table of that name exists, and renaming only then avoids an
        // error on databases that never had it; try-with-resources closes the cursor afterwards.
        try (Cursor cursor = db.rawQuery("SELECT DISTINCT tbl_name from sqlite_master where tbl_name = 'delivery_products'",null)) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    db.execSQL(
                            "ALTER TABLE delivery_products RENAME TO package_products");
                }
            }
        }

        // Dropping first means the CREATE below always builds this column layout, even when a
        // packages table with another layout was there.
        db.execSQL("DROP TABLE IF EXISTS packages");
        db.execSQL("CREATE TABLE IF NOT EXISTS packages(id INTEGER PRIMARY KEY NOT NULL, session_id INTEGER, " +
                                "product_type_id INTEGER, amount INTEGER, is_sent INTEGER DEFAULT 0)");
    }

    private void productDB(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(products)", null);
        while (cursor.moveToNext()) {
            if (cursor.getString(1).equals("retire_time")) retireTimeColumnExist = true;
            if (cursor.getString(1).equals("discard_time")) discardTimeColumnExist = true;
            if (cursor.getString(1).equals("responsible")) responsibleColumnExist = true;
            if (cursor.getString(1).equals("rewash_count")) rewashCountColumnExist = true;
        }
        if (!retireTimeColumnExist) {
            db.execSQL("ALTER TABLE products ADD COLUMN retire_time TEXT");
        }
        if (!discardTimeColumnExist) {
            db.execSQL("ALTER TABLE products ADD COLUMN discard_time TEXT ");
        }
        if (!responsibleColumnExist) {
            db.execSQL("ALTER TABLE products ADD COLUMN responsible TEXT ");
        }
        if (!rewashCountColumnExist) {
            // With no DEFAULT, rewash_count is NULL rather than 0 for products rows that existed
            // before this step.
            db.execSQL("ALTER TABLE products ADD COLUMN rewash_count INTEGER ");
        }
        cursor.close();
    }

    private void sessionDB(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(sessions)", null);
        while (cursor.moveToNext()) {
            if (cursor.getString(1).equals("packages")) packageColumnExist = true;
            if (cursor.getString(1).equals("is_green")) isGreenColumnExist = true;
        }
        if (!packageColumnExist) {
            db.execSQL("ALTER TABLE sessions ADD COLUMN packages TEXT ");
        }
        if (!isGreenColumnExist) {
            db.execSQL("ALTER TABLE sessions ADD COLUMN is_green INTEGER DEFAULT 0 ");
        }
        cursor.close();
    }

}
