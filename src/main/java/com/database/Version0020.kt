/*
 * Creates the interrupted_video table keyed by unique_video_path, doing nothing when db is null.
 */
package com.database

import android.database.sqlite.SQLiteDatabase

class Version0020 : Migration {
    override fun up(db: SQLiteDatabase?) {
        createTableOfInterruptedVideo(db)
    }

    private fun createTableOfInterruptedVideo(db: SQLiteDatabase?) {
        // IF NOT EXISTS lets this run on a database that already has the table.
        db?.execSQL(
            """
            CREATE TABLE IF NOT EXISTS interrupted_video (
                unique_video_path TEXT PRIMARY KEY NOT NULL,
                video_uri TEXT DEFAULT ''
            )
            """.trimIndent()
        )
    }
}
