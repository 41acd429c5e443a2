/*
 * Defines the table and column names of the local SQLite store as String constants, grouped by
 * table under short marker comments. Nothing here holds state or runs code, and each value must
 * match the text used in the CREATE TABLE statements, such as TABLE_LOG "logs" with the logs table
 * of the first migration. Java inlines static final String constants into every class that reads
 * them, so after a value changes those classes must be recompiled too. Several constants in
 * different groups share one string, because plain names such as id, name and epc recur across
 * tables.
 */
package com.database;

/**
 * Declares no constructor, so Java supplies a public no-argument one, but every member is static
 * and an instance carries nothing.
 */
public class RFTTContract {
    /**
     * Table names are matched by SQLite as text when a statement runs. readers, devices, sessions,
     * packages, zones, addresses, products, logs, action_types, services, product_type,
     * stock_info, pool, pool_info and delivery_bill are created under exactly these names by the
     * first migration.
     */
    public static final String TABLE_READER = "readers";
    public static final String TABLE_DEVICE = "devices";
    public static final String TABLE_SESSION = "sessions";
    public static final String TABLE_PACKAGE_PRODUCT = "package_products";
    public static final String TABLE_PACKAGE = "packages";
    public static final String TABLE_ZONE = "zones";
    public static final String TABLE_ADDRESS = "addresses";
    public static final String TABLE_PRODUCT = "products";
    public static final String TABLE_LOG = "logs";
    public static final String TABLE_ACTION = "action_types";
    public static final String TABLE_CERT = "certificates";
    public static final String TABLE_SERVICES = "services";
    public static final String TABLE_PRODUCT_TYPE = "product_type";
    public static final String TABLE_STOCK_INFO = "stock_info";
    public static final String TABLE_ROUTES = "routes";
    public static final String TABLE_ROUTE_ADDRESS = "routeaddress";
    public static final String TABLE_POOL = "pool";
    public static final String TABLE_POOL_INFO = "pool_info";
    public static final String TABLE_BILL = "delivery_bill";
    public static final String TABLE_BILL_DETAIL = "delivery_bill_detail";
    public static final String TABLE_CONTAINER_ITEM = "containeritem";
    public static final String TABLE_CONTAINER_DETAIL = "containerdetail";

    //TABLE_READER
    public static final String COL_READER_MAC = "mac_address";
    public static final String COL_READER_NAME = "name";
    /**
     * In the first migration battery_level, power, is_connected and is_auto_connected are NOT NULL
     * with no default, so an insert that leaves any of them out is rejected.
     */
    public static final String COL_READER_BATTERY = "battery_level";
    public static final String COL_READER_ANTENNA_POWER = "antenna_power";
    /**
     * SQLite has no boolean type, so is_ flags such as this one are stored as INTEGER 0 or 1.
     */
    public static final String COL_READER_AUTO_CONNECTED = "is_auto_connected";
    /**
     * Eight separate columns, antenna_0 through antenna_7, so each antenna index is read and
     * written under its own name rather than from a packed list.
     */
    public static final String COL_READER_ANTENNA_0 = "antenna_0";
    public static final String COL_READER_ANTENNA_1 = "antenna_1";
    public static final String COL_READER_ANTENNA_2 = "antenna_2";
    public static final String COL_READER_ANTENNA_3 = "antenna_3";
    public static final String COL_READER_ANTENNA_4 = "antenna_4";
    public static final String COL_READER_ANTENNA_5 = "antenna_5";
    public static final String COL_READER_ANTENNA_6 = "antenna_6";
    public static final String COL_READER_ANTENNA_7 = "antenna_7";
    public static final String COL_READER_LOOP_DELAY = "loop_delay";
    public static final String COL_READER_POWER = "power";
    public static final String COL_READER_SOUND = "sound";
    public static final String COL_READER_CONNECTED = "is_connected";
    public static final String COL_READER_VIBRATION = "vibration";


    //TABLE_DEVICE
    public static final String COL_DEVICE_ID = "id";
    public static final String COL_DEVICE_NAME = "name";
    public static final String COL_DEVICE_NICKNAME = "nickname";
    public static final String COL_DEVICE_ADDRESS_ID = "address_id";
    public static final String COL_DEVICE_ADDRESS_NAME = "address_name";


    //TABLE_SESSION
    public static final String COL_SESSION_ID = "id";
    public static final String COL_SESSION_S_ID = "session_id";
    public static final String COL_SESSION_CUSTOMER_ID = "customer_id";
    public static final String COL_SESSION_CUSTOMER_NAME = "customer_name";
    public static final String COL_SESSION_MULTIPLE_SELECTION = "multiple_address";
    public static final String COL_SESSION_ADDRESS_BARCODE = "address_barcode";
    public static final String COL_SESSION_ADDRESS_ID = "address_id";
    public static final String COL_SESSION_ADDRESS_NAME = "address_name";
    public static final String COL_SESSION_PORT_ID = "port_id";
    public static final String COL_SESSION_ZONE_ID = "zone_id";
    public static final String COL_SESSION_ZONE_NAME = "zone_name";
    public static final String COL_SESSION_ACTION_TYPE = "action_type";
    /**
     * delivery_bills and multiple_address are single TEXT columns, so any list they hold is packed
     * into one string per session row.
     */
    public static final String COL_SESSION_BILL = "delivery_bills";
    public static final String COL_SESSION_LATITUDE = "session_latitude";
    public static final String COL_SESSION_LONGITUDE = "session_longitude";
    public static final String COL_SESSION_ACCURACY = "session_accuracy";
    public static final String COL_SESSION_PRINT_DATE = "print_date";
    public static final String COL_SESSION_LOCATION_TIME = "location_time";
    public static final String COL_SESSION_START = "session_start";
    public static final String COL_SESSION_END = "session_end";
    /**
     * is_printed defaults to 0 and is_rfid_on defaults to 1 in the first migration, so a session
     * inserted without them starts unprinted with RFID on.
     */
    public static final String COL_SESSION_IS_PRINTED = "is_printed";
    public static final String COL_SESSION_RFID = "is_rfid_on";
    /**
     * The image is kept as Base64 text in a TEXT column, so it grows by about a third over the raw
     * bytes.
     */
    public static final String COL_SESSION_IMAGE = "base64_image";
    public static final String COL_SESSION_NOTE = "note";
    public static final String COL_SESSION_SEND_MESSAGE = "send_message";
    public static final String COL_SESSION_WEARER_ID = "wearer_id";
    /**
     * The value "packages" is the same string as TABLE_PACKAGE; only where it is used decides
     * whether it names the table or this session column.
     */
    public static final String COL_SESSION_PACKAGE = "packages";
    public static final String COL_SESSION_ZPL = "zpl_string";
    public static final String COL_SESSION_IS_GREEN = "is_green";
    public static final String COL_SESSION_TIME_LOG = "time_log";


    //TABLE_PACKAGE
    public static final String COL_PACKAGE_ID = "id";
    public static final String COL_PACKAGE_SESSION_ID = "session_id";
    public static final String COL_PACKAGE_CONTAINER_ID = "container_id";
    public static final String COL_PACKAGE_AMOUNT = "amount";
    public static final String COL_PACKAGE_IS_SENT = "is_sent";
    public static final String COL_PACKAGE_PRODUCT_SESSION_ID = "session_id";
    public static final String COL_PACKAGE_PRODUCT_TYPE_ID = "product_type_id";
    public static final String COL_PACKAGE_PRODUCT_TYPE_NAME = "product_type_name";
    /**
     * epc, is_unknown and is_first_scan also appear as columns of delivery_products in the first
     * migration, where is_first_scan defaults to 0 and (session_id, epc) is the key.
     */
    public static final String COL_PACKAGE_PRODUCT_EPC = "epc";
    public static final String COL_PACKAGE_PRODUCT_UNKNOWN_EPC = "is_unknown";
    public static final String COL_PACKAGE_PRODUCT_FIRST_SCAN = "is_first_scan";

    //TABLE_PRODUCT_BASE
    public static final String COL_PRODUCT_EPC = "epc";
    public static final String COL_PRODUCT_ID = "id";
    public static final String COL_PRODUCT_BARCODE = "barcode";
    public static final String COL_PRODUCT_SIZE = "size";
    public static final String COL_PRODUCT_A_ID = "address_id";
    public static final String COL_PRODUCT_A_NAME = "address_name";
    /**
     * "producttype" and "product_type_id" are different strings, so COL_PRODUCT_TYPE and
     * COL_PRODUCT_P_ID name different columns.
     */
    public static final String COL_PRODUCT_TYPE = "producttype";
    public static final String COL_PRODUCT_P_ID = "product_type_id";
    public static final String COL_PRODUCT_P_NAME = "product_type_name";
    /**
     * last_session_id, product_type_id, address_id and pool_id all default to -1 in the first
     * migration when an insert omits them.
     */
    public static final String COL_PRODUCT_SESSION_ID = "last_session_id";
    public static final String COL_PRODUCT_LAST_ACTION = "last_action";
    public static final String COL_PRODUCT_EXIST = "exist";
    public static final String COL_PRODUCT_POOL_ID = "pool_id";
    public static final String COL_PRODUCT_POOL_NAME = "pool_name";
    /**
     * wash_count, repaired, discarded and retired default to 0 in the first migration.
     */
    public static final String COL_PRODUCT_WASH_COUNT = "wash_count";
    public static final String COL_PRODUCT_REWASH_COUNT = "rewash_count";
    public static final String COL_PRODUCT_ZONE_ID = "zone_id";
    public static final String COL_PRODUCT_REPAIRED = "repaired";
    public static final String COL_PRODUCT_DISCARDED = "discarded";
    public static final String COL_PRODUCT_RETIRED = "retired";
    public static final String COL_PRODUCT_RETURNED = "returned";
    public static final String COL_PRODUCT_DISCARD_TIME = "discard_time";
    public static final String COL_PRODUCT_RETIRE_TIME = "retire_time";
    public static final String COL_PRODUCT_ZONE_NAME = "zone_name";
    public static final String COL_PRODUCT_RESPONSIBLE = "responsible";
    public static final String COL_PRODUCT_TYPE_UNIT = "product_type_unit";
    /**
     * packaging_count and product_type_unit are TEXT in the first migration, so a number written
     * here is stored as text under SQLite type affinity and comes back as a string.
     */
    public static final String COL_PRODUCT_PACK_COUNT = "packaging_count";

    //TABLE_ZONE
    public static final String COL_ZONE_ID = "id";
    public static final String COL_ZONE_NAME = "name";
    public static final String COL_ZONE_QR = "qr_code";
    public static final String COL_ZONE_ADDRESS_IDS = "address_ids";

    //TABLE_ADDRESS
    public static final String COL_ADDRESS_ID = "id";
    public static final String COL_ADDRESS_NAME = "name";
    public static final String COL_ADDRESS_CUSTOMER_ID = "customer_id";
    public static final String COL_ADDRESS_CUSTOMER_NAME = "customer_name";
    public static final String COL_ADDRESS_BARCODE = "barcode";
    /**
     * COL_EXT_ID in the route group resolves to the same "extid" string.
     */
    public static final String COL_ADDRESS_EXTID = "extid";
    public static final String COL_ADDRESS_LATITUDE = "latitude";
    public static final String COL_ADDRESS_LONGITUDE = "longitude";

    /**
     * pool_info uses the composite key (product_type_id, pool_id), so each pairing of product type
     * and pool is stored once.
     */
    public static final String COL_INFO_POOL_ID = "pool_id";

    //LOG_TABLE
    public static final String COL_LOG_ID = "id";
    public static final String COL_LOG_EXCEPTION = "exception";
    public static final String COL_LOG_VERSION = "version";
    public static final String COL_LOG_DATE = "date";
    public static final String COL_LOG_DEVICE_ID = "device_id";
    public static final String COL_LOG_SEND = "is_send";

    //ACTION_TABLE
    public static final String COL_ACTION_ID = "id";
    public static final String COL_ACTION_NAME = "name";
    //SERVICES_TABLE
    public static final String COL_SERVICE_ID = "id";
    public static final String COL_SERVICE_NAME = "name";
    /**
     * is_default defaults to 0 in the first migration, so a service inserted without it is not
     * marked default.
     */
    public static final String COL_SERVICE_DEFAULT = "is_default";
    //CERTIFICATES_TABLE
    public static final String COL_CERT_PEM = "pem";
    public static final String COL_CERT_SERIAL = "serial_number";
    public static final String COL_CERT_SUBJECT = "subject";
    public static final String COL_CERT_ISSUER = "issuer";

    //STOCK_INFO
    public static final String COL_STOCK_AMOUNT = "amount";
    public static final String COL_STOCK_PT_ID = "product_type_id";
    public static final String COL_STOCK_ADD_ID = "address_id";
    //PRODUCT_TYPE_TABLE
    public static final String COL_PT_ID = "id";
    public static final String COL_PT_NAME = "name";
    public static final String COL_PT_SORTING_WEIGHT = "sorting_weight";
    public static final String COL_PT_RETURN_ALLOWED = "return_allowed";
    public static final String COL_PT_GREEN_GARMENT = "green_garment";
    //ROUTES_TABLE
    public static final String COL_ID = "id";
    public static final String COL_TITLE = "title";
    public static final String COL_DESCRIPTION = "description";
    public static final String COL_DATE = "date";
    public static final String COL_DELIVERY_COMMENT = "deliverycomment";
    public static final String COL_CUSTOMER_NAME = "customername";
    public static final String COL_OFFICE_NAME = "officename";
    public static final String COL_DAY = "deliveryperioddays";
    public static final String COL_DAY_OF_WEEK = "dayofweek";
    public static final String COL_CUSTOMER_ID = "customerid";
    public static final String COL_OFFICE_ID = "officeid";
    public static final String COL_IMAGE = "image";
    public static final String COL_PHOTO = "image";
    public static final String COL_ADDRESS = "address";
    public static final String COL_BARCODE = "barcode";
    public static final String COL_CANCELLED = "cancelled";
    public static final String COL_STARTED = "started";
    public static final String COL_IS_READ = "isread";
    public static final String COL_FINISHED = "finished";
    public static final String COL_IS_HOME = "ishome";
    public static final String COL_DRIVER_NAME = "drivername";
    public static final String COL_DRIVER_COLOR = "drivercolor";
    public static final String COL_COPILOT_NAME = "copilotname";
    public static final String COL_MISSION = "mission";
    public static final String COL_TRUCK_NAME = "truckname";
    public static final String COL_TRUCK_LICENSE_PLATE = "licenseplate";
    public static final String COL_ROUTE_ID = "routeid";
    public static final String COL_ROUTE_DETAIL_ID = "routedetailid";
    public static final String COL_ROUTE_INFO = "routeinfo";
    public static final String COL_EXPECTED_HOURS = "expectedhours";
    public static final String COL_START_KM = "startkm";
    public static final String COL_FINISH_KM = "finishkm";
    public static final String COL_TIME = "routetime";
    public static final String COL_ON_HOLD = "onhold";
    public static final String COL_LAT = "lat";
    public static final String COL_LNG = "lng";
    public static final String COL_TRUCK_CAPACITY = "capacity";
    public static final String COL_TRUCK_LOADING_CAPACITY = "loadingcapacity";
    public static final String COL_OCCUPANCY_RATE = "occupancyrate";
    public static final String COL_SCANNED_CONTAINER = "scannedcontainer";
    public static final String COL_CLEAN_COUNT = "cleancount";
    public static final String COL_SOILED_COUNT = "soiledcount";
    public static final String COL_DELIVERY_BILL_DATE = "deliverybilldate";
    public static final String COL_EXT_ID = "extid";
    /**
     * COL_NAME is "routename", not "name", so it doesn't match the name columns of other groups.
     */
    public static final String COL_NAME = "routename";
    public static final String COL_NEXT_DAY = "nextday";
    public static final String COL_DURATION = "duration";
    public static final String COL_OFFICE_NOTE = "officenote";
    public static final String COL_ENTERED_KM = "enteredkm";
    public static final String COL_OFFICE_DROP = "officedrop";
    public static final String COL_OFFICE_RETURN = "officereturn";
    public static final String COL_CONTAINER_PER_DELIVERY = "containerperdelivery";
    public static final String COL_DELIVERY_PERIOD_START_TIME = "deliveryperiodstarttime";
    public static final String COL_DELIVERY_PERIOD_END_TIME = "deliveryperiodendtime";
    public static final String COL_DELIVERY_BILL_ID = "deliverybillid";
    public static final String COL_IN_CUSTOMER = "incustomer";
    public static final String COL_HOMECOMING = "homecoming";
    /**
     * These two names are mixed case, but SQLite compares ASCII identifiers without regard to
     * case, so they match the column whatever case was used to create it.
     */
    public static final String COL_TAKEN_CONTAINER_COUNT = "takenContainerCount";
    public static final String COL_LEFT_CONTAINER_COUNT = "leftContainerCount";
    public static final String COL_PERIOD_TYPE = "deliveryperiodtype";

    //FINISH_INTERRUPTED ROUTE_TABLE
    public static final String COL_INTERRUPTED_ROUTE_ID = "routeid";
    public static final String COL_INTERRUPTED_OFFICE_ID = "officeid";
    public static final String COL_INTERRUPTED_TIME = "time";

    //DELIVERY_BILL TABLE
    public static final String COL_BILL_ID = "id";
    public static final String COL_BILL_NO = "delivery_bill_no";
    public static final String COL_BILL_ADD_NAME = "address_name";
    public static final String COL_BILL_ADD_ID = "address_id";
    public static final String COL_BILL_CUS_ID = "customer_id";
    public static final String COL_BILL_CUS_NAME = "customer_name";
    public static final String COL_BILL_PACKAGE_THRESHOLD = "package_completion_threshold";

    //DELIVERY_BILL_DETAIL
    public static final String COL_BILL_DETAIL_ID = "id";
    public static final String COL_BILL_DETAIL_D_ID = "delivery_bill_id";
    public static final String COL_BILL_DETAIL_PT_ID = "product_type_id";
    public static final String COL_BILL_DETAIL_PT_NAME = "product_type_name";
    public static final String COL_BILL_DETAIL_COUNT = "count";
    public static final String COL_BILL_DETAIL_EPC = "epc";
    public static final String COL_BILL_DETAIL_OFFICE_ID = "target_office_id";
    public static final String COL_BILL_DETAIL_IS_CHIPPED = "is_chipped";
    public static final String COL_BILL_DETAIL_IS_VESSEL = "is_vessel";

    //Assign_order detail
    public static final String TABLE_ASSIGN_ORDER_INFO = "assign_order_info";
    public static final String TABLE_ASSIGN_ORDER_DETAIL = "assign_order_detail";
    public static final String COL_ASSIGN_ORDER_ID = "id";
    public static final String COL_ASSIGN_ORDER_OFFICE_ID = "officeid";
    public static final String COL_ASSIGN_ORDER_OFFICE_NAME = "officename";
    public static final String COL_ASSIGN_ORDER_USER_ID = "userid";
    public static final String COL_ASSIGN_ORDER_DATE = "date";
    public static final String COL_ASSIGN_ORDER_STATUS = "status";
    public static final String COL_ASSIGN_ORDER_TOTAL_AMOUNT = "totalamount";
    public static final String COL_ASSIGN_ORDER_TOTAL_PREPARED = "totalprepared";
    public static final String COL_ASSIGN_ORDER_PROGRESS = "progress";
    public static final String COL_ASSIGN_ORDER_CUSTOMER_ID = "customerid";
    public static final String COL_ASSIGN_ORDER_SHIP_DATE = "shipdate";
    public static final String COL_ASSIGN_ORDER_CONTAINER_COUNT = "containercount";
    public static final String COL_ASSIGN_ORDER_PARKED = "parked";
    public static final String COL_ASSIGN_ORDER_PARKED_BY = "parkedby";
    public static final String COL_ASSIGN_ORDER_PARK = "park";
    public static final String COL_ASSIGN_ORDER_SESSION_ID = "session_id";
    /**
     * The column text is spelled "is_manuel_container", and statements must use that exact
     * spelling.
     */
    public static final String COL_ASSIGN_ORDER_IS_MANUEL_CONTAINER = "is_manuel_container";
    public static final String COL_ASSIGN_ORDER_CONTAINER_ID = "container_id";
    public static final String COL_ASSIGN_ORDER_CONTAINER_TYPE = "container_type";
    public static final String COL_ASSIGN_ORDER_CONTAINER_INFO = "container_info";
    public static final String COL_ASSIGN_ORDER_IS_BARCODE_VERIFY_FREE = "is_barcode_verify_free";
    //ASSIGN ORDER DETAIL TABLE
    public static final String COL_ASSIGN_DETAIL_ID = "id";
    public static final String COL_ASSIGN_DETAIL_ORDER_ID = "orderid";
    public static final String COL_ASSIGN_DETAIL_CODE = "code";
    public static final String COL_ASSIGN_DETAIL_PRODUCT_TYPE_ID = "producttypeid";
    public static final String COL_ASSIGN_DETAIL_OFFICE_ID = "officeid";
    public static final String COL_ASSIGN_DETAIL_PRODUCT_TYPE_NAME = "producttypename";
    public static final String COL_ASSIGN_DETAIL_AMOUNT = "amount";
    /**
     * original_prepared and prepared are two separate columns, so one prepared count can be kept
     * next to the other.
     */
    public static final String COL_ASSIGN_DETAIL_ORIGINAL_PREPARED = "original_prepared";
    public static final String COL_ASSIGN_DETAIL_PREPARED = "prepared";
    public static final String COL_ASSIGN_DETAIL_CONTAINER = "container";

    //POOL TABLE
    public static final String COL_POOL_ID = "id";
    public static final String COL_POOL_NAME = "name";
    public static final String COL_POOL_PT_ID = "product_type_id";

    //LOCATION SERVICE TABLE
    public static final String TABLE_LOCATION_SERVICE = "locationservice";
    public static final String COL_LOCATION_SERVICE_ID="id";
    public static final String COL_LOCATION_SERVICE_ROUTE_ID="routeid";
    public static final String COL_LOCATION_SERVICE_LATITUDE="lat";
    public static final String COL_LOCATION_SERVICE_LONGITUDE="lng";
    public static final String COL_LOCATION_SERVICE_OFFICE_ID="officeid";
    public static final String COL_LOCATION_SERVICE_TYPE="type";
    public static final String COL_LOCATION_TIME="time";

    //READ TAG TABLE
    public static final String TABLE_READ_TAG = "read_tag";
    public static final String COL_TAG_EPC = "epc";
    public static final String COL_TAG_DATE = "date";

    //INTERRUPTED TABLE
    public static final String TABLE_INTERRUPTED = "interrupted";
    public static final String COL_CONTAINER_SIZE = "containersize";
    public static final String COL_INTERRUPT = "interrupt";
    public static final String COL_LATITUDE = "latitude";
    public static final String COL_LONGITUDE = "longitude";
    public static final String COL_TYPE = "type";
    public static final String COL_CONTAINER_SCAN_TIME = "time";
    public static final String COL_INDEX = "colindex";




    //PRINTER TABLE
    public static final String TABLE_PRINTER = "printers";
    public static final String COL_PRINTER_NAME = "name";
    /**
     * "mac_address" and "battery_level" are also the reader column names, so the printers and
     * readers tables use matching column text.
     */
    public static final String COL_PRINTER_MAC = "mac_address";
    public static final String COL_PRINTER_LANGUAGE = "language";
    public static final String COL_PRINTER_LAST_SEEN = "last_seen";
    public static final String COL_PRINTER_BATTERY = "battery_level";




    //INTERRUPT VIDEO TABLE
    public static final String TABLE_INTERRUPTED_VIDEO = "interrupted_video";
    public static final String COL_VIDEO_URI = "video_uri";
    public static final String COL_UNIQUE_VIDEO_PATH = "unique_video_path";


    /**
     * The wearer table is named in the singular, unlike most table constants above.
     */
    public static final String TABLE_WEARER = "wearer";
    public static final String COL_WEARER_ID = "id";
    public static final String COL_WEARER_NAME = "name";
}
