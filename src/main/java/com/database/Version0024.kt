/*
 * Adds a text print_date column to sessions unless a column of that name, in any letter case,
 * already exists.
 */
package com.database

import android.database.sqlite.SQLiteDatabase

class Version0024 : Migration {
    override fun up(db: SQLiteDatabase?) {
        db?.let { database ->
            var columnExists = false

            // The cursor is closed by use even if the scan throws.
            database.rawQuery("PRAGMA table_info(sessions)", null).use { cursor ->
                while (cursor.moveToNext()) {
                    val nameIndex = cursor.getColumnIndexOrThrow("name")
                    val columnName = cursor.getString(nameIndex)
                    if (columnName.equals("print_date", true)) {
                        columnExists = true
                        break
                    }
                }
            }

            if (!columnExists) {
                database.execSQL("ALTER TABLE sessions ADD COLUMN print_date TEXT")
            }
        }
    }
}
