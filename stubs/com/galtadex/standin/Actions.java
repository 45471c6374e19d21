/*
 * Stand-in for the app's servers (not available here): the actions of AppEndUser.aspx that StandInServer answers,
 * one entry each in the table below, computed from its in-memory state.
 */
package com.galtadex.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.galtadex.standin.StandInServer.*;

class Actions {

    static void on(String action, Action a) {
        ACTIONS.put(action, a);
    }

    static void register() {
        // ------------------------------------------------------------ start-up
        on("system.settings", (s, p) -> db.get("settings").deepCopy());
        on("system.version", (s, p) -> {
            ObjectNode v = db.get("version").deepCopy();
            String installed = text(p, "InstalledAppVersion");
            v.put("UpgradeRequired", !installed.isEmpty() && older(installed, v.path("MinimumVersion").asText()));
            return v;
        });
        on("system2.runningexperiments", (s, p) -> {
            ArrayNode list = arr();
            LocalDateTime now = LocalDateTime.now();
            for (JsonNode want : p.withArray("RunningExperimentInfoList")) {
                for (JsonNode e : db.withArray("experiments")) {
                    if (e.path("ExperimentID").asInt() != want.path("ExperimentID").asInt()) continue;
                    boolean active = now.isAfter(parseTime(e.path("StartDate").asText())) && now.isBefore(parseTime(e.path("EndDate").asText()));
                    int index = Math.floorMod(s.id.hashCode(), e.withArray("Variants").size());
                    list.add(o("ExpScheduleData", o("ExpScheduleID", e.get("ExpScheduleID"), "ExperimentID", e.get("ExperimentID"), "StartDate", e.get("StartDate"),
                                    "EndDate", e.get("EndDate"), "IsActive", active, "AddedBy", "standin", "AddDateTime", e.get("StartDate")),
                            "ExpVariantData", o("ExpVariantID", e.path("ExpScheduleID").asInt() * 10 + index, "ExperimentID", e.get("ExperimentID"),
                                    "Name", e.withArray("Variants").get(index), "Params", "", "AddedBy", "standin", "AddDateTime", e.get("StartDate"), "ExpVariantIndex", index)));
                }
            }
            return o("RunningExperimentResponseInfoList", list);
        });

        // ------------------------------------------------------------ sign-in
        on("customer.login", (s, p) -> {
            ObjectNode c = customerByEmail(text(p, "UserName"));
            String pw = p.path("Password").asText("");
            boolean ok = c != null && !pw.isEmpty() && (pw.equals(c.path("Password").asText()) || has(c.withArray("Tokens"), pw));
            if (!ok) throw fail(3, "The email or password is incorrect.");
            return signIn(s, c);
        });
        on("customer.loginsocial", (s, p) -> {
            for (JsonNode c : db.withArray("customers"))
                if (text(p, "UserID").equals(c.with("Social").path(text(p, "SocialPlatformTypeID")).asText(null))) return signIn(s, (ObjectNode) c);
            throw fail(5, "No account is connected to this sign-in yet.");
        });
        on("customer.register", (s, p) -> {
            if (text(p, "Password").length() < 6) throw fail(3, "The password must have at least 6 characters.");
            return signIn(s, newCustomer(p));
        });
        on("customer.registersocial", (s, p) -> {
            ObjectNode c = newCustomer(p);
            c.with("Social").put(text(p, "SocialPlatformTypeID"), text(p, "UserID"));
            return signIn(s, c);
        });
        on("customer.logout", (s, p) -> {
            // Signing out ends this device's pushes to the customer.
            ArrayNode tokens = db.withArray("pushTokens");
            for (int i = tokens.size() - 1; i >= 0; i--) if (s.customer != null && tokens.get(i).path("CustomerID").equals(s.customer.get("CustomerID"))) tokens.remove(i);
            s.customer = null;
            s.cart = null;
            return null;
        });
        on("customer.sendquicklink", (s, p) -> {
            ObjectNode c = customerByEmail(text(p, "Email"));
            if (c == null) c = newCustomer(p);
            String code = Long.toString(Math.abs(java.util.UUID.randomUUID().getMostSignificantBits()), 36);
            quickLinks.put(code, c.get("CustomerID").asLong());
            lastQuickLinkCode = code;
            log("quick link for " + c.get("Email").asText() + ": galtadex://autologin/secure/" + code);
            return null;
        });
        on("code.auth", (s, p) -> {
            Long cid = quickLinks.remove(text(p, "Code"));
            if (cid == null) throw fail(3, "This link has expired or was already used.");
            ObjectNode c = find("customers", "CustomerID", cid);
            String token = java.util.UUID.randomUUID().toString();
            c.withArray("Tokens").add(token);
            signIn(s, c);
            return o("UserName", c.get("Email"), "Token", token);
        });
        on("customer.forgetpassword", (s, p) -> {
            ObjectNode c = customerByEmail(text(p, "Email"));
            if (c == null) throw fail(3, "No account was found for this email.");
            log("password reset mail to " + c.get("Email").asText());
            return null;
        });

        // ------------------------------------------------------------ restaurants and search
        on("restaurant.searchadv", (s, p) -> {
            double lat = p.path("Latitude").asDouble(), lng = p.path("Longitude").asDouble();
            int type = p.path("OrderTypeID").asInt(2);
            LocalDateTime at = parseTime(text(p, "ScheduleTime"));
            String[] words = text(p, "Keywords").toLowerCase(Locale.US).split("[\\s,]+");
            List<Object[]> found = new ArrayList<>();
            for (Rest r : rests.values()) {
                double dist = miles(lat, lng, r.lat(), r.lng());
                boolean reach = type == 2 ? r.d.path("delivery").asBoolean() && dist <= r.d.path("radius").asDouble()
                        : r.d.path("pickup").asBoolean() && dist <= db.path("pickupSearchMiles").asDouble(10);
                String hay = (r.name() + " " + r.d.path("cuisine").asText()).toLowerCase(Locale.US);
                boolean match = true;
                for (String w : words) match &= hay.contains(w);
                if (reach && match && (at == null || r.openAt(at))) found.add(new Object[]{dist, r});
            }
            found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
            ArrayNode list = arr();
            for (Object[] f : found) list.add(((Rest) f[1]).info(Math.round((Double) f[0] * 100) / 100.0, at != null ? at : LocalDateTime.now()));
            return o("RestaurantList", list);
        });
        on("restaurant.fullinfo", (s, p) -> {
            Rest r = rest(p.path("BusinessEntityID").asLong());
            return o("RestaurantInfo", r.info(-1, LocalDateTime.now()), "BusinessEntityMenuInfo", r.menu, "DiscountList", coupons(r), "ReviewList", r.d.withArray("reviews"));
        });
        on("restaurant.menugroupsuggestions", (s, p) -> {
            Rest r = rest(p.path("BusinessEntityID").asLong());
            ArrayNode list = arr();
            for (ObjectNode it : r.items.values())
                if (it.path("IsPopularItem").asBoolean()) list.add(o("MenuGroupID", it.get("MenuGroupID"), "SuggestionInfo", o("SuggestionID", it.get("MenuItemID"), "ImageUrlSmall", "")));
            return o("GroupSuggestionList", list);
        });

        // ------------------------------------------------------------ cart
        on("cart2.getorderrequestdatetime", (s, p) -> {
            Rest r = rest(p.path("BusinessEntityID").asLong());
            boolean open = r.openAt(LocalDateTime.now());
            return o("PickupRequestTimeInfo", r.d.path("pickup").asBoolean() ? o("IsAsapAvailable", open, "RequestDateTimeList", r.requestDays()) : null,
                    "DeliveryRequestTimeInfo", r.d.path("delivery").asBoolean() ? o("IsAsapAvailable", open, "RequestDateTimeList", r.requestDays()) : null);
        });
        on("cart2.createshoppingcart", (s, p) -> {
            Cart c = new Cart();
            c.r = rest(p.path("BusinessEntityID").asLong());
            orderSettings(s, c, p);
            s.cart = c;
            return cartJson(s);
        });
        on("cart2.updateshoppingcart", (s, p) -> {
            orderSettings(s, cart(s), p);
            return cartJson(s);
        });
        on("cart.getshoppingcart", (s, p) -> cartJson(s));
        on("cart.addorderitem", (s, p) -> {
            Cart c = cart(s);
            if (p.path("BusinessEntityID").asLong(c.r.id) != c.r.id) throw fail(3, "Your cart holds items of another restaurant.");
            ObjectNode item = orderItem(c, p);
            item.put("OrderItemID", id());
            c.items.add(item);
            return cartJson(s);
        });
        on("cart.editorderitem", (s, p) -> {
            Cart c = cart(s);
            ObjectNode old = cartItem(c, p.path("OrderItemID").asLong());
            ObjectNode item = orderItem(c, p);
            item.put("OrderItemID", old.get("OrderItemID").asLong());
            c.items.set(c.items.indexOf(old), item);
            return cartJson(s);
        });
        on("cart.deleteorderitem", (s, p) -> {
            Cart c = cart(s);
            c.items.remove(cartItem(c, p.path("OrderItemID").asLong()));
            return cartJson(s);
        });
        on("cart.emptyshoppingcart", (s, p) -> {
            s.cart = null;
            return null;
        });
        on("cart.addcoupon", (s, p) -> {
            Cart c = cart(s);
            ObjectNode found = null;
            for (JsonNode d : c.r.d.withArray("coupons"))
                if (p.has("DiscountID") ? d.path("DiscountID").asLong() == p.path("DiscountID").asLong() : d.path("Code").asText().equalsIgnoreCase(text(p, "DiscountCode")))
                    found = (ObjectNode) d;
            if (found == null) throw fail(3, p.has("DiscountID") ? "This coupon is not available." : "This promo code is not valid for " + c.r.name() + ".");
            String why = couponProblem(c, found);
            if (why != null) throw fail(3, why);
            c.coupon = found;
            return cartJson(s);
        });
        on("cart.removecoupon", (s, p) -> {
            cart(s).coupon = null;
            return cartJson(s);
        });
        on("cart.settipamount", (s, p) -> {
            BigDecimal tip = money(p.get("TipAmount"));
            if (tip.signum() < 0) throw fail(3, "The tip can't be negative.");
            cart(s).tip = tip;
            return cartJson(s);
        });
        on("cart.setdeliveryaddress", (s, p) -> {
            Cart c = cart(s);
            address(me(s), p.path("CustomerAddrID").asLong());
            c.addrId = p.path("CustomerAddrID").asLong();
            c.anonAddr = null;
            return cartJson(s);
        });

        Account.register();
    }

    static boolean has(ArrayNode a, String v) {
        for (JsonNode n : a) if (n.asText().equals(v)) return true;
        return false;
    }

    /** True when version a is older than b (dotted numbers). */
    static boolean older(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0, v = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (u != v) return u < v;
        }
        return false;
    }

    static ArrayNode coupons(Rest r) {
        ArrayNode list = arr();
        for (JsonNode d : r.d.withArray("coupons")) {
            ObjectNode c = d.deepCopy();
            c.remove("Code");
            list.add(c);
        }
        return list;
    }

    static ObjectNode address(ObjectNode customer, long id) throws Fail {
        for (JsonNode a : customer.withArray("Addresses")) if (a.path("CustomerAddrID").asLong() == id) return (ObjectNode) a;
        throw fail(3, "This address is not in your account.");
    }

    static void orderSettings(Session s, Cart c, ObjectNode p) throws Fail {
        int type = p.path("OrderTypeID").asInt();
        if (type != 1 && type != 2) throw fail(3, "Please choose pickup or delivery.");
        if (!c.r.d.path(type == 2 ? "delivery" : "pickup").asBoolean()) throw fail(3, c.r.name() + " does not offer " + (type == 2 ? "delivery." : "pickup."));
        c.type = type;
        c.day = p.path("OrderRequestDayIndex").asInt();
        c.time = p.path("OrderRequestTime").asInt(-1);
        if (!c.r.openAt(requestTime(c.day, c.time)) && c.time >= 0) throw fail(3, c.r.name() + " is closed at the chosen time.");
        long addr = p.path("CustomerAddrID").asLong(-1);
        if (addr > 0) address(me(s), addr);
        c.addrId = addr;
        c.anonAddr = p.get("AnonymousAddressInfo") instanceof ObjectNode ? (ObjectNode) p.get("AnonymousAddressInfo") : null;
    }

    static ObjectNode cartItem(Cart c, long id) throws Fail {
        for (ObjectNode i : c.items) if (i.path("OrderItemID").asLong() == id) return i;
        throw fail(3, "This item is no longer in your cart.");
    }

    /** A cart line from the app's item JSON, priced from the menu (refused when the choices break a group's rules). */
    static ObjectNode orderItem(Cart c, ObjectNode p) throws Fail {
        List<Long> ids = detailIds(p.path("ModifierBuilderDetailIDList").asText(""));
        int q = p.path("Quantity").asInt(1);
        if (q < 1) throw fail(3, "The quantity must be at least 1.");
        BigDecimal unit = c.r.unitPrice(p.path("MenuItemSizeID").asLong(), ids);
        ObjectNode item = c.r.items.get(c.r.sizes.get(p.path("MenuItemSizeID").asLong()).get("MenuItemID").asLong());
        ObjectNode group = c.r.groups.get(item.get("MenuGroupID").asLong());
        LocalDateTime at = requestTime(c.day, c.time);
        int hhmm = at.getHour() * 100 + at.getMinute();
        if (group.get("ServiceTimeEnforced").asBoolean() && (!group.get("ServiceAvailableDayList").path(at.getDayOfWeek().getValue() - 1).asBoolean()
                || hhmm < group.get("ServiceStartTime").asInt() || hhmm >= group.get("ServiceEndTime").asInt()))
            throw fail(3, item.get("MenuItemName").asText() + " is not served at the time of this order.");
        return o("MenuItemSizeID", p.path("MenuItemSizeID").asLong(), "Quantity", q, "OrderItemNote", text(p, "OrderItemNote"), "Details", ids, "Unit", ms(unit));
    }

    static List<Long> detailIds(String csv) {
        List<Long> ids = new ArrayList<>();
        for (String x : csv.split(",")) if (!x.trim().isEmpty()) ids.add(Long.parseLong(x.trim()));
        return ids;
    }

    static BigDecimal subtotal(Cart c) {
        BigDecimal sum = BigDecimal.ZERO;
        for (ObjectNode i : c.items) sum = sum.add(money(i.get("Unit")).multiply(BigDecimal.valueOf(i.get("Quantity").asInt())));
        return sum;
    }

    static String couponProblem(Cart c, JsonNode d) {
        if (!d.path(c.type == 2 ? "DeliveryOrderEnable" : "PickupOrderEnable").asBoolean())
            return "This coupon is only for " + (c.type == 2 ? "pickup" : "delivery") + " orders.";
        if (subtotal(c).compareTo(money(d.get("ToAmount"))) < 0)
            return "This coupon needs a subtotal of at least $" + ms(money(d.get("ToAmount"))) + ".";
        return null;
    }

    /** Coordinates of the cart's delivery address, or null. */
    static double[] deliveryPoint(Session s, Cart c) {
        try {
            if (c.addrId > 0 && s.customer != null) return locate(address(s.customer, c.addrId));
        } catch (Fail ignored) {
        }
        return c.anonAddr != null ? locate(c.anonAddr) : null;
    }

    static ObjectNode deliveryAddress(Session s, Cart c) {
        try {
            if (c.addrId > 0 && s.customer != null) return address(s.customer, c.addrId);
        } catch (Fail ignored) {
        }
        return c.anonAddr;
    }

    /** The cart as ShoppingCart.updateFromJson reads it: OrderInfo with the totals, items, their modifiers. */
    static ObjectNode cartJson(Session s) throws Fail {
        Cart c = cart(s);
        if (c.coupon != null && couponProblem(c, c.coupon) != null) c.coupon = null;
        BigDecimal sub = subtotal(c), discount = BigDecimal.ZERO, fee = BigDecimal.ZERO;
        if (c.coupon != null)
            discount = c.coupon.path("BasisTypeID").asInt() == 1 ? sub.multiply(money(c.coupon.get("Amount"))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)
                    : money(c.coupon.get("Amount")).min(sub);
        String cannotDeliver = "";
        if (c.type == 2) {
            fee = money(c.r.d.get("deliveryFee"));
            double[] pt = deliveryPoint(s, c);
            if (pt == null) cannotDeliver = "Please enter a delivery address.";
            else if (miles(pt[0], pt[1], c.r.lat(), c.r.lng()) > c.r.d.path("radius").asDouble())
                cannotDeliver = c.r.name() + " does not deliver to this address.";
        }
        BigDecimal tax = sub.subtract(discount).multiply(c.r.tax()).setScale(2, RoundingMode.HALF_UP);
        BigDecimal due = sub.subtract(discount).add(fee).add(tax).add(c.tip);
        BigDecimal min = money(c.r.d.get(c.type == 2 ? "deliveryMin" : "pickupMin"));
        LocalDateTime at = requestTime(c.day, c.time);
        String cannot = c.items.isEmpty() ? "Your cart is empty." : sub.compareTo(min) < 0 ? "The order minimum is $" + ms(min) + "."
                : !cannotDeliver.isEmpty() ? cannotDeliver : !c.r.openAt(at) ? c.r.name() + " is closed at the requested time." : "";
        ArrayNode items = arr(), mods = arr();
        for (ObjectNode i : c.items) {
            ObjectNode size = c.r.sizes.get(i.get("MenuItemSizeID").asLong());
            ObjectNode item = c.r.items.get(size.get("MenuItemID").asLong());
            long oid = i.get("OrderItemID").asLong();
            StringBuilder info = new StringBuilder(item.get("MenuItemName").asText());
            int k = 0;
            for (JsonNode d : i.withArray("Details")) {
                ObjectNode det = c.r.details.get(d.asLong());
                info.append(k == 0 ? " - " : ", ").append(c.r.modNames.get(d.asLong()));
                mods.add(o("OrderModifierID", oid * 100 + k++, "OrderItemID", oid, "ModifierBuilderDetailID", d.asLong(), "MenuModifierName", c.r.modNames.get(d.asLong()),
                        "Price", ms(money(det.get("UnitPrice"))), "ModifierBuilderTypeName", c.r.types.get(det.get("ModifierBuilderTypeID").asLong()).get("ModifierBuilderTypeName")));
            }
            items.add(o("MenuItemSizeID", size.get("MenuItemSizeID"), "MenuItemSizeDesc", size.get("MenuItemSizeDesc"), "OrderItemID", oid,
                    "MenuItemID", item.get("MenuItemID"), "MenuItemName", item.get("MenuItemName"), "Quantity", i.get("Quantity"), "OrderItemInfo", info.toString(),
                    "OrderItemNote", i.get("OrderItemNote"), "IsFree", false, "Price", ms(money(i.get("Unit")).multiply(BigDecimal.valueOf(i.get("Quantity").asInt())))));
        }
        String payName = c.payType == 1 ? "Cash" : c.payType == 2 ? "Credit card" : c.payType == 3 ? "Pay the driver" : "";
        ObjectNode info = o("BusinessEntityID", c.r.id, "BusinessName", c.r.name(), "OrderTypeID", c.type, "Subtotal", ms(sub), "TaxAll", ms(tax),
                "DiscountAll", ms(discount), "DeliveryFee", ms(fee), "TipAmountUsed", ms(c.tip), "SurchargeAmountUsed", "0.00", "CreditCardProcessingFee", "0.00",
                "AmountDue", ms(due), "DiscountApplicableSubtotal", ms(sub), "DiscountName", c.coupon != null ? c.coupon.get("DiscountName").asText() : "",
                "DiscountID", c.coupon != null ? c.coupon.get("DiscountID").asLong() : -1, "CustomerNumber", 1, "PaymentTypeID", c.payType,
                "PaymentTypeName", payName, "PaymentMessage", "", "CanCheckOut", cannot.isEmpty(), "CanNotCheckOutMessage", cannot,
                "CustomerAddrID", c.addrId, "CanDeliver", c.type != 2 || cannotDeliver.isEmpty(), "CanNotDeliverMessage", cannotDeliver,
                "IsAsap", c.time < 0, "OrderRequestTime", at.format(ISO), "CustomerCreditCardID", c.cardId);
        ObjectNode addr = deliveryAddress(s, c);
        return o("OrderInfo", info, "OrderItemList", items, "OrderModifierList", mods, "AddressInfo", c.type == 2 ? addr : null,
                "CommissionDisclosure", "", "OrderEstimateDateTime", at.plusMinutes(c.type == 2 ? 45 : 20).format(ISO),
                "ShowTipFlatTuple", List.of(2, 3, 5), "ShowTipPercTuple", List.of(15, 18, 20));
    }
}
