/*
 * Creates six route tables if they do not exist: routes, routeaddress, interrupted, containeritem,
 * containerdetail and locationservice. Each statement uses CREATE TABLE IF NOT EXISTS, so a table
 * that is already there keeps its old columns and data. Most columns default to '', 0 or -1 rather
 * than NULL, so an insert that names only the required columns still gets filled rows.
 * containeritem is created before containerdetail, whose foreign key refers to it.
 */
package com.database;

import android.database.sqlite.SQLiteDatabase;

public class Version0017 implements Migration {


    @Override
    public void up(SQLiteDatabase db) {
        createTableOfRoutes(db);
        createTableOfRouteAddress(db);
        createTableOfInterrupted(db);
        createTableOfContainerItem(db);
        createTableOfContainerDetail(db);
        createTableOfLocation(db);
    }

    /**
     * id is an INTEGER PRIMARY KEY and therefore SQLite's rowid alias, so an insert without an id
     * is given the next free one.
     */
    private void createTableOfRoutes(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS routes(" +
                "id INTEGER PRIMARY KEY NOT NULL, " +
                "routename TEXT DEFAULT '', " +
                "date TEXT DEFAULT '' , " +
                "dayofweek TEXT DEFAULT '', " +
                "routetime TEXT DEFAULT '', " +
                "duration INTEGER DEFAULT -1, " +
                "started INTEGER DEFAULT 0, " +
                "enteredkm INTEGER DEFAULT 0, " +
                "scannedcontainer INTEGER DEFAULT 0, " +
                "incustomer INTEGER DEFAULT 0, " +
                "onhold INTEGER DEFAULT 0, " +
                "homecoming INTEGER DEFAULT 0, " +
                "finished INTEGER DEFAULT 0, " +
                "truckname TEXT DEFAULT '', " +
                "licenseplate TEXT DEFAULT '', " +
                "startkm INTEGER DEFAULT 0, " +
                "capacity INTEGER DEFAULT -1, " +
                "loadingcapacity INTEGER DEFAULT -1, " +
                "drivername TEXT DEFAULT '', " +
                "copilotname TEXT DEFAULT '', " +
                "drivercolor TEXT DEFAULT '', " +
                "containersize INTEGER DEFAULT -1, " +
                "occupancyrate INTEGER DEFAULT -1, " +
                "nextday INTEGER DEFAULT 0, " +
                "interrupt INTEGER DEFAULT 0, " +
                "finishkm INTEGER DEFAULT 0, " +
                "routeinfo TEXT DEFAULT '' )");
    }

    /**
     * The composite key on routeid and officeid lets each office appear at most once per route.
     * routeid, officeid and routedetailid are NOT NULL with no default, so an insert must supply
     * all three or it fails.
     */
    private void createTableOfRouteAddress(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS routeaddress(" +
                "routeid INTEGER NOT NULL, " +
                "colindex INTEGER DEFAULT -1, " +
                "started INTEGER DEFAULT 0, " +
                "cleancount INTEGER DEFAULT 0, " +
                "soiledcount INTEGER DEFAULT 0, " +
                "finished INTEGER DEFAULT 0, " +
                "ishome INTEGER DEFAULT 0, " +
                "containerperdelivery INTEGER DEFAULT -1, " +
                "deliveryperioddays TEXT DEFAULT '', " +
                "deliveryperiodtype INTEGER DEFAULT -1, " +
                "deliveryperiodstarttime TEXT DEFAULT '', " +
                "deliveryperiodendtime TEXT DEFAULT '', " +
                "expectedhours INTEGER DEFAULT 0, " +
                "officenote TEXT DEFAULT '', " +
                "officereturn INTEGER DEFAULT 0, " +
                "officedrop INTEGER DEFAULT 0, " +
                "address TEXT DEFAULT '', " +
                "deliverycomment TEXT DEFAULT '', " +
                "officeid INTEGER NOT NULL , " +
                "officename TEXT DEFAULT '', " +
                "customerid INTEGER DEFAULT -1, " +
                "customername TEXT DEFAULT '', " +
                "barcode TEXT DEFAULT '', " +
                "lat REAL DEFAULT 0, " +
                "lng REAL DEFAULT 0, " +
                "extid TEXT DEFAULT '', " +
                "image TEXT DEFAULT '', " +
                "routedetailid INTEGAR NOT NULL, " +
                "mission TEXT DEFAULT '', " +
                "takenContainerCount INTEGER DEFAULT 0, " +
                "leftContainerCount INTEGER DEFAULT 0, " +
                "cancelled INTEGER DEFAULT 0, " +
                "PRIMARY KEY (routeid, officeid))");
    }

    /**
     * interrupted declares no primary key, so it keeps any number of rows for the same route and
     * office; only routeid must be given.
     */
    private void createTableOfInterrupted(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS interrupted(" +
                "routeid INTEGER NOT NULL, " +
                "officeid INTEGER DEFAULT -1, " +
                "description TEXT DEFAULT '', " +
                "title TEXT DEFAULT '', " +
                "type INTEGER DEFAULT -1, " +
                "latitude REAL DEFAULT 0, " +
                "longitude REAL DEFAULT 0, " +
                "image TEXT DEFAULT '', " +
                "time TEXT DEFAULT '')");
    }

    /**
     * deliverybillid is the INTEGER PRIMARY KEY and so the rowid, while routeid and the other ids
     * default to -1 when not given.
     */
    private void createTableOfContainerItem(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS containeritem(" +
                "deliverybillid INTEGER PRIMARY KEY NOT NULL, " +
                "deliverybilldate TEXT DEFAULT '', " +
                "officeid INTEGER DEFAULT -1, " +
                "officename TEXT DEFAULT '', " +
                "customerid INTEGER DEFAULT -1, " +
                "customername TEXT DEFAULT '', " +
                "routeid INTEGER DEFAULT -1 )");
    }

    /**
     * barcode is the key, so a second insert that leaves it at its '' default fails on the key. ON
     * DELETE CASCADE removes the details of a deleted containeritem, but SQLite enforces this only
     * while foreign-key support is on for the connection.
     */
    private void createTableOfContainerDetail(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS containerdetail(" +
                "barcode TEXT PRIMARY KEY DEFAULT '', " +
                "producttype TEXT DEFAULT '', " +
                "officeid INTEGER DEFAULT -1, " +
                "officename TEXT DEFAULT '', " +
                "isread INTEGER DEFAULT 0," +
                "deliverybillid INTEGER," +
                "time TEXT DEFAULT '',FOREIGN KEY " +
                "(deliverybillid) REFERENCES containeritem (deliverybillid) ON DELETE CASCADE)");
    }

    /**
     * locationservice has no primary key and id is an ordinary column defaulting to -1, so each
     * insert appends a row even when it is a duplicate.
     */
    private void createTableOfLocation(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS locationservice(" +
                "id INTEGER  DEFAULT -1, " +
                "routeid INTEGER DEFAULT -1, " +
                "officeid INTEGER DEFAULT -1, " +
                "lat REAL DEFAULT 0, " +
                "lng REAL DEFAULT 0, " +
                "type INTEGER DEFAULT -1," +
                "time TEXT DEFAULT '')");
    }

}
