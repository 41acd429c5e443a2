/*
 * Holds the app's shared string keys and small enums, so other code can refer to a value by name
 * instead of repeating the literal. The string constants carry no logic and matter only as exact,
 * case-sensitive text. The enums come in two kinds. Some carry an explicit code or string that is
 * read back through a getter. The others rely only on declaration order. The non-final static
 * strings are the only members whose value can change at runtime.
 */
package com.sellebex;

public class Constants {

    /**
     * Each ...Read key below has a value equal to its constant name in camel case, except
     * CLEAN_DELIVERY_READ.
     */
    public static final String GREEN_GARMENTS_READ = "GreenGarmentsRead";

    public static final String CLEAN_ACCEPTANCE_FROM_SUBCONTRACTOR_READ = "CleanAcceptanceFromSubcontractorRead";

    public static final String SOILED_DELIVERY_TO_SUBCONTRACTOR_READ = "SoiledDeliveryToSubcontractorRead";

    public static final String SOILED_IN_LAUNDRY_READ = "SoiledInLaundryRead";

    /**
     * The value ends in Enabled, so it is the one ...Read key that can't be rebuilt from its
     * constant name; use this constant rather than retyping the text.
     */
    public static final String CLEAN_DELIVERY_READ = "CleanDeliveryReadEnabled";

    public static final String PACKAGE_CLEAN_DELIVERY_READ = "PackageCleanDeliveryRead";

    public static final String DELIVERY_BILL_CLEAN_DELIVERY_READ = "DeliveryBillCleanDeliveryRead";

    public static final String SOILED_RETURN_READ = "SoiledReturnRead";

    public static final String DELIVERY_BILL_SOILED_RETURN_READ = "DeliveryBillSoiledReturnRead";

    public static final String EPC_LIST = "epcList";

    /**
     * All four markers are two capitals followed by #, so each is three characters long. None is a
     * prefix of another, so checking a string's start against each of them gives at most one
     * match.
     */
    public static final String CONTAINER_ADDRESS = "CA#";

    public static final String DELIVERY_ADDRESS = "DA#";

    public static final String DELIVERY_NO = "DN#";

    public static final String DELIVERY_ZONE = "DZ#";

    public static final String ERROR = "error";

    public static final String SUCCESS = "success";

    public static final String CURRENT_ZONE_PRODUCTS = "currentzoneproducts";

    public static final String ALL_ROUTES = "allroutes";

    public static final String ALL_CONTAINERS = "allcontainers";

    public static final String OTHER_ZONE_PRODUCTS = "otherzoneproducts";

    /**
     * The value is otherzonescanneds, not a lower-cased form of the constant name, so any match
     * must use this exact text.
     */
    public static final String OTHER_ZONE_SCANS = "otherzonescanneds";

    /**
     * UNDEFINED ("undefined") is a prefix of this value, so a startsWith check against UNDEFINED
     * also matches undefinedzones; test for the longer one first.
     */
    public static final String UNDEFINED_ZONES = "undefinedzones";

    public static final String UNDEFINED = "undefined";

    public static final String ZONE_ID = "zoneid";

    public static final String ROUTE_ID = "route_id";

    public static final String READING_FIRST_SCAN = "reading_first_scan";

    public static final String ASSIGN = "assign";

    public static final String NETWORK_TIMEOUT = "network_timeout";

    public static final String HEAVY_NETWORK_TIMEOUT = "heavy_network_timeout";

    public static final String ERR_TAGS_ALREADY_SAVED = "ERR_TAGS_ALREADY_SAVED";

    public static final String IS_SYNC_WORKER_WORKING = "isSyncWorkerWorking";

    /**
     * The two work names are distinct strings, so anything keyed by them keeps the sync entry and
     * the route entry apart.
     */
    public static final String UNIQUE_WORK_NAME = "syncWork";

    public static final String UNIQUE_ROUTES_WORK_NAME = "routeWork";
    public static final String AUTHORITY_FILE = "com.lormelor.rftt.fileprovider";
    public static final String BARCODE = "barcode";
    /**
     * This field and the other non-final static Strings are not compile-time constants. They can't
     * be used as switch case labels, and any class may reassign them, so readers see whatever
     * value is current.
     */
    public static String PRINT_TYPE = "printtype";
    public static String AMOUNT_PRINT_TYPE = "amountprinttype";
    public static String PORTAL_VERSION = "portalversion";
    public static String API_URL = "api_url";
    public static String MAIN_MENU = "main_menu";
    /**
     * The stored key, old_access_token_for_route, is longer than the constant name suggests.
     */
    public static String OLD_TOKEN = "old_access_token_for_route";
    public static String SERVER_DATE = "server_date";
    public static String SERVER_TIMEZONE = "server_timezone";
    public static String LAST_SYNC = "lastsync";
    public static String TOKEN = "access_token";
    public static String TOKEN_SECRET = "token_secret";
    public static String LAST_SERVER_URL = "lastServerUrl";
    public static String USER = "active_user";
    public static String LAST_SESSION_SYNC = "lastsessionsync";
    public static String LAST_SOILED_SYNC = "lastsoiledsync";
    /**
     * selectedID is a prefix of selectedIDs, so a prefix or contains check on SELECTED_ID also
     * matches SELECTED_IDS.
     */
    public static final String SELECTED_ID = "selectedID";
    public static final String SELECTED_IDS = "selectedIDs";
    public static final String IS_KM_REQUIRED = "iskmrequired";
    public static final String IS_IN_OUT_REQUIRED = "isinoutrequired";
    public static final String IS_ROUTE_INFO_REQUIRED = "isrouteinforequired";
    public static final String SELECTED_PHOTO = "selectedPhoto";
    public static final String ARG_REPAIRED = "repaired_value";
    public static final String PRODUCT_INFO_LISTENER = "product_info_listener";
    public static final String SELECTED_ADDRESS = "selected_address";
    public static final String SELECTED_ADDRESS_ITEM = "selectedAddressItem";
    public static final String IS_ZONE_DELIVERY = "isZoneDelivery";
    public static final String PRODUCT_INFO_KEY = "product_info_value";
    public static final String PRODUCT_INFO = "product_info";
    public static final String ARG_ACTION_TYPE = "action_type";
    public static String MOBILE_SOUND_ENABLE = "mobile_sound_enable";
    public static String MOBILE_VIBRATION_ENABLE = "mobile_vibration_enable";
    public static String COMPANY_LOGO = "company_logo";
    public static final String SELECTED_READER = "selected_reader";
    public static final String REMEMBER_DATA = "remember_data";
    public static final String IS_SEND_MESSAGE = "issendmessage";
    public static final String SELECTED_ROUTE_INDEX = "selected_route_index";
    public static final String ROUTE_SYNC_TIME = "routesynctime";
    public static final String IS_MISSION_REQUIRED = "ismissionrequired";
    public static final String IS_CONTAINER_REQUIRED = "iscontainerrequired";
    public static final String SELECTED_POOL = "selected_pool";
    public static String IS_SHOW_CUSTOMER_ID = "showcustomerid";
    public static String IS_SHOWING_ALL_BARCODE = "isShowingAllBarcode";
    public static final String OFFICE_ID = "office_id";
    public static final String MULTI_PACKAGING = "multi_packaging";
    public static final String ARG_IS_ADDING_NEW_ACCOUNT = "IS_ADDING_ACCOUNT";
    /**
     * Non-final like PRINT_TYPE, so its text can be replaced at runtime.
     */
    public static String REAL_TIME = "real_time";
    public static final String PRINT_DATA = "print_data";
    public static final String PRINT_DATA_WITH_SOILED = "print_data_with_soiled";
    public static String SERVER_LIST = "server_list";
    public static final String DARK_THEME = "dark_theme";
    public static String MASTER_PASSWORD = "masterpassword";
    public static final String SELECTED_PRINTER = "selected_printer";
    public static final String PACKAGING_PRINT_ENABLED = "PackagingPrintEnabled";
    public static final String SERVICE_STARTED = "SERVICE_STARTED";

    /**
     * The codes 0 and 1 equal the current ordinals, but getCode keeps each number fixed even if
     * the constants are reordered.
     */
    public enum ProductInfo {
        MANUFACTURER(0), SPECIFICATION(1);

        private final int code;

        ProductInfo(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * getValue names the state's column in the routes table and differs from the constant name,
     * for example EnteredKM gives "enteredkm". valueOf matches names only, so turning a stored
     * value back into a state needs a search over values().
     */
    public enum RouteState {
        Started("started"), EnteredKM("enteredkm"), ScannedContainer("scannedcontainer"), InCustomer("incustomer"),
        OnHold("onhold"), Homecoming("homecoming"), Finished("finished");

        private final String id;

        RouteState(String id) {
            this.id = id;
        }

        public String getValue() {
            return id;
        }
    }

    /**
     * getValue differs from the constant name for CleanDelivery (cleancount) and SoiledReturn
     * (soiledcount). Started and Finished return the same strings as the RouteState constants of
     * those names, so a bare stored string does not show which enum it came from.
     */
    public enum RouteAddressState {
        Started("started"), CleanDelivery("cleancount"), SoiledReturn("soiledcount"), Finished("finished"),
        Cancelled("cancelled");

        private final String id;

        RouteAddressState(String id) {
            this.id = id;
        }

        public String getValue() {
            return id;
        }
    }

    /**
     * These constants have no explicit codes, so each one's ordinal depends only on its position,
     * from 0 for GETTING_SERVER_DATE to 18 for ERROR_DATABASE_SYNC. Inserting or moving a constant
     * changes every later ordinal. Session, soiled session and database sync each have a STARTED,
     * a COMPLETED and an ERROR constant.
     */
    public enum SyncEnum {
        GETTING_SERVER_DATE,
        STARTED_SESSION_SYNC,
        STARTED_SOILED_SESSION_SYNC,
        STARTED_DATABASE_SYNC,
        DATA_GETTING,
        CUSTOMER_GETTING,
        SESSION_GETTING,
        PRODUCT_TYPE_GETTING,
        PRODUCT_GETTING,
        CUSTOMER_SAVING,
        SESSION_SAVING,
        PRODUCT_SAVING,
        PRODUCT_TYPE_SAVING,
        COMPLETED_SESSION_SYNC,
        COMPLETED_SOILED_SESSION_SYNC,
        COMPLETED_DATABASE_SYNC,
        ERROR_SESSION_SYNC,
        ERROR_SOILED_SESSION_SYNC,
        ERROR_DATABASE_SYNC
    }

    public enum LocationInfoType {
        /**
         * The codes run 0 to 4 in declaration order and so currently equal the ordinals. getCode
         * still returns the same number if the constants are reordered.
         */
        ROUTE_STARTED(0), LOCATION_INFO(1), ROUTE_FINISHED(2), ARRIVED_TO_OFFICE(3), CANCELLED(4);

        private final int code;

        LocationInfoType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * There are only two modes and no payload, so name() and ordinal() are the only values a
     * constant exposes.
     */
    public enum ReadMode {
        RFID,
        BARCODE
    }

    /**
     * The seven constants carry no payload, so code that stores them depends on name() or on
     * declaration order.
     */
    public enum HttpType {
        GET,
        POST,
        DELETE,
        TOKEN,
        IMAGE,
        VIDEO,
        PING
    }
}
