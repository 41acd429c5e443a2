/*
 * Keeps the app's offline data in one SQLite database and converts rows to and from the model
 * objects. Devices, tags, logs, master data, products, reading sessions with their EPC rows,
 * server packages, delivery bills and the driver's routes are covered. Multi-row writes run either
 * through inTransaction or through an explicit begin and end pair, so a failure part way rolls
 * back the whole batch. Most failures are caught and logged: reads then return an empty list, a
 * default object or null, and writes return false or nothing. IN lists are split into groups of
 * MAX_ARGS by chunks, with placeholders built to the same size. The offline download is applied by
 * several separate calls, each reading its own key of the same JSON object.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.AppApplication;
import com.belvotia.AddressItem;
import com.belvotia.CertificateItem;
import com.belvotia.DeliveryBillDetailItem;
import com.belvotia.DeliveryBillItem;
import com.belvotia.DeviceItem;
import com.belvotia.ExpectedProductItem;
import com.belvotia.LogItem;
import com.belvotia.OfflinePackageItem;
import com.belvotia.PoolItem;
import com.belvotia.PrinterItem;
import com.belvotia.ProductItem;
import com.belvotia.ProductType;
import com.belvotia.ReaderItem;
import com.belvotia.SessionItem;
import com.belvotia.TagItem;
import com.belvotia.WearerItem;
import com.belvotia.ZoneItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.helper.ConverterHelper;
import com.helper.TimeHelper;
import com.sellebex.Constants;
import com.soltezo.item.InterruptedItem;
import com.soltezo.item.RouteAddressItem;
import com.soltezo.item.RouteItem;
import com.soltezo.item.container.ContainerDetail;
import com.soltezo.item.container.ContainerItemResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.database.RFTTContract.*;

/*
 * Offline database answer (GET /apiv2/getofflinedatabase?t=...), the keys read here. Every key is
 * optional; a missing array leaves that step with nothing to write.
 *   customers        [{"id","name"}]                                 (ConverterHelper)
 *   addresses        [{"id","cid","name","qrcode"}]                  (ConverterHelper)
 *   sessions         [{"id","addressid","addressname","customerid","customername","containerid",
 *                      "epcs":[epc],
 *                      "packages":[{"id","producttypeid","amount","containerid","epcs":[epc]}]}]
 *                    id is the server package session id. A package's containerid overrides the
 *                    session's; epcs may sit on the session, on its packages, or both.
 *   producttypes     [ProductType as Gson reads it, ConverterHelper.getProductTypes]
 *   stock_info       [{"producttypeid","addressid","amount"}]
 *   products         [product as ConverterHelper.getProducts reads it, "epc" mandatory]
 *   deletedproducts  [epc]   products to drop locally (the download is incremental)
 */

/**
 * The app's local SQLite store: one helper and one connection for the whole process, reached
 * through getInstance. The schema comes from the VersionNNNN migrations, run in order.
 * <p>
 * Foreign keys stay off on purpose: package_products references sessions(session_id), which is
 * not unique, and with enforcement on SQLite rejects every write to those tables. The cascades
 * the callers need (package_products, containerdetail, assign_order_detail) are done by hand.
 * <p>
 * Local sessions keep session_id -1 and store their EPC rows in package_products under the
 * negated local id, so they never collide with the server package sessions, which use their
 * positive server id there.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Log tag for every caught error; the failing method's name goes in the message.
     */
    private static final String TAG = "DatabaseHelper";

    /**
     * The file exportDatabase copies. Changing it starts every installed app on an empty store.
     */
    public static final String DATABASE_NAME = "app_database.db";
    /**
     * Must equal the number of steps in getMigrations. onUpgrade stops at the list's size, so a
     * higher number would be recorded as the version without any schema change behind it.
     */
    public static final int DATABASE_VERSION = 24;

    // devices.type (Version0003) has no RFTTContract constant.
    private static final String COL_DEVICE_TYPE = "type";

    // Offline download keys, see the comment block above.
    private static final String KEY_SESSIONS = "sessions";
    private static final String KEY_PRODUCT_TYPES = "producttypes";
    private static final String KEY_STOCK_INFO = "stock_info";
    private static final String KEY_PRODUCTS = "products";
    private static final String KEY_DELETED_PRODUCTS = "deletedproducts";

    /**
     * The same pattern SessionItem uses for its date getters, so text written by formatDate parses
     * back with parseDate and matches what is sent.
     */
    private static final String DATE_PATTERN = TimeHelper.LONG_TIME_PATTERN;
    // Stays below SQLite's bound-parameter limit for IN lists.
    private static final int MAX_ARGS = 500;

    /**
     * Set once by getInstance, under the class lock that synchronized gives.
     */
    private static DatabaseHelper instance;

    /**
     * Lazily creates the single helper. Later calls ignore their context argument and return the
     * first instance.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            // The application context lets the process-wide instance outlive any Activity. The
            // given context is used only when no application context is returned.
            instance = new DatabaseHelper(appContext != null ? appContext : context);
        }
        return instance;
    }

    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Kept for getDatabasePath, getContentResolver and getExternalFilesDir in exportDatabase.
        this.context = context;
    }

    /**
     * Index i holds the step that brings the database to version i + 1. Fresh instances each
     * time, because the steps keep state in fields.
     */
    private static List<Migration> getMigrations() {
        // List order is version order. A new step goes at the end, together with DATABASE_VERSION
        // raised by one.
        return Arrays.asList(
                new Version0001(), new Version0002(), new Version0003(), new Version0004(),
                new Version0005(), new Version0006(), new Version0007(), new Version0008(),
                new Version0009(), new Version0010(), new Version0011(), new Version0012(),
                new Version0013(), new Version0014(), new Version0015(), new Version0016(),
                new Version0017(), new Version0018(), new Version0019(), new Version0020(),
                new Version0021(), new Version0022(), new Version0023(), new Version0024());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install replays every step from version 1 up. New and upgraded databases
        // therefore follow the same path and end with the same schema.
        for (Migration migration : getMigrations()) {
            migration.up(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<Migration> migrations = getMigrations();
        // Runs only the steps after oldVersion. Example: from 21 to 24 the loop visits versions
        // 22, 23 and 24, which are list indices 21, 22 and 23.
        for (int version = oldVersion + 1; version <= newVersion && version <= migrations.size(); version++) {
            migrations.get(version - 1).up(db);
        }
    }

    // ---------------------------------------------------------------------------------------
    // readers

    public void InsertReader(ReaderItem item) {
        // The MAC address is the row key, so without it there is nothing to match or insert.
        if (item == null || item.getMacAddress() == null) return;
        try {
            ContentValues values = new ContentValues();
            values.put(COL_READER_MAC, item.getMacAddress());
            values.put(COL_READER_NAME, item.getName());
            values.put(COL_READER_BATTERY, item.getBatteryLevel());
            values.put(COL_READER_POWER, item.getPower());
            values.put(COL_READER_CONNECTED, item.getConnectionStatus());
            values.put(COL_READER_AUTO_CONNECTED, item.isAutoConnected() ? 1 : 0);
            values.put(COL_READER_LOOP_DELAY, item.getLoopDelay());
            // The per-antenna powers go in one column as JSON array text. readReader needs at
            // least 8 numbers back to use them.
            values.put(COL_READER_ANTENNA_POWER, intArrayToJson(item.getAntennaPower()));
            String[] antennas = {COL_READER_ANTENNA_0, COL_READER_ANTENNA_1, COL_READER_ANTENNA_2,
                    COL_READER_ANTENNA_3, COL_READER_ANTENNA_4, COL_READER_ANTENNA_5,
                    COL_READER_ANTENNA_6, COL_READER_ANTENNA_7};
            // Each of the eight antenna enable flags gets its own 0/1 column, in index order 0 to
            // 7.
            for (int i = 0; i < antennas.length; i++) {
                values.put(antennas[i], item.getAntenna(i) ? 1 : 0);
            }
            values.put(COL_READER_SOUND, item.isSound() ? 1 : 0);
            values.put(COL_READER_VIBRATION, item.isVibration() ? 1 : 0);
            // Update in place keeps the row's position, which GetReaders returns in.
            upsert(getWritableDatabase(), TABLE_READER, values,
                    COL_READER_MAC + " = ? COLLATE NOCASE", new String[]{item.getMacAddress()});
        } catch (Exception e) {
            Log.e(TAG, "InsertReader", e);
        }
    }

    public List<ReaderItem> GetReaders() {
        List<ReaderItem> list = new ArrayList<>();
        // rowid order is the order readers were first saved, because InsertReader updates rows in
        // place instead of replacing them.
        try (Cursor cursor = getReadableDatabase().query(TABLE_READER, null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                list.add(readReader(cursor));
            }
        } catch (Exception e) {
            Log.e(TAG, "GetReaders", e);
        }
        return list;
    }

    public ReaderItem GetReader(String macAddress) {
        if (macAddress == null) return null;
        try (Cursor cursor = getReadableDatabase().query(TABLE_READER, null,
                COL_READER_MAC + " = ? COLLATE NOCASE", new String[]{macAddress}, null, null, null, "1")) {
            if (cursor.moveToFirst()) return readReader(cursor);
        } catch (Exception e) {
            Log.e(TAG, "GetReader", e);
        }
        return null;
    }

    public void DeleteReader(String macAddress) {
        if (macAddress == null) return;
        try {
            getWritableDatabase().delete(TABLE_READER, COL_READER_MAC + " = ? COLLATE NOCASE", new String[]{macAddress});
        } catch (Exception e) {
            Log.e(TAG, "DeleteReader", e);
        }
    }

    private ReaderItem readReader(Cursor cursor) {
        // Starts from a new ReaderItem, so every column that is NULL or absent keeps that object's
        // own default. The getter used as the default argument below provides it.
        ReaderItem item = new ReaderItem(getString(cursor, COL_READER_MAC));
        item.setName(getStringOrEmpty(cursor, COL_READER_NAME));
        item.setBatteryLevel(getInt(cursor, COL_READER_BATTERY, 0));
        // item.getPower() as the default keeps the ReaderItem constructor's power when the column
        // is NULL.
        item.setPower(getInt(cursor, COL_READER_POWER, item.getPower()));
        item.setConnectionStatus(getInt(cursor, COL_READER_CONNECTED, 0));
        item.setAutoConnected(getBoolean(cursor, COL_READER_AUTO_CONNECTED, false));
        item.setLoopDelay(getLong(cursor, COL_READER_LOOP_DELAY, item.getLoopDelay()));
        // Rows from before Version0004, or text that is not 8 numbers, keep the default powers.
        int[] antennaPower = jsonToIntArray(getString(cursor, COL_READER_ANTENNA_POWER));
        if (antennaPower != null && antennaPower.length >= 8) item.setAntennaPower(antennaPower);
        String[] antennas = {COL_READER_ANTENNA_0, COL_READER_ANTENNA_1, COL_READER_ANTENNA_2,
                COL_READER_ANTENNA_3, COL_READER_ANTENNA_4, COL_READER_ANTENNA_5,
                COL_READER_ANTENNA_6, COL_READER_ANTENNA_7};
        for (int i = 0; i < antennas.length; i++) {
            // Each antenna flag falls back to the ReaderItem's current value for that index when
            // its column is missing.
            item.setAntenna(i, getBoolean(cursor, antennas[i], item.getAntenna(i)));
        }
        item.setSound(getBoolean(cursor, COL_READER_SOUND, item.isSound()));
        item.setVibration(getBoolean(cursor, COL_READER_VIBRATION, item.isVibration()));
        return item;
    }

    // ---------------------------------------------------------------------------------------
    // printers

    public List<PrinterItem> GetPrinters() {
        List<PrinterItem> list = new ArrayList<>();
        // Printers come back in the order they were first saved, since InsertPrinter updates a row
        // in place.
        try (Cursor cursor = getReadableDatabase().query(TABLE_PRINTER, null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                list.add(readPrinter(cursor));
            }
        } catch (Exception e) {
            Log.e(TAG, "GetPrinters", e);
        }
        return list;
    }

    public PrinterItem GetPrinter(String macAddress) {
        if (macAddress == null) return null;
        try (Cursor cursor = getReadableDatabase().query(TABLE_PRINTER, null,
                COL_PRINTER_MAC + " = ? COLLATE NOCASE", new String[]{macAddress}, null, null, null, "1")) {
            if (cursor.moveToFirst()) return readPrinter(cursor);
        } catch (Exception e) {
            Log.e(TAG, "GetPrinter", e);
        }
        return null;
    }

    public void InsertPrinter(PrinterItem item) {
        if (item == null || item.getMacAddress() == null) return;
        try {
            ContentValues values = new ContentValues();
            values.put(COL_PRINTER_MAC, item.getMacAddress());
            values.put(COL_PRINTER_NAME, item.getName());
            values.put(COL_PRINTER_BATTERY, item.getBatteryLevel());
            values.put(COL_PRINTER_LAST_SEEN, item.getLastSeen());
            values.put(COL_PRINTER_LANGUAGE, item.getLanguage());
            // Matched by MAC, ignoring case. An existing printer keeps its rowid and therefore its
            // place in GetPrinters.
            upsert(getWritableDatabase(), TABLE_PRINTER, values,
                    COL_PRINTER_MAC + " = ? COLLATE NOCASE", new String[]{item.getMacAddress()});
        } catch (Exception e) {
            Log.e(TAG, "InsertPrinter", e);
        }
    }

    public void DeletePrinter(String macAddress) {
        if (macAddress == null) return;
        try {
            getWritableDatabase().delete(TABLE_PRINTER, COL_PRINTER_MAC + " = ? COLLATE NOCASE", new String[]{macAddress});
        } catch (Exception e) {
            Log.e(TAG, "DeletePrinter", e);
        }
    }

    private PrinterItem readPrinter(Cursor cursor) {
        // The name is "" when not stored. The MAC may be null only if the stored row has none.
        PrinterItem item = new PrinterItem(getStringOrEmpty(cursor, COL_PRINTER_NAME), getString(cursor, COL_PRINTER_MAC));
        item.setBatteryLevel(getInt(cursor, COL_PRINTER_BATTERY, 0));
        item.setLastSeen(getStringOrEmpty(cursor, COL_PRINTER_LAST_SEEN));
        String language = getString(cursor, COL_PRINTER_LANGUAGE);
        // The language is set only when stored, so a NULL column leaves PrinterItem's own default.
        if (language != null) item.setLanguage(language);
        return item;
    }

    // ---------------------------------------------------------------------------------------
    // certificates

    public CertificateItem GetCertificate(String pem) {
        if (pem == null) return null;
        // The certificate is looked up by its exact PEM text; there is no normalising of line
        // endings or whitespace.
        try (Cursor cursor = getReadableDatabase().query(TABLE_CERT, null, COL_CERT_PEM + " = ?",
                new String[]{pem}, null, null, null, "1")) {
            if (cursor.moveToFirst()) return readCertificate(cursor);
        } catch (Exception e) {
            Log.e(TAG, "GetCertificate", e);
        }
        return null;
    }

    public List<CertificateItem> GetCertificates() {
        List<CertificateItem> list = new ArrayList<>();
        // Certificates are returned in the order they were first stored.
        try (Cursor cursor = getReadableDatabase().query(TABLE_CERT, null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                list.add(readCertificate(cursor));
            }
        } catch (Exception e) {
            Log.e(TAG, "GetCertificates", e);
        }
        return list;
    }

    public void InsertCertificate(CertificateItem item) {
        if (item == null || item.getPem() == null) return;
        try {
            ContentValues values = new ContentValues();
            values.put(COL_CERT_PEM, item.getPem());
            values.put(COL_CERT_SUBJECT, item.getSubject());
            values.put(COL_CERT_ISSUER, item.getIssuer());
            values.put(COL_CERT_SERIAL, item.getSerialNumber());
            // Matched on the full PEM text: the same certificate updates subject, issuer and
            // serial; a different PEM inserts a new row.
            upsert(getWritableDatabase(), TABLE_CERT, values, COL_CERT_PEM + " = ?", new String[]{item.getPem()});
        } catch (Exception e) {
            Log.e(TAG, "InsertCertificate", e);
        }
    }

    public void DeleteCertificate(String pem) {
        if (pem == null) return;
        try {
            getWritableDatabase().delete(TABLE_CERT, COL_CERT_PEM + " = ?", new String[]{pem});
        } catch (Exception e) {
            Log.e(TAG, "DeleteCertificate", e);
        }
    }

    private CertificateItem readCertificate(Cursor cursor) {
        CertificateItem item = new CertificateItem();
        item.setPem(getString(cursor, COL_CERT_PEM));
        item.setSubject(getStringOrEmpty(cursor, COL_CERT_SUBJECT));
        item.setIssuer(getStringOrEmpty(cursor, COL_CERT_ISSUER));
        item.setSerialNumber(getStringOrEmpty(cursor, COL_CERT_SERIAL));
        return item;
    }

    // ---------------------------------------------------------------------------------------
    // read_tag

    public TagItem GetReadTag(String epc) {
        if (epc == null) return null;
        // Exact epc match. Returns null both for an unknown epc and after a failed query.
        try (Cursor cursor = getReadableDatabase().query(TABLE_READ_TAG, null, COL_TAG_EPC + " = ?",
                new String[]{epc}, null, null, null, "1")) {
            if (cursor.moveToFirst()) {
                TagItem item = new TagItem(getString(cursor, COL_TAG_EPC));
                // The date comes back as the stored text, "" if it is NULL.
                item.setReadDate(getStringOrEmpty(cursor, COL_TAG_DATE));
                return item;
            }
        } catch (Exception e) {
            Log.e(TAG, "GetReadTag", e);
        }
        return null;
    }

    /**
     * Keeps the first read's date when the epc is already stored, so the reject window counts
     * from that read.
     */
    public void InsertReadTag(String epc) {
        if (epc == null) return;
        try {
            ContentValues values = new ContentValues();
            values.put(COL_TAG_EPC, epc);
            // The current time is stored as text in LONG_TIME_PATTERN, the same form TagItem
            // documents.
            values.put(COL_TAG_DATE, TimeHelper.getCurrentTime(TimeHelper.LONG_TIME_PATTERN));
            getWritableDatabase().insertWithOnConflict(TABLE_READ_TAG, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            Log.e(TAG, "InsertReadTag", e);
        }
    }

    // ---------------------------------------------------------------------------------------
    // logs

    public void InsertLog(LogItem item) {
        // Always inserts a new row; logs are never merged.
        if (item == null) return;
        try {
            ContentValues values = new ContentValues();
            values.put(COL_LOG_EXCEPTION, item.getException());
            values.put(COL_LOG_VERSION, item.getVersion());
            values.put(COL_LOG_DATE, item.getDate());
            values.put(COL_LOG_DEVICE_ID, item.getDeviceId());
            // New logs are normally stored with send 0 and marked later by UpdateLog.
            values.put(COL_LOG_SEND, item.isSend() ? 1 : 0);
            getWritableDatabase().insert(TABLE_LOG, null, values);
        } catch (Exception e) {
            Log.e(TAG, "InsertLog", e);
        }
    }

    public List<LogItem> GetUnsentLogs() {
        List<LogItem> list = new ArrayList<>();
        // Only logs not yet marked sent, oldest first by log id, so they are sent in the order
        // they happened.
        try (Cursor cursor = getReadableDatabase().query(TABLE_LOG, null, COL_LOG_SEND + " = 0",
                null, null, null, COL_LOG_ID)) {
            while (cursor.moveToNext()) {
                LogItem item = new LogItem();
                item.setId(getInt(cursor, COL_LOG_ID, 0));
                item.setException(getString(cursor, COL_LOG_EXCEPTION));
                item.setVersion(getString(cursor, COL_LOG_VERSION));
                item.setDate(getString(cursor, COL_LOG_DATE));
                item.setDeviceId(getString(cursor, COL_LOG_DEVICE_ID));
                // Always false here because of the where clause, but read from the row like
                // GetLogs does.
                item.setSend(getBoolean(cursor, COL_LOG_SEND, false));
                list.add(item);
            }
        } catch (Exception e) {
            Log.e(TAG, "GetUnsentLogs", e);
        }
        return list;
    }

    /**
     * Every stored log, sent or not, newest first.
     */
    public List<LogItem> GetLogs() {
        List<LogItem> list = new ArrayList<>();
        // The same row mapping as GetUnsentLogs, without the send filter.
        try (Cursor cursor = getReadableDatabase().query(TABLE_LOG, null, null,
                null, null, null, COL_LOG_ID + " DESC")) {
            while (cursor.moveToNext()) {
                LogItem item = new LogItem();
                item.setId(getInt(cursor, COL_LOG_ID, 0));
                item.setException(getString(cursor, COL_LOG_EXCEPTION));
                item.setVersion(getString(cursor, COL_LOG_VERSION));
                item.setDate(getString(cursor, COL_LOG_DATE));
                item.setDeviceId(getString(cursor, COL_LOG_DEVICE_ID));
                item.setSend(getBoolean(cursor, COL_LOG_SEND, false));
                list.add(item);
            }
        } catch (Exception e) {
            Log.e(TAG, "GetLogs", e);
        }
        return list;
    }

    /**
     * Marks the given log ids as sent. It returns true once the transaction commits, even when no
     * id matched a row.
     */
    public boolean UpdateLog(int[] ids) {
        if (ids == null) return false;
        List<String> args = new ArrayList<>();
        // The ids are bound as text; SQLite compares them with the integer id column by its usual
        // type affinity.
        for (int id : ids) args.add(String.valueOf(id));
        return inTransaction("UpdateLog", db -> {
            ContentValues values = new ContentValues();
            values.put(COL_LOG_SEND, 1);
            // One UPDATE per chunk, all in the same transaction. Example: 1200 ids give chunks of
            // 500, 500 and 200, so three statements run.
            for (List<String> chunk : chunks(args)) {
                db.update(TABLE_LOG, values, COL_LOG_ID + " IN (" + placeholders(chunk.size()) + ")",
                        chunk.toArray(new String[0]));
            }
        });
    }

    public void DeleteLogs() {
        try {
            // A null where clause deletes every log, sent or not.
            getWritableDatabase().delete(TABLE_LOG, null, null);
        } catch (Exception e) {
            Log.e(TAG, "DeleteLogs", e);
        }
    }

    // ---------------------------------------------------------------------------------------
    // addresses

    public AddressItem GetAddress(int id) {
        // The id is bound as text. The result is null when there is no such address or the query
        // fails.
        try (Cursor cursor = getReadableDatabase().query(TABLE_ADDRESS, null, COL_ADDRESS_ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null, "1")) {
            if (cursor.moveToFirst()) return readAddress(cursor);
        } catch (Exception e) {
            Log.e(TAG, "GetAddress", e);
        }
        return null;
    }

    public AddressItem GetAddressByBarcode(String barcode) {
        if (barcode == null) return null;
        // The barcode must match exactly. The first stored row wins if several addresses share a
        // barcode.
        try (Cursor cursor = getReadableDatabase().query(TABLE_ADDRESS, null, COL_ADDRESS_BARCODE + " = ?",
                new String[]{barcode}, null, null, null, "1")) {
            if (cursor.moveToFirst()) return readAddress(cursor);
        } catch (Exception e) {
            Log.e(TAG, "GetAddressByBarcode", e);
        }
        return null;
    }

    public List<AddressItem> GetAddresses() {
        List<AddressItem> list = new ArrayList<>();
        // Sorted by customer name, then address name, so addresses of one customer sit together.
        try (Cursor cursor = getReadableDatabase().query(TABLE_ADDRESS, null, null, null, null, null,
                COL_ADDRESS_CUSTOMER_NAME + ", " + COL_ADDRESS_NAME)) {
            while (cursor.moveToNext()) {
                list.add(readAddress(cursor));
            }
        } catch (Exception e) {
            Log.e(TAG, "GetAddresses", e);
        }
        return list;
    }

    /**
     * Adds or replaces the given addresses by id and keeps every other stored address.
     */
    public boolean InsertAddresses(List<AddressItem> items) {
        // A null list returns false. Null elements are skipped, and the whole list is written in
        // one transaction.
        if (items == null) return false;
        return inTransaction("InsertAddresses", db -> {
            for (AddressItem item : items) {
                if (item == null) continue;
                ContentValues values = new ContentValues();
                values.put(COL_ADDRESS_ID, item.getId());
                values.put(COL_ADDRESS_NAME, item.getName());
                values.put(COL_ADDRESS_CUSTOMER_ID, item.getCustomerId());
                values.put(COL_ADDRESS_CUSTOMER_NAME, item.getCustomerName());
                values.put(COL_ADDRESS_BARCODE, item.getBarcode());
                values.put(COL_ADDRESS_EXTID, item.getExtId());
                // 0/0 is AddressItem's "no known position" and is stored as NULL.
                if (item.getLatitude() != 0 || item.getLongitude() != 0) {
                    values.put(COL_ADDRESS_LATITUDE, item.getLatitude());
                    values.put(COL_ADDRESS_LONGITUDE, item.getLongitude());
                }
                // REPLACE deletes the old row and inserts a new one. Columns not put above, such
                // as the position when it is 0/0, therefore end up NULL and do not keep older
                // values.
                db.insertWithOnConflict(TABLE_ADDRESS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }

    public boolean DeleteAddresses() {
        try {
            getWritableDatabase().delete(TABLE_ADDRESS, null, null);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "DeleteAddresses", e);
            return false;
        }
    }

    private AddressItem readAddress(Cursor cursor) {
        AddressItem item = new AddressItem();
        item.setId(getInt(cursor, COL_ADDRESS_ID, -1));
        item.setName(getStringOrEmpty(cursor, COL_ADDRESS_NAME));
        item.setCustomerId(getInt(cursor, COL_ADDRESS_CUSTOMER_ID, -1));
        item.setCustomerName(getStringOrEmpty(cursor, COL_ADDRESS_CUSTOMER_NAME));
        item.setBarcode(getStringOrEmpty(cursor, COL_ADDRESS_BARCODE));
        item.setExtId(getStringOrEmpty(cursor, COL_ADDRESS_EXTID));
        // Both coordinates must be present; otherwise the AddressItem keeps its default position.
        if (!isNull(cursor, COL_ADDRESS_LATITUDE) && !isNull(cursor, COL_ADDRESS_LONGITUDE)) {
            item.setLatitude(getDouble(cursor, COL_ADDRESS_LATITUDE, 0));
            item.setLongitude(getDouble(cursor, COL_ADDRESS_LONGITUDE, 0));
        }
        return item;
    }

    // ---------------------------------------------------------------------------------------
    // zones

    public ZoneItem GetZone(int id) {
        // Null when the zone id is not stored or the query fails.
        try (Cursor cursor = getReadableDatabase().query(TABLE_ZONE, null, COL_ZONE_ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null, "1")) {
            if (cursor.moveToFirst()) return readZone(cursor);
        } catch (Exception e) {
            Log.e(TAG, "GetZone", e);
        }
        return null;
    }

    public ZoneItem GetZoneByQr(String qrCode) {
        if (qrCode == null) return null;
        // Zones are looked up by their exact QR text.
        try (Cursor cursor = getReadableDatabase().query(TABLE_ZONE, null, COL_ZONE_QR + " = ?",
                new String[]{qrCode}, null, null, null, "1")) {
            if (cursor.moveToFirst()) return readZone(cursor);
        } catch (Exception e) {
            Log.e(TAG, "GetZoneByQr", e);
        }
        return null;
    }

    public List<ZoneItem> GetZones() {
        List<ZoneItem> list = new ArrayList<>();
        // Sorted by zone name.
        try (Cursor cursor = getReadableDatabase().query(TABLE_ZONE, null, null, null, null, null, COL_ZONE_NAME)) {
            while (cursor.moveToNext()) {
                list.add(readZone(cursor));
            }
        } catch (Exception e) {
            Log.e(TAG, "GetZones", e);
        }
        return list;
    }

    public void InsertZone(ZoneItem item) {
        try {
            // A single zone is written outside any transaction; a failure is only logged.
            writeZone(getWritableDatabase(), item);
        } catch (Exception e) {
            Log.e(TAG, "InsertZone", e);
        }
    }

    public boolean InsertZones(List<ZoneItem> items) {
        if (items == null) return false;
        // All zones commit together, or none do when one write throws.
        return inTransaction("InsertZones", db -> {
            for (ZoneItem item : items) {
                writeZone(db, item);
            }
        });
    }

    private void writeZone(SQLiteDatabase db, ZoneItem item) {
        // Rows without an id cannot be keyed, so they are skipped.
        if (item == null || item.getId() == null) return;
        ContentValues values = new ContentValues();
        values.put(COL_ZONE_ID, item.getId());
        values.put(COL_ZONE_NAME, item.getName());
        values.put(COL_ZONE_QR, item.getQrCode());
        // The address ids go in as JSON array text; getAddressIds never returns null, so this is
        // at least "[]".
        values.put(COL_ZONE_ADDRESS_IDS, listToJson(item.getAddressIds()));
        // REPLACE by zone id rewrites the whole row with these four columns.
        db.insertWithOnConflict(TABLE_ZONE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private ZoneItem readZone(Cursor cursor) {
        ZoneItem item = new ZoneItem();
        item.setId(getInt(cursor, COL_ZONE_ID, -1));
        item.setName(getStringOrEmpty(cursor, COL_ZONE_NAME));
        item.setQrCode(getStringOrEmpty(cursor, COL_ZONE_QR));
        // jsonToIntList gives an empty list for NULL or empty text, and the ids read so far for
        // broken JSON.
        item.setAddressIds(jsonToIntList(getString(cursor, COL_ZONE_ADDRESS_IDS)));
        return item;
    }

    // ---------------------------------------------------------------------------------------
    // devices and wearer

    public List<DeviceItem> GetDevices() {
        List<DeviceItem> list = new ArrayList<>();
        // Sorted by device name. Missing ids and type read as -1.
        try (Cursor cursor = getReadableDatabase().query(TABLE_DEVICE, null, null, null, null, null, COL_DEVICE_NAME)) {
            while (cursor.moveToNext()) {
                DeviceItem item = new DeviceItem();
                item.setId(getInt(cursor, COL_DEVICE_ID, -1));
                item.setName(getStringOrEmpty(cursor, COL_DEVICE_NAME));
                item.setAddressId(getInt(cursor, COL_DEVICE_ADDRESS_ID, -1));
                item.setAddressName(getStringOrEmpty(cursor, COL_DEVICE_ADDRESS_NAME));
                // Read with the class's own column name, since the contract has no constant for
                // it.
                item.setType(getInt(cursor, COL_DEVICE_TYPE, -1));
                list.add(item);
            }
        } catch (Exception e) {
            Log.e(TAG, "GetDevices", e);
        }
        return list;
    }

    /**
     * REPLACE by device id, all in one transaction. Devices missing from the list stay stored.
     */
    public boolean InsertDevice(List<DeviceItem> items) {
        if (items == null) return false;
        return inTransaction("InsertDevice", db -> {
            for (DeviceItem item : items) {
                if (item == null) continue;
                ContentValues values = new ContentValues();
                values.put(COL_DEVICE_ID, item.getId());
                values.put(COL_DEVICE_NAME, item.getName());
                values.put(COL_DEVICE_ADDRESS_ID, item.getAddressId());
                values.put(COL_DEVICE_ADDRESS_NAME, item.getAddressName());
                values.put(COL_DEVICE_TYPE, item.getType());
                db.insertWithOnConflict(TABLE_DEVICE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }

    public List<WearerItem> GetWearers() {
        List<WearerItem> list = new ArrayList<>();
        // Wearers come back sorted by name for the cabinet selection.
        try (Cursor cursor = getReadableDatabase().query(TABLE_WEARER, null, null, null, null, null, COL_WEARER_NAME)) {
            while (cursor.moveToNext()) {
                WearerItem item = new WearerItem();
                item.setId(getInt(cursor, COL_WEARER_ID, -1));
                item.setName(getStringOrEmpty(cursor, COL_WEARER_NAME));
                list.add(item);
            }
        } catch (Exception e) {
            Log.e(TAG, "GetWearers", e);
        }
        return list;
    }

    /**
     * REPLACE by wearer id, in one transaction; null elements are skipped.
     */
    public boolean InsertWearer(List<WearerItem> items) {
        if (items == null) return false;
        return inTransaction("InsertWearer", db -> {
            for (WearerItem item : items) {
                if (item == null) continue;
                ContentValues values = new ContentValues();
                values.put(COL_WEARER_ID, item.getId());
                values.put(COL_WEARER_NAME, item.getName());
                db.insertWithOnConflict(TABLE_WEARER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }

    // ---------------------------------------------------------------------------------------
    // pool, pool_info, product_type, stock_info

    public List<PoolItem> GetPools() {
        List<PoolItem> list = new ArrayList<>();
        // Pools come back sorted by pool name.
        try (Cursor cursor = getReadableDatabase().query(TABLE_POOL, null, null, null, null, null, COL_POOL_NAME)) {
            while (cursor.moveToNext()) {
                PoolItem item = new PoolItem();
                item.setId(getInt(cursor, COL_POOL_ID, -1));
                item.setName(getStringOrEmpty(cursor, COL_POOL_NAME));
                list.add(item);
            }
        } catch (Exception e) {
            Log.e(TAG, "GetPools", e);
        }
        return list;
    }

    /**
     * Pools are replaced by id in one transaction, and other stored pools stay.
     */
    public boolean InsertPools(List<PoolItem> items) {
        if (items == null) return false;
        return inTransaction("InsertPools", db -> {
            for (PoolItem item : items) {
                if (item == null) continue;
                ContentValues values = new ContentValues();
                values.put(COL_POOL_ID, item.getId());
                values.put(COL_POOL_NAME, item.getName());
                db.insertWithOnConflict(TABLE_POOL, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }

    public List<ProductType> GetProductTypeOfPool(int poolId) {
        // pool_info.pool_id is TEXT, so the id is bound as text.
        return queryProductTypes("SELECT pt.* FROM " + TABLE_PRODUCT_TYPE + " pt JOIN " + TABLE_POOL_INFO
                        + " pi ON pi." + COL_POOL_PT_ID + " = pt." + COL_PT_ID
                        + " WHERE pi." + COL_INFO_POOL_ID + " = ? ORDER BY pt." + COL_PT_NAME,
                new String[]{String.valueOf(poolId)});
    }

    public List<ProductType> GetProductTypeOfAddress(int addressId) {
        // Only types with a stock_info row for this address are returned, sorted by type name.
        return queryProductTypes("SELECT pt.* FROM " + TABLE_PRODUCT_TYPE + " pt JOIN " + TABLE_STOCK_INFO
                        + " si ON si." + COL_STOCK_PT_ID + " = pt." + COL_PT_ID
                        + " WHERE si." + COL_STOCK_ADD_ID + " = ? ORDER BY pt." + COL_PT_NAME,
                new String[]{String.valueOf(addressId)});
    }

    /**
     * Stores the types and links each to the address. An existing link keeps its amount.
     */
    public boolean InsertProductTypesWithAddress(List<ProductType> items, int addressId) {
        // A null list returns false. Each type row is rewritten before its link is added, all in
        // one transaction.
        if (items == null) return false;
        return inTransaction("InsertProductTypesWithAddress", db -> {
            for (ProductType item : items) {
                if (item == null) continue;
                writeProductType(db, item);
                ContentValues link = new ContentValues();
                link.put(COL_STOCK_PT_ID, item.getId());
                link.put(COL_STOCK_ADD_ID, addressId);
                // 0 applies only to a new link; CONFLICT_IGNORE leaves an existing link and its
                // amount as they are.
                link.put(COL_STOCK_AMOUNT, 0);
                db.insertWithOnConflict(TABLE_STOCK_INFO, null, link, SQLiteDatabase.CONFLICT_IGNORE);
            }
        });
    }

    /**
     * Same pattern as the address version, with the pool link in place of the stock link.
     */
    public boolean InsertProductTypesWithPool(List<ProductType> items, int poolId) {
        if (items == null) return false;
        return inTransaction("InsertProductTypesWithPool", db -> {
            for (ProductType item : items) {
                if (item == null) continue;
                writeProductType(db, item);
                ContentValues link = new ContentValues();
                link.put(COL_POOL_PT_ID, item.getId());
                // The pool id is written as text to match pool_info.pool_id, which
                // GetProductTypeOfPool binds the same way.
                link.put(COL_INFO_POOL_ID, String.valueOf(poolId));
                db.insertWithOnConflict(TABLE_POOL_INFO, null, link, SQLiteDatabase.CONFLICT_IGNORE);
            }
        });
    }

    public boolean InsertProductTypes(List<ProductType> items) {
        if (items == null) return false;
        // Only the type rows are written; no address or pool links are created.
        return inTransaction("InsertProductTypes", db -> {
            for (ProductType item : items) {
                if (item != null) writeProductType(db, item);
            }
        });
    }

    public ProductType GetProductType(int id) {
        // Goes through queryProductTypes so defaults for NULL columns match the list readers.
        List<ProductType> list = queryProductTypes("SELECT * FROM " + TABLE_PRODUCT_TYPE + " WHERE "
                + COL_PT_ID + " = ? LIMIT 1", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * True when no type of that name is stored: online users have no local types, and false
     * would keep every tag out of the session.
     */
    public boolean GetReturnAllowedProductTypeByName(String name) {
        // Names match exactly. A null name is treated like an unknown name.
        if (name == null) return true;
        try (Cursor cursor = getReadableDatabase().query(TABLE_PRODUCT_TYPE, new String[]{COL_PT_RETURN_ALLOWED},
                COL_PT_NAME + " = ?", new String[]{name}, null, null, null, "1")) {
            // A stored type with a NULL flag also counts as returns allowed.
            if (cursor.moveToFirst()) return getBoolean(cursor, COL_PT_RETURN_ALLOWED, true);
        } catch (Exception e) {
            Log.e(TAG, "GetReturnAllowedProductTypeByName", e);
        }
        return true;
    }

    /**
     * Green types of the address's stock. An address without any stock rows gets every green
     * type, since there is nothing to narrow them down with.
     */
    public List<ProductType> GetGreenProductType(int addressId) {
        String[] args = {String.valueOf(addressId)};
        // The same single argument is reused by the IN subquery below, which is why args is one
        // array.
        if (count("SELECT COUNT(*) FROM " + TABLE_STOCK_INFO + " WHERE " + COL_STOCK_ADD_ID + " = ?", args) > 0) {
            return queryProductTypes("SELECT * FROM " + TABLE_PRODUCT_TYPE + " WHERE " + COL_PT_GREEN_GARMENT
                    + " = 1 AND " + COL_PT_ID + " IN (SELECT " + COL_STOCK_PT_ID + " FROM " + TABLE_STOCK_INFO
                    + " WHERE " + COL_STOCK_ADD_ID + " = ?) ORDER BY " + COL_PT_NAME, args);
        }
        // No stock rows at this address, so no address filter is applied and args is null.
        return queryProductTypes("SELECT * FROM " + TABLE_PRODUCT_TYPE + " WHERE " + COL_PT_GREEN_GARMENT
                + " = 1 ORDER BY " + COL_PT_NAME, null);
    }

    public boolean DeleteProductTypes() {
        try {
            // Only the type rows go; pool_info and stock_info links stay and point to ids that are
            // no longer stored.
            getWritableDatabase().delete(TABLE_PRODUCT_TYPE, null, null);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "DeleteProductTypes", e);
            return false;
        }
    }

    public boolean InsertOfflineProductTypes(JSONObject offline) {
        if (offline == null) return false;
        // The types array of the offline download.
        JSONArray array = offline.optJSONArray(KEY_PRODUCT_TYPES);
        // A missing key counts as success with nothing to write, as the key block above describes.
        if (array == null) return true;
        try {
            // Conversion errors from ConverterHelper land in the catch and give false; a list that
            // converts is written by InsertProductTypes.
            return InsertProductTypes(ConverterHelper.getProductTypes(array));
        } catch (Exception e) {
            Log.e(TAG, "InsertOfflineProductTypes", e);
            return false;
        }
    }

    public boolean DeleteStockInfo() {
        try {
            // Empties every stock link and amount, for all addresses.
            getWritableDatabase().delete(TABLE_STOCK_INFO, null, null);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "DeleteStockInfo", e);
            return false;
        }
    }

    public boolean InsertOfflineStockInfo(JSONObject offline) {
        if (offline == null) return false;
        JSONArray array = offline.optJSONArray(KEY_STOCK_INFO);
        if (array == null) return true;
        // The whole array is one transaction. A missing producttypeid or addressid makes getInt
        // throw, which rolls back every row of this call.
        return inTransaction("InsertOfflineStockInfo", db -> {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put(COL_STOCK_PT_ID, object.getInt("producttypeid"));
                values.put(COL_STOCK_ADD_ID, object.getInt("addressid"));
                // A missing amount is stored as 0.
                values.put(COL_STOCK_AMOUNT, object.optInt("amount", 0));
                // REPLACE lets a repeated download overwrite the amount of a link that already
                // exists.
                db.insertWithOnConflict(TABLE_STOCK_INFO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        });
    }

    /**
     * Writes one type row. REPLACE by id rewrites every column listed here, so an older value of
     * any of them does not survive.
     */
    private void writeProductType(SQLiteDatabase db, ProductType item) {
        ContentValues values = new ContentValues();
        values.put(COL_PT_ID, item.getId());
        values.put(COL_PT_NAME, item.getName());
        values.put(COL_PT_RETURN_ALLOWED, item.isReturnAllowed() ? 1 : 0);
        values.put(COL_PT_GREEN_GARMENT, item.isGreenGarment() ? 1 : 0);
        values.put(COL_PT_SORTING_WEIGHT, item.getSortingWeight());
        db.insertWithOnConflict(TABLE_PRODUCT_TYPE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Columns are read by name, so this works both for "pt.*" joins and plain SELECT *. A failing
     * query returns the rows read so far.
     */
    private List<ProductType> queryProductTypes(String sql, String[] args) {
        List<ProductType> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                ProductType item = new ProductType();
                item.setId(getInt(cursor, COL_PT_ID, -1));
                item.setName(getStringOrEmpty(cursor, COL_PT_NAME));
                // These NULL defaults are the same initial values ProductType itself has.
                item.setReturnAllowed(getBoolean(cursor, COL_PT_RETURN_ALLOWED, true));
                item.setGreenGarment(getBoolean(cursor, COL_PT_GREEN_GARMENT, false));
                item.setSortingWeight(getInt(cursor, COL_PT_SORTING_WEIGHT, -1));
                list.add(item);
            }
        } catch (Exception e) {
            Log.e(TAG, "queryProductTypes", e);
        }
        return list;
    }

    // ---------------------------------------------------------------------------------------
    // products

    /**
     * One item per requested epc, in request order. An epc that is not stored comes back as
     * new ProductItem(epc), so the callers' lookup loop always ends.
     */
    public List<ProductItem> GetProducts(List<String> epcs) {
        List<ProductItem> list = new ArrayList<>();
        if (epcs == null) return list;
        // The argument is a live adapter list, so work on a copy.
        List<String> requested = new ArrayList<>(new LinkedHashSet<>(new ArrayList<>(epcs)));
        // After the set step at most one null can be left, so removing one is enough.
        requested.remove(null);
        Map<String, ProductItem> found = new HashMap<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            for (List<String> chunk : chunks(requested)) {
                // Each chunk of up to MAX_ARGS epcs is one IN query; the results are collected by
                // epc.
                try (Cursor cursor = db.query(TABLE_PRODUCT, null, COL_PRODUCT_EPC + " IN (" + placeholders(chunk.size()) + ")",
                        chunk.toArray(new String[0]), null, null, null)) {
                    while (cursor.moveToNext()) {
                        ProductItem item = readProduct(cursor);
                        // If a query throws part way, found holds the chunks read before it, and
                        // the rest come back as bare items below.
                        found.put(item.getEpc(), item);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "GetProducts", e);
        }
        // Rebuilds the result in request order, since the IN queries return rows in whatever order
        // SQLite chooses.
        for (String epc : requested) {
            ProductItem item = found.get(epc);
            list.add(item != null ? item : new ProductItem(epc));
        }
        return list;
    }

    /**
     * Maps each epc to its stored product type, or to null when the epc is unknown.
     */
    public Map<String, ExpectedProductItem> GetExpectedProducts(String[] epcs) {
        // Every requested epc ends up as a key. A stored product with a real type gets an item;
        // everything else maps to null.
        Map<String, ExpectedProductItem> map = new HashMap<>();
        if (epcs == null) return map;
        List<String> requested = new ArrayList<>(new LinkedHashSet<>(Arrays.asList(epcs)));
        requested.remove(null);
        // Prefilling with null makes unknown epcs visible as keys instead of missing ones.
        for (String epc : requested) map.put(epc, null);
        try {
            SQLiteDatabase db = getReadableDatabase();
            for (List<String> chunk : chunks(requested)) {
                try (Cursor cursor = db.query(TABLE_PRODUCT, new String[]{COL_PRODUCT_EPC, COL_PRODUCT_P_ID, COL_PRODUCT_P_NAME},
                        COL_PRODUCT_EPC + " IN (" + placeholders(chunk.size()) + ")",
                        chunk.toArray(new String[0]), null, null, null)) {
                    while (cursor.moveToNext()) {
                        int productTypeId = getInt(cursor, COL_PRODUCT_P_ID, -1);
                        // Type ids of 0 or below, including the -1 that stands for NULL, count as
                        // no type and leave the null in place.
                        if (productTypeId <= 0) continue;
                        ExpectedProductItem item = new ExpectedProductItem();
                        item.setProductTypeId(productTypeId);
                        item.setProductTypeName(getStringOrEmpty(cursor, COL_PRODUCT_P_NAME));
                        map.put(getString(cursor, COL_PRODUCT_EPC), item);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "GetExpectedProducts", e);
        }
        return map;
    }

    /**
     * One row per product type stocked at any of the addresses, stockCount being the summed
     * amount.
     */
    public List<ExpectedProductItem> GetProductOfAddress(List<AddressItem> addresses) {
        List<ExpectedProductItem> list = new ArrayList<>();
        // Address ids as text, without duplicates or null entries.
        List<String> ids = addressIds(addresses);
        if (ids.isEmpty()) return list;
        Map<Integer, ExpectedProductItem> byType = new LinkedHashMap<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            for (List<String> chunk : chunks(ids)) {
                // The LEFT JOIN keeps stock rows whose type is not stored; they get an empty name.
                // Grouping happens per chunk, and byType merges totals across chunks. Example:
                // type 7 with 10 in the first chunk and 4 in the second gives 14.
                String sql = "SELECT si." + COL_STOCK_PT_ID + ", SUM(si." + COL_STOCK_AMOUNT + ") AS total, pt."
                        + COL_PT_NAME + " FROM " + TABLE_STOCK_INFO + " si LEFT JOIN " + TABLE_PRODUCT_TYPE
                        + " pt ON pt." + COL_PT_ID + " = si." + COL_STOCK_PT_ID + " WHERE si." + COL_STOCK_ADD_ID
                        + " IN (" + placeholders(chunk.size()) + ") GROUP BY si." + COL_STOCK_PT_ID
                        + " ORDER BY pt." + COL_PT_NAME;
                try (Cursor cursor = db.rawQuery(sql, chunk.toArray(new String[0]))) {
                    while (cursor.moveToNext()) {
                        int productTypeId = cursor.getInt(0);
                        // SUM over only NULL amounts is NULL, which is read as 0.
                        int total = cursor.isNull(1) ? 0 : cursor.getInt(1);
                        ExpectedProductItem item = byType.get(productTypeId);
                        if (item == null) {
                            item = new ExpectedProductItem();
                            item.setProductTypeId(productTypeId);
                            item.setProductTypeName(cursor.isNull(2) ? "" : cursor.getString(2));
                            byType.put(productTypeId, item);
                        }
                        item.setStockCount(item.getStockCount() + total);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "GetProductOfAddress", e);
        }
        // The order is by name within the first chunk; types first seen in a later chunk are
        // appended after them.
        list.addAll(byType.values());
        return list;
    }

    /**
     * A null or empty list does nothing. Epcs that are not stored are skipped by the UPDATE.
     */
    public void UpdateProductAsReturned(List<String> epcs, boolean returned) {
        if (epcs == null || epcs.isEmpty()) return;
        // Works on a copy so the caller's list is not changed by the null removal.
        List<String> copy = new ArrayList<>(epcs);
        copy.remove(null);
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            // Written to every listed product. InsertOfflineProducts never touches this column, so
            // the flag survives the next download.
            values.put(COL_PRODUCT_RETURNED, returned ? 1 : 0);
            for (List<String> chunk : chunks(copy)) {
                db.update(TABLE_PRODUCT, values, COL_PRODUCT_EPC + " IN (" + placeholders(chunk.size()) + ")",
                        chunk.toArray(new String[0]));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "UpdateProductAsReturned", e);
        } finally {
            endTransaction(db);
        }
    }

    /**
     * Drops the epcs listed under "deletedproducts". Products listed under "products" are updated
     * in place by InsertOfflineProducts, so their local returned flag survives.
     */
    public boolean DeleteOfflineProducts(JSONObject offline) {
        // A null object returns false; a missing "deletedproducts" key returns true.
        if (offline == null) return false;
        JSONArray array = offline.optJSONArray(KEY_DELETED_PRODUCTS);
        if (array == null) return true;
        SQLiteDatabase db = getWritableDatabase();
        try {
            List<String> epcs = new ArrayList<>();
            // The epcs are collected before the transaction, so a JSON read error returns false
            // with nothing deleted.
            for (int i = 0; i < array.length(); i++) {
                epcs.add(array.getString(i));
            }
            db.beginTransaction();
            // Deletes by exact epc in chunks. Epcs that are not stored are no-ops.
            for (List<String> chunk : chunks(epcs)) {
                db.delete(TABLE_PRODUCT, COL_PRODUCT_EPC + " IN (" + placeholders(chunk.size()) + ")",
                        chunk.toArray(new String[0]));
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "DeleteOfflineProducts", e);
            return false;
        } finally {
            endTransaction(db);
        }
    }

    /**
     * Applies the incremental product list: each epc updates its row or inserts a new one.
     */
    public boolean InsertOfflineProducts(JSONObject offline) {
        if (offline == null) return false;
        JSONArray array = offline.optJSONArray(KEY_PRODUCTS);
        if (array == null) return true;
        SQLiteDatabase db = getWritableDatabase();
        try {
            List<ProductItem> products = ConverterHelper.getProducts(array);
            // getProducts gives an empty list when any element is malformed.
            if (array.length() > 0 && products.isEmpty()) return false;
            // From here on a failure on any product rolls back every product of this call.
            db.beginTransaction();
            for (ProductItem item : products) {
                // The epc is the match key, so an item without one cannot be stored.
                if (item.getEpc() == null) continue;
                ContentValues values = new ContentValues();
                values.put(COL_PRODUCT_EPC, item.getEpc());
                values.put(COL_PRODUCT_ID, item.getId());
                values.put(COL_PRODUCT_BARCODE, item.getBarcode());
                values.put(COL_PRODUCT_P_ID, item.getProductTypeId());
                values.put(COL_PRODUCT_P_NAME, item.getProductTypeName());
                values.put(COL_PRODUCT_A_ID, item.getAddressId());
                values.put(COL_PRODUCT_A_NAME, item.getAddressName());
                values.put(COL_PRODUCT_SESSION_ID, item.getLastSessionId());
                values.put(COL_PRODUCT_LAST_ACTION, item.getLastAction());
                values.put(COL_PRODUCT_EXIST, item.isExist() ? 1 : 0);
                values.put(COL_PRODUCT_POOL_ID, item.getPoolId());
                values.put(COL_PRODUCT_POOL_NAME, item.getPoolName());
                values.put(COL_PRODUCT_WASH_COUNT, item.getWashCount());
                values.put(COL_PRODUCT_REWASH_COUNT, item.getRewashCount());
                values.put(COL_PRODUCT_REPAIRED, item.isRepaired() ? 1 : 0);
                values.put(COL_PRODUCT_DISCARDED, item.isDiscarded() ? 1 : 0);
                values.put(COL_PRODUCT_RETIRED, item.isRetired() ? 1 : 0);
                values.put(COL_PRODUCT_DISCARD_TIME, item.getDiscardTime());
                values.put(COL_PRODUCT_RETIRE_TIME, item.getRetireTime());
                values.put(COL_PRODUCT_RESPONSIBLE, item.getResponsible());
                values.put(COL_PRODUCT_ZONE_ID, item.getZoneId());
                values.put(COL_PRODUCT_ZONE_NAME, item.getZoneName());
                values.put(COL_PRODUCT_SIZE, item.getSize());
                values.put(COL_PRODUCT_TYPE_UNIT, item.getProductTypeUnit());
                // The packaging counts go in as JSON array text; null gives "[]".
                values.put(COL_PRODUCT_PACK_COUNT, intArrayToJson(item.getPackagingCounts()));
                // returned is local state the server does not send; an update leaves it alone.
                upsert(db, TABLE_PRODUCT, values, COL_PRODUCT_EPC + " = ?", new String[]{item.getEpc()});
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "InsertOfflineProducts", e);
            return false;
        } finally {
            endTransaction(db);
        }
    }

    /**
     * Maps one product row. The defaults below stand for NULL or absent columns.
     */
    private ProductItem readProduct(Cursor cursor) {
        ProductItem item = new ProductItem(getString(cursor, COL_PRODUCT_EPC));
        item.setId(getInt(cursor, COL_PRODUCT_ID, 0));
        item.setBarcode(getStringOrEmpty(cursor, COL_PRODUCT_BARCODE));
        item.setProductTypeId(getInt(cursor, COL_PRODUCT_P_ID, -1));
        item.setProductTypeName(getStringOrEmpty(cursor, COL_PRODUCT_P_NAME));
        item.setAddressId(getInt(cursor, COL_PRODUCT_A_ID, -1));
        item.setAddressName(getStringOrEmpty(cursor, COL_PRODUCT_A_NAME));
        item.setLastSessionId(getInt(cursor, COL_PRODUCT_SESSION_ID, -1));
        item.setLastAction(getInt(cursor, COL_PRODUCT_LAST_ACTION, -1));
        // When the exist column is NULL, the product counts as existing if it has a type. Example:
        // NULL exist with type id 12 gives true; with -1 it gives false.
        item.setExist(isNull(cursor, COL_PRODUCT_EXIST)
                ? item.getProductTypeId() != -1 : getBoolean(cursor, COL_PRODUCT_EXIST, false));
        item.setPoolId(getInt(cursor, COL_PRODUCT_POOL_ID, -1));
        item.setPoolName(getStringOrEmpty(cursor, COL_PRODUCT_POOL_NAME));
        // There is no pool flag column; a product in a pool carries the pool's id.
        item.setPool(item.getPoolId() > 0);
        item.setWashCount(getInt(cursor, COL_PRODUCT_WASH_COUNT, 0));
        item.setRewashCount(getInt(cursor, COL_PRODUCT_REWASH_COUNT, 0));
        item.setRepaired(getBoolean(cursor, COL_PRODUCT_REPAIRED, false));
        item.setDiscarded(getBoolean(cursor, COL_PRODUCT_DISCARDED, false));
        item.setRetired(getBoolean(cursor, COL_PRODUCT_RETIRED, false));
        item.setReturned(getBoolean(cursor, COL_PRODUCT_RETURNED, false));
        item.setDiscardTime(getStringOrEmpty(cursor, COL_PRODUCT_DISCARD_TIME));
        item.setRetireTime(getStringOrEmpty(cursor, COL_PRODUCT_RETIRE_TIME));
        item.setResponsible(getStringOrEmpty(cursor, COL_PRODUCT_RESPONSIBLE));
        item.setZoneId(getInt(cursor, COL_PRODUCT_ZONE_ID, -1));
        item.setZoneName(getStringOrEmpty(cursor, COL_PRODUCT_ZONE_NAME));
        item.setSize(getString(cursor, COL_PRODUCT_SIZE));
        item.setProductTypeUnit(getStringOrEmpty(cursor, COL_PRODUCT_TYPE_UNIT));
        // A NULL or unreadable column keeps ProductItem's own counts. "[]" gives an empty array.
        int[] packagingCounts = jsonToIntArray(getString(cursor, COL_PRODUCT_PACK_COUNT));
        if (packagingCounts != null) item.setPackagingCounts(packagingCounts);
        return item;
    }

    // ---------------------------------------------------------------------------------------
    // sessions and package_products

    /**
     * Saves a local session and returns its id, or -1 on failure. A session that already has an
     * id is written over that row, EPC rows included.
     */
    public int InsertSession(SessionItem item) {
        if (item == null) return -1;
        SQLiteDatabase db = getWritableDatabase();
        try {
            // The time log is set on the item itself, so the caller's object carries it after the
            // save.
            if (TextUtils.isEmpty(item.getTimeLog())) {
                item.setTimeLog(currentTimeLog());
            }
            ContentValues values = new ContentValues();
            // -1 marks a local session. Every local query filters on it, and server package
            // sessions carry their own id here.
            values.put(COL_SESSION_S_ID, -1);
            values.put(COL_SESSION_CUSTOMER_ID, item.getCustomerId());
            values.put(COL_SESSION_CUSTOMER_NAME, item.getCustomerName());
            values.put(COL_SESSION_ADDRESS_BARCODE, item.getAddressBarcode());
            // All selected addresses go in as one JSON array.
            values.put(COL_SESSION_MULTIPLE_SELECTION, listToJson(item.getAddressIds()));
            values.put(COL_SESSION_ADDRESS_ID, item.getAddressId());
            values.put(COL_SESSION_ADDRESS_NAME, item.getAddressName());
            values.put(COL_SESSION_PORT_ID, item.getPortId());
            values.put(COL_SESSION_ZONE_ID, item.getZoneId());
            values.put(COL_SESSION_ZONE_NAME, item.getZoneName());
            values.put(COL_SESSION_ACTION_TYPE, item.getActionType());
            Location location = item.getLocation();
            // NULLs are put explicitly because the update path only changes the named columns. A
            // session saved again without a location then loses the old position instead of
            // keeping it.
            if (location != null) {
                values.put(COL_SESSION_LATITUDE, location.getLatitude());
                values.put(COL_SESSION_LONGITUDE, location.getLongitude());
                values.put(COL_SESSION_ACCURACY, location.getAccuracy());
                // The fix time is stored as text in DATE_PATTERN and rebuilt into the Location by
                // readSession.
                values.put(COL_SESSION_LOCATION_TIME, formatDate(new Date(location.getTime())));
            } else {
                values.putNull(COL_SESSION_LATITUDE);
                values.putNull(COL_SESSION_LONGITUDE);
                values.putNull(COL_SESSION_ACCURACY);
                values.putNull(COL_SESSION_LOCATION_TIME);
            }
            // Taken from the raw Dates, so an unset date is stored as NULL and read back as unset.
            values.put(COL_SESSION_START, formatDate(item.getParseStartDate()));
            values.put(COL_SESSION_END, formatDate(item.getParseEndDate()));
            values.put(COL_SESSION_RFID, item.isRFIDOn() ? 1 : 0);
            values.put(COL_SESSION_IMAGE, item.getBase64Image());
            values.put(COL_SESSION_BILL, listToJson(item.getBillList()));
            values.put(COL_SESSION_IS_PRINTED, item.isPrinted() ? 1 : 0);
            values.put(COL_SESSION_WEARER_ID, item.getWearerId());
            values.put(COL_SESSION_PACKAGE, listToJson(item.getPackages()));
            values.put(COL_SESSION_IS_GREEN, item.isGreen() ? 1 : 0);
            values.put(COL_SESSION_ZPL, item.getZplString());
            values.put(COL_SESSION_NOTE, item.getNote());
            values.put(COL_SESSION_SEND_MESSAGE, item.isSendMessage() ? 1 : 0);
            values.put(COL_SESSION_TIME_LOG, item.getTimeLog());
            values.put(COL_SESSION_PRINT_DATE, item.getPrintDate());

            // The transaction covers the session row and all its EPC rows together.
            db.beginTransaction();
            long id = -1;
            // An update is tried only for a saved id, and only on a local row. If that row is
            // gone, for example already sent and deleted, nothing is updated and a new row with a
            // new id is inserted.
            if (item.getId() > 0) {
                int updated = db.update(TABLE_SESSION, values, COL_SESSION_ID + " = ? AND " + COL_SESSION_S_ID + " = -1",
                        new String[]{String.valueOf(item.getId())});
                if (updated > 0) id = item.getId();
            }
            if (id == -1) {
                // insertOrThrow turns a failed insert into an exception, so the catch returns -1
                // and nothing is committed.
                id = db.insertOrThrow(TABLE_SESSION, null, values);
            }
            // The EPC rows use the negated id: id 12 gives key -12. The old rows go first so the
            // lists are rewritten, not merged.
            String key = String.valueOf(-id);
            db.delete(TABLE_PACKAGE_PRODUCT, COL_PACKAGE_PRODUCT_SESSION_ID + " = ?", new String[]{key});
            // The order matters: an epc in two lists is stored once, with the flags of the first
            // list written.
            writeSessionEpcs(db, -id, item.getEpcList(), 0, 0);
            writeSessionEpcs(db, -id, item.getUnknownEpcList(), 1, 0);
            writeSessionEpcs(db, -id, item.getFirstScanList(), 0, 1);
            db.setTransactionSuccessful();
            // The rowid is returned as int; it is what the caller then sets as the session id.
            return (int) id;
        } catch (Exception e) {
            Log.e(TAG, "InsertSession", e);
            return -1;
        } finally {
            endTransaction(db);
        }
    }

    /**
     * Every local session, the held-back soiled readings (action 20) included, oldest first.
     */
    public List<SessionItem> GetUnsentSessions() {
        return queryLocalSessions(null, null, null);
    }

    public int GetUnsentSessionsCount() {
        // Counts local rows only, the soiled readings included.
        return (int) count("SELECT COUNT(*) FROM " + TABLE_SESSION + " WHERE " + COL_SESSION_S_ID + " = -1", null);
    }

    public List<SessionItem> GetSoiledReading() {
        // Action 20 selects the held-back soiled readings, oldest first.
        return queryLocalSessions(COL_SESSION_ACTION_TYPE + " = ?", new String[]{"20"}, null);
    }

    public SessionItem GetSingleSoiledReading() {
        // The limit of 1 with id order gives the oldest soiled reading, or null when there is
        // none.
        List<SessionItem> list = queryLocalSessions(COL_SESSION_ACTION_TYPE + " = ?", new String[]{"20"}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Each element is a session JSON as sent; its "sessionid" is the local id.
     */
    public boolean DeleteSentSession(JSONArray sent) {
        if (sent == null) return false;
        return inTransaction("DeleteSentSession", db -> {
            for (int i = 0; i < sent.length(); i++) {
                JSONObject object = sent.optJSONObject(i);
                if (object == null) continue;
                // Missing, zero or negative ids are skipped; an id with no matching local row
                // deletes nothing.
                int id = object.optInt("sessionid", -1);
                if (id > 0) deleteLocalSession(db, id);
            }
        });
    }

    public boolean DeleteSession(int id) {
        // Deletes only a local session with this id and its EPC rows; a server package session
        // with the same number stays.
        return inTransaction("DeleteSession", db -> {
            deleteLocalSession(db, id);
        });
    }

    /**
     * Removes the server package sessions with their packages and EPC rows. Local sessions stay.
     */
    public boolean DeleteOfflineSession() {
        return inTransaction("DeleteOfflineSession", db -> {
            // Keys of 0 and above are server package sessions; local sessions use negative keys
            // and keep their EPC rows.
            db.delete(TABLE_PACKAGE_PRODUCT, COL_PACKAGE_PRODUCT_SESSION_ID + " >= 0", null);
            // Every package row goes, since only InsertOfflineSessions writes packages, all tied
            // to server sessions.
            db.delete(TABLE_PACKAGE, null, null);
            db.delete(TABLE_SESSION, COL_SESSION_S_ID + " <> -1", null);
        });
    }

    /**
     * Nothing is cleared here; DeleteOfflineSession removes the previous download's server
     * sessions, packages and EPC rows.
     */
    public boolean InsertOfflineSessions(JSONObject offline) {
        if (offline == null) return false;
        JSONArray sessions = offline.optJSONArray(KEY_SESSIONS);
        if (sessions == null) return true;
        return inTransaction("InsertOfflineSessions", db -> {
            for (int i = 0; i < sessions.length(); i++) {
                JSONObject session = sessions.getJSONObject(i);
                // A missing id makes getInt throw, which rolls back every session of this call.
                int sessionId = session.getInt("id");
                // The session's container id is "" when it is missing or JSON null; packages
                // without their own fall back to it.
                String containerId = session.isNull("containerid") ? "" : session.optString("containerid", "");

                ContentValues values = new ContentValues();
                values.put(COL_SESSION_S_ID, sessionId);
                // Missing or null values become -1 for ids and "" for names, the same defaults
                // readSession uses.
                values.put(COL_SESSION_ADDRESS_ID, session.isNull("addressid") ? -1 : session.optInt("addressid", -1));
                values.put(COL_SESSION_ADDRESS_NAME, session.isNull("addressname") ? "" : session.optString("addressname", ""));
                values.put(COL_SESSION_CUSTOMER_ID, session.isNull("customerid") ? -1 : session.optInt("customerid", -1));
                values.put(COL_SESSION_CUSTOMER_NAME, session.isNull("customername") ? "" : session.optString("customername", ""));
                db.insertOrThrow(TABLE_SESSION, null, values);

                // Session-level epcs are stored under the positive server id, the same key the
                // package epcs use below.
                writeOfflineEpcs(db, sessionId, session.optJSONArray("epcs"));

                JSONArray packages = session.optJSONArray("packages");
                if (packages == null) continue;
                for (int j = 0; j < packages.length(); j++) {
                    JSONObject pkg = packages.getJSONObject(j);
                    ContentValues row = new ContentValues();
                    // The package id is set only when present; otherwise the column is left out of
                    // the row.
                    if (pkg.has("id") && !pkg.isNull("id")) row.put(COL_PACKAGE_ID, pkg.getInt("id"));
                    row.put(COL_PACKAGE_SESSION_ID, sessionId);
                    row.put(COL_PACKAGE_PRODUCT_TYPE_ID, pkg.isNull("producttypeid") ? -1 : pkg.optInt("producttypeid", -1));
                    row.put(COL_PACKAGE_AMOUNT, pkg.isNull("amount") ? 0 : pkg.optInt("amount", 0));
                    row.put(COL_PACKAGE_IS_SENT, 0);
                    // Example: session container "C1". A package without containerid, or with
                    // null, gets "C1"; a package with "C2" keeps "C2".
                    row.put(COL_PACKAGE_CONTAINER_ID, pkg.isNull("containerid") ? containerId : pkg.optString("containerid", containerId));
                    db.insertWithOnConflict(TABLE_PACKAGE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
                    // Package epcs share the session's key, so an epc listed on both the session
                    // and a package is written once.
                    writeOfflineEpcs(db, sessionId, pkg.optJSONArray("epcs"));
                }
            }
        });
    }

    /**
     * After the server unlinked a package from its order, the package no longer belongs to an
     * address.
     */
    public void RemoveSessionAddress(int packageId) {
        try {
            ContentValues values = new ContentValues();
            values.put(COL_SESSION_ADDRESS_ID, -1);
            // Matches the server package session with this id. The "<> -1" keeps an argument of -1
            // from matching every local session.
            getWritableDatabase().update(TABLE_SESSION, values,
                    COL_SESSION_S_ID + " = ? AND " + COL_SESSION_S_ID + " <> -1", new String[]{String.valueOf(packageId)});
        } catch (Exception e) {
            Log.e(TAG, "RemoveSessionAddress", e);
        }
    }

    /**
     * Deletes the EPC rows first, then the session row; this is done by hand because foreign keys
     * are off.
     */
    private void deleteLocalSession(SQLiteDatabase db, int id) {
        db.delete(TABLE_PACKAGE_PRODUCT, COL_PACKAGE_PRODUCT_SESSION_ID + " = ?", new String[]{String.valueOf(-id)});
        db.delete(TABLE_SESSION, COL_SESSION_ID + " = ? AND " + COL_SESSION_S_ID + " = -1", new String[]{String.valueOf(id)});
    }

    /**
     * key is negative for local sessions and positive for server ones. The list is copied before
     * iterating, and null epcs are skipped.
     */
    private void writeSessionEpcs(SQLiteDatabase db, long key, List<String> epcs, int unknown, int firstScan) {
        if (epcs == null) return;
        for (String epc : new ArrayList<>(epcs)) {
            if (epc == null) continue;
            ContentValues values = new ContentValues();
            values.put(COL_PACKAGE_PRODUCT_EPC, epc);
            values.put(COL_PACKAGE_PRODUCT_SESSION_ID, key);
            values.put(COL_PACKAGE_PRODUCT_UNKNOWN_EPC, unknown);
            values.put(COL_PACKAGE_PRODUCT_FIRST_SCAN, firstScan);
            // An epc already in an earlier list of the same session keeps that row.
            db.insertWithOnConflict(TABLE_PACKAGE_PRODUCT, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * JSON nulls are dropped before the epcs are written with both flags at 0.
     */
    private void writeOfflineEpcs(SQLiteDatabase db, int sessionId, JSONArray epcs) throws JSONException {
        if (epcs == null) return;
        List<String> list = new ArrayList<>();
        for (int i = 0; i < epcs.length(); i++) {
            if (!epcs.isNull(i)) list.add(epcs.getString(i));
        }
        writeSessionEpcs(db, sessionId, list, 0, 0);
    }

    /**
     * Works in two passes: first the local session rows, then all their EPC rows in chunked IN
     * queries, spread back onto the sessions.
     */
    private List<SessionItem> queryLocalSessions(String selection, String[] selectionArgs, String limit) {
        List<SessionItem> list = new ArrayList<>();
        // The local-session filter is always applied, and the caller's selection is added with
        // AND.
        String where = COL_SESSION_S_ID + " = -1" + (selection != null ? " AND " + selection : "");
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query(TABLE_SESSION, null, where, selectionArgs, null, null, COL_SESSION_ID, limit)) {
            while (cursor.moveToNext()) {
                list.add(readSession(cursor));
            }
        } catch (Exception e) {
            Log.e(TAG, "queryLocalSessions", e);
            // If the session query fails, the sessions read so far are returned without their
            // EPCs.
            return list;
        }
        if (list.isEmpty()) return list;

        Map<Integer, SessionItem> byKey = new HashMap<>();
        List<String> keys = new ArrayList<>();
        for (SessionItem item : list) {
            // Keyed by the negated id, which is how InsertSession stored the EPC rows.
            byKey.put(-item.getId(), item);
            keys.add(String.valueOf(-item.getId()));
        }
        try {
            for (List<String> chunk : chunks(keys)) {
                try (Cursor cursor = db.query(TABLE_PACKAGE_PRODUCT, new String[]{COL_PACKAGE_PRODUCT_SESSION_ID,
                                COL_PACKAGE_PRODUCT_EPC, COL_PACKAGE_PRODUCT_UNKNOWN_EPC, COL_PACKAGE_PRODUCT_FIRST_SCAN},
                        COL_PACKAGE_PRODUCT_SESSION_ID + " IN (" + placeholders(chunk.size()) + ")",
                        chunk.toArray(new String[0]), null, null, "rowid")) {
                    while (cursor.moveToNext()) {
                        SessionItem item = byKey.get(getInt(cursor, COL_PACKAGE_PRODUCT_SESSION_ID, 0));
                        String epc = getString(cursor, COL_PACKAGE_PRODUCT_EPC);
                        if (item == null || epc == null) continue;
                        // The unknown flag is checked before first-scan, so a row with both flags
                        // goes to the unknown list.
                        if (getBoolean(cursor, COL_PACKAGE_PRODUCT_UNKNOWN_EPC, false)) {
                            item.getUnknownEpcList().add(epc);
                        } else if (getBoolean(cursor, COL_PACKAGE_PRODUCT_FIRST_SCAN, false)) {
                            item.getFirstScanList().add(epc);
                        } else {
                            item.getEpcList().add(epc);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure here leaves the sessions with whatever EPCs were read before it.
            Log.e(TAG, "queryLocalSessions epcs", e);
        }
        return list;
    }

    private SessionItem readSession(Cursor cursor) {
        SessionItem item = new SessionItem();
        // A missing id reads as 0, the value for a session that was never saved.
        item.setId(getInt(cursor, COL_SESSION_ID, 0));
        item.setCustomerId(getInt(cursor, COL_SESSION_CUSTOMER_ID, -1));
        item.setCustomerName(getStringOrEmpty(cursor, COL_SESSION_CUSTOMER_NAME));
        item.setAddressBarcode(getStringOrEmpty(cursor, COL_SESSION_ADDRESS_BARCODE));
        item.setAddressIds(jsonToIntList(getString(cursor, COL_SESSION_MULTIPLE_SELECTION)));
        item.setAddressId(getInt(cursor, COL_SESSION_ADDRESS_ID, -1));
        item.setAddressName(getStringOrEmpty(cursor, COL_SESSION_ADDRESS_NAME));
        item.setPortId(getInt(cursor, COL_SESSION_PORT_ID, -1));
        item.setZoneId(getInt(cursor, COL_SESSION_ZONE_ID, -1));
        item.setZoneName(getStringOrEmpty(cursor, COL_SESSION_ZONE_NAME));
        item.setActionType(getInt(cursor, COL_SESSION_ACTION_TYPE, 0));
        if (!isNull(cursor, COL_SESSION_LATITUDE) && !isNull(cursor, COL_SESSION_LONGITUDE)) {
            Location location = new Location("");
            location.setLatitude(getDouble(cursor, COL_SESSION_LATITUDE, 0));
            location.setLongitude(getDouble(cursor, COL_SESSION_LONGITUDE, 0));
            location.setAccuracy((float) getDouble(cursor, COL_SESSION_ACCURACY, 0));
            Date time = parseDate(getString(cursor, COL_SESSION_LOCATION_TIME));
            if (time != null) location.setTime(time.getTime());
            item.setLocation(location);
        }
        Date start = parseDate(getString(cursor, COL_SESSION_START));
        // A NULL or unparsable date leaves the field unset, and its getter then returns null.
        if (start != null) item.setStartDate(start);
        Date end = parseDate(getString(cursor, COL_SESSION_END));
        if (end != null) item.setEndDate(end);
        item.setRFIDOn(getBoolean(cursor, COL_SESSION_RFID, true));
        item.setBase64Image(getStringOrEmpty(cursor, COL_SESSION_IMAGE));
        // The bill ids come back as strings, as getBillList holds them.
        item.setBillList(jsonToStringList(getString(cursor, COL_SESSION_BILL)));
        item.setPrinted(getBoolean(cursor, COL_SESSION_IS_PRINTED, false));
        item.setWearerId(getInt(cursor, COL_SESSION_WEARER_ID, -1));
        item.setPackages(jsonToIntList(getString(cursor, COL_SESSION_PACKAGE)));
        item.setGreen(getBoolean(cursor, COL_SESSION_IS_GREEN, false));
        item.setZplString(getStringOrEmpty(cursor, COL_SESSION_ZPL));
        item.setNote(getStringOrEmpty(cursor, COL_SESSION_NOTE));
        item.setSendMessage(getBoolean(cursor, COL_SESSION_SEND_MESSAGE, false));
        item.setTimeLog(getStringOrEmpty(cursor, COL_SESSION_TIME_LOG));
        item.setPrintDate(getStringOrEmpty(cursor, COL_SESSION_PRINT_DATE));
        // Empty lists, so that queryLocalSessions can append the stored EPC rows in place.
        item.setEpcList(new ArrayList<>());
        item.setUnknownEpcList(new ArrayList<>());
        item.setFirstScanList(new ArrayList<>());
        return item;
    }

    /**
     * Any failure of TimeHelper gives "", so saving a session does not fail because of the time
     * log.
     */
    private static String currentTimeLog() {
        try {
            return TimeHelper.getTimeLogString();
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------------------------------
    // packages

    /**
     * Unsent packages waiting at any of the addresses, one item per package session and
     * container.
     */
    public List<OfflinePackageItem> GetPackagesByAddress(List<AddressItem> addresses) {
        List<OfflinePackageItem> list = new ArrayList<>();
        List<String> ids = addressIds(addresses);
        if (ids.isEmpty()) return list;
        Map<String, OfflinePackageItem> items = new LinkedHashMap<>();
        for (List<String> chunk : chunks(ids)) {
            // Selects unsent packages whose server session is at one of this chunk's addresses.
            // The items map is shared by all chunks, so results from later chunks are added to it.
            readPackages(items, "p." + COL_PACKAGE_IS_SENT + " = 0 AND p." + COL_PACKAGE_SESSION_ID + " IN (SELECT "
                    + COL_SESSION_S_ID + " FROM " + TABLE_SESSION + " WHERE " + COL_SESSION_S_ID + " <> -1 AND "
                    + COL_SESSION_ADDRESS_ID + " IN (" + placeholders(chunk.size()) + "))", chunk);
        }
        list.addAll(items.values());
        return list;
    }

    /**
     * Packages of the given server session ids, sent or not. Duplicate and null ids are dropped
     * first.
     */
    public List<OfflinePackageItem> GetPackagesBySessions(List<Integer> sessionIds) {
        List<OfflinePackageItem> list = new ArrayList<>();
        if (sessionIds == null || sessionIds.isEmpty()) return list;
        List<String> ids = new ArrayList<>();
        for (Integer id : new LinkedHashSet<>(sessionIds)) {
            if (id != null) ids.add(String.valueOf(id));
        }
        Map<String, OfflinePackageItem> items = new LinkedHashMap<>();
        for (List<String> chunk : chunks(ids)) {
            readPackages(items, "p." + COL_PACKAGE_SESSION_ID + " IN (" + placeholders(chunk.size()) + ")", chunk);
        }
        list.addAll(items.values());
        return list;
    }

    /**
     * Sets the sent flag on every package of the given server session ids, in one transaction.
     */
    public void UpdatePackageAsSent(JSONArray sessionIds, boolean sent) {
        if (sessionIds == null || sessionIds.length() == 0) return;
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < sessionIds.length(); i++) {
            // JSON nulls are skipped. A value that is not a number becomes 0 through optInt.
            if (!sessionIds.isNull(i)) ids.add(String.valueOf(sessionIds.optInt(i)));
        }
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(COL_PACKAGE_IS_SENT, sent ? 1 : 0);
            for (List<String> chunk : chunks(ids)) {
                db.update(TABLE_PACKAGE, values, COL_PACKAGE_SESSION_ID + " IN (" + placeholders(chunk.size()) + ")",
                        chunk.toArray(new String[0]));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "UpdatePackageAsSent", e);
        } finally {
            endTransaction(db);
        }
    }

    /**
     * Empties every EPC row, the local sessions' rows included, not just the server packages.
     */
    public void DeleteAllPackageProduct() {
        try {
            getWritableDatabase().delete(TABLE_PACKAGE_PRODUCT, null, null);
        } catch (Exception e) {
            Log.e(TAG, "DeleteAllPackageProduct", e);
        }
    }

    /**
     * The epcs packed into server package sessions, which stock reads skip.
     */
    public List<String> GetShipmentEpcList() {
        List<String> list = new ArrayList<>();
        // The first argument true makes the query DISTINCT, so an epc in several packages is
        // listed once. Keys of 0 and above are server package sessions.
        try (Cursor cursor = getReadableDatabase().query(true, TABLE_PACKAGE_PRODUCT, new String[]{COL_PACKAGE_PRODUCT_EPC},
                COL_PACKAGE_PRODUCT_SESSION_ID + " >= 0", null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                if (!cursor.isNull(0)) list.add(cursor.getString(0));
            }
        } catch (Exception e) {
            Log.e(TAG, "GetShipmentEpcList", e);
        }
        return list;
    }

    /**
     * Groups the query's package rows into one OfflinePackageItem per session and container, each
     * package becoming one Detail. Example: session 40 with packages (C1, 5), (C1, 3) and (C2, 2)
     * gives item 40/C1 with two details and item 40/C2 with one.
     */
    private void readPackages(Map<String, OfflinePackageItem> items, String where, List<String> args) {
        String sql = "SELECT p." + COL_PACKAGE_SESSION_ID + ", p." + COL_PACKAGE_CONTAINER_ID + ", p." + COL_PACKAGE_AMOUNT
                + ", pt." + COL_PT_NAME + ", pt." + COL_PT_SORTING_WEIGHT + " FROM " + TABLE_PACKAGE + " p LEFT JOIN "
                + TABLE_PRODUCT_TYPE + " pt ON pt." + COL_PT_ID + " = p." + COL_PACKAGE_PRODUCT_TYPE_ID
                + " WHERE " + where + " ORDER BY p." + COL_PACKAGE_SESSION_ID + ", p." + COL_PACKAGE_CONTAINER_ID
                + ", p." + COL_PACKAGE_ID;
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                int sessionId = cursor.getInt(0);
                String containerId = cursor.isNull(1) ? "" : cursor.getString(1);
                // The newline keeps keys apart that plain joining would mix up. For example,
                // session 1 with container "23" and session 12 with container "3" stay two keys.
                String key = sessionId + "\n" + containerId;
                OfflinePackageItem item = items.get(key);
                if (item == null) {
                    item = new OfflinePackageItem();
                    item.setSessionId(sessionId);
                    item.setContainerId(containerId);
                    // Epcs are stored per session, not per container, so every container item of a
                    // session gets the same full EPC list.
                    item.setEpcList(readPackageEpcs(db, sessionId));
                    items.put(key, item);
                }
                OfflinePackageItem.Detail detail = new OfflinePackageItem.Detail();
                detail.setProductTypeName(cursor.isNull(3) ? "" : cursor.getString(3));
                detail.setAmount(cursor.isNull(2) ? 0 : cursor.getInt(2));
                // A type that is not stored gives sorting weight -1 and an empty name.
                detail.setProductTypeSortingWeight(cursor.isNull(4) ? -1 : cursor.getInt(4));
                item.getDetails().add(detail);
            }
        } catch (Exception e) {
            Log.e(TAG, "readPackages", e);
        }
    }

    /**
     * Throws on a query error; readPackages catches it and keeps the items built so far.
     */
    private List<String> readPackageEpcs(SQLiteDatabase db, int sessionId) {
        List<String> list = new ArrayList<>();
        try (Cursor cursor = db.query(TABLE_PACKAGE_PRODUCT, new String[]{COL_PACKAGE_PRODUCT_EPC},
                COL_PACKAGE_PRODUCT_SESSION_ID + " = ?", new String[]{String.valueOf(sessionId)}, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                if (!cursor.isNull(0)) list.add(cursor.getString(0));
            }
        }
        return list;
    }

    // ---------------------------------------------------------------------------------------
    // delivery_bill and delivery_bill_detail

    public DeliveryBillItem GetDeliveryBill(int id) {
        // Null when the id is not stored. The bill comes with its details.
        List<DeliveryBillItem> list = queryBills(COL_BILL_ID + " = ?", new String[]{String.valueOf(id)}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public DeliveryBillItem GetDeliveryBill(String no) {
        if (no == null) return null;
        // Looked up by exact bill number; the lowest id wins when several share it.
        List<DeliveryBillItem> list = queryBills(COL_BILL_NO + " = ?", new String[]{no}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public List<DeliveryBillItem> GetDeliveryBills(int addressId) {
        // Every bill of the address, ordered by bill id, each with its details.
        return queryBills(COL_BILL_ADD_ID + " = ?", new String[]{String.valueOf(addressId)}, null);
    }

    /**
     * Stores the server's bill array, each bill with its details.
     */
    public boolean InsertDeliveryBill(JSONArray bills) {
        // Gson parses the whole array before the transaction starts, so bad JSON returns false
        // with nothing written.
        if (bills == null) return false;
        SQLiteDatabase db = getWritableDatabase();
        try {
            List<DeliveryBillItem> items = new Gson().fromJson(bills.toString(),
                    new TypeToken<ArrayList<DeliveryBillItem>>() {}.getType());
            db.beginTransaction();
            if (items != null) {
                for (DeliveryBillItem item : items) {
                    // Each bill and its details are rewritten, all in one transaction.
                    writeBill(db, item);
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "InsertDeliveryBill", e);
            return false;
        } finally {
            endTransaction(db);
        }
    }

    /**
     * Same write as the array version, for one bill; errors are only logged.
     */
    public void InsertDeliveryBill(DeliveryBillItem item) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            writeBill(db, item);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "InsertDeliveryBill", e);
        } finally {
            endTransaction(db);
        }
    }

    /**
     * Writes one bill row and all its detail rows. Details are rebuilt from scratch, one row per
     * epc.
     */
    private void writeBill(SQLiteDatabase db, DeliveryBillItem item) {
        if (item == null) return;
        ContentValues values = new ContentValues();
        values.put(COL_BILL_ID, item.getId());
        values.put(COL_BILL_NO, item.getNo());
        // The nullable fields are put only when present. REPLACE then leaves them NULL, and
        // queryBills reads them as -1, or 100 for the threshold.
        if (item.getAddressId() != null) values.put(COL_BILL_ADD_ID, item.getAddressId());
        values.put(COL_BILL_ADD_NAME, item.getAddressName());
        if (item.getCustomerId() != null) values.put(COL_BILL_CUS_ID, item.getCustomerId());
        values.put(COL_BILL_CUS_NAME, item.getCustomerName());
        if (item.getPackageCompletionThreshold() != null) {
            values.put(COL_BILL_PACKAGE_THRESHOLD, item.getPackageCompletionThreshold());
        }
        db.insertWithOnConflict(TABLE_BILL, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        String billId = String.valueOf(item.getId());
        // Removes the bill's old details by hand, since no cascade runs with foreign keys off.
        db.delete(TABLE_BILL_DETAIL, COL_BILL_DETAIL_D_ID + " = ?", new String[]{billId});
        if (item.getDetails() == null) return;
        for (DeliveryBillDetailItem detail : item.getDetails()) {
            if (detail == null) continue;
            ContentValues row = new ContentValues();
            // One ContentValues is reused for every epc of this detail; only the epc column
            // changes between inserts.
            row.put(COL_BILL_DETAIL_D_ID, item.getId());
            row.put(COL_BILL_DETAIL_ID, detail.getId());
            row.put(COL_BILL_DETAIL_PT_ID, detail.getProductTypeId());
            row.put(COL_BILL_DETAIL_PT_NAME, detail.getProductTypeName());
            row.put(COL_BILL_DETAIL_IS_VESSEL, detail.isVessel() ? 1 : 0);
            row.put(COL_BILL_DETAIL_IS_CHIPPED, detail.isChipped() ? 1 : 0);
            row.put(COL_BILL_DETAIL_COUNT, detail.getCount());
            row.put(COL_BILL_DETAIL_OFFICE_ID, detail.getTargetOfficeId());
            List<String> epcs = detail.getEpc();
            if (epcs == null || epcs.isEmpty()) {
                // A detail without epcs keeps one row with a NULL epc; SQLite allows several.
                row.putNull(COL_BILL_DETAIL_EPC);
                db.insertOrThrow(TABLE_BILL_DETAIL, null, row);
            } else {
                for (String epc : epcs) {
                    row.put(COL_BILL_DETAIL_EPC, epc);
                    // A repeated epc within the same detail is skipped instead of failing the
                    // bill.
                    db.insertWithOnConflict(TABLE_BILL_DETAIL, null, row, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
        }
    }

    private List<DeliveryBillItem> queryBills(String selection, String[] args, String limit) {
        List<DeliveryBillItem> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Bills are ordered by id, and each reads its details on the same connection.
        try (Cursor cursor = db.query(TABLE_BILL, null, selection, args, null, null, COL_BILL_ID, limit)) {
            while (cursor.moveToNext()) {
                DeliveryBillItem item = new DeliveryBillItem();
                item.setId(getInt(cursor, COL_BILL_ID, -1));
                item.setNo(getStringOrEmpty(cursor, COL_BILL_NO));
                item.setAddressId(getInt(cursor, COL_BILL_ADD_ID, -1));
                item.setAddressName(getStringOrEmpty(cursor, COL_BILL_ADD_NAME));
                item.setCustomerId(getInt(cursor, COL_BILL_CUS_ID, -1));
                item.setCustomerName(getStringOrEmpty(cursor, COL_BILL_CUS_NAME));
                // A NULL threshold reads as 100.
                item.setPackageCompletionThreshold(getInt(cursor, COL_BILL_PACKAGE_THRESHOLD, 100));
                item.setDetails(readBillDetails(db, item.getId()));
                list.add(item);
            }
        } catch (Exception e) {
            Log.e(TAG, "queryBills", e);
        }
        return list;
    }

    /**
     * Rebuilds each detail from its rows, collecting their epcs. Example: detail 9 stored with E1
     * and E2 gives one detail with [E1, E2], while a NULL-epc row gives an empty list.
     */
    private List<DeliveryBillDetailItem> readBillDetails(SQLiteDatabase db, int billId) {
        Map<String, DeliveryBillDetailItem> details = new LinkedHashMap<>();
        try (Cursor cursor = db.query(TABLE_BILL_DETAIL, null, COL_BILL_DETAIL_D_ID + " = ?",
                new String[]{String.valueOf(billId)}, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                // Rows from before Version0011 have no detail id; they group by product type.
                String key = isNull(cursor, COL_BILL_DETAIL_ID)
                        ? "t" + getInt(cursor, COL_BILL_DETAIL_PT_ID, -1) : "d" + getInt(cursor, COL_BILL_DETAIL_ID, 0);
                DeliveryBillDetailItem detail = details.get(key);
                if (detail == null) {
                    detail = new DeliveryBillDetailItem();
                    detail.setId(getInt(cursor, COL_BILL_DETAIL_ID, 0));
                    detail.setProductTypeId(getInt(cursor, COL_BILL_DETAIL_PT_ID, -1));
                    detail.setProductTypeName(getStringOrEmpty(cursor, COL_BILL_DETAIL_PT_NAME));
                    detail.setVessel(getBoolean(cursor, COL_BILL_DETAIL_IS_VESSEL, false));
                    detail.setChipped(getBoolean(cursor, COL_BILL_DETAIL_IS_CHIPPED, false));
                    detail.setCount(getInt(cursor, COL_BILL_DETAIL_COUNT, 0));
                    detail.setTargetOfficeId(getInt(cursor, COL_BILL_DETAIL_OFFICE_ID, -1));
                    detail.setEpc(new ArrayList<>());
                    details.put(key, detail);
                }
                String epc = getString(cursor, COL_BILL_DETAIL_EPC);
                if (epc != null) detail.getEpc().add(epc);
            }
        }
        // Details keep the order of their first row.
        return new ArrayList<>(details.values());
    }

    // ---------------------------------------------------------------------------------------
    // routes

    public boolean isRoutesTableEmpty() {
        // count returns 0 when the query fails, so an error also reads as empty.
        return count("SELECT COUNT(*) FROM " + TABLE_ROUTES, null) == 0;
    }

    public List<RouteItem> getAllRoutes() {
        return queryRoutes(null, null);
    }

    /**
     * Never null: an unknown id gives an empty route carrying that id.
     */
    public RouteItem getRouteItemById(int routeId) {
        List<RouteItem> list = queryRoutes(COL_ID + " = ?", new String[]{String.valueOf(routeId)});
        if (!list.isEmpty()) return list.get(0);
        RouteItem item = new RouteItem();
        item.setId(routeId);
        return item;
    }

    /**
     * Writes the server's routes with their stops and the containers of their delivery bills.
     * Either list may be null.
     */
    public boolean insertAllRoutesData(List<ContainerItemResult> containers, List<RouteItem> routes) {
        // Nothing is cleared first: routes and stops are replaced by their keys. Routes are
        // written before containers, all in one transaction.
        return inTransaction("insertAllRoutesData", db -> {
            if (routes != null) {
                for (RouteItem route : routes) {
                    if (route == null) continue;
                    writeRoute(db, route);
                }
            }
            if (containers != null) {
                for (ContainerItemResult container : containers) {
                    if (container == null) continue;
                    writeContainerItem(db, container);
                }
            }
        });
    }

    /**
     * Empties the route tables. Pending interruption videos stay until they are uploaded.
     */
    public boolean deleteAllRouteData() {
        return inTransaction("deleteAllRouteData", db -> {
            db.delete(TABLE_ROUTES, null, null);
            db.delete(TABLE_ROUTE_ADDRESS, null, null);
            // Interruption reports go with the routes; the interrupted_video table is left as it
            // is.
            db.delete(TABLE_INTERRUPTED, null, null);
            db.delete(TABLE_CONTAINER_DETAIL, null, null);
            db.delete(TABLE_CONTAINER_ITEM, null, null);
            db.delete(TABLE_LOCATION_SERVICE, null, null);
        });
    }

    /**
     * Writes value into the state's column. OnHold with false resumes a route.
     */
    public boolean updateRouteState(int routeId, Constants.RouteState state, boolean value) {
        if (state == null) return false;
        // Each state's value names its column in the routes table.
        String column = state.getValue();
        ContentValues values = new ContentValues();
        values.put(column, value ? 1 : 0);
        // True only when a route with this id exists and its row changed.
        return updateRoute(routeId, values);
    }

    /**
     * Puts the active route on hold and starts the selected one.
     */
    public boolean onHold(int activeRouteId, int selectedRouteId) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues hold = new ContentValues();
            hold.put(COL_ON_HOLD, 1);
            // A missing active route updates nothing and is not an error.
            db.update(TABLE_ROUTES, hold, COL_ID + " = ?", new String[]{String.valueOf(activeRouteId)});
            ContentValues start = new ContentValues();
            start.put(COL_STARTED, 1);
            start.put(COL_ON_HOLD, 0);
            int updated = db.update(TABLE_ROUTES, start, COL_ID + " = ?", new String[]{String.valueOf(selectedRouteId)});
            // Returning before setTransactionSuccessful rolls back the hold above as well, so
            // neither route changes when the selected one is missing.
            if (updated == 0) return false;
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "onHold", e);
            return false;
        } finally {
            endTransaction(db);
        }
    }

    public boolean addStartedKM(int routeId, int km) {
        ContentValues values = new ContentValues();
        values.put(COL_START_KM, km);
        // Entering the start distance also sets the entered flag in the same update.
        values.put(COL_ENTERED_KM, 1);
        return updateRoute(routeId, values);
    }

    public boolean addFinishedKM(int routeId, int km) {
        ContentValues values = new ContentValues();
        values.put(COL_FINISH_KM, km);
        // Only the finish distance changes; no flag goes with it.
        return updateRoute(routeId, values);
    }

    public boolean addRouteInfo(int routeId, String info) {
        ContentValues values = new ContentValues();
        // null is stored as "".
        values.put(COL_ROUTE_INFO, info != null ? info : "");
        return updateRoute(routeId, values);
    }

    /**
     * Never null: an unknown stop gives an empty one with those ids and empty texts.
     */
    public RouteAddressItem getRouteAddressById(Integer officeId, Integer routeId) {
        // Null ids become -1, both in the query and in the fallback item.
        int office = officeId != null ? officeId : -1;
        int route = routeId != null ? routeId : -1;
        try (Cursor cursor = getReadableDatabase().query(TABLE_ROUTE_ADDRESS, null,
                COL_ROUTE_ID + " = ? AND " + COL_OFFICE_ID + " = ?",
                new String[]{String.valueOf(route), String.valueOf(office)}, null, null, null, "1")) {
            if (cursor.moveToFirst()) return readRouteAddress(cursor);
        } catch (Exception e) {
            Log.e(TAG, "getRouteAddressById", e);
        }
        // The fallback has every text field set to "", so callers can use it without null checks.
        RouteAddressItem item = new RouteAddressItem();
        item.setId(office);
        item.setRouteId(route);
        item.setName("");
        item.setCustomerName("");
        item.setBarcode("");
        item.setExtId("");
        item.setAddressText("");
        item.setOfficeNote("");
        item.setDeliveryComment("");
        item.setImage("");
        item.setMission("");
        item.setDeliveryPeriodStartTime("");
        item.setDeliveryPeriodEndTime("");
        return item;
    }

    /**
     * Marks the stop's state column. With isBubble the route follows: a started stop puts the
     * driver at the customer, a finished or cancelled one takes him away.
     */
    public boolean updateRouteAddressState(Integer routeId, Integer officeId, Constants.RouteAddressState state, boolean isBubble) {
        if (routeId == null || officeId == null || state == null) return false;
        String column;
        switch (state) {
            // CleanDelivery and SoiledReturn write 1 into the count columns, which act as done
            // flags rather than counts.
            case Started:
                column = COL_STARTED;
                break;
            case CleanDelivery:
                column = COL_CLEAN_COUNT;
                break;
            case SoiledReturn:
                column = COL_SOILED_COUNT;
                break;
            case Finished:
                column = COL_FINISHED;
                break;
            case Cancelled:
                column = COL_CANCELLED;
                break;
            default:
                return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(column, 1);
            int updated = db.update(TABLE_ROUTE_ADDRESS, values, COL_ROUTE_ID + " = ? AND " + COL_OFFICE_ID + " = ?",
                    new String[]{String.valueOf(routeId), String.valueOf(officeId)});
            // Returning here ends the transaction without commit; nothing else was written yet.
            if (updated == 0) return false;
            if (isBubble && (state == Constants.RouteAddressState.Started
                    || state == Constants.RouteAddressState.Finished
                    || state == Constants.RouteAddressState.Cancelled)) {
                ContentValues route = new ContentValues();
                // Started puts the route at the customer (1); Finished and Cancelled take it away
                // (0). CleanDelivery and SoiledReturn never change the route.
                route.put(COL_IN_CUSTOMER, state == Constants.RouteAddressState.Started ? 1 : 0);
                db.update(TABLE_ROUTES, route, COL_ID + " = ?", new String[]{String.valueOf(routeId)});
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "updateRouteAddressState", e);
            return false;
        } finally {
            endTransaction(db);
        }
    }

    /**
     * Containers given (left at) and taken from the stop, on the route that is under way.
     */
    public boolean addInAndOut(Integer officeId, int give, int take) {
        // Both counts are overwritten, not added to.
        if (officeId == null) return false;
        try {
            ContentValues values = new ContentValues();
            values.put(COL_LEFT_CONTAINER_COUNT, give);
            values.put(COL_TAKEN_CONTAINER_COUNT, take);
            // The stop is matched by office id on any route that is started and not finished.
            // False when no such stop exists.
            int updated = getWritableDatabase().update(TABLE_ROUTE_ADDRESS, values,
                    COL_OFFICE_ID + " = ? AND " + COL_ROUTE_ID + " IN (SELECT " + COL_ID + " FROM " + TABLE_ROUTES
                            + " WHERE " + COL_STARTED + " = 1 AND " + COL_FINISHED + " = 0)",
                    new String[]{String.valueOf(officeId)});
            return updated > 0;
        } catch (Exception e) {
            Log.e(TAG, "addInAndOut", e);
            return false;
        }
    }

    /**
     * A soiled pickup (3) marks the stop's soiled count, a clean delivery (4, 99) its clean count.
     */
    public boolean updateRouteAddressReadings(Integer officeId, Integer routeId, int actionType) {
        if (officeId == null || routeId == null) return false;
        String column;
        if (actionType == 3) column = COL_SOILED_COUNT;
        else if (actionType == 4 || actionType == 99) column = COL_CLEAN_COUNT;
        else return false;
        try {
            ContentValues values = new ContentValues();
            values.put(column, 1);
            // True only when a stop with both ids exists and its row changed.
            return getWritableDatabase().update(TABLE_ROUTE_ADDRESS, values, COL_ROUTE_ID + " = ? AND " + COL_OFFICE_ID + " = ?",
                    new String[]{String.valueOf(routeId), String.valueOf(officeId)}) > 0;
        } catch (Exception e) {
            Log.e(TAG, "updateRouteAddressReadings", e);
            return false;
        }
    }

    /**
     * The route's delivery bill, with the containers of all its bills; null when it has none.
     */
    public ContainerItemResult getContainerItemByRouteId(int routeId) {
        List<ContainerItemResult> list = queryContainerItems(COL_ROUTE_ID + " = ?", new String[]{String.valueOf(routeId)});
        if (list.isEmpty()) return null;
        // The first bill's fields are kept, in rowid order, and the other bills' containers are
        // added to it. Example: bills 100 (2 containers) and 101 (3 containers) give bill 100 with
        // 5 containers.
        ContainerItemResult item = list.get(0);
        for (int i = 1; i < list.size(); i++) {
            item.getContainers().addAll(list.get(i).getContainers());
        }
        return item;
    }

    public List<ContainerItemResult> getAllContainerItems() {
        // Every stored bill, each with its own containers.
        return queryContainerItems(null, null);
    }

    public boolean updateContainerDetailsAndScannedContainer(List<ContainerDetail> containers, int routeId) {
        return inTransaction("updateContainerDetailsAndScannedContainer", db -> {
            if (containers != null) {
                // The list is copied before iterating; entries without a barcode are skipped.
                for (ContainerDetail container : new ArrayList<>(containers)) {
                    if (container == null || container.getBarcode() == null) continue;
                    ContentValues values = new ContentValues();
                    values.put(COL_IS_READ, container.isRead() ? 1 : 0);
                    // A container is matched by barcode across all bills. A null time is stored as
                    // "".
                    values.put(COL_CONTAINER_SCAN_TIME, container.getTime() != null ? container.getTime() : "");
                    db.update(TABLE_CONTAINER_DETAIL, values, COL_BARCODE + " = ?", new String[]{container.getBarcode()});
                }
            }
            ContentValues route = new ContentValues();
            route.put(COL_SCANNED_CONTAINER, 1);
            // The route is marked scanned even when the list is null or no container matched.
            db.update(TABLE_ROUTES, route, COL_ID + " = ?", new String[]{String.valueOf(routeId)});
        });
    }

    /**
     * Keys id (driver), routeid, officeid, lat, lng, type and time, each optional.
     */
    public boolean insertLocation(JSONObject location) {
        // A null object returns false.
        if (location == null) return false;
        try {
            ContentValues values = new ContentValues();
            // Each key is written only when present and not null; a value of the wrong type makes
            // its getter throw, and the method returns false.
            if (!location.isNull("id")) values.put(COL_LOCATION_SERVICE_ID, location.getInt("id"));
            if (!location.isNull("routeid")) values.put(COL_LOCATION_SERVICE_ROUTE_ID, location.getInt("routeid"));
            if (!location.isNull("officeid")) values.put(COL_LOCATION_SERVICE_OFFICE_ID, location.getInt("officeid"));
            if (!location.isNull("lat")) values.put(COL_LOCATION_SERVICE_LATITUDE, location.getDouble("lat"));
            if (!location.isNull("lng")) values.put(COL_LOCATION_SERVICE_LONGITUDE, location.getDouble("lng"));
            if (!location.isNull("type")) values.put(COL_LOCATION_SERVICE_TYPE, location.getInt("type"));
            if (!location.isNull("time")) values.put(COL_LOCATION_TIME, location.getString("time"));
            // Passing a null-column hack lets an object with no known keys still insert a row. The
            // return is true when a row id came back.
            return getWritableDatabase().insert(TABLE_LOCATION_SERVICE, COL_LOCATION_SERVICE_ID, values) != -1;
        } catch (Exception e) {
            Log.e(TAG, "insertLocation", e);
            return false;
        }
    }

    /**
     * Builds one JSON object per stored location, keyed by the column names, in insertion order.
     */
    public JSONArray getAllLocation() {
        JSONArray array = new JSONArray();
        try (Cursor cursor = getReadableDatabase().query(TABLE_LOCATION_SERVICE, null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                JSONObject object = new JSONObject();
                // Missing values become -1 for ids and type, 0 for coordinates and "" for time.
                object.put(COL_LOCATION_SERVICE_ID, getInt(cursor, COL_LOCATION_SERVICE_ID, -1));
                object.put(COL_LOCATION_SERVICE_ROUTE_ID, getInt(cursor, COL_LOCATION_SERVICE_ROUTE_ID, -1));
                object.put(COL_LOCATION_SERVICE_OFFICE_ID, getInt(cursor, COL_LOCATION_SERVICE_OFFICE_ID, -1));
                object.put(COL_LOCATION_SERVICE_LATITUDE, getDouble(cursor, COL_LOCATION_SERVICE_LATITUDE, 0));
                object.put(COL_LOCATION_SERVICE_LONGITUDE, getDouble(cursor, COL_LOCATION_SERVICE_LONGITUDE, 0));
                object.put(COL_LOCATION_SERVICE_TYPE, getInt(cursor, COL_LOCATION_SERVICE_TYPE, -1));
                object.put(COL_LOCATION_TIME, getStringOrEmpty(cursor, COL_LOCATION_TIME));
                array.put(object);
            }
        } catch (Exception e) {
            Log.e(TAG, "getAllLocation", e);
        }
        return array;
    }

    /**
     * Stores the report and flags its route as interrupted.
     */
    public boolean insertInterrupted(InterruptedItem item) {
        // A null item returns false.
        if (item == null) return false;
        return inTransaction("insertInterrupted", db -> {
            ContentValues values = new ContentValues();
            values.put(COL_INTERRUPTED_ROUTE_ID, item.getId());
            values.put(COL_INTERRUPTED_OFFICE_ID, item.getOfficeId());
            values.put(COL_DESCRIPTION, item.getDescription());
            values.put(COL_TITLE, item.getTitle());
            values.put(COL_TYPE, item.getType());
            values.put(COL_LATITUDE, item.getLatitude());
            values.put(COL_LONGITUDE, item.getLongitude());
            // The photo list is stored as JSON array text and read back with jsonToStringList.
            values.put(COL_PHOTO, listToJson(item.getPhoto()));
            values.put(COL_INTERRUPTED_TIME, item.getTime());
            values.put(COL_VIDEO_URI, item.getVideoUri() != null ? item.getVideoUri() : "");
            values.put(COL_UNIQUE_VIDEO_PATH, item.getUniqueVideoPath() != null ? item.getUniqueVideoPath() : "");
            db.insertOrThrow(TABLE_INTERRUPTED, null, values);
            ContentValues route = new ContentValues();
            route.put(COL_INTERRUPT, 1);
            // The route's interrupt flag is set in the same transaction as the report, so one is
            // not saved without the other.
            db.update(TABLE_ROUTES, route, COL_ID + " = ?", new String[]{String.valueOf(item.getId())});
        });
    }

    public List<InterruptedItem> getAllInterrupted() {
        List<InterruptedItem> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_INTERRUPTED, null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                InterruptedItem item = new InterruptedItem();
                // Each stored report is read back in insertion order, with -1 for a missing route
                // or office id.
                item.setId(getInt(cursor, COL_INTERRUPTED_ROUTE_ID, -1));
                item.setOfficeId(getInt(cursor, COL_INTERRUPTED_OFFICE_ID, -1));
                item.setDescription(getStringOrEmpty(cursor, COL_DESCRIPTION));
                item.setTitle(getStringOrEmpty(cursor, COL_TITLE));
                item.setType(getInt(cursor, COL_TYPE, -1));
                item.setLatitude(getDouble(cursor, COL_LATITUDE, 0));
                item.setLongitude(getDouble(cursor, COL_LONGITUDE, 0));
                item.setPhoto(jsonToStringList(getString(cursor, COL_PHOTO)));
                item.setTime(getStringOrEmpty(cursor, COL_INTERRUPTED_TIME));
                item.setVideoUri(getStringOrEmpty(cursor, COL_VIDEO_URI));
                item.setUniqueVideoPath(getStringOrEmpty(cursor, COL_UNIQUE_VIDEO_PATH));
                list.add(item);
            }
        } catch (Exception e) {
            Log.e(TAG, "getAllInterrupted", e);
        }
        return list;
    }

    public void insertInterruptedVideo(String uniqueVideoPath, String videoUri) {
        // A null path returns without writing; a null URI is stored as "".
        if (uniqueVideoPath == null) return;
        try {
            ContentValues values = new ContentValues();
            values.put(COL_UNIQUE_VIDEO_PATH, uniqueVideoPath);
            values.put(COL_VIDEO_URI, videoUri != null ? videoUri : "");
            // REPLACE rewrites any conflicting row with this path and URI.
            getWritableDatabase().insertWithOnConflict(TABLE_INTERRUPTED_VIDEO, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Log.e(TAG, "insertInterruptedVideo", e);
        }
    }

    /**
     * Video file name (the upload's field and file name) to its content URI.
     */
    public Map<String, String> getAllInterruptedVideoData() {
        Map<String, String> map = new LinkedHashMap<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_INTERRUPTED_VIDEO, null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                // The path is the map key, and a later row with the same path overwrites an
                // earlier one in the map.
                map.put(getString(cursor, COL_UNIQUE_VIDEO_PATH), getStringOrEmpty(cursor, COL_VIDEO_URI));
            }
        } catch (Exception e) {
            Log.e(TAG, "getAllInterruptedVideoData", e);
        }
        return map;
    }

    public void deleteAllInterruptedVideo() {
        try {
            // Called once the videos are handled; it clears every stored video entry.
            getWritableDatabase().delete(TABLE_INTERRUPTED_VIDEO, null, null);
        } catch (Exception e) {
            Log.e(TAG, "deleteAllInterruptedVideo", e);
        }
    }

    private boolean updateRoute(int routeId, ContentValues values) {
        try {
            // True only when a route with this id exists and its row changed.
            return getWritableDatabase().update(TABLE_ROUTES, values, COL_ID + " = ?", new String[]{String.valueOf(routeId)}) > 0;
        } catch (Exception e) {
            Log.e(TAG, "updateRoute", e);
            return false;
        }
    }

    private void writeRoute(SQLiteDatabase db, RouteItem route) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, route.getId());
        // nonNull keeps text columns at "" instead of NULL, matching the "" queryRoutes gives for
        // missing text.
        values.put(COL_NAME, nonNull(route.getName()));
        values.put(COL_DATE, nonNull(route.getDate()));
        values.put(COL_DAY_OF_WEEK, nonNull(route.getDayOfWeek()));
        values.put(COL_TIME, nonNull(route.getTime()));
        values.put(COL_DURATION, route.getDuration());
        values.put(COL_STARTED, route.isStarted() ? 1 : 0);
        values.put(COL_ENTERED_KM, route.isEnteredKM() ? 1 : 0);
        values.put(COL_SCANNED_CONTAINER, route.isScannedContainer() ? 1 : 0);
        values.put(COL_IN_CUSTOMER, route.isInCustomer() ? 1 : 0);
        values.put(COL_ON_HOLD, route.isOnHold() ? 1 : 0);
        values.put(COL_HOMECOMING, route.isHomecoming() ? 1 : 0);
        values.put(COL_FINISHED, route.isFinished() ? 1 : 0);
        values.put(COL_TRUCK_NAME, nonNull(route.getTruckName()));
        values.put(COL_TRUCK_LICENSE_PLATE, nonNull(route.getTruckLicensePlate()));
        values.put(COL_START_KM, route.getStartKm());
        values.put(COL_TRUCK_CAPACITY, route.getTruckCapacity());
        values.put(COL_TRUCK_LOADING_CAPACITY, route.getTruckLoadingCapacity());
        values.put(COL_DRIVER_NAME, nonNull(route.getDriverName()));
        values.put(COL_COPILOT_NAME, nonNull(route.getCopilotName()));
        values.put(COL_DRIVER_COLOR, nonNull(route.getDriverColor()));
        values.put(COL_CONTAINER_SIZE, route.getContainerSize());
        values.put(COL_OCCUPANCY_RATE, route.getOccupancyRate());
        values.put(COL_NEXT_DAY, route.isNextDay() ? 1 : 0);
        values.put(COL_INTERRUPT, route.isInterrupt() ? 1 : 0);
        values.put(COL_FINISH_KM, route.getFinishKm());
        values.put(COL_ROUTE_INFO, nonNull(route.getRouteInfo()));
        // REPLACE by route id rewrites every route column, so any local flags set earlier are
        // taken from the route object.
        db.insertWithOnConflict(TABLE_ROUTES, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        // Stops are only added or replaced here. Stored stops missing from the route stay until
        // deleteAllRouteData.
        if (route.getAddresses() == null) return;
        for (RouteAddressItem address : route.getAddresses()) {
            if (address == null) continue;
            ContentValues row = new ContentValues();
            row.put(COL_ROUTE_ID, route.getId());
            row.put(COL_INDEX, address.getIndex());
            row.put(COL_STARTED, address.isStarted() ? 1 : 0);
            row.put(COL_CLEAN_COUNT, address.isCleanCount() ? 1 : 0);
            row.put(COL_SOILED_COUNT, address.isSoiledCount() ? 1 : 0);
            row.put(COL_FINISHED, address.isFinished() ? 1 : 0);
            row.put(COL_IS_HOME, address.isHome() ? 1 : 0);
            row.put(COL_CONTAINER_PER_DELIVERY, address.getContainerPerDelivery());
            row.put(COL_PERIOD_TYPE, address.getPeriodType());
            row.put(COL_DELIVERY_PERIOD_START_TIME, nonNull(address.getDeliveryPeriodStartTime()));
            row.put(COL_DELIVERY_PERIOD_END_TIME, nonNull(address.getDeliveryPeriodEndTime()));
            row.put(COL_EXPECTED_HOURS, address.isExpectedHours() ? 1 : 0);
            row.put(COL_OFFICE_NOTE, nonNull(address.getOfficeNote()));
            row.put(COL_OFFICE_RETURN, address.isOfficeReturn() ? 1 : 0);
            row.put(COL_OFFICE_DROP, address.isOfficeDrop() ? 1 : 0);
            row.put(COL_ADDRESS, nonNull(address.getAddressText()));
            row.put(COL_DELIVERY_COMMENT, nonNull(address.getDeliveryComment()));
            row.put(COL_OFFICE_ID, address.getId());
            row.put(COL_OFFICE_NAME, nonNull(address.getName()));
            row.put(COL_CUSTOMER_ID, address.getCustomerId());
            row.put(COL_CUSTOMER_NAME, nonNull(address.getCustomerName()));
            row.put(COL_BARCODE, nonNull(address.getBarcode()));
            row.put(COL_LAT, address.getLatitude());
            row.put(COL_LNG, address.getLongitude());
            row.put(COL_EXT_ID, nonNull(address.getExtId()));
            row.put(COL_IMAGE, nonNull(address.getImage()));
            row.put(COL_ROUTE_DETAIL_ID, address.getRouteDetailId());
            row.put(COL_MISSION, nonNull(address.getMission()));
            row.put(COL_TAKEN_CONTAINER_COUNT, address.getTakenContainerCount());
            row.put(COL_LEFT_CONTAINER_COUNT, address.getLeftContainerCount());
            row.put(COL_CANCELLED, address.isCancelled() ? 1 : 0);
            db.insertWithOnConflict(TABLE_ROUTE_ADDRESS, null, row, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    private List<RouteItem> queryRoutes(String selection, String[] args) {
        List<RouteItem> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Two passes: the routes in insertion order, then each route's stops.
        try (Cursor cursor = db.query(TABLE_ROUTES, null, selection, args, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                RouteItem route = new RouteItem();
                route.setId(getInt(cursor, COL_ID, -1));
                route.setName(getStringOrEmpty(cursor, COL_NAME));
                route.setDate(getStringOrEmpty(cursor, COL_DATE));
                route.setDayOfWeek(getStringOrEmpty(cursor, COL_DAY_OF_WEEK));
                route.setTime(getStringOrEmpty(cursor, COL_TIME));
                route.setDuration(getInt(cursor, COL_DURATION, 0));
                route.setStarted(getBoolean(cursor, COL_STARTED, false));
                route.setEnteredKM(getBoolean(cursor, COL_ENTERED_KM, false));
                route.setScannedContainer(getBoolean(cursor, COL_SCANNED_CONTAINER, false));
                route.setInCustomer(getBoolean(cursor, COL_IN_CUSTOMER, false));
                route.setOnHold(getBoolean(cursor, COL_ON_HOLD, false));
                route.setHomecoming(getBoolean(cursor, COL_HOMECOMING, false));
                route.setFinished(getBoolean(cursor, COL_FINISHED, false));
                route.setTruckName(getStringOrEmpty(cursor, COL_TRUCK_NAME));
                route.setTruckLicensePlate(getStringOrEmpty(cursor, COL_TRUCK_LICENSE_PLATE));
                route.setStartKm(getInt(cursor, COL_START_KM, 0));
                route.setTruckCapacity(getInt(cursor, COL_TRUCK_CAPACITY, 0));
                route.setTruckLoadingCapacity(getInt(cursor, COL_TRUCK_LOADING_CAPACITY, 0));
                route.setDriverName(getStringOrEmpty(cursor, COL_DRIVER_NAME));
                route.setCopilotName(getStringOrEmpty(cursor, COL_COPILOT_NAME));
                route.setDriverColor(getStringOrEmpty(cursor, COL_DRIVER_COLOR));
                route.setContainerSize(getInt(cursor, COL_CONTAINER_SIZE, 0));
                route.setOccupancyRate(getInt(cursor, COL_OCCUPANCY_RATE, 0));
                route.setNextDay(getBoolean(cursor, COL_NEXT_DAY, false));
                route.setInterrupt(getBoolean(cursor, COL_INTERRUPT, false));
                route.setFinishKm(getInt(cursor, COL_FINISH_KM, 0));
                route.setRouteInfo(getStringOrEmpty(cursor, COL_ROUTE_INFO));
                route.setAddresses(new ArrayList<>());
                list.add(route);
            }
        } catch (Exception e) {
            Log.e(TAG, "queryRoutes", e);
        }
        for (RouteItem route : list) {
            try (Cursor cursor = db.query(TABLE_ROUTE_ADDRESS, null, COL_ROUTE_ID + " = ?",
                    new String[]{String.valueOf(route.getId())}, null, null, COL_INDEX + ", rowid")) {
                while (cursor.moveToNext()) {
                    route.getAddresses().add(readRouteAddress(cursor));
                }
            } catch (Exception e) {
                Log.e(TAG, "queryRoutes addresses", e);
            }
        }
        return list;
    }

    /**
     * Maps one stop row. The office id becomes the item's id, and missing values get -1, 0, false
     * or "".
     */
    private RouteAddressItem readRouteAddress(Cursor cursor) {
        RouteAddressItem item = new RouteAddressItem();
        item.setRouteId(getInt(cursor, COL_ROUTE_ID, -1));
        item.setIndex(getInt(cursor, COL_INDEX, 0));
        item.setStarted(getBoolean(cursor, COL_STARTED, false));
        item.setCleanCount(getBoolean(cursor, COL_CLEAN_COUNT, false));
        item.setSoiledCount(getBoolean(cursor, COL_SOILED_COUNT, false));
        item.setFinished(getBoolean(cursor, COL_FINISHED, false));
        item.setHome(getBoolean(cursor, COL_IS_HOME, false));
        item.setContainerPerDelivery(getInt(cursor, COL_CONTAINER_PER_DELIVERY, 0));
        item.setPeriodType(getInt(cursor, COL_PERIOD_TYPE, 0));
        item.setDeliveryPeriodStartTime(getStringOrEmpty(cursor, COL_DELIVERY_PERIOD_START_TIME));
        item.setDeliveryPeriodEndTime(getStringOrEmpty(cursor, COL_DELIVERY_PERIOD_END_TIME));
        item.setExpectedHours(getBoolean(cursor, COL_EXPECTED_HOURS, false));
        item.setOfficeNote(getStringOrEmpty(cursor, COL_OFFICE_NOTE));
        item.setOfficeReturn(getBoolean(cursor, COL_OFFICE_RETURN, false));
        item.setOfficeDrop(getBoolean(cursor, COL_OFFICE_DROP, false));
        item.setAddressText(getStringOrEmpty(cursor, COL_ADDRESS));
        item.setDeliveryComment(getStringOrEmpty(cursor, COL_DELIVERY_COMMENT));
        item.setId(getInt(cursor, COL_OFFICE_ID, -1));
        item.setName(getStringOrEmpty(cursor, COL_OFFICE_NAME));
        item.setCustomerId(getInt(cursor, COL_CUSTOMER_ID, -1));
        item.setCustomerName(getStringOrEmpty(cursor, COL_CUSTOMER_NAME));
        item.setBarcode(getStringOrEmpty(cursor, COL_BARCODE));
        item.setLatitude(getDouble(cursor, COL_LAT, 0));
        item.setLongitude(getDouble(cursor, COL_LNG, 0));
        item.setExtId(getStringOrEmpty(cursor, COL_EXT_ID));
        item.setImage(getStringOrEmpty(cursor, COL_IMAGE));
        item.setRouteDetailId(getInt(cursor, COL_ROUTE_DETAIL_ID, -1));
        item.setMission(getStringOrEmpty(cursor, COL_MISSION));
        item.setTakenContainerCount(getInt(cursor, COL_TAKEN_CONTAINER_COUNT, 0));
        item.setLeftContainerCount(getInt(cursor, COL_LEFT_CONTAINER_COUNT, 0));
        item.setCancelled(getBoolean(cursor, COL_CANCELLED, false));
        return item;
    }

    private void writeContainerItem(SQLiteDatabase db, ContainerItemResult container) {
        ContentValues values = new ContentValues();
        // Writes one bill header and its containers. Each container row takes the header's bill
        // id.
        values.put(COL_DELIVERY_BILL_ID, container.getDeliveryBillId());
        values.put(COL_DELIVERY_BILL_DATE, nonNull(container.getDeliveryBillDate()));
        values.put(COL_OFFICE_ID, container.getOfficeId());
        values.put(COL_OFFICE_NAME, nonNull(container.getOfficeName()));
        values.put(COL_CUSTOMER_ID, container.getCustomerId());
        values.put(COL_CUSTOMER_NAME, nonNull(container.getCustomerName()));
        values.put(COL_ROUTE_ID, container.getRouteId());
        db.insertWithOnConflict(TABLE_CONTAINER_ITEM, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        if (container.getContainers() == null) return;
        for (ContainerDetail detail : container.getContainers()) {
            if (detail == null || detail.getBarcode() == null) continue;
            ContentValues row = new ContentValues();
            row.put(COL_BARCODE, detail.getBarcode());
            row.put(COL_PRODUCT_TYPE, nonNull(detail.getProductType()));
            row.put(COL_OFFICE_ID, detail.getOfficeId());
            row.put(COL_OFFICE_NAME, nonNull(detail.getOfficeName()));
            row.put(COL_IS_READ, detail.isRead() ? 1 : 0);
            row.put(COL_DELIVERY_BILL_ID, container.getDeliveryBillId());
            row.put(COL_CONTAINER_SCAN_TIME, nonNull(detail.getTime()));
            // REPLACE lets a container seen again overwrite its read flag and time.
            db.insertWithOnConflict(TABLE_CONTAINER_DETAIL, null, row, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    private List<ContainerItemResult> queryContainerItems(String selection, String[] args) {
        List<ContainerItemResult> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Two passes: bill headers in insertion order, then each header's containers.
        try (Cursor cursor = db.query(TABLE_CONTAINER_ITEM, null, selection, args, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                ContainerItemResult item = new ContainerItemResult();
                item.setDeliveryBillId(getInt(cursor, COL_DELIVERY_BILL_ID, -1));
                item.setDeliveryBillDate(getStringOrEmpty(cursor, COL_DELIVERY_BILL_DATE));
                item.setOfficeId(getInt(cursor, COL_OFFICE_ID, -1));
                item.setOfficeName(getStringOrEmpty(cursor, COL_OFFICE_NAME));
                item.setCustomerId(getInt(cursor, COL_CUSTOMER_ID, -1));
                item.setCustomerName(getStringOrEmpty(cursor, COL_CUSTOMER_NAME));
                item.setRouteId(getInt(cursor, COL_ROUTE_ID, -1));
                item.setContainers(new ArrayList<>());
                list.add(item);
            }
        } catch (Exception e) {
            Log.e(TAG, "queryContainerItems", e);
        }
        for (ContainerItemResult item : list) {
            try (Cursor cursor = db.query(TABLE_CONTAINER_DETAIL, null, COL_DELIVERY_BILL_ID + " = ?",
                    new String[]{String.valueOf(item.getDeliveryBillId())}, null, null, "rowid")) {
                while (cursor.moveToNext()) {
                    ContainerDetail detail = new ContainerDetail();
                    detail.setBarcode(getStringOrEmpty(cursor, COL_BARCODE));
                    detail.setProductType(getStringOrEmpty(cursor, COL_PRODUCT_TYPE));
                    detail.setOfficeId(getInt(cursor, COL_OFFICE_ID, -1));
                    detail.setOfficeName(getStringOrEmpty(cursor, COL_OFFICE_NAME));
                    detail.setRead(getBoolean(cursor, COL_IS_READ, false));
                    detail.setTime(getStringOrEmpty(cursor, COL_CONTAINER_SCAN_TIME));
                    item.getContainers().add(detail);
                }
            } catch (Exception e) {
                Log.e(TAG, "queryContainerItems details", e);
            }
        }
        return list;
    }

    // ---------------------------------------------------------------------------------------
    // maintenance

    /**
     * Empties the synced and business tables. Readers, printers and certificates stay; logs and
     * routes have their own calls. The last-sync marks go too, so the next download is a full
     * one.
     */
    public void DeleteDatabase() {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            // Tables that are not listed, such as readers, printers, certificates, logs, read tags
            // and the route tables, are left as they are.
            String[] tables = {TABLE_ADDRESS, TABLE_ZONE, TABLE_PRODUCT, TABLE_SESSION, TABLE_PACKAGE_PRODUCT,
                    TABLE_PACKAGE, TABLE_PRODUCT_TYPE, TABLE_STOCK_INFO, TABLE_POOL, TABLE_POOL_INFO, TABLE_BILL,
                    TABLE_BILL_DETAIL, TABLE_DEVICE, TABLE_WEARER, TABLE_SERVICES, TABLE_ACTION};
            for (String table : tables) {
                db.delete(table, null, null);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "DeleteDatabase", e);
        } finally {
            endTransaction(db);
        }
        // The sync marks are cleared in a separate try, even when the table deletion failed and
        // was rolled back.
        try {
            AppApplication application = AppApplication.getInstance();
            if (application != null) {
                application.remove(Constants.LAST_SYNC);
                application.remove(Constants.LAST_SESSION_SYNC);
                application.remove(Constants.LAST_SOILED_SYNC);
            }
        } catch (Exception e) {
            Log.e(TAG, "DeleteDatabase prefs", e);
        }
    }

    public void deleteOldData() {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            // Read tags and the assign-order tables are emptied together in one transaction.
            db.delete(TABLE_READ_TAG, null, null);
            db.delete(TABLE_ASSIGN_ORDER_DETAIL, null, null);
            db.delete(TABLE_ASSIGN_ORDER_INFO, null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "deleteOldData", e);
        } finally {
            endTransaction(db);
        }
    }

    /**
     * Copies the database file to Downloads (through MediaStore from Android 10 on, else the
     * app's own external files folder).
     */
    public boolean exportDatabase() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Moves pending write-ahead-log pages into the main file before it is copied.
            try (Cursor cursor = db.rawQuery("PRAGMA wal_checkpoint(FULL)", null)) {
                cursor.moveToFirst();
            }
            // The live database file; it is copied byte for byte while the connection stays open.
            File source = context.getDatabasePath(DATABASE_NAME);
            if (!source.exists()) return false;
            // The name is "export_" plus the local time as yyyyMMdd_HHmmss plus "_" and
            // DATABASE_NAME, so each export gets a new file.
            String fileName = "export_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
                    + "_" + DATABASE_NAME;
            // From Android 10 on, the file is added to the shared Downloads collection through
            // MediaStore; a null URI or stream gives false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
                values.put(MediaStore.Downloads.MIME_TYPE, "application/octet-stream");
                values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                Uri uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                if (uri == null) return false;
                try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    if (out == null) return false;
                    copy(source, out);
                }
                return true;
            }
            // Before Android 10, the copy goes to the app's own external Downloads folder, which
            // is created if missing.
            File directory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (directory == null || (!directory.exists() && !directory.mkdirs())) return false;
            try (OutputStream out = new FileOutputStream(new File(directory, fileName))) {
                copy(source, out);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "exportDatabase", e);
            return false;
        }
    }

    /**
     * Copies in 8 KiB blocks and flushes; the caller closes out.
     */
    private static void copy(File source, OutputStream out) throws java.io.IOException {
        try (InputStream in = new FileInputStream(source)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        }
    }

    // ---------------------------------------------------------------------------------------
    // helpers

    /**
     * Updates the matching row, or inserts when there is none. Unlike REPLACE it keeps the row's
     * rowid, so insertion order holds, and leaves columns the values do not name.
     */
    private static void upsert(SQLiteDatabase db, String table, ContentValues values, String where, String[] whereArgs) {
        // The where clause must match only the row that values describes; if it matches several,
        // all of them are updated.
        if (db.update(table, values, where, whereArgs) == 0) {
            db.insertOrThrow(table, null, values);
        }
    }

    /**
     * Guards the finally blocks: endTransaction runs only when a transaction is actually open.
     */
    private static void endTransaction(SQLiteDatabase db) {
        if (db.inTransaction()) db.endTransaction();
    }

    /** Writes that go in one transaction. */
    private interface TransactionWork {
        void run(SQLiteDatabase db) throws Exception;
    }

    /**
     * Runs work in one transaction: true once it is committed; false, logged under name and
     * rolled back, when it throws.
     */
    private boolean inTransaction(String name, TransactionWork work) {
        // Every inTransaction write goes through the writable connection; work must not start or
        // end its own transaction.
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            // Any exception from work skips setTransactionSuccessful, so endTransaction rolls the
            // whole unit back.
            work.run(db);
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e(TAG, name, e);
            return false;
        } finally {
            endTransaction(db);
        }
    }

    private long count(String sql, String[] args) {
        try {
            // Reads the first column of the first row as a long; errors give 0.
            return DatabaseUtils.longForQuery(getReadableDatabase(), sql, args);
        } catch (Exception e) {
            Log.e(TAG, "count", e);
            return 0;
        }
    }

    /**
     * Converts the addresses to text ids in their order, skipping null entries and duplicates.
     * Example: addresses 5, 3, 5 give ["5", "3"].
     */
    private static List<String> addressIds(List<AddressItem> addresses) {
        List<String> ids = new ArrayList<>();
        if (addresses == null) return ids;
        for (AddressItem address : new ArrayList<>(addresses)) {
            if (address != null && !ids.contains(String.valueOf(address.getId()))) {
                ids.add(String.valueOf(address.getId()));
            }
        }
        return ids;
    }

    /**
     * The chunks are subList views of values, so the list must not change while they are in use.
     * Example: 1200 values give [0,500), [500,1000) and [1000,1200).
     */
    private static List<List<String>> chunks(List<String> values) {
        List<List<String>> chunks = new ArrayList<>();
        // An empty list yields no chunk at all, so the IN clauses built from chunks are never
        // empty.
        for (int i = 0; i < values.size(); i += MAX_ARGS) {
            chunks.add(values.subList(i, Math.min(values.size(), i + MAX_ARGS)));
        }
        return chunks;
    }

    /**
     * Makes count comma-separated question marks. Example: 3 gives "?,?,?".
     */
    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.toString();
    }

    /**
     * An absent column counts as NULL, so readers work on narrower projections and on rows from
     * older schemas.
     */
    private static boolean isNull(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 || cursor.isNull(index);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // NULL and absent columns both give null.
        return index == -1 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static String getStringOrEmpty(Cursor cursor, String column) {
        String value = getString(cursor, column);
        return value != null ? value : "";
    }

    private static int getInt(Cursor cursor, String column, int defaultValue) {
        int index = cursor.getColumnIndex(column);
        // The default covers both a NULL value and a column the cursor does not have.
        return index == -1 || cursor.isNull(index) ? defaultValue : cursor.getInt(index);
    }

    private static long getLong(Cursor cursor, String column, long defaultValue) {
        int index = cursor.getColumnIndex(column);
        return index == -1 || cursor.isNull(index) ? defaultValue : cursor.getLong(index);
    }

    private static double getDouble(Cursor cursor, String column, double defaultValue) {
        int index = cursor.getColumnIndex(column);
        return index == -1 || cursor.isNull(index) ? defaultValue : cursor.getDouble(index);
    }

    private static boolean getBoolean(Cursor cursor, String column, boolean defaultValue) {
        int index = cursor.getColumnIndex(column);
        // Any non-zero integer reads as true; NULL or an absent column gives the default.
        return index == -1 || cursor.isNull(index) ? defaultValue : cursor.getInt(index) != 0;
    }

    private static String nonNull(String value) {
        return value != null ? value : "";
    }

    private static String formatDate(Date date) {
        // A new SimpleDateFormat per call, since instances are not thread-safe; null stays null.
        return date == null ? null : new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
    }

    private static Date parseDate(String text) {
        // Empty text, NULL or text that does not fit the pattern all give null.
        if (TextUtils.isEmpty(text)) return null;
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The collection is copied before iterating; null gives "[]".
     */
    private static String listToJson(Collection<?> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (Object value : new ArrayList<>(list)) {
                array.put(value);
            }
        }
        return array.toString();
    }

    private static List<Integer> jsonToIntList(String json) {
        List<Integer> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) return list;
        try {
            // On a bad element the list keeps the numbers read before it. Example: [1, 2, "x"]
            // gives [1, 2].
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getInt(i));
            }
        } catch (JSONException e) {
            Log.e(TAG, "jsonToIntList", e);
        }
        return list;
    }

    private static List<String> jsonToStringList(String json) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) return list;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Like jsonToIntList: broken JSON is logged, and the strings read before the error
                // are kept.
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            Log.e(TAG, "jsonToStringList", e);
        }
        return list;
    }

    private static String intArrayToJson(int[] values) {
        // null gives "[]", which jsonToIntArray reads back as an empty array, not null.
        JSONArray array = new JSONArray();
        if (values != null) {
            for (int value : values) {
                array.put(value);
            }
        }
        return array.toString();
    }

    private static int[] jsonToIntArray(String json) {
        // Returns either the whole array or null; unlike the list readers it never returns a
        // partial result.
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONArray array = new JSONArray(json);
            int[] values = new int[array.length()];
            for (int i = 0; i < array.length(); i++) {
                values[i] = array.getInt(i);
            }
            return values;
        } catch (JSONException e) {
            return null;
        }
    }
}
