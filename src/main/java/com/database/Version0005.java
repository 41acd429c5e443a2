/*
 * Creates delivery_bill_detail. Its composite key on epc and delivery_bill_id allows the same epc
 * under different bills, but not twice in one bill.
 */
package com.database;

import android.database.sqlite.SQLiteDatabase;

public class Version0005 implements Migration {

    @Override
    public void up(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS delivery_bill_detail(epc TEXT, delivery_bill_id INTEGER DEFAULT -1, product_type_id INTEGER DEFAULT -1, product_type_name TEXT, is_vessel INTEGER DEFAULT 0, target_office_id INTEGER  DEFAULT -1, PRIMARY KEY (epc,delivery_bill_id))");
    }

}
