/*
 * Builds the schema of the local SQLite store from nothing, as the migration step that the
 * Migration interface calls through up. The method runs a fixed series of CREATE TABLE statements
 * one after another on the database it receives. It has no fields and takes no other input, so
 * each call issues the same statements. None of them use IF NOT EXISTS, so SQLite throws if one of
 * these tables is already there.
 */
package com.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Each execSQL call stands alone, and the shown code opens no transaction, so a failure partway
 * leaves the tables created before it.
 */
public class Version0001 implements Migration {

    @Override
    public void up(SQLiteDatabase database) {
        // AUTOINCREMENT keeps SQLite from reusing ids, and is_send defaults to 0 for each new log
        // row.
        database.execSQL("CREATE TABLE logs(id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL,exception TEXT, version TEXT, date TEXT, device_id TEXT, is_send INTEGER NOT NULL DEFAULT 0)");
        database.execSQL("CREATE TABLE readers(mac_address TEXT PRIMARY KEY NOT NULL,name TEXT, battery_level INTEGER NOT NULL, power INTEGER NOT NULL, is_connected INTEGER NOT NULL, is_auto_connected INTEGER NOT NULL)");
        database.execSQL("CREATE TABLE addresses(id INTEGER PRIMARY KEY NOT NULL,name TEXT, customer_id INTEGER DEFAULT -1, customer_name TEXT, barcode TEXT, latitude REAL, longitude REAL,extid TEXT)");
        database.execSQL("CREATE TABLE zones(id INTEGER PRIMARY KEY NOT NULL,name TEXT, qr_code TEXT, address_ids TEXT)");
        // Products are keyed by EPC text, and the INTEGER id beside it is not unique. Link columns
        // default to -1 and counters default to 0.
        database.execSQL("CREATE TABLE products(epc TEXT PRIMARY KEY NOT NULL,id INTEGER, barcode TEXT, product_type_id INTEGER DEFAULT -1, product_type_name TEXT, address_id INTEGER DEFAULT -1, address_name TEXT, last_session_id INTEGER DEFAULT -1, last_action INTEGER,exist INTEGER,pool_id INTEGER DEFAULT -1, pool_name TEXT, wash_count INTEGER DEFAULT 0,repaired INTEGER DEFAULT 0,discarded INTEGER DEFAULT 0,retired INTEGER DEFAULT 0,product_type_unit TEXT,packaging_count TEXT)");
        database.execSQL("CREATE TABLE sessions(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,session_id INTEGER DEFAULT -1, customer_id INTEGER DEFAULT -1, customer_name TEXT, address_barcode TEXT, multiple_address TEXT, address_id INTEGER DEFAULT -1, address_name TEXT, port_id INTEGER DEFAULT -1, zone_id INTEGER DEFAULT -1, zone_name TEXT, action_type INTEGER, session_latitude REAL, session_longitude REAL, session_accuracy REAL, location_time TEXT, session_start TEXT, session_end TEXT, is_rfid_on INTEGER DEFAULT 1, base64_image TEXT, delivery_bills TEXT, is_printed INTEGER DEFAULT 0)");
        // ON DELETE CASCADE deletes rows here when the referenced session row is deleted, but
        // SQLite enforces it only when foreign key support is on for the connection.
        database.execSQL("CREATE TABLE  delivery_products(epc TEXT, is_unknown INTEGER, session_id INTEGER, product_type_nameproduct_type_name TEXT, is_first_scan INTEGER DEFAULT 0, FOREIGN KEY (session_id) REFERENCES sessions (session_id) ON DELETE CASCADE, PRIMARY KEY (session_id,epc))");
        database.execSQL("CREATE TABLE packages(id INTEGER, session_id INTEGER, epc TEXT, PRIMARY KEY (session_id, epc))");
        database.execSQL("CREATE TABLE devices(id INTEGER PRIMARY KEY NOT NULL, name TEXT, nickname TEXT, address_id INTEGER DEFAULT -1, address_name TEXT)");
        database.execSQL("CREATE TABLE action_types(id INTEGER PRIMARY KEY NOT NULL, name TEXT)");
        database.execSQL("CREATE TABLE services(id INTEGER PRIMARY KEY NOT NULL, name TEXT,is_default INTEGER DEFAULT 0)");
        database.execSQL("CREATE TABLE product_type(id INTEGER PRIMARY KEY NOT NULL, name TEXT,return_allowed INTEGER DEFAULT 1)");
        // The composite key allows one stock amount for each pair of product type and address.
        database.execSQL("CREATE TABLE stock_info(product_type_id INTEGER, address_id INTEGER, amount INTEGER,PRIMARY KEY (product_type_id,address_id))");
        database.execSQL("CREATE TABLE pool(id INTEGER PRIMARY KEY NOT NULL, name TEXT)");
        database.execSQL("CREATE TABLE pool_info(product_type_id INTEGER, pool_id TEXT,PRIMARY KEY (product_type_id,pool_id))");
        database.execSQL("CREATE TABLE delivery_bill(id INTEGER PRIMARY KEY NOT NULL, delivery_bill_no TEXT, address_id INTEGER DEFAULT -1, address_name TEXT, customer_id INTEGER DEFAULT -1, customer_name TEXT)");


    }
}
