/*
 * Turns notifications, intents, URIs, JSON and plain path strings into one navigation target held
 * in a static volatile field. Each public from method either builds a redirect directly or tries
 * parsers in a fixed order, storing the result in pendingRedirect. When nothing matches, the
 * previous pending value stays in place. Consumers read it with getPendingRedirect and inspect it
 * through the is predicates and getters, and it remains pending until clearPendingRedirect runs.
 * Every private parser catches its own exceptions and returns null, so malformed input ends as no
 * match rather than a crash.
 */
package com.galtadex.model;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;

import com.galtadex.core.ChannelStorage;
import com.galtadex.core.analytics.PiwikTracker;
import com.galtadex.push.BMNotification;
import com.galtadex.util.EmailValidator;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import com.galtadex.core.BusinessEntityUtils;
import com.galtadex.util.DeviceInfo;

public class BrowserRedirect implements Serializable {

    private static final String TAG = BrowserRedirect.class.getSimpleName();

    /**
     * Only the fields that belong to the chosen type are set; the rest keep their default of 0 or
     * null.
     */
    private RedirectType type;
    private long businessEntityId;
    private String businessEntityGuid;
    private long menuItemId;
    private long orderId;
    private String email;
    private SearchLocation searchLocation;
    private long fortuneCookieId;
    private String searchQuery;


    /**
     * Each write stores a fully built object, and volatile makes those field values visible to any
     * thread that later reads it.
     */
    private static volatile BrowserRedirect pendingRedirect = null;


    /**
     * Instances come only from the static methods below, each of which sets type before
     * publishing.
     */
    private BrowserRedirect() {
    }

    public static BrowserRedirect getPendingRedirect() {
        return pendingRedirect;
    }

    public static void clearPendingRedirect() {
        pendingRedirect = null;
    }

    public enum RedirectType {
        MENU,
        RESTAURANT,
        RESERVATION,
        MENU_ITEM,
        SHOPPING_CART,
        ORDER_FEEDBACK,
        LOGIN_WITH_EMAIL,
        SEARCH_RESULTS_WITH_GEOCODE_RESULT,
        FORTUNE_COOKIE,
        SEARCH_RESULTS_WITH_QUERY,
        ORDER_DETAILS
    }

    /**
     * Only three notification kinds are built directly: ORDER_FEEDBACK needs a Long payload used
     * as the order id, SHOPPING_CART needs nothing, and SEARCH_RESULTS_WITH_GEOCODE_RESULT needs a
     * String payload that SearchLocation can parse. Any other case, including order feedback with
     * a non-Long payload, falls through to the trimmed deeplink path handed to fromString. A
     * geocode payload that fails to parse sets nothing and does not fall through.
     */
    public static void fromNotification(BMNotification notification) {
        if (notification != null) {
            if (notification.getRedirectType() != null && notification.getRedirectType() == RedirectType.ORDER_FEEDBACK
                    && notification.getPayload() != null && notification.getPayload() instanceof Long) {
                BrowserRedirect redirect = new BrowserRedirect();
                redirect.type = RedirectType.ORDER_FEEDBACK;
                redirect.orderId = (Long) notification.getPayload();
                pendingRedirect = redirect;
            } else if (notification.getRedirectType() != null && notification.getRedirectType() == RedirectType.SHOPPING_CART) {
                BrowserRedirect redirect = new BrowserRedirect();
                redirect.type = RedirectType.SHOPPING_CART;
                pendingRedirect = redirect;
            } else if (notification.getRedirectType() != null && notification.getRedirectType() == RedirectType.SEARCH_RESULTS_WITH_GEOCODE_RESULT
                    && notification.getPayload() != null && notification.getPayload() instanceof String) {
                SearchLocation location = SearchLocation.readFromJSONString((String) notification.getPayload());
                if (location != null) {
                    BrowserRedirect redirect = new BrowserRedirect();
                    redirect.type = RedirectType.SEARCH_RESULTS_WITH_GEOCODE_RESULT;
                    redirect.searchLocation = location;
                    pendingRedirect = redirect;
                }
            } else if (notification.getDeeplinkPath() != null && notification.getDeeplinkPath().trim().length() > 0) {
                fromString(notification.getDeeplinkPath().trim());
            }
        }
    }

    /**
     * A search action takes priority over the intent data; otherwise the data URI goes to fromUri,
     * which ignores null.
     */
    public static void fromIntent(Intent intent) {
        if (intent != null) {
            BrowserRedirect fromSearch = fromSearchIntent(intent);
            if (fromSearch != null) {
                pendingRedirect = fromSearch;
            } else {
                Uri data = intent.getData();
                fromUri(data);
            }
        }
    }

    /**
     * Matches only the Google search action with a non-blank query, and stores the query
     * untrimmed. A match also records an analytics event and saves "search_action" as the channel,
     * so these side effects happen as soon as the intent is parsed.
     */
    private static BrowserRedirect fromSearchIntent(Intent intent) {
        try {
            if (intent != null && "com.google.android.gms.actions.SEARCH_ACTION".equals(intent.getAction())) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                if (query != null && query.trim().length() > 0) {
                    BrowserRedirect redirect = new BrowserRedirect();
                    redirect.type = RedirectType.SEARCH_RESULTS_WITH_QUERY;
                    redirect.searchQuery = query;

                    PiwikTracker.trackEvent("splash", "launched_with_search_query", query);
                    ChannelStorage.saveChannel("search_action");
                    return redirect;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void fromUri(Uri data) {
        BrowserRedirect redirect = null;
        if (data != null) {
            redirect = fromShortcutUri(data);
            if (redirect == null) {
                redirect = fromAppUri(data);
            }
            if (redirect == null) {
                redirect = fromAppLinkUri(data);
            }
            if (redirect == null) {
                String path = extractAppPath(data);
                if(path != null && path.trim().length() > 0) {
                    fromString(path);
                }
            }
        }

        if(redirect != null) {
            pendingRedirect = redirect;
        }
    }

    /**
     * Builds a MENU redirect without parsing and always overwrites any pending one.
     */
    public static void fromMenuId(long menuId) {
        BrowserRedirect redirect = new BrowserRedirect();
        redirect.type = RedirectType.MENU;
        redirect.businessEntityId = menuId;
        redirect.businessEntityGuid = DeviceInfo.getBusinessEntityGuid(redirect.businessEntityId);
        pendingRedirect = redirect;
    }

    public static void fromShoppingCart() {
        BrowserRedirect redirect = new BrowserRedirect();
        redirect.type = RedirectType.SHOPPING_CART;
        pendingRedirect = redirect;
    }

    /**
     * DeeplinkPath wins over Path. When neither key is present, nothing is set, and a null object
     * ends in the catch below.
     */
    public static void fromJson(JSONObject object) {
        try {
            String path = object.optString("DeeplinkPath", object.optString("Path", null));
            if(path != null) {
                fromString(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first parser that matches wins. The email form is checked first and only counts while no
     * user is logged in. "menuitem/beid/..." does not start with "menu/beid/", so the menu entity
     * parser cannot take a menu item path.
     */
    public static void fromString(String path) {
        if(path != null) {
            try {
                BrowserRedirect redirect = fromCustomerEmailPath(path);

                if(redirect == null) {
                    redirect = fromEntityPath("restaurant", path);
                }
                if(redirect == null) {
                    redirect = fromEntityPath("menu", path);
                }
                if(redirect == null) {
                    redirect = fromEntityPath("reservation", path);
                }

                if(redirect == null) {
                    redirect = fromMenuItemPath(path);
                }

                if(redirect == null) {
                    redirect = fromSharedCookiePath(path);
                }

                if(redirect == null) {
                    redirect = fromOrdersPath(path);
                }

                if(redirect != null) {
                    pendingRedirect = redirect;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Try to parse customer email path.
     * <p/>
     * - example: "customer/email/&lt;email&gt;"
     */
    private static BrowserRedirect fromCustomerEmailPath(String path) {
        try {
            if (path.startsWith("customer/email/") && !BusinessEntityUtils.isLoggedIn()) {
                String[] parts = path.split("/");
                if (parts.length >= 3) {
                    String email = parts[2].trim();
                    if (EmailValidator.isValidEmail(email)) {
                        BrowserRedirect redirect = new BrowserRedirect();
                        redirect.type = RedirectType.LOGIN_WITH_EMAIL;
                        redirect.email = email;
                        PiwikTracker.trackEvent("redirect_url", "customer_email_branch");
                        return redirect;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Try to parse restaurant/menu/reservation paths
     * <p/>
     * - example: "restaurant|menu|reservation/beid/1234"
     * - example: "restaurant|menu|reservation/beid/1234/beguid/ABC-DEF-123"
     */
    private static BrowserRedirect fromEntityPath(String redirectType, String path) {
        // Example: "menu/beid/1234" gives MENU with id 1234 and a guid looked up through
        // DeviceInfo, while "menu/beid/1234/beguid/ABC" uses "ABC" as given. A non-numeric id
        // throws NumberFormatException, which the catch turns into null. The prefix test is
        // case-sensitive.
        try {
            if (path.startsWith(redirectType + "/beid/")) {
                String[] parts = path.split("/");
                if (parts.length >= 3) {
                    long beId = Long.parseLong(parts[2]);
                    String beGuid = null;
                    if (parts.length >= 5 && "beguid".equalsIgnoreCase(parts[3])) {
                        beGuid = parts[4];
                    } else {
                        beGuid = DeviceInfo.getBusinessEntityGuid(beId);
                    }
                    BrowserRedirect redirect = new BrowserRedirect();
                    redirect.businessEntityId = beId;
                    redirect.businessEntityGuid = beGuid;
                    if ("restaurant".equalsIgnoreCase(redirectType)) {
                        redirect.type = RedirectType.RESTAURANT;
                        PiwikTracker.trackEvent("redirect_url", "info_branch", String.format(Locale.US, "%d", beId));
                    } else if ("menu".equalsIgnoreCase(redirectType)) {
                        redirect.type = RedirectType.MENU;
                        PiwikTracker.trackEvent("redirect_url", "menu_branch", String.format(Locale.US, "%d", beId));
                    } else if ("reservation".equalsIgnoreCase(redirectType)) {
                        redirect.type = RedirectType.RESERVATION;
                        PiwikTracker.trackEvent("redirect_url", "reservation_branch", String.format(Locale.US, "%d", beId));
                    } else {
                        return null;
                    }
                    return redirect;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Try to parse menuitem path
     * <p/>
     * - example: "menuitem/beid/1234/itemid/5678"
     */
    private static BrowserRedirect fromMenuItemPath(String path) {
        // Needs at least five segments with "itemid" fourth and both ids above zero. Example:
        // "menuitem/beid/12/itemid/34" gives MENU_ITEM for entity 12 and item 34;
        // "menuitem/beid/12/itemid/0" returns null.
        try {
            if (path.startsWith("menuitem/beid/")) {
                String[] parts = path.split("/");
                if (parts.length >= 5 && parts[3].trim().equalsIgnoreCase("itemid")) {
                    long beId = Long.parseLong(parts[2]);
                    long menuItemId = Long.parseLong(parts[4]);
                    if (beId > 0 && menuItemId > 0) {
                        BrowserRedirect redirect = new BrowserRedirect();
                        redirect.businessEntityId = beId;
                        redirect.businessEntityGuid = DeviceInfo.getBusinessEntityGuid(redirect.businessEntityId);
                        redirect.menuItemId = menuItemId;
                        redirect.type = RedirectType.MENU_ITEM;
                        PiwikTracker.trackEvent("redirect_url", "menuitem_branch", String.format(Locale.US, "%d - %d", beId, menuItemId));
                        return redirect;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Try sharedcookie/fortune cookie path
     * - example: "sharedcookie/id/1234"
     */
    private static BrowserRedirect fromSharedCookiePath(String path) {
        // Example: "sharedcookie/id/77" yields FORTUNE_COOKIE with id 77; a non-numeric id throws
        // during parsing, which the catch turns into null.
        try {
            if (path.startsWith("sharedcookie/id/")) {
                String[] parts = path.split("/");
                if (parts.length >= 3) {
                    String cookieId = parts[2].trim();
                    if (cookieId.length() > 0) {
                        BrowserRedirect redirect = new BrowserRedirect();
                        redirect.type = RedirectType.FORTUNE_COOKIE;
                        redirect.fortuneCookieId = Long.parseLong(cookieId);
                        return redirect;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Try orders path
     * - example: "orders?orderid=1234"
     */
    private static BrowserRedirect fromOrdersPath(String path) {
        // The whole path is lowercased first, so "Orders?OrderId=9" matches too. The path part
        // must be exactly "orders". A missing or non-numeric orderid still returns ORDER_DETAILS,
        // with order id 0.
        try {
            Uri uri = Uri.parse(path.trim().toLowerCase(Locale.US));
            if ("orders".equals(uri.getPath())) {
                BrowserRedirect redirect = new BrowserRedirect();
                redirect.type = RedirectType.ORDER_DETAILS;
                String orderId = uri.getQueryParameter("orderid");
                if (orderId != null && orderId.trim().length() > 0) {
                    try {
                        redirect.orderId = Long.parseLong(orderId.trim());
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                }
                return redirect;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static BrowserRedirect fromShortcutUri(Uri uri) {
        try {
            if (uri.toString().trim().toLowerCase(Locale.US).startsWith("dineapp://") && "shortcut_menu".equals(uri.getHost() != null ? uri.getHost().toLowerCase(Locale.US) : null)) {
                RedirectType type = RedirectType.MENU;

                String beId = uri.getQueryParameter("beid");
                String beGuid = null;
                try {
                    if (beId != null) {
                        beGuid = DeviceInfo.getBusinessEntityGuid(Integer.parseInt(beId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (beId != null && beId.trim().length() > 0 && beGuid != null && beGuid.trim().length() > 0) {
                    BrowserRedirect redirect = new BrowserRedirect();
                    redirect.businessEntityId = Integer.parseInt(beId);
                    redirect.businessEntityGuid = beGuid;
                    redirect.type = type;

                    ChannelStorage.saveChannel("shortcut_menu");

                    return redirect;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static BrowserRedirect fromAppUri(Uri uri) {
        try {
            if (!uri.toString().trim().toLowerCase(Locale.US).startsWith("dineapp://")) {
                return null;
            }

            String category = uri.getHost() != null ? uri.getHost().toLowerCase(Locale.US) : null;

            RedirectType type;
            if ("restaurant".equals(category)) {
                type = RedirectType.RESTAURANT;
            } else if ("menu".equals(category)) {
                type = RedirectType.MENU;
            } else if ("reservation".equals(category)) {
                type = RedirectType.RESERVATION;
            } else {
                PiwikTracker.trackEvent("redirect_url", "default");
                return null;
            }

            String beId = uri.getQueryParameter("beid");
            String beGuid = uri.getQueryParameter("beguid");
            if (beGuid == null || beGuid.trim().length() == 0) {
                try {
                    if (beId != null) {
                        beGuid = DeviceInfo.getBusinessEntityGuid(Integer.parseInt(beId));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (beId != null && beId.trim().length() > 0 && beGuid != null && beGuid.trim().length() > 0) {
                BrowserRedirect redirect = new BrowserRedirect();
                redirect.businessEntityId = Integer.parseInt(beId);
                redirect.businessEntityGuid = beGuid;
                redirect.type = type;

                if (redirect.type == RedirectType.MENU) {
                    PiwikTracker.trackEvent("redirect_url", "menu", beId);
                } else if (redirect.type == RedirectType.RESTAURANT) {
                    PiwikTracker.trackEvent("redirect_url", "info", beId);
                } else if (redirect.type == RedirectType.RESERVATION) {
                    PiwikTracker.trackEvent("redirect_url", "reservation", beId);
                }

                return redirect;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Handles web links after EmailValidator.normalizeUrl, where the second path segment must be
     * numeric and is taken as the entity id. Once that holds, a redirect is built without checking
     * the guid. A fifth segment containing "info" or "reservation" selects those types. Otherwise
     * an itemid query on the original URI that parses to a non-negative number gives MENU_ITEM,
     * and anything else gives MENU. Example: "/r/42" gives MENU 42, and "/r/42?itemid=7" gives
     * item 7.
     */
    private static BrowserRedirect fromAppLinkUri(Uri data) {
        try {
            Uri link = Uri.parse(EmailValidator.normalizeUrl(data.toString().trim()));
            if (!link.toString().toLowerCase(Locale.US).startsWith("dineapp.example")) {
                return null;
            }
            List<String> segments = link.getPathSegments();
            if (segments != null && segments.size() >= 2) {
                String category = segments.get(1);
                if (category != null && EmailValidator.isNumeric(category.trim())) {
                    long beId = Long.parseLong(category.trim());
                    String beGuid = DeviceInfo.getBusinessEntityGuid(beId);

                    // From now on, we know this URL belongs to us and we should take care
                    // of it. Even if some information is missing or invalid, we will do the best we can.

                    BrowserRedirect redirect = new BrowserRedirect();
                    redirect.businessEntityId = beId;
                    redirect.businessEntityGuid = beGuid;
                    if (segments.size() >= 5 && segments.get(4).toLowerCase(Locale.US).contains("info")) {
                        redirect.type = RedirectType.RESTAURANT;
                        PiwikTracker.trackEvent("redirect_url", "info_http", category);
                    } else if (segments.size() >= 5 && segments.get(4).toLowerCase(Locale.US).contains("reservation")) {
                        redirect.type = RedirectType.RESERVATION;
                        PiwikTracker.trackEvent("redirect_url", "reservation_http", category);
                    } else {
                        long itemId = -1;
                        try {
                            String value = data.getQueryParameter("itemid");
                            if (value != null && value.trim().length() > 0) {
                                itemId = Long.parseLong(value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (itemId < 0) {
                            redirect.type = RedirectType.MENU;
                            PiwikTracker.trackEvent("redirect_url", "menu_http", category);
                        } else {
                            redirect.type = RedirectType.MENU_ITEM;
                            redirect.menuItemId = itemId;
                        }
                    }

                    ChannelStorage.saveChannel("applink_menu");

                    return redirect;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String extractAppPath(Uri data) {
        String path = null;
        try {
            if (data.toString().trim().toLowerCase(Locale.US).startsWith("dineapp://")) {
                String dataString = data.toString().trim();
                String[] items = dataString.split("\\?");
                path = items[0].split("dineapp://")[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Each predicate looks only at type; the other fields are meaningful only for their matching
     * type.
     */
    public boolean isRestaurant() {
        return type == RedirectType.RESTAURANT;
    }

    public boolean isReservation() {
        return type == RedirectType.RESERVATION;
    }

    public boolean isMenuItem() {
        return type == RedirectType.MENU_ITEM;
    }

    public boolean isShoppingCart() {
        return type == RedirectType.SHOPPING_CART;
    }

    public boolean isOrderFeedback() {
        return type == RedirectType.ORDER_FEEDBACK;
    }

    public boolean isLoginWithEmail() {
        return type == RedirectType.LOGIN_WITH_EMAIL;
    }

    public boolean isSearchResultsWithGeocode() {
        return type == RedirectType.SEARCH_RESULTS_WITH_GEOCODE_RESULT;
    }

    public boolean isFortuneCookie() {
        return type == RedirectType.FORTUNE_COOKIE;
    }

    public boolean isSearchResultsWithQuery() {
        return type == RedirectType.SEARCH_RESULTS_WITH_QUERY;
    }

    public boolean isOrderDetails() {
        return type == RedirectType.ORDER_DETAILS;
    }

    public long getBusinessEntityId() {
        return businessEntityId;
    }

    /**
     * Can be null when the DeviceInfo lookup returned null, since fromMenuId and fromAppLinkUri
     * store the lookup result without checking it.
     */
    public String getBusinessEntityGuid() {
        return businessEntityGuid;
    }

    /**
     * Set only for MENU_ITEM, otherwise 0.
     */
    public long getMenuItemId() {
        return menuItemId;
    }

    /**
     * 0 when ORDER_DETAILS came without a usable orderid.
     */
    public long getOrderId() {
        return orderId;
    }

    /**
     * Set only for LOGIN_WITH_EMAIL, already trimmed.
     */
    public String getEmail() {
        return email;
    }

    public SearchLocation getSearchLocation() {
        return searchLocation;
    }

    /**
     * Set only for FORTUNE_COOKIE.
     */
    public long getFortuneCookieId() {
        return fortuneCookieId;
    }

    /**
     * Set only for SEARCH_RESULTS_WITH_QUERY, and kept untrimmed.
     */
    public String getSearchQuery() {
        return searchQuery;
    }

}
