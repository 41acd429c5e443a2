/*
 * Stand-in for the app's backend REST server (no real backend is available): the records the
 * server keeps in memory. Gson fills them from seed.json, whose keys are these field names.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** All data of the server. Only Store touches it, always under its lock. */
final class Data {
    Settings settings = new Settings();
    List<User> users = new ArrayList<>();
    List<Customer> customers = new ArrayList<>();
    List<Office> offices = new ArrayList<>();
    List<Zone> zones = new ArrayList<>();
    List<Pool> pools = new ArrayList<>();
    List<ProductType> producttypes = new ArrayList<>();
    List<Stock> stock = new ArrayList<>();
    List<Product> products = new ArrayList<>();
    List<Named> services = new ArrayList<>();
    List<Device> devices = new ArrayList<>();
    List<Named> wearers = new ArrayList<>();
    List<Cabinet> cabinets = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Pack> packages = new ArrayList<>();
    List<Bill> deliverybills = new ArrayList<>();
    /** Routes in the upload shape R of API.md 3.8 plus "driverid"; stops under "addresses". */
    List<JsonObject> routes = new ArrayList<>();
    List<String> eventcategories = new ArrayList<>();
    List<String> manufacturers = new ArrayList<>();
    List<String> specs = new ArrayList<>();

    // Written by the app at run time.
    List<Session> sessions = new ArrayList<>();
    List<JsonObject> routelogs = new ArrayList<>();
    List<JsonObject> interrupts = new ArrayList<>();
    List<JsonObject> clientlogs = new ArrayList<>();
    List<JsonObject> photologs = new ArrayList<>();
    List<JsonObject> cabinetopenings = new ArrayList<>();
    Map<String, byte[]> videos = new LinkedHashMap<>();

    static final class Settings {
        String company, logo, logolight, logodark, masterpassword, portalversion, printtype;
        String amountprinttype, isShowingAllBarcode, issendmessage, apkfile;
        boolean showcustomerid;
        int appversion;
        int tokenhours = 720;
        /** iskmrequired, iscontainerrequired, ... sent with every route answer. */
        JsonObject routeflags = new JsonObject();
    }

    static final class User {
        int id;
        String username, password, name;
        Integer driverid;
        boolean offlinedatabase;
        String main;
        List<String> menu = new ArrayList<>();
    }

    static final class Customer {
        int id;
        String name;
    }

    static final class Office {
        int id, customerid;
        String name, barcode, extid, address;
        Double latitude, longitude;
    }

    static final class Zone {
        int id;
        String name, barcode;
        List<Integer> officeids = new ArrayList<>();
    }

    static final class Pool {
        int id;
        String name;
        List<Integer> producttypeids = new ArrayList<>();
    }

    static final class ProductType {
        int id;
        String name, unit;
        boolean isasset, greengarment;
        boolean returnallowed = true;
        int sortingweight = -1;
        List<Integer> packagingcount = new ArrayList<>();
    }

    /** Expected amount of a product type at an office (stock_info). */
    static final class Stock {
        int officeid, producttypeid, amount;
    }

    static final class Product {
        int id, producttypeid, washcount, rewashcount;
        String epc, barcode, size, manufacturer, spec;
        Integer officeid, poolid, registeredzoneid, lastzoneid, lastaction, lastsessionid, responsible;
        boolean repaired;
        /** Times of discarding and retiring; null while not discarded or retired. */
        String discarded, retired;
    }

    static final class Named {
        int id;
        String name;
        boolean isdefault;
    }

    static final class Device {
        int id, officeid, type;
        String name, nickname;
    }

    static final class Cabinet {
        int id, zoneid, officeid, extid, column;
        String name, building, floor, room;
    }

    static final class Order {
        int id, customerid, officeid;
        String date, shipdate, description, createdby, parked;
        boolean auto, park;
        /** null = open, 1 = finished, -1 = cancelled. */
        Integer status, parent, userid, parkedby;
        List<OrderLine> lines = new ArrayList<>();
        List<Container> containers = new ArrayList<>();
    }

    static final class OrderLine {
        int id, producttypeid, officeid, amount, prepared, delivered, carried;
        String code;
        Integer container;
    }

    /** A cart or box an order is prepared into; contents grow with saveorder. */
    static final class Container {
        int id;
        String name, barcode, epc;
        List<Amount> contents = new ArrayList<>();
    }

    static final class Amount {
        int producttypeid, amount;

        Amount() {
        }

        Amount(int producttypeid, int amount) {
            this.producttypeid = producttypeid;
            this.amount = amount;
        }
    }

    /** A package; its id is the "sessionid" printed on the label. kind: order, pool or office. */
    static final class Pack {
        int id;
        String kind, created;
        Integer orderid, officeid, serviceid, userid, deliveredsession;
        boolean delivered, unlinked;
        List<PackLine> lines = new ArrayList<>();
        List<String> epcs = new ArrayList<>();
    }

    static final class PackLine {
        int producttypeid, amount;
        boolean rfid = true;
    }

    static final class Bill {
        int id, officeid;
        String no, date;
        Integer zoneid, routeid;
        int packagecompletionthreshold = 100;
        boolean delivered;
        List<BillLine> lines = new ArrayList<>();
        List<BillContainer> containers = new ArrayList<>();
    }

    static final class BillLine {
        int id, producttypeid, count, targetofficeid, zoneid;
        boolean isvessel, ischipped;
        String divisionname;
        List<String> epcs = new ArrayList<>();
    }

    static final class BillContainer {
        String barcode, time;
        int producttypeid;
        boolean isread;
    }

    /** A session the app posted; raw is the posted JSON object. */
    static final class Session {
        int id, actiontype, userid;
        String kind, key, received;
        Integer officeid, zoneid;
        JsonObject raw;
    }
}
