/*
 * Stand-in for the app's backend REST server (no real backend is available): the work behind
 * each endpoint. It answers from the data in memory and changes it as the app posts, with the
 * request and answer shapes of the app's server contract (API.md).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Predicate;

import stubserver.Data.*;

/** Every method runs under the lock StubServer holds on this object. */
final class Store {
    /** A failed request: HTTP status plus the {"error","message"} body. */
    static final class ApiError extends RuntimeException {
        /**
         * The HTTP status the request is answered with; the short title goes in error and the
         * longer text is the exception's message.
         */
        final int status;
        final String error;

        ApiError(int status, String error, String message) {
            super(message);
            this.status = status;
            this.error = error;
        }
    }

    /**
     * Used both to write answers and to read package lines and to turn plain objects into JSON
     * trees; with HTML escaping off, characters such as < and & stay as they are.
     */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Every time the store writes has this shape, so the first ten characters are the day and
     * characters 11 to 16 are HH:mm, which lastSoiledAndClean and day() depend on.
     */
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Actions that put a product at the session's address (API.md 2, action codes). */
    private static final Set<Integer> ADDRESS_ACTIONS = Set.of(1, 2, 3, 4, 6, 11, 13, 21, 22, 91, 92, 99, 104);
    /**
     * In lastSoiledAndClean a session whose action type is in this set counts as a clean delivery;
     * type 3 counts as soiled and every other type is not counted.
     */
    private static final Set<Integer> CLEAN_ACTIONS = Set.of(1, 2, 4, 99);
    /**
     * Only these keys of an uploaded route are copied onto the stored route, so the upload cannot
     * replace the route's driverid or its list of stops.
     */
    private static final List<String> ROUTE_STATE = List.of("started", "enterkm", "scannedcontainer", "incustomer",
            "onhold", "homecoming", "interrupt", "finished", "startkm", "finishkm", "routeinfo", "occupancyrate");
    /**
     * Only these keys of an uploaded stop are copied onto the stored stop that has the same
     * routedetailid.
     */
    private static final List<String> STOP_STATE = List.of("started", "cleancount", "soiledcount", "finished",
            "in", "out", "cancelled", "mission", "image", "deliverycomment");

    /**
     * The data every method reads and changes; callers must hold the lock on this store for the
     * whole call.
     */
    final Data d;
    final Jwt jwt;
    /**
     * Next id for a product made by addProducts or reassign.
     */
    private int nextProductId;
    /** Shared by posted sessions and packages, whose ids the app also calls session ids. */
    private int nextSessionId;

    /**
     * Both counters start one above the highest seeded id so new ids cannot clash: packages with
     * ids 3 and 7 give nextSessionId 8, and no packages give 1. Seeded sessions are not counted
     * here.
     */
    Store(Data data, Jwt jwt) {
        this.d = data;
        this.jwt = jwt;
        nextProductId = 1 + d.products.stream().mapToInt(p -> p.id).max().orElse(0);
        nextSessionId = 1 + d.packages.stream().mapToInt(p -> p.id).max().orElse(0);
    }

    // ---- account -------------------------------------------------------------------------

    JsonObject login(JsonObject b) {
        // A missing "u" matches no user because equals(null) is false, so unknown names and wrong
        // passwords both end in the same 401.
        User u = find(d.users, x -> x.username.equals(str(b, "u")));
        // String.valueOf turns a missing "p" into the text "null" instead of throwing; the
        // comparison below takes the same time wherever the bytes first differ.
        byte[] given = String.valueOf(str(b, "p")).getBytes(StandardCharsets.UTF_8);
        if (u == null || !MessageDigest.isEqual(u.password.getBytes(StandardCharsets.UTF_8), given))
            throw new ApiError(401, "Login failed", "Wrong user name or password");
        // Times are in seconds; the 3600L keeps the product in long, and the default of 720 hours
        // gives exp = iat + 2592000. Jwt.verify refuses the token once exp is no longer after the
        // current second.
        long now = System.currentTimeMillis() / 1000;
        String token = jwt.sign(obj("sub", u.username, "uid", u.id, "iat", now, "exp", now + d.settings.tokenhours * 3600L));
        return user(u, token);
    }

    /**
     * Null when the token has no "uid" claim or no user has that id any more, so a token outlives
     * a removed user only as far as the caller checks for null.
     */
    User userOf(JsonObject claims) {
        return claims.has("uid") ? find(d.users, u -> u.id == claims.get("uid").getAsInt()) : null;
    }

    /** UserItem JSON (belvotia/UserItem.java). */
    JsonObject user(User u, String token) {
        // Builds the login answer; the token is the one just signed, and the permissions are the
        // user's main entry and menu list as stored.
        return obj("userid", u.id, "driverid", u.driverid, "offlinedatabase", u.offlinedatabase, "user", u.name,
                "company", d.settings.company, "logo", d.settings.logo, "logolight", d.settings.logolight,
                "logodark", d.settings.logodark, "token", token,
                "permissions", obj("main", u.main, "menu", u.menu));
    }

    /**
     * key is the Base64 public key, so the app can check the server's token signatures itself;
     * every other field is a server setting except offlinedatabase, which is the user's.
     */
    JsonObject server(User u) {
        Settings s = d.settings;
        return obj("key", jwt.publicKey(), "masterpassword", s.masterpassword, "company", s.company,
                "offlinedatabase", u.offlinedatabase, "logo", s.logo, "logolight", s.logolight, "logodark", s.logodark,
                "portalversion", s.portalversion, "printtype", s.printtype, "amountprinttype", s.amountprinttype,
                "isShowingAllBarcode", s.isShowingAllBarcode, "showcustomerid", s.showcustomerid,
                "issendmessage", s.issendmessage);
    }

    JsonObject appVersion() {
        return obj("version", d.settings.appversion);
    }

    /**
     * The body may be an array or a single object; each log is copied before userid and received
     * are added, so the posted JSON is not changed.
     */
    JsonObject logs(User u, JsonElement body) {
        for (JsonElement e : arrayOf(body)) {
            JsonObject log = e.getAsJsonObject().deepCopy();
            log.addProperty("userid", u.id);
            log.addProperty("received", now());
            d.clientlogs.add(log);
        }
        return obj("ok", true);
    }

    // ---- sessions ------------------------------------------------------------------------

    /** /apiv2/savesessions and /apiv2/soiledreading: an array of sessions, each applied once. */
    JsonObject saveSessions(User u, JsonElement body, String kind) {
        // Ids come back in posting order; a session resent, even twice within one post, gives the
        // id it got the first time.
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : arrayOf(body))
            ids.add(saveSession(u, e.getAsJsonObject(), kind).id);
        return obj("success", true, "ok", true, "sessionids", ids);
    }

    /**
     * The session is stored only when portid names a device; otherwise the 404 comes before
     * anything changes.
     */
    JsonObject saveCabinetSession(User u, JsonObject body) {
        if (find(d.devices, x -> x.id == intOf(body, "portid", -1)) == null)
            throw new ApiError(404, "Device not found", "No device " + str(body, "portid"));
        return obj("success", true, "sessionid", saveSession(u, body, "cabinet").id);
    }

    /**
     * Stores a session and moves its products (API.md 3.2). A session resent from the app's queue
     * (same device, local id and start) is not applied again; sessions posted directly carry id 0.
     */
    private Session saveSession(User u, JsonObject s, String kind) {
        // Example: {"device_id":"A","sessionid":5,"starttime":"t"} gives the key "A/5/t". A
        // sessionid of 0 or less gives a null key, and such sessions are stored anew each time.
        String key = intOf(s, "sessionid", 0) > 0
                ? str(s, "device_id") + "/" + str(s, "sessionid") + "/" + str(s, "starttime") : null;
        Session known = key == null ? null : find(d.sessions, x -> key.equals(x.key));
        // Returning the known session skips all product, package and bill changes, so a resent
        // session moves nothing twice.
        if (known != null)
            return known;
        Session ss = new Session();
        // Drawn from the counter shared with packages, so a session id and a package id are never
        // equal.
        ss.id = nextSessionId++;
        ss.key = key;
        ss.kind = kind;
        ss.raw = s;
        ss.userid = u.id;
        ss.received = now();
        ss.actiontype = intOf(s, "actiontype", 0);
        // A positive addressid wins; otherwise the first officeids entry is used. For example
        // addressid 0 with officeids [12, 4] gives office 12, while a first entry of 0 leaves the
        // office null.
        ss.officeid = positive(intOf(s, "addressid", -1));
        List<Integer> officeIds = ints(s, "officeids");
        if (ss.officeid == null && !officeIds.isEmpty())
            ss.officeid = positive(officeIds.get(0));
        ss.zoneid = positive(intOf(s, "zoneid", -1));
        int action = ss.actiontype;

        // Unknown EPCs are skipped. Each known product gets the action and session id; its office
        // changes only for actions in ADDRESS_ACTIONS when the session has an office, its zone
        // whenever the session has one, and its wash count rises by one for actions 7 and 20.
        for (String epc : strings(s, "actions")) {
            Product p = product(epc);
            if (p == null)
                continue;
            p.lastaction = action;
            p.lastsessionid = ss.id;
            if (ss.officeid != null && ADDRESS_ACTIONS.contains(action))
                p.officeid = ss.officeid;
            if (ss.zoneid != null)
                p.lastzoneid = ss.zoneid;
            if (action == 7 || action == 20)
                p.washcount++;
        }
        // Only actions 4 and 99 mark the listed packages and bills delivered; for any other action
        // they are read but left as they are.
        boolean delivery = action == 4 || action == 99;
        for (int packageId : ints(s, "packages")) {
            Pack pack = find(d.packages, x -> x.id == packageId);
            if (pack == null || !delivery)
                continue;
            pack.delivered = true;
            pack.deliveredsession = ss.id;
            for (String epc : pack.epcs) {
                Product p = product(epc);
                if (p == null)
                    continue;
                p.lastaction = action;
                p.lastsessionid = ss.id;
                // The session's office wins, else the package's office; if both are null, the
                // product's office becomes null.
                p.officeid = ss.officeid != null ? ss.officeid : pack.officeid;
            }
        }
        for (String ref : strings(s, "deliverybills")) {
            // A reference matches a bill's id written as text or its number, so "15" finds bill id
            // 15 or bill number "15", whichever comes first in the list.
            Bill bill = find(d.deliverybills, x -> ref.equals(String.valueOf(x.id)) || ref.equals(x.no));
            if (bill != null && delivery)
                bill.delivered = true;
        }
        // The session is added only after all changes, so the duplicate check above never sees a
        // half-applied session.
        d.sessions.add(ss);
        return ss;
    }

    /** Today's soiled pick-ups and clean deliveries at an office, for the route stop screen. */
    JsonObject lastSoiledAndClean(JsonObject b) {
        // office() answers 404 for an unknown office before any session is looked at.
        int officeId = office(intOf(b, "officeid", -1)).id;
        // LocalDate prints yyyy-MM-dd, the same prefix DATE_TIME gives the received time, so the
        // startsWith test keeps only sessions received today by the server's clock.
        String today = LocalDate.now().toString();
        List<String> soiled = new ArrayList<>(), clean = new ArrayList<>();
        for (Session s : d.sessions) {
            // A session belongs here if its chosen office is this one or its raw officeids list
            // names it.
            boolean here = Objects.equals(s.officeid, officeId) || ints(s.raw, "officeids").contains(officeId);
            if (!here || !s.received.startsWith(today))
                continue;
            // Example: a session received at 09:41:07 with user_name "X" and three EPCs under
            // actions gives "09:41 X (3)"; a missing user_name prints as null.
            String info = s.received.substring(11, 16) + " " + str(s.raw, "user_name")
                    + " (" + strings(s.raw, "actions").size() + ")";
            if (s.actiontype == 3)
                soiled.add(info);
            else if (CLEAN_ACTIONS.contains(s.actiontype))
                clean.add(info);
        }
        // Each list is joined with ", "; the two flags are true when at least one session of that
        // kind was found today.
        return obj("success", true, "soiledscanned", !soiled.isEmpty(), "cleanshipped", !clean.isEmpty(),
                "soiledinfos", String.join(", ", soiled), "cleaninfos", String.join(", ", clean));
    }

    // ---- products ------------------------------------------------------------------------

    /** One row per asked EPC; an unknown EPC answers exist=false, type -1. */
    JsonArray products(JsonObject b) {
        // Rows keep the asked order, repeats included; matching EPCs ignores case.
        JsonArray out = new JsonArray();
        for (String epc : strings(b, "ids")) {
            Product p = product(epc);
            out.add(p != null ? productJson(p) : obj("epc", epc, "exist", false, "producttypeid", -1));
        }
        return out;
    }

    /** P of API.md 2. */
    JsonObject productJson(Product p) {
        // These lookups use find, not type() or office(), so a product whose type, office, pool or
        // zone has no record still answers, with null names.
        ProductType t = find(d.producttypes, x -> x.id == p.producttypeid);
        Office o = p.officeid == null ? null : find(d.offices, x -> x.id == p.officeid);
        Pool pool = p.poolid == null ? null : find(d.pools, x -> x.id == p.poolid);
        Zone zone = p.lastzoneid == null ? null : find(d.zones, x -> x.id == p.lastzoneid);
        return obj("id", p.id, "epc", p.epc, "barcode", p.barcode, "producttypeid", p.producttypeid,
                "producttypename", t == null ? null : t.name, "producttypeunit", t == null ? null : t.unit,
                "packagingcount", t == null ? null : t.packagingcount,
                "addressid", p.officeid, "addressname", o == null ? null : o.name,
                "poolid", p.poolid, "poolname", pool == null ? null : pool.name, "ispool", p.poolid != null,
                "actiontype", p.lastaction, "lastsessionid", p.lastsessionid, "exist", true,
                "washcount", p.washcount, "rewashcount", p.rewashcount, "repaired", p.repaired,
                "retired", p.retired, "discarded", p.discarded, "responsible", p.responsible,
                "zoneid", p.lastzoneid, "zonename", zone == null ? null : zone.name,
                "registeredzoneid", p.registeredzoneid, "size", p.size,
                "manufacturer", p.manufacturer, "spec", p.spec);
    }

    /** /api/product/add (also the asset form with zoneid/savetozone) and /api/product/add/pool. */
    JsonObject addProducts(JsonObject b, boolean toPool) {
        // An empty tag list fails with 400 before any lookup; type() then answers 404 for an
        // unknown type.
        List<String> tags = strings(b, "tags");
        if (tags.isEmpty())
            throw new ApiError(400, "No tags", "tags is empty");
        ProductType type = type(intOf(b, "producttypeid", -1));
        Integer poolId = positive(intOf(b, "poolid", -1));
        Integer officeId = positive(intOf(b, "addressid", -1));
        // The asset form is chosen by the key savetozone being present, whatever its value; only
        // then is zoneid read at all.
        boolean asset = b.has("savetozone");
        Integer zoneId = asset ? positive(intOf(b, "zoneid", -1)) : null;
        // Pool, office and zone are all checked before the loop, so a bad id answers 404 with no
        // product made.
        if (toPool && poolId == null)
            throw new ApiError(400, "No pool", "poolid is required");
        if (poolId != null)
            pool(poolId);
        if (officeId != null)
            office(officeId);
        if (zoneId != null)
            zone(zoneId);
        int created = 0, existing = 0;
        // Tags already known, ignoring case, are counted and skipped; a tag repeated in one
        // request is made once and then counts as existing, since product() already finds it.
        for (String tag : tags) {
            if (product(tag) != null) {
                existing++;
                continue;
            }
            Product p = newProduct(tag, type.id, officeId, poolId);
            p.washcount = asset ? 0 : intOf(b, "washcount", 0);
            p.repaired = bool(b, "repaired");
            p.manufacturer = str(b, "manufacturer");
            p.spec = str(b, "spec");
            p.barcode = str(b, "barcode");
            // The zone is written as both registered and last seen only when savetozone is true as
            // bool() reads it and a zone was given.
            if (asset && bool(b, "savetozone") && zoneId != null) {
                p.registeredzoneid = zoneId;
                p.lastzoneid = zoneId;
            }
            created++;
        }
        // A request with some existing tags still answers ok, with msg set; created counts only
        // the new products.
        JsonObject r = obj("ok", true, "created", created);
        if (existing > 0)
            r.addProperty("msg", "ERR_TAGS_ALREADY_SAVED");
        return r;
    }

    /**
     * Moves known tags to another type, pool or office, and with insertundefined may make unknown
     * ones; a type id of 0 or less means the type is left alone.
     */
    JsonObject reassign(JsonObject b) {
        List<String> tags = strings(b, "tags");
        int typeId = intOf(b, "producttypeid", -1);
        if (typeId > 0)
            type(typeId);
        Integer poolId = positive(intOf(b, "poolid", -1));
        Integer officeId = positive(intOf(b, "addressid", -1));
        if (poolId != null)
            pool(poolId);
        if (officeId != null)
            office(officeId);
        int updated = 0, created = 0;
        for (String tag : tags) {
            Product p = product(tag);
            if (p == null) {
                // An unknown tag is made only when insertundefined is true and a positive type was
                // given; otherwise it is skipped and not counted.
                if (!bool(b, "insertundefined") || typeId <= 0)
                    continue;
                p = newProduct(tag, typeId, officeId, poolId);
                created++;
            } else {
                updated++;
            }
            if (typeId > 0)
                p.producttypeid = typeId;
            // Pool and office are replaced together: poolid 3 with no addressid gives poolid 3 and
            // officeid null.
            if (poolId != null || officeId != null) {
                p.poolid = poolId;
                p.officeid = officeId;
            }
            // Empty or missing manufacturer and spec leave the stored values unchanged.
            if (str(b, "manufacturer") != null && !str(b, "manufacturer").isEmpty())
                p.manufacturer = str(b, "manufacturer");
            if (str(b, "spec") != null && !str(b, "spec").isEmpty())
                p.spec = str(b, "spec");
        }
        return obj("ok", true, "updated", updated, "created", created);
    }

    /** stockdiscard, stockundiscard, stockretire, stockunretire, stockrewash. */
    JsonObject stock(JsonObject b, String op) {
        // Any op other than the four named cases falls to the default branch, which counts a
        // rewash. Unknown EPCs are skipped.
        int count = 0;
        for (String epc : strings(b, "epcs")) {
            Product p = product(epc);
            if (p == null)
                continue;
            count++;
            switch (op) {
                case "stockdiscard" -> {
                    // discardtype is kept in responsible, 0 when missing; undiscarding clears
                    // both.
                    p.discarded = now();
                    p.responsible = intOf(b, "discardtype", 0);
                    p.lastaction = 100;
                }
                case "stockundiscard" -> {
                    p.discarded = null;
                    p.responsible = null;
                    p.lastaction = 101;
                }
                case "stockretire" -> {
                    p.retired = now();
                    p.lastaction = 102;
                }
                case "stockunretire" -> {
                    p.retired = null;
                    p.lastaction = 103;
                }
                default -> {
                    p.rewashcount++;
                    p.lastaction = 90;
                }
            }
        }
        // 404 only when no EPC matched; when some did, the unknown ones are passed over without
        // notice.
        if (count == 0)
            throw new ApiError(404, "No products", "None of the tags is a known product");
        return obj("ok", true, "success", true, "count", count);
    }

    JsonArray manufacturers() {
        return distinct(d.manufacturers, p -> p.manufacturer);
    }

    JsonArray specs() {
        return distinct(d.specs, p -> p.spec);
    }

    /**
     * Seeded values plus every non-empty product value, deduplicated and sorted by String order,
     * where capitals come first: seeded ["b","A"] and a product "a" give ["A","a","b"].
     */
    private JsonArray distinct(List<String> seeded, Function<Product, String> field) {
        TreeSet<String> values = new TreeSet<>(seeded);
        for (Product p : d.products)
            if (field.apply(p) != null && !field.apply(p).isEmpty())
                values.add(field.apply(p));
        // json() turns any Collection into a JsonArray, which is what makes this cast hold.
        return (JsonArray) json(values);
    }

    JsonArray eventCategories() {
        JsonArray out = new JsonArray();
        d.eventcategories.forEach(c -> out.add(obj("category", c)));
        return out;
    }

    /**
     * The tag must be a known product. Ids run 1, 2, 3 in the order logs arrive, because the list
     * only grows.
     */
    JsonObject photoLog(User u, JsonObject b) {
        if (str(b, "tagid") == null || product(str(b, "tagid")) == null)
            throw new ApiError(404, "Product not found", "Unknown tag " + str(b, "tagid"));
        JsonObject log = b.deepCopy();
        log.addProperty("id", d.photologs.size() + 1);
        log.addProperty("userid", u.id);
        log.addProperty("time", now());
        d.photologs.add(log);
        return obj("ok", true, "id", d.photologs.size());
    }

    // ---- master data ---------------------------------------------------------------------

    JsonArray offices() {
        JsonArray out = new JsonArray();
        d.offices.forEach(o -> out.add(officeJson(o)));
        return out;
    }

    /** A of API.md 2, with lower and camel-case keys. */
    JsonObject officeJson(Office o) {
        // Each field is sent under both a lower-case and a camel-case key; the customer name is
        // null when no customer has that id.
        String customer = customerName(o.customerid);
        return obj("id", o.id, "name", o.name, "customerid", o.customerid, "customerId", o.customerid,
                "customername", customer, "customerName", customer, "barcode", o.barcode,
                "extid", o.extid, "extId", o.extid, "latitude", o.latitude, "longitude", o.longitude);
    }

    /** {"office": "DA#<id or code>#<event>" or the bare code}. */
    JsonObject officeByBarcode(JsonObject b) {
        // Example: "DA#17#3" loses "DA#" to give "17#3", then everything from the next "#" to give
        // "17"; a bare "AB12" stays as it is. The code then matches either an office barcode or an
        // office id.
        String code = String.valueOf(str(b, "office"));
        if (code.startsWith("DA#"))
            code = code.substring(3);
        if (code.contains("#"))
            code = code.substring(0, code.indexOf('#'));
        String c = code;
        Office o = find(d.offices, x -> c.equals(x.barcode) || c.equals(String.valueOf(x.id)));
        if (o == null)
            throw new ApiError(404, "Address not found", "No address with code " + c);
        return officeJson(o);
    }

    /** GET: all zones. POST {"officeid"}: that office's zones. POST {"zoneid"}: one zone. */
    JsonElement zones(JsonObject b) {
        // A "zoneid" key wins over "officeid", and an unknown zone answers 404; with neither key,
        // officeId is -1 and every zone is listed.
        if (b.has("zoneid"))
            return zoneJson(zone(intOf(b, "zoneid", -1)));
        int officeId = intOf(b, "officeid", -1);
        JsonArray out = new JsonArray();
        for (Zone z : d.zones)
            if (officeId < 0 || z.officeids.contains(officeId))
                out.add(zoneJson(z));
        return out;
    }

    /**
     * Several zones may share a barcode, and all of them are listed; none answers 404.
     */
    JsonArray zoneByBarcode(JsonObject b) {
        String code = String.valueOf(str(b, "barcode"));
        JsonArray out = new JsonArray();
        for (Zone z : d.zones)
            if (code.equals(z.barcode))
                out.add(zoneJson(z));
        if (out.isEmpty())
            throw new ApiError(404, "Zone not found", "No zone with code " + code);
        return out;
    }

    JsonObject zoneJson(Zone z) {
        // The barcode is sent again as qrCode, and the office ids under both spellings.
        return obj("id", z.id, "name", z.name, "barcode", z.barcode, "qrCode", z.barcode,
                "addressids", z.officeids, "addressIds", z.officeids);
    }

    /** {"zoneid"}: assets expected in the zone; with "epcList": the scanned tags sorted by zone. */
    JsonElement zoneProducts(JsonObject b) {
        // An unknown zone answers 404 first. Without epcList the answer lists every product
        // registered in the zone or last seen there.
        int zoneId = zone(intOf(b, "zoneid", -1)).id;
        if (!b.has("epcList")) {
            JsonArray out = new JsonArray();
            for (Product p : d.products)
                if (Objects.equals(p.registeredzoneid, zoneId) || Objects.equals(p.lastzoneid, zoneId))
                    out.add(assetJson(p));
            return out;
        }
        JsonArray current = new JsonArray(), other = new JsonArray(), elsewhere = new JsonArray();
        JsonArray undefined = new JsonArray(), noZone = new JsonArray();
        for (String epc : strings(b, "epcList")) {
            Product p = product(epc);
            // Tests run in this order. With zone 5 asked: unknown EPC goes to undefined, no
            // registered zone to undefinedzones, registered in 6 to otherzoneproducts, registered
            // in 5 and last seen in 5 to currentzoneproducts, registered in 5 but last seen
            // elsewhere to otherzonescanneds.
            if (p == null)
                undefined.add(obj("tagid", epc));
            else if (p.registeredzoneid == null)
                noZone.add(assetJson(p));
            else if (p.registeredzoneid != zoneId)
                other.add(assetJson(p));
            else if (Objects.equals(p.lastzoneid, zoneId))
                current.add(assetJson(p));
            else
                elsewhere.add(assetJson(p));
        }
        return obj("currentzoneproducts", current, "otherzoneproducts", other, "otherzonescanneds", elsewhere,
                "undefined", undefined, "undefinedzones", noZone);
    }

    /** AZ of API.md 2 (both spellings of the registered zone name key exist in the app). */
    private JsonObject assetJson(Product p) {
        // Unlike productJson, these go through zone() and type(), so a zone or type id with no
        // record ends the whole request with 404.
        String last = p.lastzoneid == null ? null : zone(p.lastzoneid).name;
        String registered = p.registeredzoneid == null ? null : zone(p.registeredzoneid).name;
        return obj("producttypename", type(p.producttypeid).name, "tagid", p.epc,
                "lastzoneid", p.lastzoneid, "lastzonename", last, "registeredzoneid", p.registeredzoneid,
                "registeredzonename", registered, "registeredzonenname", registered);
    }

    JsonArray pools() {
        JsonArray out = new JsonArray();
        d.pools.forEach(p -> out.add(obj("id", p.id, "name", p.name)));
        return out;
    }

    /**
     * Unknown pool, or an unknown type in its list, answers 404.
     */
    JsonArray poolTypes(int poolId) {
        JsonArray out = new JsonArray();
        pool(poolId).producttypeids.forEach(id -> out.add(typeJson(type(id))));
        return out;
    }

    /**
     * Types come from the office's stock rows, in stock order; a type with no stock row for the
     * office is not listed.
     */
    JsonArray officeTypes(int officeId) {
        office(officeId);
        JsonArray out = new JsonArray();
        for (Stock s : d.stock)
            if (s.officeid == officeId)
                out.add(typeJson(type(s.producttypeid)));
        return out;
    }

    /** ProductType as the app's Gson model and its product_type table read it. */
    private JsonObject typeJson(ProductType t) {
        // Each flag and the sorting weight are sent under both spellings; the offline database
        // reuses this shape.
        return obj("id", t.id, "name", t.name, "isasset", t.isasset, "unit", t.unit,
                "sortingweight", t.sortingweight, "sortingWeight", t.sortingweight,
                "returnallowed", t.returnallowed, "returnAllowed", t.returnallowed,
                "greengarment", t.greengarment, "greenGarment", t.greengarment);
    }

    JsonArray services() {
        JsonArray out = new JsonArray();
        d.services.forEach(s -> out.add(obj("id", s.id, "name", s.name, "isdefault", s.isdefault)));
        return out;
    }

    JsonArray wearers() {
        JsonArray out = new JsonArray();
        d.wearers.forEach(w -> out.add(obj("id", w.id, "name", w.name)));
        return out;
    }

    /**
     * An office that has no record leaves both address-name keys null.
     */
    JsonArray devices() {
        JsonArray out = new JsonArray();
        for (Device v : d.devices) {
            String office = officeName(v.officeid);
            out.add(obj("id", v.id, "name", v.name, "nickname", v.nickname, "addressid", v.officeid,
                    "addressId", v.officeid, "addressname", office, "addressName", office, "type", v.type));
        }
        return out;
    }

    // ---- cabinets ------------------------------------------------------------------------

    JsonArray cabinets() {
        JsonArray out = new JsonArray();
        d.cabinets.forEach(c -> out.add(cabinetJson(c)));
        return out;
    }

    /**
     * zone() answers 404 when the cabinet's zone has no record; a missing office only gives null
     * names.
     */
    private JsonObject cabinetJson(Cabinet c) {
        String zone = zone(c.zoneid).name, office = officeName(c.officeid);
        return obj("id", c.id, "name", c.name, "zoneid", c.zoneid, "zoneId", c.zoneid, "zonename", zone,
                "zoneName", zone, "addressid", c.officeid, "addressId", c.officeid, "addressname", office,
                "addressName", office, "extid", c.extid, "extId", c.extid, "column", c.column,
                "building", c.building, "floor", c.floor, "room", c.room);
    }

    /**
     * An unknown cabinet answers 404 before an opening is recorded; each opening keeps the
     * cabinet, the user and the time.
     */
    JsonObject openCabinet(User u, JsonObject b) {
        Cabinet c = cabinet(intOf(b, "id", -1));
        d.cabinetopenings.add(obj("cabinetid", c.id, "userid", u.id, "time", now()));
        return cabinetJson(c);
    }

    /** Stock of a cabinet: products last seen in its zone, counted by type and size. */
    JsonObject cabinetProducts(JsonObject b) {
        // Rows are keyed by type name and size joined with a line break and kept in first-seen
        // order: products of one type in sizes M, M and L give two rows with amounts 2 and 1. A
        // missing size counts as "".
        Cabinet c = cabinet(intOf(b, "id", -1));
        Map<String, JsonObject> stock = new LinkedHashMap<>();
        JsonArray details = new JsonArray();
        for (Product p : d.products) {
            if (!Objects.equals(p.lastzoneid, c.zoneid))
                continue;
            String name = type(p.producttypeid).name, size = p.size == null ? "" : p.size;
            JsonObject row = stock.computeIfAbsent(name + "\n" + size, k -> obj("producttypename", name,
                    "productTypeName", name, "size", size, "amount", 0));
            row.addProperty("amount", row.get("amount").getAsInt() + 1);
            details.add(productJson(p));
        }
        return obj("stock", stock.values(), "details", details);
    }

    // ---- packaging -----------------------------------------------------------------------

    JsonArray openOrders() {
        // Only orders without a status are listed, parked ones included; shipdate is cut to its
        // day.
        JsonArray out = new JsonArray();
        for (Order o : d.orders) {
            if (o.status != null)
                continue;
            String customer = customerName(o.customerid), office = officeName(o.officeid);
            out.add(obj("id", o.id, "customername", customer, "customerName", customer, "addressname", office,
                    "addressName", office, "addressid", o.officeid, "addressId", o.officeid,
                    "amount", total(o, false), "preparedamount", total(o, true), "preparedAmount", total(o, true),
                    "shipdate", day(o.shipdate), "shipDate", day(o.shipdate)));
        }
        return out;
    }

    /**
     * A line without its own office reports the order's office through lineOffice.
     */
    JsonArray orderLines(int orderId) {
        Order o = order(orderId);
        JsonArray out = new JsonArray();
        for (OrderLine l : o.lines) {
            ProductType t = type(l.producttypeid);
            out.add(obj("producttypeid", l.producttypeid, "producttype", t.name, "amount", l.amount,
                    "delivered", l.delivered, "preparedamount", l.prepared, "carriedamount", l.carried,
                    "addressid", lineOffice(o, l), "productTypeUnit", t.unit));
        }
        return out;
    }

    /** /api/package/create: a package for an order; its amounts count as prepared. */
    JsonObject createOrderPackage(User u, JsonObject b) {
        // A positive addressid must name an office and wins; otherwise the package takes the
        // order's office.
        Order o = order(intOf(b, "orderid", -1));
        Integer officeId = positive(intOf(b, "addressid", -1));
        Pack pack = newPack(u, "order", b, officeId != null ? office(officeId).id : o.officeid);
        pack.orderid = o.id;
        // lineOf with -1 takes the first line of each type, whatever its office, and adds the
        // package amount to its prepared count.
        for (PackLine line : pack.lines)
            lineOf(o, line.producttypeid, -1).prepared += line.amount;
        return obj("ok", true, "sessionid", pack.id);
    }

    JsonObject createPoolPackage(User u, JsonObject b) {
        // A pool package has no office, so packagesAt and offline never list it.
        return obj("ok", true, "sessionid", newPack(u, "pool", b, null).id);
    }

    /** /apiv2/addpackage: one product type for one office, products as EPCs. */
    JsonObject addOfficePackage(User u, JsonObject b) {
        // Rebuilds the request into the newPack shape with one line; amount is count when given,
        // else the number of products, so four EPCs and no count give amount 4.
        ProductType t = type(intOf(b, "producttypeid", -1));
        JsonObject line = obj("producttypeid", t.id, "amount", intOf(b, "count", strings(b, "products").size()), "rfid", true);
        JsonObject request = obj("packages", List.of(line), "products", b.get("products"), "serviceid", null);
        return obj("ok", true, "sessionid", newPack(u, "office", request, office(intOf(b, "officeid", -1)).id).id);
    }

    /** Makes a package from {"packages":[lines],"products":[ids or EPCs],"serviceid"}. */
    private Pack newPack(User u, String kind, JsonObject b, Integer officeId) {
        // Gson builds each PackLine through its no-argument constructor, so a line without "rfid"
        // keeps the default true; each line's type must exist.
        List<PackLine> lines = new ArrayList<>();
        for (JsonElement e : arrayOf(b.get("packages"))) {
            PackLine line = GSON.fromJson(e, PackLine.class);
            type(line.producttypeid);
            lines.add(line);
        }
        // No lines answer 400 before any product is looked up.
        if (lines.isEmpty())
            throw new ApiError(400, "Empty package", "packages is empty");
        List<Product> products = new ArrayList<>();
        // A JSON number is taken as a product id; a string is first tried as an EPC, then as an
        // id, so "42" finds EPC "42" if one exists, else product 42.
        for (JsonElement e : arrayOf(b.get("products"))) {
            String ref = e.getAsString();
            Product p = e.getAsJsonPrimitive().isNumber() ? null : product(ref);
            if (p == null)
                p = find(d.products, x -> String.valueOf(x.id).equals(ref));
            // All references are resolved before anything changes, so one unknown product answers
            // 404 and nothing is stored.
            if (p == null)
                throw new ApiError(404, "Product not found", "Unknown product " + ref);
            products.add(p);
        }
        Pack pack = new Pack();
        pack.id = nextSessionId++;
        pack.kind = kind;
        pack.officeid = officeId;
        pack.serviceid = positive(intOf(b, "serviceid", -1));
        pack.userid = u.id;
        pack.created = now();
        pack.lines = lines;
        // Products get action 0 and the package id; the EPCs kept here are what saveSession moves
        // when the package is delivered.
        for (Product p : products) {
            p.lastaction = 0;
            p.lastsessionid = pack.id;
            pack.epcs.add(p.epc);
        }
        d.packages.add(pack);
        return pack;
    }

    /** {"ids":[officeIds]}: one row per product of each package waiting at those offices. */
    JsonArray packagesAt(JsonObject b) {
        // A package is waiting while undelivered, still linked and at one of the asked offices.
        List<Integer> offices = ints(b, "ids");
        JsonArray out = new JsonArray();
        for (Pack pack : d.packages) {
            if (pack.delivered || pack.unlinked || pack.officeid == null || !offices.contains(pack.officeid))
                continue;
            // One row per EPC, then for each line with rfid false as many rows with an empty
            // productid as its amount: a line of amount 2 without RFID adds two such rows.
            for (String epc : pack.epcs)
                out.add(obj("id", pack.id, "producttypename", type(product(epc).producttypeid).name, "productid", epc));
            for (PackLine line : pack.lines)
                for (int i = 0; !line.rfid && i < line.amount; i++)
                    out.add(obj("id", pack.id, "producttypename", type(line.producttypeid).name, "productid", ""));
        }
        return out;
    }

    /** Undelivered packages of orders, for unlinking. */
    JsonObject undeliveredPackages() {
        // Only packages made for an order are listed; the user name is "" when the package's user
        // has no record.
        JsonArray out = new JsonArray();
        for (Pack pack : d.packages) {
            if (pack.delivered || pack.unlinked || pack.orderid == null)
                continue;
            Order o = order(pack.orderid);
            String customer = customerName(o.customerid), office = officeName(pack.officeid);
            User u = pack.userid == null ? null : find(d.users, x -> x.id == pack.userid);
            String userName = u == null ? "" : u.name;
            JsonArray types = new JsonArray();
            for (PackLine line : pack.lines) {
                String name = type(line.producttypeid).name;
                types.add(obj("producttypename", name, "productTypeName", name, "amount", line.amount));
            }
            out.add(obj("sessionid", pack.id, "sessionId", pack.id, "orderid", o.id, "orderId", o.id,
                    "customername", customer, "customerName", customer, "addressname", office, "addressName", office,
                    "username", userName, "userName", userName, "readdate", pack.created, "readDate", pack.created,
                    "producttypes", types, "productTypes", types));
        }
        return obj("packages", out);
    }

    /** Takes a package off its order; its amounts no longer count as prepared. */
    JsonObject unlinkPackage(JsonObject b) {
        // The package must exist, belong to the given order and be neither unlinked nor delivered;
        // otherwise 404.
        int packageId = intOf(b, "packageid", -1), orderId = intOf(b, "orderid", -1);
        Pack pack = find(d.packages, x -> x.id == packageId);
        if (pack == null || !Objects.equals(pack.orderid, orderId) || pack.unlinked || pack.delivered)
            throw new ApiError(404, "Package not found", "No undelivered package " + packageId + " in order " + orderId);
        Order o = order(orderId);
        // Only the first line of each type is reduced, floored at 0: prepared 3 less a package
        // amount of 5 gives 0.
        for (PackLine line : pack.lines) {
            OrderLine l = find(o.lines, x -> x.producttypeid == line.producttypeid);
            if (l != null)
                l.prepared = Math.max(0, l.prepared - line.amount);
        }
        // Clearing the order and office as well drops the package from packagesAt, offline and
        // undeliveredPackages.
        pack.unlinked = true;
        pack.orderid = null;
        pack.officeid = null;
        return obj("success", true, "ok", true);
    }

    // ---- order preparation ---------------------------------------------------------------

    JsonObject getOrder(User u) {
        // order is null when the caller has no open, unparked order.
        Order o = activeOrder(u);
        return obj("ok", true, "order", o == null ? null : orderInfo(o));
    }

    /** Gives the caller the next open order unless he already has one. */
    JsonObject startOrder(User u) {
        Order o = activeOrder(u);
        if (o == null) {
            // Picks, among open, unparked and unassigned orders, the one with the smallest
            // shipdate as text; with yyyy-MM-dd HH:mm:ss text that is also the earliest.
            o = d.orders.stream().filter(x -> x.status == null && !x.park && x.userid == null)
                    .min((x, y) -> x.shipdate.compareTo(y.shipdate)).orElse(null);
            if (o == null)
                throw new ApiError(404, "No open order", "There is no order waiting for preparation");
            o.userid = u.id;
        }
        return obj("ok", true, "orderid", o.id);
    }

    /** Adds prepared amounts (deltas) to the caller's order; a fully prepared order is finished. */
    JsonObject saveOrder(User u, JsonObject b) {
        // ownOrder answers 409 unless the caller is preparing this order; a containerid that is
        // null counts as absent.
        Order o = ownOrder(u, intOf(b, "orderid", -1));
        Container container = null;
        if (b.has("containerid") && !b.get("containerid").isJsonNull()) {
            int containerId = intOf(b, "containerid", -1);
            container = find(o.containers, c -> c.id == containerId);
            if (container == null)
                throw new ApiError(404, "Container not found", "Order " + o.id + " has no container " + containerId);
        }
        // Every item's line is found before any amount changes, so an item with a type not in the
        // order answers 400 and nothing is saved.
        List<JsonObject> items = new ArrayList<>();
        List<OrderLine> lines = new ArrayList<>();
        for (JsonElement e : arrayOf(b.get("items"))) {
            JsonObject item = e.getAsJsonObject();
            items.add(item);
            lines.add(lineOf(o, intOf(item, "producttypeid", -1), intOf(item, "officeid", -1)));
        }
        for (int i = 0; i < items.size(); i++) {
            // amount is a change, not a total, and may be negative; prepared is floored at 0, so 4
            // with a change of -6 gives 0. The container's count for the type takes the same
            // change.
            int delta = intOf(items.get(i), "amount", 0);
            OrderLine line = lines.get(i);
            line.prepared = Math.max(0, line.prepared + delta);
            if (container != null) {
                Amount a = find(container.contents, x -> x.producttypeid == line.producttypeid);
                if (a == null)
                    container.contents.add(a = new Amount(line.producttypeid, 0));
                a.amount = Math.max(0, a.amount + delta);
            }
        }
        // When every line has prepared at least its amount, status 1 ends the order, so
        // activeOrder, openOrders and startOrder no longer pick it; an order with no lines ends at
        // its first save.
        boolean done = o.lines.stream().allMatch(l -> l.prepared >= l.amount);
        if (done)
            o.status = 1;
        return obj("ok", true, "message", done ? "Order " + o.id + " completed" : "Order " + o.id + " saved");
    }

    /**
     * Clearing userid with park set keeps startOrder from giving the order out, while setOrder can
     * hand it to any user.
     */
    JsonObject parkOrder(User u, JsonObject b) {
        Order o = ownOrder(u, intOf(b, "orderid", -1));
        o.park = true;
        o.parkedby = u.id;
        o.parked = now();
        o.userid = null;
        return obj("ok", true, "message", "Order " + o.id + " parked");
    }

    /**
     * Parked orders that are still open, so status is always null in these rows.
     */
    JsonObject parkedOrders() {
        JsonArray out = new JsonArray();
        for (Order o : d.orders) {
            if (!o.park || o.status != null)
                continue;
            User by = o.parkedby == null ? null : find(d.users, x -> x.id == o.parkedby);
            out.add(obj("id", o.id, "officeid", o.officeid, "shipdate", o.shipdate, "date", o.date, "status", o.status,
                    "userid", o.userid, "park", true, "parkedby", o.parkedby, "parked", o.parked,
                    "officename", officeName(o.officeid), "parkedbyname", by == null ? "" : by.name));
        }
        return obj("ok", true, "orders", out);
    }

    /** Hands a parked order to the caller. */
    JsonObject setOrder(User u, JsonObject b) {
        // A caller who prepares another order gets 409. The order must be open and either parked
        // or already the caller's own, so asking again for one's own active order succeeds.
        Order o = order(intOf(b, "orderid", -1));
        Order active = activeOrder(u);
        if (active != null && active != o)
            throw new ApiError(409, "Active order", "Order " + active.id + " must be saved or parked first");
        if (o.status != null || (!o.park && !Objects.equals(o.userid, u.id)))
            throw new ApiError(409, "Order not parked", "Order " + o.id + " is not parked");
        o.park = false;
        o.parkedby = null;
        o.parked = null;
        o.userid = u.id;
        return obj("ok", true, "message", "Order " + o.id + " activated");
    }

    /** Checks that a scanned container (barcode or EPC) belongs to the caller's order. */
    JsonObject verifyBarcode(User u, JsonObject b) {
        // containertype 0 compares the EPC, any other value or none the barcode, ignoring case; a
        // non-zero sessionid must also equal the container id.
        Order o = activeOrder(u);
        if (o == null)
            throw new ApiError(404, "No active order", "Start an order first");
        String code = String.valueOf(str(b, "barcode"));
        boolean byEpc = intOf(b, "containertype", 1) == 0;
        int wanted = intOf(b, "sessionid", 0);
        Container c = find(o.containers, x -> code.equalsIgnoreCase(byEpc ? x.epc : x.barcode));
        if (c == null || (wanted != 0 && wanted != c.id))
            throw new ApiError(404, "Container not found", "Container " + code + " does not belong to order " + o.id);
        return obj("ok", true, "containerid", c.id, "message", c.name + " verified");
    }

    /**
     * One row per type a container holds; an empty container still gives one row, with type "" and
     * amount 0.
     */
    JsonObject containerDetail(JsonObject b) {
        Order o = order(intOf(b, "orderid", -1));
        JsonArray details = new JsonArray();
        for (Container c : o.containers) {
            if (c.contents.isEmpty())
                details.add(obj("containerid", c.id, "containername", c.name, "barcode", c.barcode, "producttype", "", "amount", 0));
            for (Amount a : c.contents)
                details.add(obj("containerid", c.id, "containername", c.name, "barcode", c.barcode,
                        "producttype", type(a.producttypeid).name, "amount", a.amount));
        }
        return obj("ok", true, "orderid", o.id, "officename", officeName(o.officeid), "customerid", o.customerid,
                "details", details);
    }

    private JsonObject orderInfo(Order o) {
        JsonArray details = new JsonArray();
        for (OrderLine l : o.lines)
            details.add(obj("id", l.id, "orderid", o.id, "producttypeid", l.producttypeid, "code", l.code,
                    "officeid", lineOffice(o, l), "amount", l.amount, "producttypename", type(l.producttypeid).name,
                    "prepared", l.prepared, "container", l.container));
        return obj("id", o.id, "officeid", o.officeid, "shipdate", o.shipdate, "date", o.date, "status", o.status,
                "userid", o.userid, "park", o.park, "parkedby", o.parkedby, "parked", o.parked,
                "customerid", o.customerid, "officename", officeName(o.officeid), "totalamount", total(o, false),
                "totalprepared", total(o, true), "progress", progress(o), "containercount", o.containers.size(),
                "details", details);
    }

    /**
     * The first order in the list that is open, unparked and assigned to the user.
     */
    private Order activeOrder(User u) {
        return find(d.orders, o -> o.status == null && !o.park && Objects.equals(o.userid, u.id));
    }

    private Order ownOrder(User u, int orderId) {
        Order o = order(orderId);
        if (o.status != null || o.park || !Objects.equals(o.userid, u.id))
            throw new ApiError(409, "Order not assigned", "Order " + orderId + " is not being prepared by you");
        return o;
    }

    /**
     * Prefers a line of the type at the given office and then any line of the type. With lines
     * (type 2, office 5) and (type 2, office 9), office 9 picks the second, office 7 falls back to
     * the first; no line of the type answers 400.
     */
    private OrderLine lineOf(Order o, int typeId, int officeId) {
        OrderLine l = find(o.lines, x -> x.producttypeid == typeId && (officeId <= 0 || lineOffice(o, x) == officeId));
        if (l == null)
            l = find(o.lines, x -> x.producttypeid == typeId);
        if (l == null)
            throw new ApiError(400, "Not in order", "Order " + o.id + " has no product type " + typeId);
        return l;
    }

    /**
     * A line office of 0 or less means the order's own office.
     */
    private static int lineOffice(Order o, OrderLine l) {
        return l.officeid > 0 ? l.officeid : o.officeid;
    }

    private static int total(Order o, boolean prepared) {
        return o.lines.stream().mapToInt(l -> prepared ? l.prepared : l.amount).sum();
    }

    /**
     * Percent with one decimal, prepared capped at the amount: 2 of 3 gives round(666.67) = 667,
     * so 66.7; 5 of 3 gives 100.0; an amount of 0 gives 0.
     */
    private static double progress(Order o) {
        int amount = total(o, false);
        return amount == 0 ? 0 : Math.round(1000.0 * Math.min(total(o, true), amount) / amount) / 10.0;
    }

    // ---- order list ----------------------------------------------------------------------

    JsonObject orders() {
        // preparedamount and progress go out as text, amount as a number.
        JsonArray out = new JsonArray();
        for (Order o : d.orders)
            out.add(obj("id", o.id, "customer", customerName(o.customerid), "customerid", o.customerid,
                    "officeid", o.officeid, "officename", officeName(o.officeid), "date", o.date, "shipdate", o.shipdate,
                    "amount", total(o, false), "preparedamount", String.valueOf(total(o, true)),
                    "progress", String.valueOf(progress(o)), "status", o.status));
        return obj("success", true, "orders", out);
    }

    JsonObject orderDetails(JsonObject b) {
        Order o = order(intOf(b, "id", -1));
        JsonArray details = new JsonArray();
        for (OrderLine l : o.lines) {
            ProductType t = type(l.producttypeid);
            details.add(obj("amount", l.amount, "preparedamount", l.prepared, "producttype", t.name, "unit", t.unit));
        }
        return obj("success", true, "order", obj("id", o.id, "officeid", o.officeid, "customer", customerName(o.customerid),
                "date", o.date, "shipdate", o.shipdate, "description", o.description, "createdby", o.createdby,
                "auto", o.auto, "parent", o.parent, "status", o.status), "details", details);
    }

    // ---- delivery bills ------------------------------------------------------------------

    JsonArray billsOfOffice(JsonObject b) {
        int officeId = office(intOf(b, "officeid", -1)).id;
        // Only undelivered bills of the office; an unknown office answers 404.
        return bills(x -> x.officeid == officeId);
    }

    JsonArray billsOfZone(JsonObject b) {
        int zoneId = zone(intOf(b, "zoneid", -1)).id;
        // A bill is listed when its own zone or any of its lines' zones is the asked zone.
        return bills(x -> Objects.equals(x.zoneid, zoneId) || x.lines.stream().anyMatch(l -> l.zoneid == zoneId));
    }

    private JsonArray bills(Predicate<Bill> which) {
        JsonArray out = new JsonArray();
        for (Bill bill : d.deliverybills)
            if (!bill.delivered && which.test(bill))
                out.add(billJson(bill));
        return out;
    }

    /** {"barcode": bill number (string) or bill id (number)}. */
    JsonObject billByBarcode(JsonObject b) {
        // The bill number is tried first, then the id, so a bill numbered "15" wins over the bill
        // with id 15.
        String code = String.valueOf(str(b, "barcode"));
        Bill bill = find(d.deliverybills, x -> code.equals(x.no));
        if (bill == null)
            bill = find(d.deliverybills, x -> code.equals(String.valueOf(x.id)));
        if (bill == null)
            throw new ApiError(404, "Delivery bill not found", "No delivery bill " + code);
        return billJson(bill);
    }

    /** DB of API.md 2 with DBD details. */
    private JsonObject billJson(Bill bill) {
        // office() answers 404 when the bill's office has no record; a line zone of 0 or less
        // gives no zone name.
        Office o = office(bill.officeid);
        String customer = customerName(o.customerid);
        JsonArray details = new JsonArray();
        for (BillLine l : bill.lines) {
            Zone z = l.zoneid > 0 ? zone(l.zoneid) : null;
            details.add(obj("id", l.id, "producttypeid", l.producttypeid, "producttypename", type(l.producttypeid).name,
                    "targetofficeid", l.targetofficeid, "isvessel", l.isvessel, "ischipped", l.ischipped,
                    "count", l.count, "divisionname", l.divisionname, "zoneid", l.zoneid,
                    "zonename", z == null ? null : z.name, "epc", l.epcs));
        }
        return obj("id", bill.id, "no", bill.no, "date", bill.date, "addressid", o.id, "addressId", o.id,
                "addressname", o.name, "addressName", o.name, "customerid", o.customerid, "customerId", o.customerid,
                "customername", customer, "customerName", customer,
                "packagecompletionthreshold", bill.packagecompletionthreshold,
                "packageCompletionThreshold", bill.packagecompletionthreshold, "details", details);
    }

    // ---- routes --------------------------------------------------------------------------

    /** Stores the uploaded route states, container reads, logs and interruptions; answers the driver's routes. */
    JsonObject upsertRoutes(User u, JsonObject b) {
        // Only users with a driverid may upload; others get 400 before anything is stored.
        if (u.driverid == null)
            throw new ApiError(400, "Route not found", u.username + " is not a driver");
        for (JsonElement e : arrayOf(b.get("allroutes"))) {
            JsonObject up = e.getAsJsonObject();
            // Only the caller's own routes are matched by id; uploads for other drivers' or
            // unknown route ids are skipped.
            JsonObject route = find(driverRoutes(u), r -> r.get("id").getAsInt() == intOf(up, "id", -1));
            if (route == null)
                continue;
            copy(up, route, ROUTE_STATE);
            for (JsonElement se : arrayOf(up.get("addresses"))) {
                JsonObject upStop = se.getAsJsonObject();
                int detailId = intOf(upStop, "routedetailid", -1);
                // Different defaults, -1 and -2, keep a stop without routedetailid from matching
                // an upload that also lacks it.
                for (JsonElement stop : route.getAsJsonArray("addresses"))
                    if (intOf(stop.getAsJsonObject(), "routedetailid", -2) == detailId)
                        copy(upStop, stop.getAsJsonObject(), STOP_STATE);
            }
        }
        for (JsonElement e : arrayOf(b.get("allcontainers"))) {
            JsonObject read = e.getAsJsonObject();
            int routeId = intOf(read, "routeid", -1);
            // The app sends all of the route's containers; those it read carry their read time.
            for (JsonElement t : arrayOf(read.get("tagids"))) {
                String time = str(t.getAsJsonObject(), "time");
                if (time == null || time.isEmpty())
                    continue;
                // Marks the container read on every bill of that route with the same barcode,
                // keeping the read time.
                for (Bill bill : d.deliverybills)
                    for (BillContainer c : bill.containers)
                        if (Objects.equals(bill.routeid, routeId) && c.barcode.equals(str(t.getAsJsonObject(), "barcode"))) {
                            c.isread = true;
                            c.time = time;
                        }
            }
        }
        // Logs and interruptions are kept as posted, with nothing checked or added.
        for (JsonElement e : arrayOf(b.get("alllogs")))
            d.routelogs.add(e.getAsJsonObject());
        for (JsonElement e : arrayOf(b.get("allinterrupts")))
            d.interrupts.add(e.getAsJsonObject());
        // The answer shows the routes as they stand after this upload.
        return routesOf(u);
    }

    private JsonObject routesOf(User u) {
        JsonArray routes = new JsonArray(), containers = new JsonArray();
        for (JsonObject r : driverRoutes(u)) {
            // The deep copy keeps the added fields and the removal of driverid off the stored
            // route; office() answers 404 when a stop's office has no record.
            JsonObject out = r.deepCopy();
            out.remove("driverid");
            for (JsonElement stop : out.getAsJsonArray("addresses")) {
                JsonObject s = stop.getAsJsonObject();
                Office o = office(intOf(s, "officeid", -1));
                s.addProperty("routeid", r.get("id").getAsInt());
                JsonObject extra = obj("officename", o.name, "customerid", o.customerid,
                        "customername", customerName(o.customerid), "barcode", o.barcode, "lat", o.latitude,
                        "lng", o.longitude, "extid", o.extid);
                // Office fields replace any stop keys of the same name on the copy; address is
                // added from the office only when the stop has none.
                extra.entrySet().forEach(en -> s.add(en.getKey(), en.getValue()));
                if (!s.has("address") && o.address != null)
                    s.addProperty("address", o.address);
            }
            routes.add(out);
            // One entry per bill assigned to this route, listing its containers and whether each
            // was read.
            for (Bill bill : d.deliverybills) {
                if (!Objects.equals(bill.routeid, r.get("id").getAsInt()))
                    continue;
                Office o = office(bill.officeid);
                JsonArray list = new JsonArray();
                for (BillContainer c : bill.containers)
                    list.add(obj("barcode", c.barcode, "producttype", type(c.producttypeid).name, "officeid", o.id,
                            "officename", o.name, "isread", c.isread, "time", c.time));
                containers.add(obj("deliverybillid", bill.id, "deliverybilldate", bill.date, "officeid", o.id,
                        "officename", o.name, "customerid", o.customerid, "customername", customerName(o.customerid),
                        "routeid", r.get("id").getAsInt(), "containers", list));
            }
        }
        // Starting from a copy of routeflags puts the flags at the top level beside success,
        // allroutes and allcontainers; a flag with one of those names would be replaced.
        JsonObject answer = d.settings.routeflags.deepCopy();
        answer.addProperty("success", true);
        answer.add("allroutes", routes);
        answer.add("allcontainers", containers);
        return answer;
    }

    private List<JsonObject> driverRoutes(User u) {
        List<JsonObject> out = new ArrayList<>();
        // A route without driverid reads as -1; u.driverid is unboxed here, as upsertRoutes has
        // checked it is not null.
        for (JsonObject r : d.routes)
            if (intOf(r, "driverid", -1) == u.driverid)
                out.add(r);
        return out;
    }

    /**
     * Keys the upload does not carry leave the stored values unchanged.
     */
    private static void copy(JsonObject from, JsonObject to, List<String> keys) {
        for (String k : keys)
            if (from.has(k))
                to.add(k, from.get(k));
    }

    /**
     * Each part is stored under its name; a name already stored is replaced.
     */
    JsonObject videos(Map<String, byte[]> parts) {
        d.videos.putAll(parts);
        return obj("ok", true, "files", parts.keySet());
    }

    // ---- offline database ----------------------------------------------------------------

    /**
     * The whole offline database each time (so the t parameter is not needed), under the keys
     * com.database.DatabaseHelper reads: customers, addresses, sessions (packages waiting at an
     * office, id = package id, one packages row per product type), producttypes, stock_info,
     * products (P rows) and deletedproducts (none: products are never deleted here).
     */
    JsonObject offline() {
        JsonArray customers = new JsonArray(), addresses = new JsonArray(), sessions = new JsonArray();
        JsonArray types = new JsonArray(), stock = new JsonArray(), products = new JsonArray();
        d.customers.forEach(c -> customers.add(obj("id", c.id, "name", c.name)));
        d.offices.forEach(o -> addresses.add(obj("id", o.id, "cid", o.customerid, "name", o.name, "qrcode", o.barcode)));
        // Only waiting packages with an office become sessions, the same rule as packagesAt.
        for (Pack pack : d.packages) {
            if (pack.delivered || pack.unlinked || pack.officeid == null)
                continue;
            Office o = office(pack.officeid);
            JsonArray lines = new JsonArray();
            for (PackLine line : pack.lines) {
                List<String> epcs = new ArrayList<>();
                // A line's epcs are the package EPCs whose product has the line's type: EPCs of
                // types 2, 2 and 5 with lines for 2 and 5 give two and one. The amount stays the
                // line's own.
                for (String epc : pack.epcs)
                    if (product(epc).producttypeid == line.producttypeid)
                        epcs.add(epc);
                lines.add(obj("producttypeid", line.producttypeid,
                        "producttypename", type(line.producttypeid).name, "amount", line.amount, "epcs", epcs));
            }
            sessions.add(obj("id", pack.id, "addressid", o.id, "addressname", o.name, "customerid", o.customerid,
                    "customername", customerName(o.customerid), "containerid", "", "packages", lines));
        }
        d.producttypes.forEach(t -> types.add(typeJson(t)));
        d.stock.forEach(s -> stock.add(obj("producttypeid", s.producttypeid, "addressid", s.officeid, "amount", s.amount)));
        d.products.forEach(p -> products.add(productJson(p)));
        return obj("customers", customers, "addresses", addresses, "sessions", sessions, "producttypes", types,
                "stock_info", stock, "products", products, "deletedproducts", new JsonArray());
    }

    // ---- lookups -------------------------------------------------------------------------

    Product product(String epc) {
        // First product whose EPC matches, ignoring case; a null EPC finds nothing.
        return epc == null ? null : find(d.products, p -> epc.equalsIgnoreCase(p.epc));
    }

    /**
     * The product is added at once, so later lookups in the same request already find it.
     */
    private Product newProduct(String epc, int typeId, Integer officeId, Integer poolId) {
        Product p = new Product();
        p.id = nextProductId++;
        p.epc = epc;
        p.producttypeid = typeId;
        p.officeid = officeId;
        p.poolid = poolId;
        d.products.add(p);
        return p;
    }

    /**
     * Each of these answers 404 naming the kind when nothing matches: a missing type 9 gives
     * "Product type not found" and "Product type 9 does not exist".
     */
    private ProductType type(int id) {
        return found(find(d.producttypes, x -> x.id == id), "Product type", id);
    }

    private Office office(int id) {
        return found(find(d.offices, x -> x.id == id), "Address", id);
    }

    private Zone zone(int id) {
        return found(find(d.zones, x -> x.id == id), "Zone", id);
    }

    private Pool pool(int id) {
        return found(find(d.pools, x -> x.id == id), "Pool", id);
    }

    private Order order(int id) {
        return found(find(d.orders, x -> x.id == id), "Order", id);
    }

    private Cabinet cabinet(int id) {
        return found(find(d.cabinets, x -> x.id == id), "Cabinet", id);
    }

    /**
     * Unlike office(), these give null for an unknown id rather than failing the request.
     */
    private String officeName(Integer id) {
        Office o = id == null ? null : find(d.offices, x -> x.id == id);
        return o == null ? null : o.name;
    }

    private String customerName(int id) {
        Customer c = find(d.customers, x -> x.id == id);
        return c == null ? null : c.name;
    }

    private static <T> T found(T item, String what, int id) {
        if (item == null)
            throw new ApiError(404, what + " not found", what + " " + id + " does not exist");
        return item;
    }

    /**
     * Linear search in list order; the first match wins and null means none.
     */
    private static <T> T find(Collection<T> items, Predicate<T> test) {
        for (T item : items)
            if (test.test(item))
                return item;
        return null;
    }

    // ---- JSON helpers --------------------------------------------------------------------

    /** A JSON object from key/value pairs; null values are left out when written. */
    static JsonObject obj(Object... pairs) {
        // pairs alternate key and value; the keys must be Strings and the count even, or the cast
        // or the index fails.
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2)
            o.add((String) pairs[i], json(pairs[i + 1]));
        return o;
    }

    /**
     * JsonElements are used as they are, collections become arrays element by element, and any
     * other object goes through Gson.
     */
    static JsonElement json(Object v) {
        if (v == null)
            return JsonNull.INSTANCE;
        if (v instanceof JsonElement e)
            return e;
        if (v instanceof Number n)
            return new JsonPrimitive(n);
        if (v instanceof Boolean b)
            return new JsonPrimitive(b);
        if (v instanceof String s)
            return new JsonPrimitive(s);
        if (v instanceof Collection<?> c) {
            JsonArray a = new JsonArray();
            c.forEach(x -> a.add(json(x)));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    /** A number or numeric string; def when missing, null or not a number. */
    static int intOf(JsonObject o, String key, int def) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive())
            return def;
        try {
            return e.getAsJsonPrimitive().isNumber() ? e.getAsInt() : Integer.parseInt(e.getAsString().trim());
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    /**
     * Primitives come back as their text and objects or arrays as JSON text; a missing key or JSON
     * null gives null.
     */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /**
     * True only for the boolean true or the text "true" or "t" in any case; "1" and a missing key
     * give false.
     */
    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean()
                : "true".equalsIgnoreCase(e.getAsString()) || "t".equalsIgnoreCase(e.getAsString()));
    }

    /**
     * Elements that are not primitives are dropped and numbers become text: [5, "x", {}] gives
     * ["5", "x"].
     */
    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : arrayOf(o.get(key)))
            if (e.isJsonPrimitive())
                out.add(e.getAsString());
        return out;
    }

    /**
     * Entries that do not parse are dropped: ["3", " 4", "a"] gives [3, 4].
     */
    private static List<Integer> ints(JsonObject o, String key) {
        List<Integer> out = new ArrayList<>();
        for (String s : strings(o, key)) {
            try {
                out.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        return out;
    }

    /** An array as is, a lone object as a one-element array, anything else as empty. */
    static JsonArray arrayOf(JsonElement e) {
        // An array is returned itself, not copied.
        if (e != null && e.isJsonArray())
            return e.getAsJsonArray();
        JsonArray a = new JsonArray();
        if (e != null && e.isJsonObject())
            a.add(e);
        return a;
    }

    /**
     * Turns the -1 defaults and any 0 or negative id into null, meaning none.
     */
    private static Integer positive(int value) {
        return value > 0 ? value : null;
    }

    /**
     * Local time of the server, in the DATE_TIME shape.
     */
    private static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    /** yyyy-MM-dd of a yyyy-MM-dd HH:mm:ss date. */
    private static String day(String dateTime) {
        // Null or text shorter than ten characters comes back unchanged.
        return dateTime == null || dateTime.length() < 10 ? dateTime : dateTime.substring(0, 10);
    }
}
