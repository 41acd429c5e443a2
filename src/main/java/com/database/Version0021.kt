/*
 * Adds the package_completion_threshold integer column to delivery_bill only if a column scan
 * finds it missing.
 */
package com.database

import android.database.sqlite.SQLiteDatabase

class Version0021 : Migration {
    override fun up(db: SQLiteDatabase?) {
        db?.let { database ->
            var columnExists = false
            database.rawQuery("PRAGMA table_info(delivery_bill)", null)?.use { cursor ->
                val nameIndex = cursor.getColumnIndex("name")
                if (nameIndex != -1) {
                    while (cursor.moveToNext()) {
                        // The match is exact and case-sensitive, and the loop stops at the first
                        // hit.
                        if (cursor.getString(nameIndex) == "package_completion_threshold") {
                            columnExists = true
                            break
                        }
                    }
                }
            }

            if (!columnExists) {
                // Existing rows read the default of 100 for the new column.
                database.execSQL("ALTER TABLE delivery_bill ADD COLUMN package_completion_threshold INTEGER DEFAULT 100")
            }
        }
    }
}
