/*
 * Holds the relative server paths used by the app's network code, one public static String per
 * endpoint, grouped under the /api, /apiv1 and /apiv2 prefixes plus one APK download path. The
 * fields are not final, so any class can reassign one at run time and every later reader sees the
 * new value. Most are complete paths. A few are templates that callers must finish before sending:
 * one ends in a query key, one holds a format specifier and one ends in a slash awaiting an id.
 */
package com.helper;

public class APIHelper {
    /**
     * Path of the installer package; unlike the other entries it carries no API prefix.
     */
    public static String APK = "/android-all.apk";

    public static String Token = "/apiv2/token";
    public static String Login = "/apiv2/mobilelogin";
    public static String Server = "/apiv2/server";
    /**
     * Ends with "?t=", so the caller must append the value of the t query parameter; used alone it
     * sends that parameter empty.
     */
    public static String Get_Offline = "/apiv2/getofflinedatabase?t=";
    public static String SaveLogs = "/apiv2/logs";
    public static String SaveSessions = "/apiv2/savesessions";
    /**
     * The trailing slash means an identifier is appended directly, for example
     * "/api/producttype/pool/" + 12 gives "/api/producttype/pool/12".
     */
    public static String PoolProductTypes = "/api/producttype/pool/";
    public static String AddressProductTypes = "/api/stockproducttype/";
    public static String Services = "/api/service";
    public static String Wearers = "/apiv1/wearers";
    public static String Cabinets = "/apiv2/cabinets";
    public static String Devices = "/api/devices";
    /**
     * Contains %d, so it must go through String.format with an integer, e.g.
     * String.format(OrderDetails, 57) gives "/api/order/detail/57"; used unformatted, the literal
     * "%d" is sent.
     */
    public static String OrderDetails = "/api/order/detail/%d";
    /**
     * The last path segment 1 is fixed here, so this path always asks for the open orders of that
     * one plant.
     */
    public static String Orders = "/api/order/open/byplant/1";
    public static String Packages = "/api/packages";
    public static String Pools = "/api/pool";
    public static String Products = "/apiv2/products";
    public static String CabinetProducts = "/apiv2/cabinet/products";
    public static String OpenCabinet = "/apiv2/cabinet/open";
    public static String ReassignProduct = "/api/product/reassign/ex";
    public static String Customer = "/apiv2/customer";
    public static String AddPackageToOrder = "/api/package/create";
    public static String AddPackageToPool = "/api/package/createpool";
    public static String AddProductToPool = "/api/product/add/pool";
    public static String AddProductToAddress = "/api/product/add";
    public static String OrderList = "/apiv2/orders";
    public static String OrderListDetail = "/apiv2/orderdetails";
    public static String ZoneProducts = "/apiv2/zoneproducts";
    public static String CustomerByQrCode = "/apiv2/customerbybarcode";
    public static String Zone = "/apiv2/zone";
    public static String Zones = "/apiv2/zones";
    public static String StockDiscard = "/apiv2/stockdiscard";
    public static String StockUnDiscard = "/apiv2/stockundiscard";
    public static String StockRetire = "/apiv2/stockretire";
    public static String StockUnRetire = "/apiv2/stockunretire";
    public static String StockRewash = "/apiv2/stockrewash";
    public static String SaveCabinetSession = "/apiv1/savecabinetsession";
    public static String EventCategory = "/apiv2/geteventcategory";
    public static String UnlinkPackage = "/apiv2/order/unlinkpackage";
    public static String AssignPackageToOrder = "/apiv2/package/add/order";
    public static String GetPackage = "/apiv2/package";
    public static String AddPackage = "/apiv2/addpackage";
    public static String GetUndeliveredPackage = "/apiv2/packages/undelivered";
    public static String DeliveryBillZone = "/apiv2/deliveryzone";
    public static String DeliveryBills = "/apiv2/deliverybills2";
    public static String DeliveryBillByBarcode = "/apiv2/deliverybillbybarcode";
    public static String LastSoiledAndClean = "/apiv2/lastsoiledandclean";
    public static String Version = "/apiv2/appversion";
    public static String SoiledReading = "/apiv2/soiledreading";
    public static String PhotoLog = "/apiv2/addproductimage";

    /** Check Barcode **/
    public static String verifyBarcode = "/apiv2/verifybarcode";

    /** Container **/
    public static String containerDetail = "/apiv2/containerdetail";

    public static String UpSertAllRoutes = "/apiv2/upsertallroutes";

    public static String getManufacturer = "/apiv2/getmanuf";
    public static String getSpec = "/apiv2/getspec";
    public static String setOrder = "/apiv2/setorder";
    public static String startOrder = "/apiv2/startorder";
    public static String parkOrder = "/apiv2/parkorder";
    public static String parkedOrders = "/apiv2/parkedorders";
    public static String getOrder = "/apiv2/getorder";
    public static String saveOrder = "/apiv2/saveorder";
    public static String setInterruptedVideo = "/apiv2/videofile";
}
