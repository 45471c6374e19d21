/*
 * Stand-in for the app's servers (not available here): the account, checkout, order history, reservation, feedback,
 * fortune-cookie and push-token actions of AppEndUser.aspx, computed from StandInServer's in-memory state.
 */
package com.galtadex.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.Locale;

import static com.galtadex.standin.Actions.*;
import static com.galtadex.standin.StandInServer.*;

class Account {

    static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

    static void register() {
        // ------------------------------------------------------------ profile
        on("customer.editprofile", (s, p) -> {
            ObjectNode c = me(s);
            String email = text(p, "Email");
            if (!email.matches(EMAIL)) throw fail(3, "Please enter a valid email address.");
            ObjectNode other = customerByEmail(email);
            if (other != null && other != c) throw fail(3, "An account with this email already exists.");
            if (text(p, "FirstName").isEmpty() || text(p, "LastName").isEmpty()) throw fail(3, "Please enter your first and last name.");
            c.put("Email", email).put("FirstName", text(p, "FirstName")).put("LastName", text(p, "LastName"))
                    .put("Phone", phoneOf(p, "Phone1")).put("Phone2", phoneOf(p, "Phone2"))
                    .put("PreferOrderTypeID", p.path("PreferOrderTypeID").asInt(2));
            return customerJson(c);
        });
        on("customer.changepassword", (s, p) -> {
            ObjectNode c = me(s);
            if (!text(p, "OldPassword").equals(c.path("Password").asText())) throw fail(3, "The current password is incorrect.");
            if (text(p, "NewPassword").length() < 6) throw fail(3, "The new password must have at least 6 characters.");
            c.put("Password", text(p, "NewPassword"));
            return null;
        });
        on("customer.connecttosocialplatform", (s, p) -> {
            ObjectNode c = me(s);
            for (JsonNode o : db.withArray("customers"))
                if (o != c && text(p, "UserID").equals(o.with("Social").path(text(p, "SocialPlatformTypeID")).asText(null)))
                    throw fail(3, "This account is already connected to another user.");
            c.with("Social").put(text(p, "SocialPlatformTypeID"), text(p, "UserID"));
            return customerJson(c);
        });
        on("customer.disconnectfromsocialplatform", (s, p) -> {
            me(s).with("Social").remove(text(p, "SocialPlatformTypeID"));
            return customerJson(s.customer);
        });
        on("customer.updateconsentinfo", (s, p) -> {
            ObjectNode c = me(s), consent = c.putObject("Consent");
            for (String k : new String[]{"AllowSMSOrderStatusUpdates", "AllowSMSLocalRestaurantOffers", "AllowEmailRestaurantFeedback", "AllowEmailLocalRestaurantOffers"})
                consent.put(k, p.path(k).asInt(0));
            return customerJson(c);
        });

        // ------------------------------------------------------------ addresses, favorites, cards
        on("customer.addaddress", (s, p) -> {
            ObjectNode c = me(s), a = checkedAddress(p);
            a.put("CustomerAddrID", id());
            c.withArray("Addresses").add(a);
            return o("CustomerAddressList", c.withArray("Addresses"), "CustomerAddrID", a.get("CustomerAddrID"));
        });
        on("customer.editaddress", (s, p) -> {
            ObjectNode c = me(s), old = address(c, p.path("CustomerAddrID").asLong()), a = checkedAddress(p);
            old.setAll(a);
            return o("CustomerAddressList", c.withArray("Addresses"));
        });
        on("customer.deleteaddress", (s, p) -> {
            ObjectNode c = me(s);
            c.withArray("Addresses").remove(indexOf(c.withArray("Addresses"), address(c, p.path("CustomerAddrID").asLong())));
            return o("CustomerAddressList", c.withArray("Addresses"));
        });
        on("customer.favoriterestaurantlist", (s, p) -> favorites(me(s)));
        on("customer.addfavoriterestaurant", (s, p) -> {
            ObjectNode c = me(s);
            long id = rest(p.path("BusinessEntityID").asLong()).id;
            if (!has(c.withArray("Favorites"), Long.toString(id))) c.withArray("Favorites").add(id);
            return favorites(c);
        });
        on("customer.deletefavoriterestaurant", (s, p) -> {
            ObjectNode c = me(s);
            ArrayNode favs = c.withArray("Favorites");
            for (int i = favs.size() - 1; i >= 0; i--) if (favs.get(i).asLong() == p.path("BusinessEntityID").asLong()) favs.remove(i);
            return favorites(c);
        });
        on("customer.creditcardlist", (s, p) -> o("CustomerCreditCardList", me(s).withArray("Cards")));
        on("customer.deletecreditcard", (s, p) -> {
            ObjectNode c = me(s);
            c.withArray("Cards").remove(indexOf(c.withArray("Cards"), savedCard(c, p.path("CustomerCreditCardID").asInt())));
            return o("CustomerCreditCardList", c.withArray("Cards"));
        });

        // ------------------------------------------------------------ checkout
        on("cart.getpaymenttype", (s, p) -> {
            Cart c = cart(s);
            ArrayNode types = arr(), cards = arr();
            if (c.r.d.path("cash").asBoolean()) types.add(o("PaymentTypeID", 1, "PaymentTypeName", "Cash"));
            if (c.r.d.path("card").asBoolean()) types.add(o("PaymentTypeID", 2, "PaymentTypeName", "Credit card"));
            if (c.type == 2 && c.r.d.path("card").asBoolean()) types.add(o("PaymentTypeID", 3, "PaymentTypeName", "Pay the driver by card"));
            String[][] names = {{"1", "Visa"}, {"2", "MasterCard"}, {"3", "American Express"}, {"6", "Discover"}};
            for (String[] n : names) cards.add(o("CreditCardTypeID", Integer.parseInt(n[0]), "CreditCardTypeName", n[1]));
            ObjectNode out = cartJson(s);
            out.set("PaymentTypeList", types);
            out.set("CreditCardSetting", o("CreditCardTypeList", cards, "AndroidPayCardTypeList", cards, "SRCCardTypeList", cards,
                    "CreditCardAddressNumberRequired", false, "CreditCardProcessingMessage", "", "CreditCardRequirement", ""));
            return out;
        });
        on("cart.setpaymenttype", (s, p) -> {
            Cart c = cart(s);
            int t = p.path("PaymentTypeID").asInt();
            if (!(t == 1 && c.r.d.path("cash").asBoolean() || (t == 2 || t == 3 && c.type == 2) && c.r.d.path("card").asBoolean()))
                throw fail(3, "This payment type is not accepted for this order.");
            c.payType = t;
            return cartJson(s);
        });
        on("cart.checkcreditcard", (s, p) -> {
            Cart c = cart(s);
            ObjectNode card = savedCard(me(s), p.path("CustomerCreditCardID").asInt());
            c.cardId = card.get("CustomerCreditCardID").asInt();
            return o("ForceCVV", card.path("UseCount").asInt() == 0, "ForceBillingAddress", card.path("CardZipcode").asText().isEmpty());
        });
        on("customer.sendotp", (s, p) -> {
            String phone = p.path("PhoneNumber").asText().replaceAll("\\D", "");
            if (phone.length() != 10) throw fail(3, "Please enter a valid 10-digit phone number.");
            // As the app reads it: 1 = this phone needs no code, 203 = a code was sent, enter it.
            if (has(me(s).withArray("VerifiedPhones"), phone)) return null;
            s.otp = String.format(Locale.US, "%06d", (int) (Math.random() * 1000000));
            s.otpPhone = phone;
            log("SMS code for " + phone + ": " + s.otp);
            db.put("lastOtp", s.otp);
            throw fail(203, "Please enter the code we sent to your phone.");
        });
        on("customer.verifyotp", (s, p) -> {
            ObjectNode c = me(s);
            if (s.otp == null || !s.otp.equals(text(p, "OTP"))) throw fail(3, "The code is not correct.");
            c.withArray("VerifiedPhones").add(s.otpPhone);
            s.otp = null;
            return null;
        });
        on("cart5.submitorder", Account::submitOrder);

        // ------------------------------------------------------------ orders
        on("customer2.orderhistorylist", (s, p) -> {
            ArrayNode list = arr();
            long cid = me(s).get("CustomerID").asLong();
            for (String k : new String[]{"orders", "reservations"})
                for (JsonNode o : db.withArray(k)) if (o.path("CustomerID").asLong() == cid) list.add(o.get("Brief"));
            return o("OrderList", list);
        });
        on("customer2.orderdetails", (s, p) -> {
            ObjectNode o = order(s, p.path("OrderID").asLong());
            ObjectNode d = o.has("Cart") ? o.get("Cart").deepCopy() : o(); // a reservation has no cart
            d.setAll(o("PhoneNumber", o.path("Phone").asText(), "EnableOrderFeedback", !o.has("Feedback"), "CanReOrder", true,
                    "ReceiptInfo", o.get("Receipt"), "OrderFeedbackInfo", o.get("Feedback")));
            return d;
        });
        on("customer2.addorderdetailtocart", (s, p) -> {
            ObjectNode o = order(s, p.path("OrderID").asLong());
            Cart c = new Cart();
            c.r = rest(o.path("BusinessEntityID").asLong());
            orderSettings(s, c, p);
            for (JsonNode i : o.withArray("Items")) {
                try {
                    ObjectNode item = orderItem(c, o("MenuItemSizeID", i.get("MenuItemSizeID"), "Quantity", i.get("Quantity"), "OrderItemNote", i.get("OrderItemNote"),
                            "ModifierBuilderDetailIDList", join(i.withArray("Details"))));
                    item.put("OrderItemID", id());
                    c.items.add(item);
                } catch (Fail gone) {
                    log("order again: skipped an item no longer on the menu");
                }
            }
            if (c.items.isEmpty()) throw fail(3, "None of the items of this order are on today's menu.");
            s.cart = c;
            return cartJson(s);
        });
        on("order.feedbacksettings", (s, p) -> db.get("feedbackTags").deepCopy());
        on("order2.submitfeedback", (s, p) -> {
            ObjectNode o = order(s, p.path("OrderID").asLong());
            int rating = p.path("ServiceRating").asInt(-1);
            if (rating < 1 || rating > 5) throw fail(3, "Please rate your order.");
            o.set("Feedback", o("ServiceRating", rating, "Note", text(p, "Note"), "OrderFeedbackTagList", p.get("OrderFeedbackTagList"),
                    "MenuItemFeedbackList", p.get("MenuItemFeedbackList")));
            return null;
        });
        on("customer.getreviewrequeststatus", (s, p) -> {
            ObjectNode o = order(s, p.path("OrderID").asLong());
            // A restaurant asks a customer for a review once: not again after any of their orders there logged the request.
            for (JsonNode other : db.withArray("orders"))
                if (other.path("CustomerID").equals(o.path("CustomerID")) && other.path("BusinessEntityID").equals(o.path("BusinessEntityID"))
                        && other.has("ReviewRequestLogged")) return o("RequestReviewDetailInfo", null);
            JsonNode rp = db.get("reviewPrompt");
            return o("RequestReviewDetailInfo", o("Title", String.format(rp.get("Title").asText(), o.path("BusinessName").asText()), "Message", rp.get("Message"),
                    "ButtonTitle", rp.get("ButtonTitle"), "ReviewURL", String.format(Locale.US, rp.get("ReviewURL").asText(), o.path("BusinessEntityID").asLong())));
        });
        on("customer.logreviewrequestaction", (s, p) -> {
            order(s, p.path("OrderID").asLong()).put("ReviewRequestLogged", true);
            return null;
        });
        on("fortune.assignordertocookie", (s, p) -> {
            ObjectNode o = order(s, p.path("OrderID").asLong());
            boolean show = !o.has("Fortune");
            if (show) o.put("Fortune", db.withArray("fortunes").get((int) (o.get("OrderID").asLong() % db.withArray("fortunes").size())).asText());
            return o("ShowCookie", show);
        });
        on("fortune.readcookie", (s, p) -> {
            ObjectNode o = order(s, p.path("OrderID").asLong());
            if (!o.has("Fortune")) throw fail(3, "This order has no fortune cookie.");
            return o("FortuneCookieMessage", o.get("Fortune"));
        });
        on("fortune.createsharecookie", (s, p) -> {
            ObjectNode o = order(s, p.path("OrderID").asLong());
            if (!o.has("Fortune")) throw fail(3, "This order has no fortune cookie.");
            long share = o.has("ShareID") ? o.get("ShareID").asLong() : id();
            o.put("ShareID", share);
            return o("ShareURL", "https://www.food-orders.example/?deeplink_path=sharedcookie/id/" + share, "FortuneCookieShareID", share);
        });
        on("fortune.readsharedcookie", (s, p) -> {
            for (JsonNode o : db.withArray("orders"))
                if (o.path("ShareID").asLong() == p.path("FortuneCookieShareID").asLong()) return o("FortuneCookieMessage", o.get("Fortune"));
            throw fail(3, "This fortune cookie was not found.");
        });

        // ------------------------------------------------------------ reservations
        on("reservation.getrequestdatetime", (s, p) -> {
            Rest r = rest(p.path("BusinessEntityID").asLong());
            JsonNode res = r.d.get("reservation");
            if (res == null || !res.isArray()) throw fail(3, r.name() + " does not take reservations.");
            return o("RequestDateTimeList", r.requestDays(), "MinimumCustomerNumber", res.get(0), "MaximumCustomerNumber", res.get(1));
        });
        on("reservation.place", (s, p) -> {
            ObjectNode c = me(s);
            Rest r = rest(p.path("BusinessEntityID").asLong());
            JsonNode res = r.d.get("reservation");
            if (res == null || !res.isArray()) throw fail(3, r.name() + " does not take reservations.");
            int party = p.path("CustomerNumber").asInt(), day = p.path("OrderRequestDayIndex").asInt(-1), time = p.path("OrderRequestTime").asInt(-1);
            String phone = text(p, "PhoneNumber").replaceAll("\\D", "");
            if (text(p, "FirstName").isEmpty() || text(p, "LastName").isEmpty()) throw fail(3, "Please enter the name for the reservation.");
            if (phone.length() != 10) throw fail(3, "Please enter a valid phone number.");
            if (party < res.get(0).asInt() || party > res.get(1).asInt())
                throw fail(3, "Parties of " + res.get(0).asInt() + " to " + res.get(1).asInt() + " people can book here.");
            boolean ok = false;
            if (day >= 0 && day < 7) for (JsonNode h : r.requestDays().get(day).get("OpeningHourList")) ok |= h.get(0).asInt() <= time && time < h.get(1).asInt();
            if (!ok) throw fail(3, r.name() + " does not take reservations at this time.");
            LocalDateTime at = requestTime(day, time), now = LocalDateTime.now();
            long oid = id();
            ObjectNode receipt = o("OrderID", oid, "OrderRequestTimeText", at.format(java.time.format.DateTimeFormatter.ofPattern("EEE MMM d, h:mm a", Locale.US)),
                    "OrderSubmittedTimeText", now.format(java.time.format.DateTimeFormatter.ofPattern("EEE MMM d, h:mm a", Locale.US)));
            ObjectNode brief = o("OrderID", oid, "OrderTypeID", 4, "OrderTypeName", "Reservation", "BusinessEntityID", r.id, "BusinessEntityGUID", r.d.path("guid").asText(),
                    "BusinessName", r.name(), "OrderDateTime", now.format(ISO), "OrderRequestTime", at.format(ISO), "AmountDue", "0.00", "CustomerNumber", party,
                    "IsASAP", false, "EstimateDateTime", at.format(ISO), "ConfirmationInfo", o("OrderConfirmStatusID", 1));
            db.withArray("reservations").add(o("OrderID", oid, "CustomerID", c.get("CustomerID"), "BusinessEntityID", r.id, "Brief", brief, "Receipt", receipt,
                    "Phone", phone, "Note", text(p, "OrderNote"), "Name", text(p, "FirstName") + " " + text(p, "LastName")));
            if (c.path("Phone").asText().isEmpty()) c.put("Phone", phone);
            ObjectNode out = customerJson(c);
            out.set("ReceiptInfo", receipt);
            return out;
        });

        // ------------------------------------------------------------ messages, logs, push
        for (String kind : new String[]{"system.contactus", "system.submitfeedback", "system.submitmenufeedback", "system.submitsalesfeedback"}) {
            on(kind, (s, p) -> {
                if (text(p, "Message").isEmpty()) throw fail(3, "Please enter a message.");
                if (!text(p, "Email").isEmpty() && !text(p, "Email").matches(EMAIL)) throw fail(3, "Please enter a valid email address.");
                ObjectNode f = p.deepCopy();
                f.put("Kind", kind).put("Received", LocalDateTime.now().format(ISO));
                db.withArray("feedback").add(f);
                return null;
            });
        }
        on("sharecoupon.addlog", (s, p) -> {
            boolean coupon = false;
            for (JsonNode c : rest(p.path("BusinessEntityID").asLong()).menu.path("ShareCouponData").path("CouponList"))
                coupon |= c.get("MenuItemID").asLong() == p.path("MenuItemID").asLong();
            if (!coupon) throw fail(3, "This item has no shared coupon.");
            db.withArray("shareLogs").add(p);
            return null;
        });
        on("customer.registerpushnotification", (s, p) -> {
            if (text(p, "Token").isEmpty()) throw fail(3, "No token.");
            ArrayNode tokens = db.withArray("pushTokens");
            for (int i = tokens.size() - 1; i >= 0; i--) if (tokens.get(i).path("Token").asText().equals(text(p, "Token"))) tokens.remove(i);
            tokens.add(o("MobileDeviceID", p.get("MobileDeviceID"), "Token", text(p, "Token"), "CustomerID", s.customer != null ? s.customer.get("CustomerID") : null));
            return null;
        });
        on("system.resolvedeeplink", (s, p) -> {
            String link = text(p, "BranchDeeplink");
            int i = link.indexOf("deeplink_path=");
            String path = i >= 0 ? java.net.URLDecoder.decode(link.substring(i + 14).split("&")[0], java.nio.charset.StandardCharsets.UTF_8)
                    : link.replaceFirst("^[a-z]+://[^/]*/?", "");
            if (path.isEmpty()) throw fail(3, "This link can't be opened.");
            return o("Path", path);
        });
    }

    static int indexOf(ArrayNode a, JsonNode n) {
        for (int i = 0; i < a.size(); i++) if (a.get(i) == n) return i;
        return -1;
    }

    static String join(ArrayNode ids) {
        StringBuilder b = new StringBuilder();
        for (JsonNode i : ids) b.append(b.length() > 0 ? "," : "").append(i.asText());
        return b.toString();
    }

    static ObjectNode favorites(ObjectNode c) {
        ArrayNode list = arr();
        for (JsonNode f : c.withArray("Favorites")) if (rests.containsKey(f.asLong())) list.add(rests.get(f.asLong()).info(-1, LocalDateTime.now()));
        return o("CustomerFavoriteRestaurantList", list);
    }

    static ObjectNode savedCard(ObjectNode c, int id) throws Fail {
        for (JsonNode k : c.withArray("Cards")) if (k.path("CustomerCreditCardID").asInt() == id) return (ObjectNode) k;
        throw fail(3, "This card is not in your account.");
    }

    /** An address as sent by the app, checked and located; 105 with recommendations when only similar places are known. */
    static ObjectNode checkedAddress(ObjectNode p) throws Fail {
        ObjectNode a = o("CountryID", p.path("CountryID").asInt(1));
        for (String k : new String[]{"Address", "AptUnitSuite", "CrossStreet", "City", "State", "Zipcode"}) a.put(k, text(p, k));
        if (a.get("Address").asText().isEmpty() || a.get("City").asText().isEmpty() || a.get("State").asText().isEmpty())
            throw fail(3, "Please enter the street, city and state.");
        if (a.get("CountryID").asInt() == 1 && !a.get("Zipcode").asText().matches("\\d{5}")) throw fail(3, "Please enter a 5-digit zip code.");
        double[] pt = locate(a);
        if (pt == null) {
            ArrayNode rec = arr();
            for (JsonNode pl : db.withArray("places"))
                if (pl.path("city").asText().equalsIgnoreCase(a.get("City").asText()) || a.get("Address").asText().toLowerCase(Locale.US).contains(pl.path("route").asText().toLowerCase(Locale.US)))
                    rec.add(o("Address", pl.path("number").asText() + " " + pl.path("route").asText(), "City", pl.get("city"), "State", pl.get("state"), "Zipcode", pl.get("zip")));
            throw fail(rec.size() > 0 ? 105 : 3, "We couldn't locate this address. Please check the street and zip code.").with(o("RecommendAddressList", rec));
        }
        a.put("Latitude", pt[0]).put("Longitude", pt[1]);
        return a;
    }

    static ObjectNode order(Session s, long id) throws Fail {
        long cid = me(s).get("CustomerID").asLong();
        for (String k : new String[]{"orders", "reservations"})
            for (JsonNode o : db.withArray(k)) if (o.path("OrderID").asLong() == id && o.path("CustomerID").asLong() == cid) return (ObjectNode) o;
        throw fail(3, "Order not found.");
    }

    static boolean luhn(String n) {
        int sum = 0;
        for (int i = 0; i < n.length(); i++) {
            int d = n.charAt(n.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return n.length() >= 13 && n.length() <= 19 && sum % 10 == 0;
    }

    /** Places the session's cart: 203 asks SMS verification, 303 a duplicate within 5 minutes, 202 a declined card. */
    static JsonNode submitOrder(Session s, ObjectNode p) throws Fail {
        ObjectNode c = me(s);
        Cart cart = cart(s);
        ObjectNode cj = cartJson(s);
        ObjectNode info = (ObjectNode) cj.get("OrderInfo");
        if (!info.get("CanCheckOut").asBoolean()) throw fail(3, info.get("CanNotCheckOutMessage").asText());
        if (text(p, "FirstName").isEmpty() || text(p, "LastName").isEmpty()) throw fail(3, "Please enter your name.");
        String phone = text(p, "PhoneNumber").replaceAll("\\D", "");
        if (phone.length() != 10) throw fail(3, "Please enter a valid 10-digit phone number.");
        int pay = p.path("PaymentTypeID").asInt(cart.payType);
        if (pay < 1 || pay > 3) throw fail(3, "Please choose a payment method.");
        if (pay == 1 && !cart.r.d.path("cash").asBoolean() || pay != 1 && !cart.r.d.path("card").asBoolean())
            throw fail(3, "This payment type is not accepted for this order.");
        String number = text(p, "CreditCardNumber").replaceAll("\\D", ""), nonce = text(p, "PaymentMethodNonce");
        ObjectNode card = null;
        if (pay == 2 && nonce.isEmpty()) {
            if (number.isEmpty()) {
                if (cart.cardId < 0) throw fail(3, "Please enter your card.");
                card = savedCard(c, cart.cardId);
            } else {
                if (!luhn(number)) throw fail(3, "The card number is not valid.");
                int month = p.path("ExpireMonth").asInt(0), year = p.path("ExpireYear").asInt(0);
                year = year < 100 ? 2000 + year : year;
                if (month < 1 || month > 12 || YearMonth.of(year, month).isBefore(YearMonth.now())) throw fail(3, "The card has expired.");
                if (!text(p, "CardCVV").matches("\\d{3,4}")) throw fail(3, "The security code (CVV) is not valid.");
                if (text(p, "CardZipcode").isEmpty()) throw fail(3, "Please enter the billing zip code.");
                if (has(db.withArray("declinedCards"), number)) throw fail(202, "Your card was declined. Please use another card.");
            }
        }
        if (has(db.withArray("smsVerifyPhones"), phone) && !has(c.withArray("VerifiedPhones"), phone))
            throw fail(203, "Please verify your phone number.");
        LocalDateTime now = LocalDateTime.now();
        if (!p.path("BypassDuplicateOrderCheck").asBoolean()) {
            for (JsonNode o : db.withArray("orders")) {
                if (o.path("CustomerID").asLong() == c.get("CustomerID").asLong() && o.path("BusinessEntityID").asLong() == cart.r.id
                        && o.path("AmountDue").asText().equals(info.get("AmountDue").asText()) && parseTime(o.path("Placed").asText()).isAfter(now.minusMinutes(5))) {
                    throw fail(303, "You placed the same order a few minutes ago. Place it again?").with(o("DuplicateOrderInfo", o("OrderID", o.get("OrderID"), "BusinessName", o.get("BusinessName"), "AmountDue", o.get("AmountDue"),
                            "OrderDateTime", o.get("Placed"))));
                }
            }
        }
        if (!number.isEmpty()) {
            ObjectNode saved = o("CustomerCreditCardID", (int) id(), "CustomerID", c.get("CustomerID"), "UseCount", 1, "BinNumber", number.substring(0, 6),
                    "Last4", number.substring(number.length() - 4), "CreditCardTypeID", number.startsWith("4") ? 1 : number.startsWith("5") ? 2 : number.startsWith("3") ? 3 : 6,
                    "CardholderName", text(p, "CardHolder"), "CardAddress", text(p, "CardAddress"), "CardAptUnitSuite", text(p, "CardAptUnitSuite"),
                    "CardCity", text(p, "CardCity"), "CardState", text(p, "CardState"), "CardZipcode", text(p, "CardZipcode"),
                    "ExpireMonth", text(p, "ExpireMonth"), "ExpireYear", text(p, "ExpireYear"), "BraintreeToken", "", "IsActive", true, "AddDateTime", now.format(ISO));
            c.withArray("Cards").add(saved);
        } else if (card != null) {
            card.put("UseCount", card.path("UseCount").asInt() + 1);
        }
        long oid = id();
        info.put("PaymentTypeID", pay).put("PaymentTypeName", pay == 1 ? "Cash" : pay == 2 ? "Credit card" : "Pay the driver by card").put("OrderID", oid);
        LocalDateTime at = parseTime(info.get("OrderRequestTime").asText());
        java.time.format.DateTimeFormatter fmt = java.time.format.DateTimeFormatter.ofPattern("EEE MMM d, h:mm a", Locale.US);
        ObjectNode receipt = o("OrderID", oid, "OrderRequestTimeText", info.get("IsAsap").asBoolean() ? "ASAP" : at.format(fmt), "OrderSubmittedTimeText", now.format(fmt));
        ObjectNode brief = o("OrderID", oid, "OrderTypeID", cart.type, "OrderTypeName", cart.type == 2 ? "Delivery" : "Pickup", "BusinessEntityID", cart.r.id,
                "BusinessEntityGUID", cart.r.d.path("guid").asText(), "BusinessName", cart.r.name(), "OrderDateTime", now.format(ISO), "OrderRequestTime", at.format(ISO),
                "AmountDue", info.get("AmountDue"), "CustomerNumber", 1, "IsASAP", info.get("IsAsap"), "EstimateDateTime", cj.get("OrderEstimateDateTime"),
                "ConfirmationInfo", o("OrderConfirmStatusID", 1));
        ArrayNode items = arr();
        for (ObjectNode i : cart.items) items.add(i.deepCopy());
        db.withArray("orders").add(o("OrderID", oid, "CustomerID", c.get("CustomerID"), "BusinessEntityID", cart.r.id, "BusinessName", cart.r.name(),
                "AmountDue", info.get("AmountDue"), "Placed", now.format(ISO), "Phone", phone, "Note", text(p, "OrderNote"), "Brief", brief,
                "Cart", cj, "Items", items, "Receipt", receipt));
        if (c.path("Phone").asText().isEmpty()) c.put("Phone", phone);
        if (p.path("IsSaveOrderNote").asBoolean()) c.put("OrderNote", text(p, "OrderNote"));
        s.cart = null;
        ObjectNode out = cj.deepCopy();
        out.setAll(customerJson(c));
        out.set("ReceiptInfo", receipt);
        out.put("OrderID", oid);
        return out;
    }
}
