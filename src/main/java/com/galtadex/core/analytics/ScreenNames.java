/*
 * Maps activity and fragment classes to the screen-name strings used for analytics. The static
 * table is filled once when the class loads. getScreenName looks a class up in it and falls back
 * to the class's simple name, so unlisted screens are still reported under a readable name.
 */
package com.galtadex.core.analytics;

import com.galtadex.activity.AddressActivity;
import com.galtadex.activity.AskForRatingActivity;
import com.galtadex.activity.ChangePasswordActivity;
import com.galtadex.activity.CheckoutAndCartActivity;
import com.galtadex.activity.CheckoutContactInfoActivity;
import com.galtadex.activity.CheckoutOnlyActivity;
import com.galtadex.activity.CheckoutPaymentMethodListActivity;
import com.galtadex.activity.ConsentActivity;
import com.galtadex.activity.ContactUsActivity;
import com.galtadex.activity.CouponSelectionActivity;
import com.galtadex.activity.CreditCardActivity;
import com.galtadex.activity.EditProfileActivity;
import com.galtadex.activity.FeaturedItemsActivity;
import com.galtadex.activity.FeedbackActivity;
import com.galtadex.activity.FortuneCookieActivity;
import com.galtadex.activity.KeywordSuggestionsActivity;
import com.galtadex.activity.LicensesActivity;
import com.galtadex.activity.LoginEntranceActivity;
import com.galtadex.activity.LoginLinkSentActivity;
import com.galtadex.activity.LoginSignupWithPasswordActivity;
import com.galtadex.activity.LoginWithEmailActivity;
import com.galtadex.activity.ManageAddressesActivity;
import com.galtadex.activity.ManageCreditCardsActivity;
import com.galtadex.activity.MenuAndShoppingCartActivity;
import com.galtadex.activity.MenuFeedbackActivity;
import com.galtadex.activity.MenuItemDetailsActivity;
import com.galtadex.activity.MenuOnlyActivity;
import com.galtadex.activity.ModifierChoiceActivity;
import com.galtadex.activity.NotificationSettingsActivity;
import com.galtadex.activity.OnboardingCannotDeliverActivity;
import com.galtadex.activity.OrderFeedbackActivity;
import com.galtadex.activity.OrderHistoryDetailActivity;
import com.galtadex.activity.PhoneNumberActivity;
import com.galtadex.activity.PromoCodeActivity;
import com.galtadex.activity.ReceiptActivity;
import com.galtadex.activity.RefineWithTabsActivity;
import com.galtadex.activity.ReservationActivity;
import com.galtadex.activity.ReservationConfirmedActivity;
import com.galtadex.activity.ReservationHistoryDetailActivity;
import com.galtadex.activity.RestaurantActivity;
import com.galtadex.activity.ReviewsActivity;
import com.galtadex.activity.SearchLocationActivity;
import com.galtadex.activity.SearchResultsFeedbackActivity;
import com.galtadex.activity.SharedCouponListActivity;
import com.galtadex.activity.ShoppingCartOnlyActivity;
import com.galtadex.activity.SizeChoiceActivity;
import com.galtadex.activity.SocialMediaActivity;
import com.galtadex.activity.SpecialInstructionsActivity;
import com.galtadex.activity.SplashActivity;
import com.galtadex.activity.TipActivity;
import com.galtadex.fragment.AboutFragment;
import com.galtadex.fragment.AccountFragment;
import com.galtadex.fragment.FavoritesFragment;
import com.galtadex.fragment.HomeAndSearchFragment;
import com.galtadex.fragment.HomeFragment;
import com.galtadex.fragment.NestedSearchFragment;
import com.galtadex.fragment.OrderHistoryFragment;
import com.galtadex.fragment.RecentRestaurantsFragment;
import com.galtadex.fragment.SettingsFragment;

import java.util.HashMap;

public class ScreenNames {

    private static final String TAG = ScreenNames.class.getSimpleName();

    /**
     * Filled through an anonymous HashMap subclass whose instance initializer runs the put calls.
     * Keys are exact Class objects, so a subclass of a listed screen is not matched and falls back
     * to its own simple name. Names need not be unique: two classes may share one.
     */
    private static final HashMap<Class, String> SCREEN_NAMES = new HashMap<Class, String>(){{
        put(SplashActivity.class, "splash");
        // The home-and-search fragment is named home, while HomeFragment and NestedSearchFragment
        // further down report as home_intro and home_search.
        put(HomeAndSearchFragment.class, "home");
        put(FavoritesFragment.class, "favorites");
        put(OrderHistoryFragment.class, "orders");
        put(OrderHistoryDetailActivity.class, "order_details");
        put(ReservationHistoryDetailActivity.class, "reservation_details");
        put(AccountFragment.class, "account");
        put(EditProfileActivity.class, "edit_profile");
        put(ManageAddressesActivity.class, "manage_addresses");
        put(AddressActivity.class, "address");
        put(ManageCreditCardsActivity.class, "manage_credit_cards");
        put(CreditCardActivity.class, "credit_card");
        put(ChangePasswordActivity.class, "change_password");
        put(AboutFragment.class, "about");
        put(LicensesActivity.class, "licenses");
        // RestaurantActivity reports as info; the reservation screens follow as reserve and
        // reserve_success.
        put(RestaurantActivity.class, "info");
        put(ReservationActivity.class, "reserve");
        put(ReservationConfirmedActivity.class, "reserve_success");
        // The item screens share the item_ prefix: details, size choice and modifier choice.
        put(MenuItemDetailsActivity.class, "item_details");
        put(SizeChoiceActivity.class, "item_size");
        put(ModifierChoiceActivity.class, "item_modifiers");
        put(SpecialInstructionsActivity.class, "special_instructions");
        put(CouponSelectionActivity.class, "cart_coupons");
        put(PromoCodeActivity.class, "cart_promo_code");
        put(PhoneNumberActivity.class, "phone_number");
        put(TipActivity.class, "tip");
        put(ReceiptActivity.class, "receipt");
        put(SocialMediaActivity.class, "social_media");
        put(SettingsFragment.class, "settings");
        put(NotificationSettingsActivity.class, "notification_settings");
        // FeedbackActivity is send_feedback; the order, menu and search-results screens each end
        // in _feedback.
        put(FeedbackActivity.class, "send_feedback");
        put(ContactUsActivity.class, "contact_us");
        put(AskForRatingActivity.class, "ask_for_rating");
        put(OrderFeedbackActivity.class, "order_feedback");
        put(MenuFeedbackActivity.class, "menu_feedback");
        put(SearchResultsFeedbackActivity.class, "search_results_feedback");
        // The menu and the cart have three screens: the menu alone, the cart alone and the
        // combined menu_and_cart.
        put(MenuOnlyActivity.class, "menu");
        put(ShoppingCartOnlyActivity.class, "cart");
        put(MenuAndShoppingCartActivity.class, "menu_and_cart");
        put(ReviewsActivity.class, "reviews");
        put(OnboardingCannotDeliverActivity.class, "onboarding_2");
        put(FeaturedItemsActivity.class, "featured_items");
        put(FortuneCookieActivity.class, "fortune_cookie");
        put(SharedCouponListActivity.class, "share_coupons");
        put(RecentRestaurantsFragment.class, "recently_visited");
        // In the sign-in flow, the entrance is sign_in and each later step adds a suffix: the
        // quick link, the sent link and email with password.
        put(LoginEntranceActivity.class, "sign_in");
        put(LoginWithEmailActivity.class, "sign_in_quick_link");
        put(LoginLinkSentActivity.class, "sign_in_quick_link_sent");
        put(LoginSignupWithPasswordActivity.class, "sign_in_email_password");
        put(CheckoutContactInfoActivity.class, "checkout_customer_info");
        // CheckoutOnlyActivity and CheckoutAndCartActivity both report checkout_review_order, so
        // these two screens share one name in analytics.
        put(CheckoutOnlyActivity.class, "checkout_review_order");
        put(CheckoutAndCartActivity.class, "checkout_review_order");
        put(HomeFragment.class, "home_intro");
        put(NestedSearchFragment.class, "home_search");
        put(SearchLocationActivity.class, "enter_search_address");
        put(ConsentActivity.class, "communications");
        put(RefineWithTabsActivity.class, "search_filters");
        put(KeywordSuggestionsActivity.class, "enter_search_keyword");
        put(CheckoutPaymentMethodListActivity.class, "checkout_choose_payment_method");
    }};

    /**
     * Returns the mapped name for a listed class and the simple name for any other class, so an
     * unlisted ExampleActivity gives "ExampleActivity". It returns "?" for null, so the result is
     * never null.
     */
    public static String getScreenName(Class cls) {
        if (cls != null) {
            String screenName = SCREEN_NAMES.get(cls);
            if (screenName != null) {
                return screenName;
            } else {
                return cls.getSimpleName();
            }
        } else {
            return "?";
        }
    }
}
