/*
 * Adds a text time_log column to sessions unless a column list scan already finds one.
 */
package com.database

import android.database.sqlite.SQLiteDatabase

class Version0023 : Migration {
    override fun up(db: SQLiteDatabase?) {
        db?.let { database ->
            var columnExists = false

            val cursor = database.rawQuery(
                "PRAGMA table_info(sessions)",
                null
            )

            cursor.use {
                while (it.moveToNext()) {
                    val nameIndex = it.getColumnIndexOrThrow("name")
                    val columnName = it.getString(nameIndex)

                    // The comparison ignores case, so a column named TIME_LOG also counts as
                    // present.
                    if (columnName.equals("time_log", true)) {
                        columnExists = true
                        break
                    }
                }
            }

            if (!columnExists) {
                database.execSQL(
                    "ALTER TABLE sessions ADD COLUMN time_log TEXT"
                )
            }
        }
    }
}
