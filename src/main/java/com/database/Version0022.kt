/*
 * Creates the assign order header and detail tables and an index on the detail table's order id.
 * Foreign-key enforcement is turned on first, and the header table is created before the detail
 * table that references it.
 */
package com.database

import android.database.sqlite.SQLiteDatabase

class Version0022 : Migration {

    override fun up(db: SQLiteDatabase?) {
        db?.let {
            // Foreign-key enforcement is a per-connection setting; ON DELETE CASCADE on the detail
            // table only takes effect while it is on.
            it.execSQL(
                "PRAGMA foreign_keys=ON;"
            )

            /* ################################# Assign Order Table Start ####################################################### */
            createAssignOrderInfoTable(it)
            // Must follow createAssignOrderInfoTable, since its foreign key names
            // assign_order_info(id).
            createAssignOrderDetailTable(it)
            // Indexing orderid speeds up looking up an order's detail rows and the cascade deletes
            // that search them.
            createAssignOrderDetailIndex(it)
            /* #################################### Assign Order Table End ####################################################### */
        }
    }

    /**
     * Flag columns such as park, is_manuel_container and is_barcode_verify_free are integers that
     * default to 0 and cannot be null.
     */
    private fun createAssignOrderInfoTable(db: SQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS assign_order_info (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                officeid INTEGER,
                shipdate TEXT,
                date TEXT NOT NULL,
                status INTEGER,
                userid INTEGER,
                park INTEGER NOT NULL DEFAULT 0,
                parkedby TEXT,
                parked TEXT,
                customerid INTEGER,
                officename TEXT NOT NULL DEFAULT '',
                totalamount INTEGER,
                totalprepared INTEGER,
                progress REAL,
                containercount INTEGER,
                container_id TEXT,
                container_info TEXT,
                session_id INTEGER,
                is_manuel_container INTEGER NOT NULL DEFAULT 0,
                container_type INTEGER,
                is_barcode_verify_free INTEGER NOT NULL DEFAULT 0
            )
            """.trimIndent()
        )
    }

    /**
     * Each detail row needs an orderid and a code, and it is deleted along with its parent order
     * row.
     */
    private fun createAssignOrderDetailTable(db: SQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE IF NOT EXISTS assign_order_detail (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                orderid INTEGER NOT NULL,
                producttypeid INTEGER,
                code TEXT NOT NULL,
                officeid INTEGER,
                amount INTEGER,
                producttypename TEXT,
                prepared INTEGER,
                original_prepared INTEGER,
                container INTEGER,
                FOREIGN KEY (orderid) REFERENCES assign_order_info(id) ON DELETE CASCADE
            )
            """.trimIndent()
        )
    }

    private fun createAssignOrderDetailIndex(db: SQLiteDatabase) {
        db.execSQL(
            """
            CREATE INDEX IF NOT EXISTS idx_assign_detail_order_id
            ON assign_order_detail(orderid)
            """.trimIndent()
        )
    }
}
