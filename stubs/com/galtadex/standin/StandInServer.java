/*
 * Stand-in for the app's servers (not available here): the ordering API (AppEndUser.aspx?action=...), the search,
 * experiments, geo-proxy (Api.ashx), keyword-suggest, push-token and Piwik tracking hosts, answered by one small HTTP
 * server on 127.0.0.1. Every answer is computed from in-memory state seeded from data.json beside this file (or the
 * file named by -Dstandin.data). Requests are dispatched on path and the action / Action query parameter only, so
 * the app's URLs may keep their paths when their scheme, host and port point here.
 * Standalone: java -cp <classes + jackson jars> com.galtadex.standin.StandInServer [port]
 * In a test: StandInServer.start(0); StandInServer.baseUrl(); StandInServer.lastQuickLinkCode(); StandInServer.stop()
 */
package com.galtadex.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class StandInServer {

    static final ObjectMapper M = new ObjectMapper();
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    static final Map<String, Action> ACTIONS = new HashMap<>();

    private static HttpServer http;
    private static String base;
    static ObjectNode db;                                   // seed data plus everything stored since
    static Map<Long, Rest> rests;
    static Map<String, Session> sessions;
    static Map<String, Long> quickLinks;                    // one-time quick-link code -> CustomerID
    static String lastQuickLinkCode;
    static long nextId;

    interface Action {
        JsonNode run(Session s, ObjectNode p) throws Fail;
    }

    /** A non-success ReturnValue with its message, and fields some codes carry (e.g. DuplicateOrderInfo). */
    static class Fail extends Exception {
        final int code;
        ObjectNode extra;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }

        Fail with(ObjectNode fields) {
            extra = fields;
            return this;
        }
    }

    static class Session {
        final String id = UUID.randomUUID().toString();
        ObjectNode customer;
        Cart cart;
        String otp, otpPhone;
    }

    static class Cart {
        Rest r;
        int type, day, time;
        long addrId = -1;
        ObjectNode anonAddr;
        final List<ObjectNode> items = new ArrayList<>();
        ObjectNode coupon;
        BigDecimal tip = BigDecimal.ZERO;
        int payType = -1, cardId = -1;
    }

    // ---------------------------------------------------------------- life cycle

    public static synchronized String start(int port) throws Exception {
        stop();
        load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", StandInServer::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        log("listening on " + base);
        return base;
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public static String baseUrl() {
        return base;
    }

    /** The code of the last customer.sendquicklink, for galtadex://autologin/secure/<code>. */
    public static String lastQuickLinkCode() {
        return lastQuickLinkCode;
    }

    /** The live state (seed data plus what was stored), e.g. for a test to set version.MinimumVersion. */
    public static ObjectNode data() {
        return db;
    }

    /** Rereads the restaurants and their menus from data(), after a test changed them. */
    public static void menusChanged() {
        rests = new LinkedHashMap<>();
        for (JsonNode r : db.get("restaurants")) rests.put(r.get("id").asLong(), new Rest((ObjectNode) r));
    }

    /** The last SMS code of customer.sendotp. */
    public static String lastOtp() {
        return db.path("lastOtp").asText(null);
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in server at " + base + "  (state: GET " + base + "/standin/state)");
    }

    static void log(String s) {
        System.out.println("[standin] " + s);
    }

    static synchronized void load() throws Exception {
        String path = System.getProperty("standin.data", "stubs/com/galtadex/standin/data.json");
        InputStream in = new File(path).exists() ? new java.io.FileInputStream(path)
                : StandInServer.class.getResourceAsStream("data.json");
        if (in == null) throw new IllegalStateException("stand-in data not found: " + path);
        try (InputStream i = in) {
            db = (ObjectNode) M.readTree(i);
        }
        menusChanged();
        sessions = new HashMap<>();
        quickLinks = new HashMap<>();
        lastQuickLinkCode = null;
        nextId = 100000;
        for (String k : new String[]{"orders", "reservations", "feedback", "pushTokens", "hits", "shareLogs"}) db.putArray(k);
    }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange ex) {
        int status = 200;
        String out;
        try {
            String path = ex.getRequestURI().getPath();
            ObjectNode q = form(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            ObjectNode p = body.startsWith("{") ? (ObjectNode) M.readTree(body) : form(body);
            synchronized (StandInServer.class) {
                Session s = session(ex);
                String action = q.path("action").asText(q.path("Action").asText(""));
                log(ex.getRequestMethod() + " " + path + (action.isEmpty() ? "" : " " + action) + (body.isEmpty() ? "" : " " + body));
                if (path.endsWith("/standin/state")) {
                    out = state().toString();
                } else if (path.endsWith(".ashx")) {
                    out = Geo.answer(q).toString();
                } else if (path.contains("/suggest")) {
                    out = suggest(q.path("q").asText("")).toString();
                } else if (path.endsWith("piwik.php")) {
                    q.setAll(p);
                    db.withArray("hits").add(q);
                    out = "";
                } else {
                    out = dispatch(s, action.toLowerCase(Locale.US), p).toString();
                }
                ex.getResponseHeaders().add("Set-Cookie", "StandInSession=" + s.id + "; Path=/");
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = "{\"ReturnValue\":-1,\"Message\":\"" + e + "\"}";
        }
        try {
            byte[] b = out.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
            if (b.length > 0) ex.getResponseBody().write(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ex.close();
    }

    static ObjectNode form(String raw) {
        ObjectNode n = M.createObjectNode();
        if (raw != null && !raw.isEmpty()) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) n.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return n;
    }

    static Session session(HttpExchange ex) {
        String cookies = String.join(";", ex.getRequestHeaders().getOrDefault("Cookie", List.of()));
        for (String c : cookies.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("StandInSession") && sessions.containsKey(kv[1])) return sessions.get(kv[1]);
        }
        Session s = new Session();
        sessions.put(s.id, s);
        return s;
    }

    static ObjectNode dispatch(Session s, String action, ObjectNode p) {
        ObjectNode reply = o("ReturnValue", 1, "Message", "");
        Action a = ACTIONS.get(action);
        try {
            if (a == null) throw new Fail(3, "Unknown action " + action);
            JsonNode data = a.run(s, p);
            if (data instanceof ObjectNode) reply.setAll((ObjectNode) data);
        } catch (Fail f) {
            reply.put("ReturnValue", f.code).put("Message", f.getMessage());
            if (f.extra != null) reply.setAll(f.extra);
        }
        return reply;
    }

    static ObjectNode state() {
        ObjectNode n = o("baseUrl", base, "lastQuickLinkCode", lastQuickLinkCode, "lastOtp", db.get("lastOtp"), "sessions", sessions.size());
        for (String k : new String[]{"customers", "orders", "reservations", "feedback", "pushTokens", "hits", "shareLogs"}) n.set(k, db.get(k));
        return n;
    }

    // ---------------------------------------------------------------- helpers

    /** An object from key, value pairs; values are nodes, strings, numbers, booleans, lists or null. */
    static ObjectNode o(Object... kv) {
        ObjectNode n = M.createObjectNode();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            n.set((String) kv[i], v instanceof JsonNode ? (JsonNode) v : M.valueToTree(v));
        }
        return n;
    }

    static ArrayNode arr() {
        return M.createArrayNode();
    }

    static BigDecimal money(JsonNode n) {
        String s = n == null || n.isNull() ? "" : n.asText().replace("$", "").trim();
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    static String ms(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String text(ObjectNode p, String k) {
        return p.path(k).asText("").trim();
    }

    static long id() {
        return ++nextId;
    }

    static Fail fail(int code, String message) {
        return new Fail(code, message);
    }

    static ObjectNode me(Session s) throws Fail {
        if (s.customer == null) throw fail(2, "Please log in first.");
        return s.customer;
    }

    static Cart cart(Session s) throws Fail {
        if (s.cart == null) throw fail(101, "Your shopping cart has expired. Please start again.");
        return s.cart;
    }

    static Rest rest(long id) throws Fail {
        Rest r = rests.get(id);
        if (r == null) throw fail(3, "Restaurant not found.");
        return r;
    }

    /** Miles between two points (haversine). */
    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static LocalDateTime parseTime(String iso) {
        try {
            return iso == null || iso.isEmpty() ? null : LocalDateTime.parse(iso.length() > 19 ? iso.substring(0, 19) : iso, ISO);
        } catch (Exception e) {
            return null;
        }
    }

    /** The time a day index (0 = today) and HHMM time stand for; a negative time means as soon as possible. */
    static LocalDateTime requestTime(int day, int time) {
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        return time < 0 ? now : now.toLocalDate().plusDays(Math.max(day, 0)).atTime(time / 100 % 24, time % 100);
    }

    static ObjectNode find(String list, String key, long id) {
        for (JsonNode n : db.withArray(list)) if (n.path(key).asLong() == id) return (ObjectNode) n;
        return null;
    }

    static ObjectNode customerByEmail(String email) {
        for (JsonNode c : db.withArray("customers")) if (c.path("Email").asText().equalsIgnoreCase(email.trim())) return (ObjectNode) c;
        return null;
    }

    static String[] phoneParts(String phone) {
        String d = phone == null ? "" : phone.replaceAll("\\D", "");
        return d.length() == 10 ? new String[]{d.substring(0, 3), d.substring(3, 6), d.substring(6)} : new String[]{"", "", ""};
    }

    static String phoneOf(ObjectNode p, String prefix) {
        return text(p, prefix + "AreaCode") + text(p, prefix + "SwitchCode") + text(p, prefix + "PhoneCode");
    }

    // ---------------------------------------------------------------- customers

    /** The login answer: CustomerInfo, addresses, brief favorites, device id. */
    static ObjectNode customerJson(ObjectNode c) {
        String[] ph = phoneParts(c.path("Phone").asText()), ph2 = phoneParts(c.path("Phone2").asText());
        ArrayNode social = arr(), favs = arr();
        c.with("Social").fieldNames().forEachRemaining(k -> social.add(Integer.parseInt(k)));
        for (JsonNode f : c.withArray("Favorites")) if (rests.containsKey(f.asLong())) favs.add(o("BusinessEntityID", f.asLong(),
                "BusinessEntityGUID", rests.get(f.asLong()).d.path("guid").asText(), "BusinessName", rests.get(f.asLong()).name()));
        ObjectNode consent = c.has("Consent") ? (ObjectNode) c.get("Consent") : o("AllowSMSOrderStatusUpdates", 0,
                "AllowSMSLocalRestaurantOffers", 0, "AllowEmailRestaurantFeedback", 0, "AllowEmailLocalRestaurantOffers", 0);
        ObjectNode info = o("CustomerID", c.get("CustomerID"), "Email", c.get("Email"), "FirstName", c.path("FirstName").asText(),
                "LastName", c.path("LastName").asText(), "Phone1AreaCode", ph[0], "Phone1SwitchCode", ph[1], "Phone1PhoneCode", ph[2],
                "Phone2AreaCode", ph2[0], "Phone2SwitchCode", ph2[1], "Phone2PhoneCode", ph2[2], "OrderNote", c.path("OrderNote").asText(),
                "ConnectedSocialPlatformTypeIDList", social, "SessionHash", Integer.toHexString(c.hashCode()), "ConsentInfo", consent);
        return o("CustomerInfo", info.put("PreferOrderTypeID", c.path("PreferOrderTypeID").asInt(2)), "CustomerAddressList", c.withArray("Addresses"), "CustomerBriefFavoriteRestaurantList", favs,
                "MobileDeviceID", c.get("CustomerID"));
    }

    static ObjectNode signIn(Session s, ObjectNode c) {
        s.customer = c;
        return customerJson(c);
    }

    static ObjectNode newCustomer(ObjectNode p) throws Fail {
        String email = text(p, "Email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail(3, "Please enter a valid email address.");
        if (customerByEmail(email) != null) throw fail(3, "An account with this email already exists.");
        long max = 0;
        for (JsonNode c : db.withArray("customers")) max = Math.max(max, c.path("CustomerID").asLong());
        ObjectNode c = o("CustomerID", max + 1, "Email", email, "Password", text(p, "Password"), "FirstName", text(p, "FirstName"),
                "LastName", text(p, "LastName"), "Phone", "", "Addresses", arr(), "Favorites", arr(), "Cards", arr(), "Social", o());
        db.withArray("customers").add(c);
        return c;
    }

    // ---------------------------------------------------------------- restaurants

    /** One restaurant of the data file, with its menu flattened into the lists the app joins by id. */
    static class Rest {
        final ObjectNode d;
        final long id;
        final ObjectNode menu = M.createObjectNode();
        final Map<Long, ObjectNode> items = new LinkedHashMap<>(), sizes = new LinkedHashMap<>(), types = new LinkedHashMap<>(), details = new LinkedHashMap<>(), groups = new LinkedHashMap<>();
        final Map<Long, String> modNames = new HashMap<>();

        Rest(ObjectNode d) {
            this.d = d;
            id = d.get("id").asLong();
            long n = id * 1000;
            ArrayNode cats = menu.putArray("MenuCategoryList"), grps = menu.putArray("MenuGroupList"), its = menu.putArray("MenuItemList"),
                    szs = menu.putArray("MenuItemSizeList"), tps = menu.putArray("ModifierBuilderTypeList"),
                    dts = menu.putArray("ModifierBuilderDetailList"), mds = menu.putArray("MenuModifierList");
            menu.putArray("MenuItemImageList");
            menu.putArray("FlashSaleList");
            for (JsonNode cat : d.withArray("menu")) {
                long cid = ++n;
                cats.add(o("MenuCatID", cid, "MenuCatName", cat.path("cat").asText(), "MenuCatDesc", cat.path("desc").asText(), "RecommendedItemIDList", arr()));
                for (JsonNode g : cat.withArray("groups")) {
                    long gid = ++n;
                    JsonNode serve = g.get("serve");
                    ArrayNode days = g.has("days") ? (ArrayNode) g.get("days") : M.valueToTree(List.of(true, true, true, true, true, true, true));
                    ObjectNode group = o("MenuGroupID", gid, "MenuCatID", cid, "MenuGroupName", g.path("name").asText(), "MenuGroupDesc", g.path("desc").asText(),
                            "ServiceTimeEnforced", serve != null, "ServiceStartTime", serve != null ? serve.get(0).asInt() : -1,
                            "ServiceEndTime", serve != null ? serve.get(1).asInt() : -1, "ServiceAvailableDayList", days);
                    grps.add(group);
                    groups.put(gid, group);
                    for (JsonNode it : g.withArray("items")) {
                        long iid = ++n;
                        ObjectNode item = o("MenuItemID", iid, "MenuGroupID", gid, "MenuAliasNumber", "", "MenuItemName", it.path("name").asText(),
                                "MenuItemDesc", it.path("desc").asText(), "IsSpicy", it.path("spicy").asBoolean(), "Discountable", true,
                                "IsPopularItem", it.path("popular").asBoolean(), "RecommendationCount", it.path("popular").asBoolean() ? 12 : 0);
                        its.add(item);
                        items.put(iid, item);
                        if (it.has("share")) {
                            if (!menu.has("ShareCouponData")) menu.set("ShareCouponData", o("MenuGroupID", gid, "CouponList", arr()));
                            menu.with("ShareCouponData").withArray("CouponList").add(o("MenuItemID", iid, "Amount", it.get("share").path("amount").asText(),
                                    "ShareData", it.get("share").get("data")));
                        }
                        boolean hasMods = it.withArray("mods").size() > 0;
                        for (JsonNode sz : it.withArray("sizes")) {
                            long sid = ++n;
                            ObjectNode size = o("MenuItemSizeID", sid, "MenuItemID", iid, "MenuItemSizeDesc", sz.get(0).asText(),
                                    "DefaultUnitPrice", sz.get(1).asText(), "ModifierBuilderTemplateID", hasMods ? iid : -1);
                            szs.add(size);
                            sizes.put(sid, size);
                        }
                        for (JsonNode md : it.withArray("mods")) {
                            long tid = ++n;
                            ObjectNode type = o("ModifierBuilderTypeID", tid, "ModifierBuilderTemplateID", iid, "ModifierBuilderTypeName", md.path("name").asText(),
                                    "MinSelection", md.path("min").asInt(), "MaxSelection", md.path("max").asInt());
                            tps.add(type);
                            types.put(tid, type);
                            for (JsonNode opt : md.withArray("opts")) {
                                long mid = ++n, did = ++n;
                                mds.add(o("MenuModifierID", mid, "ModifierName", opt.get(0).asText()));
                                ObjectNode det = o("ModifierBuilderDetailID", did, "ModifierBuilderTypeID", tid, "MenuModifierID", mid, "UnitPrice", opt.get(1).asText());
                                dts.add(det);
                                details.put(did, det);
                                modNames.put(did, opt.get(0).asText());
                            }
                        }
                    }
                }
            }
        }

        String name() {
            return d.path("name").asText();
        }

        double lat() {
            return d.path("lat").asDouble();
        }

        double lng() {
            return d.path("lng").asDouble();
        }

        BigDecimal tax() {
            return money(d.get("tax"));
        }

        /** Opening hours of a time's weekday: [[open, close], ...] as HHMM. */
        JsonNode hoursOf(LocalDateTime t) {
            return d.withArray("hours").path(t.getDayOfWeek().getValue() % 7);
        }

        boolean openAt(LocalDateTime t) {
            int hhmm = t.getHour() * 100 + t.getMinute();
            for (JsonNode h : hoursOf(t)) if (h.get(0).asInt() <= hhmm && hhmm < h.get(1).asInt()) return true;
            return false;
        }

        /** The restaurant as search results, favorites and full info read it; distance -1 when no point is given. */
        ObjectNode info(double distance, LocalDateTime t) {
            int hhmm = t.getHour() * 100 + t.getMinute(), nextOpen = -1, nextClose = -1;
            for (JsonNode h : hoursOf(t)) {
                if (h.get(0).asInt() <= hhmm && hhmm < h.get(1).asInt()) nextClose = h.get(1).asInt();
                else if (h.get(0).asInt() > hhmm && nextOpen < 0) nextOpen = h.get(0).asInt();
            }
            boolean open = nextClose >= 0;
            String[] ph = phoneParts(d.path("phone").asText());
            JsonNode res = d.get("reservation");
            ArrayNode featured = arr();
            for (ObjectNode it : items.values()) {
                if (!it.path("IsPopularItem").asBoolean()) continue;
                BigDecimal low = null;
                for (ObjectNode sz : sizes.values()) if (sz.path("MenuItemID").asLong() == it.path("MenuItemID").asLong() && (low == null || money(sz.get("DefaultUnitPrice")).compareTo(low) < 0)) low = money(sz.get("DefaultUnitPrice"));
                featured.add(o("MenuItemID", it.get("MenuItemID"), "MenuItemName", it.get("MenuItemName"), "MenuItemDesc", it.get("MenuItemDesc"),
                        "MenuItemDisplayPrice", low == null ? "" : "$" + ms(low), "RecommendationCount", it.get("RecommendationCount"), "MenuItemImageID", -1));
            }
            String feeText = "$" + ms(money(d.get("deliveryFee")));
            return o("BusinessEntityID", id, "BusinessEntityGUID", d.path("guid").asText(), "BusinessName", name(), "CountryID", 1,
                    "OnlineOrderUrl", "https://www.food-orders.example/" + d.path("guid").asText(),
                    "Address", d.path("address").asText(), "AptUnitSuite", "", "City", d.path("city").asText(), "State", d.path("state").asText(),
                    "Zipcode", d.path("zip").asText(), "Latitude", lat(), "Longitude", lng(), "Directions", "",
                    "Phone1AreaCode", ph[0], "Phone1SwitchCode", ph[1], "Phone1PhoneCode", ph[2], "CuisineNameList", d.path("cuisine").asText(),
                    "OnlineOrderingEnable", true, "TakeOutOrderEnable", d.path("pickup").asBoolean(), "PickupOrderMinimumAmount", d.path("pickupMin").asText(),
                    "DeliveryOrderEnable", d.path("delivery").asBoolean(), "DeliveryOrderMinimumAmount", d.path("deliveryMin").asText(),
                    "DeliveryDefaultDeliveryFee", d.path("deliveryFee").asText(), "DeliveryHasMultipleFees", false, "DeliveryFee", d.path("deliveryFee").asText(),
                    "DeliveryChargeText", "Delivery fee " + feeText, "DeliveryDescription", String.format(Locale.US, "Delivers within %.1f miles", d.path("radius").asDouble()),
                    "DeliveryTimeDescription", "45-60 min", "ReservationEnable", res != null && res.isArray(),
                    "ReservationMinimumCustomerNumber", res != null && res.isArray() ? res.get(0).asInt() : -1, "ReservationNote",
                    res != null && res.isArray() ? "Parties of " + res.get(0).asInt() + " to " + res.get(1).asInt() : "",
                    "AllowPayByCash", d.path("cash").asBoolean(), "AllowPayByCreditCard", d.path("card").asBoolean(), "CreditCardAddressNumberRequired", d.path("fullBillingAddress").asBoolean(),
                    "CreditCardAllowVisa", true, "CreditCardAllowMaster", true, "CreditCardAllowAmericanExpress", true, "CreditCardAllowDiscover", true,
                    "PickupForcePayAtRestaurant", false, "DeliveryForcePayDriver", false, "CreditCardRequirement", "", "CreditCardProcessingMessage", "",
                    "StoreMessage", "", "HaveYelpReview", false, "AllowCustomerInputTip", true, "SurchargeText", "", "CreditCardProcessingFeeText", "",
                    "CreditCardPaymentHasProcessingFee", false, "HaveDiscount", d.withArray("coupons").size() > 0, "BusinessIsOpen", open,
                    "StoreClosedMessage", open ? "" : nextOpen >= 0 ? String.format(Locale.US, "Opens at %d:%02d", nextOpen / 100, nextOpen % 100) : "Closed today",
                    "DeliveryIsOpen", open, "DeliveryClosedMessage", open ? "" : "Delivery is closed now", "Distance", distance,
                    "AllowOrderWhenNotOpen", true, "NextOpeningTime", nextOpen, "NextClosingTime", nextClose,
                    "RatingValue", d.path("rating").asDouble(), "RatingCount", d.path("ratingCount").asInt(), "ShowRating", d.path("ratingCount").asInt() > 0,
                    "AllowReviews", true, "AllowCouponsBanner", d.withArray("coupons").size() > 0, "DefaultPaymentTypeID", d.path("defaultPayment").asInt(), "PayCreditCardOnline", true,
                    "MobilePayEnabled", false, "PayPalEnabled", d.path("payPal").asBoolean(), "EnableOrderConfirmations", true, "HolidayBroadcastTypeID", -1, "HolidayBroadcastMessage", "",
                    "ShowMenuGroupDefaultPhotos", false, "DisableMenuItemInstructions", false, "DisableOrderInstructions", false,
                    "SearchPriorityTypeID", d.path("searchPriority").asInt(), "FeaturedItemList", featured, "OpeningHourInfo", d.withArray("hours"));
        }

        /** Day list of the next 7 days with the hours left for ordering (or booking) on each. */
        ArrayNode requestDays() {
            ArrayNode days = arr();
            LocalDateTime now = LocalDateTime.now();
            for (int i = 0; i < 7; i++) {
                LocalDateTime t = now.plusDays(i);
                ArrayNode ranges = arr();
                int from = i == 0 ? roundUp(now.getHour() * 100 + now.getMinute() + 30) : 0;
                for (JsonNode h : hoursOf(t)) {
                    int open = Math.max(h.get(0).asInt(), from), close = h.get(1).asInt();
                    if (open < close) ranges.add(M.valueToTree(List.of(open, close)));
                }
                String name = i == 0 ? "Today" : i == 1 ? "Tomorrow" : t.getDayOfWeek().getDisplayName(java.time.format.TextStyle.SHORT, Locale.US) + " " + t.getMonthValue() + "/" + t.getDayOfMonth();
                days.add(o("DayName", name, "OpeningHourList", ranges));
            }
            return days;
        }

        /** Price of one unit of a size with chosen modifiers; refuses unknown choices and unmet min / max of a group. */
        BigDecimal unitPrice(long sizeId, List<Long> detailIds) throws Fail {
            ObjectNode size = sizes.get(sizeId);
            if (size == null) throw fail(3, "This item is no longer on the menu.");
            BigDecimal price = money(size.get("DefaultUnitPrice"));
            Map<Long, Integer> count = new HashMap<>();
            for (long did : detailIds) {
                ObjectNode det = details.get(did);
                ObjectNode type = det == null ? null : types.get(det.get("ModifierBuilderTypeID").asLong());
                if (type == null || type.get("ModifierBuilderTemplateID").asLong() != size.get("ModifierBuilderTemplateID").asLong())
                    throw fail(3, "One of the chosen options is not available for this item.");
                count.merge(type.get("ModifierBuilderTypeID").asLong(), 1, Integer::sum);
                price = price.add(money(det.get("UnitPrice")));
            }
            for (ObjectNode type : types.values()) {
                if (type.get("ModifierBuilderTemplateID").asLong() != size.get("ModifierBuilderTemplateID").asLong()) continue;
                int n = count.getOrDefault(type.get("ModifierBuilderTypeID").asLong(), 0), min = type.get("MinSelection").asInt(), max = type.get("MaxSelection").asInt();
                if (n < min) throw fail(3, "Please choose " + (min == 1 ? "a" : "at least " + min) + " \"" + type.get("ModifierBuilderTypeName").asText() + "\" option.");
                if (max > 0 && n > max) throw fail(3, "Please choose at most " + max + " \"" + type.get("ModifierBuilderTypeName").asText() + "\" options.");
            }
            return price;
        }
    }

    static int roundUp(int hhmm) {
        int h = hhmm / 100 + hhmm % 100 / 60, m = hhmm % 100 % 60;
        m = (m + 14) / 15 * 15;
        return m == 60 ? (h + 1) * 100 : h * 100 + m;
    }

    // ---------------------------------------------------------------- geo: addresses and places

    /** Coordinates of an address: a known place with the same street, else the same zip code; null when unknown. */
    static double[] locate(JsonNode a) {
        String street = a.path("Address").asText().trim(), zip = a.path("Zipcode").asText().trim();
        if (a.path("Latitude").asDouble() != 0) return new double[]{a.path("Latitude").asDouble(), a.path("Longitude").asDouble()};
        double[] byZip = null;
        for (JsonNode pl : db.withArray("places")) {
            if (street.equalsIgnoreCase(pl.path("number").asText() + " " + pl.path("route").asText()))
                return new double[]{pl.path("lat").asDouble(), pl.path("lng").asDouble()};
            if (byZip == null && !zip.isEmpty() && zip.equals(pl.path("zip").asText())) byZip = new double[]{pl.path("lat").asDouble(), pl.path("lng").asDouble()};
        }
        return byZip;
    }

    static ObjectNode suggest(String q) {
        ArrayNode hits = arr();
        String w = q.toLowerCase(Locale.US).trim();
        java.util.Set<String> seen = new java.util.LinkedHashSet<>();
        for (Rest r : rests.values()) {
            if (r.name().toLowerCase(Locale.US).contains(w)) seen.add(r.name());
            for (String c : r.d.path("cuisine").asText().split(",")) if (c.trim().toLowerCase(Locale.US).startsWith(w)) seen.add(c.trim());
        }
        for (String s : seen) if (!w.isEmpty()) hits.add(o("suggestion", s));
        return o("suggest", o("found", hits.size(), "suggestions", hits));
    }

    static {
        Actions.register();
    }
}
