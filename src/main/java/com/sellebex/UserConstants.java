/*
 * Names the app's menus and screens with string identifiers, most of them equal to a class name
 * ending in Fragment. It also gives some of those screens int codes. The strings are matched
 * exactly, so where a value differs from its constant name, the value is what counts. The int
 * codes are unrelated to declaration order, and several of them are repeated.
 */
package com.sellebex;

public class UserConstants {

    public static final String ROUTE_BASED_DRIVER_HOME = "RouteBasedDriverHomeFragment";
    public static final String BASIC_DRIVER_HOME = "BasicDriverHomeFragment";
    public static final String CLEAN_DELIVERY_WITH_BILL_MENU = "CleanDeliveryWithBillFragment";

    public static final String PACKAGE_CLEAN_DELIVERY_MENU = "PackageCleanDeliveryFragment";

    public static final String DELIVERY_BILL_CLEAN_DELIVERY_TO_ZONE_MENU = "BillCleanDeliveryToZoneFragment";

    public static final String DELIVERY_BILL_SOILED_RETURN_MENU = "DeliveryBillSoiledReturnFragment";

    public static final String GREEN_GARMENTS_MENU = "GreenGarmentsFragment";

    public static final String CLEAN_DELIVERY_MENU = "CleanDeliveryFragment";

    public static final String CLEAN_ACCEPTANCE_FROM_SUBCONTRACTOR_MENU = "CleanAcceptanceFromSubcontractorFragment";

    public static final String SOILED_DELIVERY_TO_SUBCONTRACTOR_MENU = "SoiledDeliveryToSubcontractorFragment";

    public static final String SOILED_IN_LAUNDRY_MENU = "SoiledInLaundryFragment";

    public static final String SOILED_RETURN_MENU = "SoiledReturnFragment";

    public static final String SCANNING_ZONE_MENU = "ScanningZoneFragment";

    public static final String PRODUCT_INFO_MENU = "ProductInfoFragment";

    public static final String REASSIGN_MENU = "ReassignFragment";

    public static final String TAG_REPLACEMENT_MENU = "TagReplacementFragment";

    public static final String REPAIR_MENU = "RepairReturnFragment";

    /**
     * The value starts with Repair, not Retire, so the text differs from the constant name.
     */
    public static final String RETIRE_AND_DISCARD_MENU = "RepairAndDiscardFragment";

    public static final String PHOTO_LOG_MENU = "PhotoLogFragment";

    public static final String ORDERS_LIST = "OrderListFragment";

    public static final String UNSENT_MENU = "UnsentSessionFragment";

    public static final String REMOTE_READER_MENU = "RemoteReaderFragment";

    public static final String ASSIGN_ORDER_TO_USER_MENU = "AssignOrderToUserFragment";

    public static final String ADD_ASSET_MENU = "AddAssetFragment";

    public static final String ADD_ORDER_PACKAGE_MENU = "AddOrderPackageFragment";

    public static final String ADD_PRODUCT_WITH_BARCODE_MENU = "AddProductWithBarcodeFragment";

    public static final String NEW_PRODUCT_MENU = "NewProductFragment";

    public static final String NEW_STOCK_MENU = "NewStockDeliveryFragment";

    public static final String SYNC_MENU = "SynchronizationFragment";

    /**
     * Lower-case and without the Fragment suffix, unlike most entries here.
     */
    public static final String HOME = "home";

    public static final String TEST_HOME = "TestHomeFragment";

    public static final String TEST_MENU = "TestCountFragment";

    public static final String MANUAL_MENU = "ManualCountFragment";

    public static final String ACTIVATION_MENU = "ActivationCountFragment";

    /**
     * ROUTES_LIST below holds the same string, so comparing a value against these two constants
     * can't tell them apart.
     */
    public static final String ROUTE_LIST_MENU = "RouteListFragment";

    public static final String ROUTES_LIST = "RouteListFragment";

    public static final String ROUTE_DRIVER_HOME = "RouteDriverHomeFragment";

    public static final String CLEAN_ROOM_MENU = "CleanRoomFragment";

    public static final String CABINET_MENU = "CabinetFragment";

    public static final String SMART_ROOM_HOME = "SmartRoomHomeFragment";

    public static final String SOILED_BIN_MENU = "SoiledBinFragment";

    public static final String FRONT_STORAGE_MENU = "FrontStorageFragment";

    public static final String GOWNING_ROOM_MENU = "GowningRoomFragment";

    public static final String MANUEL_SCAN_ZONE_MENU = "ManuelScanZoneFragment";

    public static final String STAINED_MENU = "StainedReturnFragment";

    public static final String ORDER_PACKAGING_MENU = "OrderPackagingFragment";

    public static final String ADDRESS_PACKAGING_MENU = "AddressPackagingFragment";

    public static final String POOL_PACKAGING_MENU = "PoolPackagingFragment";

    public static final String UNLINK_PACKAGE_MENU = "UnlinkPackageFragment";

    /**
     * These two values don't end in Fragment, so a check that expects every entry here to name a
     * Fragment class would not match them.
     */
    public static final String USE_DELIVERY_BARCODE = "UseDeliveryBarcode";

    public static final String USE_CUSTOMER_BARCODE = "UseCustomerBarcode";

    /**
     * These home and test entries follow the usual pattern: the value is the constant name in
     * camel case ending in Fragment.
     */
    public static final String DELIVERY_BILL_BASED_DRIVER_HOME = "DeliveryBillBasedDriverHomeFragment";

    public static final String HOSPITAL_DELIVERY_HOME = "HospitalDeliveryHomeFragment";

    public static final String RFID_TEST = "RFIDTestFragment";

    public static final String BARCODE_TEST = "BarcodeTestFragment";


    /**
     * The codes are not in ascending order and have gaps; for example 3, 4 and 6 are followed by
     * 99, then 13.
     */
    public static final int FRAGMENT_SOILED_RETURN = 3;
    public static final int FRAGMENT_CLEAN_ORDER = 4;
    public static final int FRAGMENT_MANUAL_ORDER = 6;
    /**
     * 99 sits far outside the range of the nearby codes, so code that treats these numbers as a
     * contiguous range would leave it out.
     */
    public static final int FRAGMENT_CLEAN_ORDER_WITH_REMEMBER = 99;
    public static final int FRAGMENT_ACTIVATION_ORDER = 13;
    public static final int FRAGMENT_CLEAN_ROOM = 44;
    public static final int FRAGMENT_SOILED_IN_LAUNDRY = 20;
    public static final int FRAGMENT_SOILED_DELIVERY_TO_SUBCONTRACTOR = 21;
    public static final int FRAGMENT_CLEAN_ACCEPTANCE_FROM_SUBCONTRACTOR = 22;
    public static final int FRAGMENT_MANUEL_ZONE_SCAN = 23;
    public static final int FRAGMENT_FRONT_STORAGE = 40;
    public static final int FRAGMENT_GOWNING_ROOM = 41;
    public static final int FRAGMENT_REPAIR_RETURN = 91;
    public static final int FRAGMENT_STAINED_RETURN = 92;
    public static final int FRAGMENT_SOIL_BIN = 46;
    /**
     * Five constants share -1. Two case labels with the same value are a compile error, so a
     * switch can't list more than one of them, and code comparing against these values can't tell
     * those screens apart.
     */
    public static final int FRAGMENT_REASSIGN = -1;
    public static final int FRAGMENT_NEW_PRODUCT = -1;
    public static final int FRAGMENT_TAG_REPLACEMENT = -1;
    /**
     * 104 is the largest code here and the only one above 99.
     */
    public static final int FRAGMENT_NEW_STOCK_DELIVERY = 104;
    public static final int FRAGMENT_ADDRESS_PACKAGING = -1;
    public static final int FRAGMENT_ADD_PRODUCT_WITH_BARCODE = -1;
}
