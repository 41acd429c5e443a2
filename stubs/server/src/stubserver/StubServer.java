/*
 * Stand-in for the app's backend REST server (no real backend is available). It serves the paths
 * of com/helper/APIHelper.java over plain HTTP on 127.0.0.1, keeps its data in memory (seeded from
 * stubs/server/seed.json) and signs its own login tokens.
 *
 * Run:   java -cp <classes>:gson-2.13.2.jar stubserver.StubServer <port|0> [seed.json]
 * Tests: StubServer.start(0) returns the URL to type as the app's server; StubServer.stop().
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Store.ApiError;

public final class StubServer {
    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;
    private static Path seedDir;
    private static String url;
    private static boolean verbose;

    private StubServer() {
    }

    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: StubServer <port|0> [seed.json]");
            System.exit(2);
        }
        verbose = true;
        start(Integer.parseInt(args[0]), args.length > 1 ? Paths.get(args[1]) : defaultSeed());
        System.out.println(url);
    }

    /** Starts on 127.0.0.1 (port 0 = a free one) with fresh data from the seed file; returns the URL. */
    public static synchronized String start(int port) {
        return start(port, defaultSeed());
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
        }
        server = null;
        store = null;
        url = null;
    }

    /** http://127.0.0.1:<port> while running, else null. */
    public static synchronized String url() {
        return url;
    }

    /** For tests: what the server holds under one field of its data ("routes", "routelogs", ...), as JSON. */
    public static synchronized String data(String field) {
        synchronized (store) {
            try {
                return Store.GSON.toJson(Data.class.getDeclaredField(field).get(store.d));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no server data " + field, e);
            }
        }
    }

    /** The system property stubserver.seed, else stubs/server/seed.json under the working directory. */
    private static Path defaultSeed() {
        return Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
    }

    private static synchronized String start(int port, Path seed) {
        stop();
        try {
            // {today} and {tomorrow} in the seed become dates, so seeded orders, bills and routes are current.
            String text = Files.readString(seed, StandardCharsets.UTF_8)
                    .replace("{today}", LocalDate.now().toString())
                    .replace("{tomorrow}", LocalDate.now().plusDays(1).toString())
                    .replace("{weekday}", LocalDate.now().getDayOfWeek().toString());
            store = new Store(Store.GSON.fromJson(text, Data.class), new Jwt());
            seedDir = seed.toAbsolutePath().getParent();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("stub server: cannot start with " + seed.toAbsolutePath(), e);
        }
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        server.createContext("/", StubServer::exchange);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        return url;
    }

    private static void exchange(HttpExchange ex) {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        // The app may send "//apiv2/..." when its base URL ends with a slash; java.net.URI would
        // read "apiv2" there as a host, so the path is taken from the raw request target.
        String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/{2,}", "/");
        try {
            byte[] request = ex.getRequestBody().readAllBytes();
            if (path.equals("/android-all.apk")) {
                body = apk();
                type = "application/vnd.android.package-archive";
            } else {
                body = Store.GSON.toJson(answer(ex, path, request)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            body = error(e.error, e.getMessage());
        } catch (JsonParseException | IllegalStateException | NumberFormatException | UnsupportedOperationException e) {
            status = 400;
            body = error("Bad request", e.toString());
        } catch (RuntimeException | IOException e) {
            status = 500;
            body = error("Server error", e.toString());
        }
        if (verbose)
            System.out.println(ex.getRequestMethod() + " " + path + " -> " + status);
        try (OutputStream out = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            out.write(body);
        } catch (IOException ignored) {
            // the app went away
        }
    }

    private static byte[] error(String error, String message) {
        return Store.GSON.toJson(Store.obj("error", error, "message", message)).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] apk() throws IOException {
        String file;
        synchronized (store) {
            file = store.d.settings.apkfile;
        }
        if (file == null || file.isEmpty() || !Files.isRegularFile(seedDir.resolve(file)))
            throw new ApiError(404, "No APK", "No app package is configured on this server");
        return Files.readAllBytes(seedDir.resolve(file));
    }

    /** Checks the token, reads the body and runs the endpoint under the store's lock. */
    private static Object answer(HttpExchange ex, String path, byte[] request) {
        String method = ex.getRequestMethod();
        if (path.equals("/"))
            return Store.obj("ok", true, "name", "stub server");
        if (path.equals("/apiv2/mobilelogin") && method.equals("POST")) {
            synchronized (store) {
                return store.login(object(json(request)));
            }
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
        JsonObject claims = store.jwt.verify(token);
        synchronized (store) {
            Data.User user = claims == null ? null : store.userOf(claims);
            if (user == null)
                throw new ApiError(401, "Unauthorized", "Missing, invalid or expired token");
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (path.equals("/apiv2/videofile") && method.equals("POST"))
                return store.videos(multipart(contentType, request));
            return route(method, path, json(request), user, token);
        }
    }

    private static Object route(String method, String path, JsonElement body, Data.User u, String token) {
        Store s = store;
        String id = path.substring(path.lastIndexOf('/') + 1);
        if (method.equals("GET") && path.startsWith("/api/producttype/pool/"))
            return s.poolTypes(Integer.parseInt(id));
        if (method.equals("GET") && path.startsWith("/api/stockproducttype/"))
            return s.officeTypes(Integer.parseInt(id));
        if (method.equals("GET") && path.startsWith("/api/order/detail/"))
            return s.orderLines(Integer.parseInt(id));
        switch (method + " " + path) {
            case "GET /apiv2/token": return s.user(u, token);
            case "GET /apiv2/server": return s.server(u);
            case "POST /apiv2/appversion": return s.appVersion();
            case "POST /apiv2/logs": return s.logs(u, body);
            case "GET /apiv2/getofflinedatabase": return s.offline();
            case "POST /apiv2/savesessions": return s.saveSessions(u, body, "session");
            case "POST /apiv2/soiledreading": return s.saveSessions(u, body, "soiled");
            case "POST /apiv1/savecabinetsession": return s.saveCabinetSession(u, object(body));
            case "POST /apiv2/lastsoiledandclean": return s.lastSoiledAndClean(object(body));
            case "POST /apiv2/products": return s.products(object(body));
            case "POST /api/product/add": return s.addProducts(object(body), false);
            case "POST /api/product/add/pool": return s.addProducts(object(body), true);
            case "POST /api/product/reassign/ex": return s.reassign(object(body));
            case "POST /apiv2/stockdiscard", "POST /apiv2/stockundiscard", "POST /apiv2/stockretire",
                    "POST /apiv2/stockunretire", "POST /apiv2/stockrewash": return s.stock(object(body), id);
            case "GET /apiv2/getmanuf": return s.manufacturers();
            case "GET /apiv2/getspec": return s.specs();
            case "GET /apiv2/geteventcategory": return s.eventCategories();
            case "POST /apiv2/addproductimage": return s.photoLog(u, object(body));
            case "GET /apiv2/customer": return s.offices();
            case "POST /apiv2/customerbybarcode": return s.officeByBarcode(object(body));
            case "GET /apiv2/zones", "POST /apiv2/zones": return s.zones(object(body));
            case "POST /apiv2/zone": return s.zoneByBarcode(object(body));
            case "POST /apiv2/zoneproducts": return s.zoneProducts(object(body));
            case "GET /api/pool": return s.pools();
            case "GET /api/service": return s.services();
            case "GET /api/devices": return s.devices();
            case "GET /apiv1/wearers": return s.wearers();
            case "GET /apiv2/cabinets": return s.cabinets();
            case "POST /apiv2/cabinet/open": return s.openCabinet(u, object(body));
            case "POST /apiv2/cabinet/products": return s.cabinetProducts(object(body));
            case "GET /api/order/open/byplant/1": return s.openOrders();
            case "POST /api/package/create": return s.createOrderPackage(u, object(body));
            case "POST /api/package/createpool": return s.createPoolPackage(u, object(body));
            case "POST /apiv2/addpackage": return s.addOfficePackage(u, object(body));
            case "POST /api/packages": return s.packagesAt(object(body));
            case "GET /apiv2/packages/undelivered": return s.undeliveredPackages();
            case "POST /apiv2/order/unlinkpackage": return s.unlinkPackage(object(body));
            case "POST /apiv2/getorder": return s.getOrder(u);
            case "POST /apiv2/startorder": return s.startOrder(u);
            case "POST /apiv2/saveorder": return s.saveOrder(u, object(body));
            case "POST /apiv2/parkorder": return s.parkOrder(u, object(body));
            case "POST /apiv2/parkedorders": return s.parkedOrders();
            case "POST /apiv2/setorder": return s.setOrder(u, object(body));
            case "POST /apiv2/verifybarcode": return s.verifyBarcode(u, object(body));
            case "POST /apiv2/containerdetail": return s.containerDetail(object(body));
            case "GET /apiv2/orders": return s.orders();
            case "POST /apiv2/orderdetails": return s.orderDetails(object(body));
            case "POST /apiv2/deliverybills2": return s.billsOfOffice(object(body));
            case "POST /apiv2/deliveryzone": return s.billsOfZone(object(body));
            case "POST /apiv2/deliverybillbybarcode": return s.billByBarcode(object(body));
            case "POST /apiv2/upsertallroutes": return s.upsertRoutes(u, object(body));
            default: throw new ApiError(404, "Not found", "No endpoint " + method + " " + path);
        }
    }

    /** The body as JSON; an empty body reads as {}. */
    private static JsonElement json(byte[] request) {
        String text = new String(request, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
    }

    private static JsonObject object(JsonElement body) {
        if (!body.isJsonObject())
            throw new ApiError(400, "Bad request", "A JSON object is expected");
        return body.getAsJsonObject();
    }

    /** Parts of a multipart/form-data body by field name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find())
            throw new ApiError(400, "Bad request", "multipart/form-data with a boundary is expected");
        byte[] delimiter = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        // Treat the opening boundary like the others by putting the line break before it.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 >= data.length || (data[start] == '-' && data[start + 1] == '-'))
                break;
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headerEnd < 0 ? -1 : indexOf(data, delimiter, headerEnd + 4);
            if (next < 0)
                throw new ApiError(400, "Bad request", "Broken multipart body");
            String headers = new String(data, start, headerEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            parts.put(name.find() ? name.group(1) : "part" + parts.size(), Arrays.copyOfRange(data, headerEnd + 4, next));
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++)
                if (data[i + j] != pattern[j])
                    continue outer;
            return i;
        }
        return -1;
    }
}
