package com.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Version0004 implements Migration {

    /**
     * Each flag records whether one target column was seen during the scan; they start false and
     * only the scan sets them.
     */
    private boolean loopDelayExist = false;
    private boolean antennaPowerExist = false;
    private boolean antenna0Exist = false;
    private boolean antenna1Exist = false;
    private boolean antenna2Exist = false;
    private boolean antenna3Exist = false;
    private boolean antenna4Exist = false;
    private boolean antenna5Exist = false;
    private boolean antenna6Exist = false;
    private boolean antenna7Exist = false;

    @Override
    public void up(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(readers)",null);
        while (cursor.moveToNext()) {
            if (cursor.getString(1).equals("loop_delay")) loopDelayExist = true;

            if (cursor.getString(1).equals("antenna_power")) antennaPowerExist = true;
            if (cursor.getString(1).equals("antenna_0")) antenna0Exist = true;
            if (cursor.getString(1).equals("antenna_1")) antenna1Exist = true;
            if (cursor.getString(1).equals("antenna_2")) antenna2Exist = true;
            if (cursor.getString(1).equals("antenna_3")) antenna3Exist = true;
            if (cursor.getString(1).equals("antenna_4")) antenna4Exist = true;
            if (cursor.getString(1).equals("antenna_5")) antenna5Exist = true;
            if (cursor.getString(1).equals("antenna_6")) antenna6Exist = true;
            if (cursor.getString(1).equals("antenna_7")) antenna7Exist = true;
        }
        if (!loopDelayExist) {
            // Rows already in readers receive 2000 as loop_delay, because SQLite applies the
            // default to them when the column is added.
            db.execSQL("ALTER TABLE readers ADD COLUMN loop_delay INTEGER DEFAULT 2000");
        }
        if (!antennaPowerExist) {
            // With no DEFAULT, antenna_power is NULL in every row that existed before this step.
            db.execSQL("ALTER TABLE readers ADD COLUMN antenna_power TEXT ");
        }
        if (!antenna0Exist) {
            // Each antenna column gives 0 to the readers rows that already exist.
            db.execSQL("ALTER TABLE readers ADD COLUMN antenna_0 INTEGER DEFAULT 0");
        }
        if (!antenna1Exist) {
            db.execSQL("ALTER TABLE readers ADD COLUMN antenna_1 INTEGER DEFAULT 0");
        }
        if (!antenna2Exist) {
            db.execSQL("ALTER TABLE readers ADD COLUMN antenna_2 INTEGER DEFAULT 0");
        }
        if (!antenna3Exist) {
            db.execSQL("ALTER TABLE readers ADD COLUMN antenna_3 INTEGER DEFAULT 0");
        }
        if (!antenna4Exist) {
            db.execSQL("ALTER TABLE readers ADD COLUMN antenna_4 INTEGER DEFAULT 0");
        }
        if (!antenna5Exist) {
            db.execSQL("ALTER TABLE readers ADD COLUMN antenna_5 INTEGER DEFAULT 0");
        }
        if (!antenna6Exist) {
            db.execSQL("ALTER TABLE readers ADD COLUMN antenna_6 INTEGER DEFAULT 0");
        }
        if (!antenna7Exist) {
            db.execSQL("ALTER TABLE readers ADD COLUMN antenna_7 INTEGER DEFAULT 0");
        }
        cursor.close();
    }

}
