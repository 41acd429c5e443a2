/*
 * Adds the video_uri and unique_video_path text columns to the interrupted table, reading the
 * table's column list first so each column is added only when it is absent.
 */
package com.database

import android.database.sqlite.SQLiteDatabase

class Version0019 : Migration {
    override fun up(db: SQLiteDatabase?) {
        db?.let { database ->
            var isVideoUriColumnExist = false
            var isUniqueVideoPathColumnExist = false

            database.rawQuery("PRAGMA table_info(interrupted)", null)?.use { cursor ->
                val nameIndex = cursor.getColumnIndex("name")
                if (nameIndex != -1) {
                    while (cursor.moveToNext()) {
                        when (cursor.getString(nameIndex)) {
                            "video_uri" -> isVideoUriColumnExist = true
                            "unique_video_path" -> isUniqueVideoPathColumnExist = true
                        }
                    }
                }
            }

            // Without this check, running the step again would fail, because SQLite rejects adding
            // a column that already exists.
            if (!isVideoUriColumnExist) {
                database.execSQL("ALTER TABLE interrupted ADD COLUMN video_uri TEXT DEFAULT ''")
            }

            if (!isUniqueVideoPathColumnExist) {
                database.execSQL("ALTER TABLE interrupted ADD COLUMN unique_video_path TEXT DEFAULT ''")
            }
        }
    }
}
