package com.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * One schema step. VersionNNNN brings the database to version NNNN. DatabaseHelper runs the steps
 * in order, each on a fresh instance, inside the open helper's transaction. Kotlin steps may take
 * the database as SQLiteDatabase? or SQLiteDatabase.
 */
public interface Migration {

    void up(SQLiteDatabase db);
}
