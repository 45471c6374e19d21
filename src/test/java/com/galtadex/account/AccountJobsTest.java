package com.galtadex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.galtadex.AppDriver.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.login.LoginManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.galtadex.AppDriver;
import com.galtadex.R;
import com.galtadex.activity.AddressActivity;
import com.galtadex.activity.ChangePasswordActivity;
import com.galtadex.activity.ConsentActivity;
import com.galtadex.activity.EditProfileActivity;
import com.galtadex.activity.HomeDrawerPhoneActivity;
import com.galtadex.activity.LoginEntranceActivity;
import com.galtadex.activity.LoginLinkSentActivity;
import com.galtadex.activity.LoginSignupWithPasswordActivity;
import com.galtadex.activity.LoginWithEmailActivity;
import com.galtadex.activity.ManageAddressesActivity;
import com.galtadex.activity.ManageCreditCardsActivity;
import com.galtadex.activity.NotificationSettingsActivity;
import com.galtadex.activity.SocialMediaActivity;
import com.galtadex.activity.SplashActivity;
import com.galtadex.core.App;
import com.galtadex.core.BusinessEntityUtils;
import com.galtadex.fragment.LoginFragment;
import com.galtadex.fragment.SignupWithPasswordFragment;
import com.galtadex.networking.ApiExecutor;
import com.galtadex.networking.ApiRequests2;
import com.galtadex.push.NotificationPrefs;
import com.galtadex.push.PushNotifications;
import com.galtadex.push.local.NotificationScheduler;
import com.galtadex.standin.StandInServer;
import com.galtadex.model.CheckableItem;
import com.galtadex.view.BMTextInput;
import com.galtadex.view.BMTextInputAutocomplete;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;


/**
 * Logging in by email link, Facebook and password, signing up, logging out,
 * and the account screens, each opened as the app opens it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer();
    }

    static void logInDemo() {
        ApiExecutor.executeInBackground(ApiRequests2.login("demo@example.com", "demo1234", null));
        waitFor(() -> App.getInstance().user != null);
    }

    static <T extends Activity> T open(Class<T> activityClass) {
        return AppDriver.start(activityClass, new Intent(App.getContext(), activityClass));
    }

    static void type(View root, int inputId, String text) {
        ((BMTextInput) root.findViewById(inputId)).setText(text);
    }

    static String error(View root, int inputId) {
        CharSequence error = ((BMTextInput) root.findViewById(inputId)).getTextInputLayout().getError();
        return error == null ? "" : error.toString();
    }

    static void confirm(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        AppDriver.tapText(dialog.getWindow().getDecorView(), button);
    }

    static JsonNode customer(String email) {
        for (JsonNode c : StandInServer.data().withArray("customers")) {
            if (email.equals(c.path("Email").asText())) {
                return c;
            }
        }
        return null;
    }

    static <T extends Fragment> T page(LoginSignupWithPasswordActivity activity, Class<T> pageClass) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (pageClass.isInstance(fragment)) {
                return pageClass.cast(fragment);
            }
        }
        throw new AssertionError("no " + pageClass.getSimpleName());
    }

    @Test
    public void logInWithAnEmailLink() {
        LoginEntranceActivity entrance = open(LoginEntranceActivity.class);
        entrance.findViewById(R.id.emailBTN).performClick();
        LoginWithEmailActivity email = AppDriver.waitFor(LoginWithEmailActivity.class, 2000);
        type(email.getWindow().getDecorView(), R.id.emailInput, "demo@example.com");
        email.findViewById(R.id.loginBTN).performClick();
        assertNotNull(AppDriver.waitFor(LoginLinkSentActivity.class, 10000));
        String code = StandInServer.lastQuickLinkCode();
        assertNotNull(code);

        AppDriver.start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("galtadex://autologin/secure/" + code)));
        assertNotNull(AppDriver.waitFor(HomeDrawerPhoneActivity.class, 20000));
        assertEquals("demo@example.com", App.getInstance().user.getEmail());
    }

    @Test
    public void signUpWithPasswordLogOutAndLogInAgain() {
        LoginSignupWithPasswordActivity signup = open(LoginSignupWithPasswordActivity.class);
        View form = page(signup, SignupWithPasswordFragment.class).getView();
        type(form, R.id.firstNameInput, "Nina");
        type(form, R.id.lastNameInput, "Newman");
        type(form, R.id.emailInput, "nina@example.com");
        type(form, R.id.passwordInput, "secret1");
        form.findViewById(R.id.createAccountBTN).performClick();
        waitFor(signup::isFinishing);
        assertEquals("nina@example.com", App.getInstance().user.getEmail());
        assertEquals("secret1", customer("nina@example.com").path("Password").asText());

        // Signing in registered this install's push token with the server, for this customer.
        waitFor(() -> PushNotifications.getToken() != null);
        JsonNode registered = null;
        for (JsonNode pushToken : StandInServer.data().withArray("pushTokens")) {
            if (PushNotifications.getToken().equals(pushToken.path("Token").asText())) {
                registered = pushToken;
            }
        }
        assertEquals(customer("nina@example.com").path("CustomerID"), registered.path("CustomerID"));

        // Log out from the drawer: the server session, the stored credentials and the push token go.
        AppDriver.openFromDrawer("Log out");
        confirm("OK");
        waitFor(() -> App.getInstance().user == null);
        assertNull(BusinessEntityUtils.getSavedUserName());
        assertNull(PushNotifications.getToken());
        waitFor(() -> StandInServer.data().withArray("pushTokens").size() == 0);

        LoginSignupWithPasswordActivity login = open(LoginSignupWithPasswordActivity.class);
        View loginForm = page(login, LoginFragment.class).getView();
        type(loginForm, R.id.emailInput, "nina@example.com");
        type(loginForm, R.id.passwordInput, "secret1");
        loginForm.findViewById(R.id.loginBTN).performClick();
        waitFor(login::isFinishing);
        assertEquals("nina@example.com", App.getInstance().user.getEmail());
    }

    @Test
    public void signUpWithFacebookThenLogInWithIt() throws Exception {
        LoginManager.setDeviceAccount(new JSONObject()
                .put("id", "fb-501").put("email", "fay@example.com").put("first_name", "Fay").put("last_name", "Book"));
        LoginEntranceActivity entrance = open(LoginEntranceActivity.class);
        entrance.findViewById(R.id.facebookBTN).performClick();
        waitFor(entrance::isFinishing);
        assertEquals("fay@example.com", App.getInstance().user.getEmail());
        assertEquals("fb-501", customer("fay@example.com").path("Social").path("2").asText());

        // Next time the same Facebook account logs straight in to that customer.
        int customers = StandInServer.data().withArray("customers").size();
        App.getInstance().user = null;
        LoginEntranceActivity again = open(LoginEntranceActivity.class);
        again.findViewById(R.id.facebookBTN).performClick();
        waitFor(again::isFinishing);
        assertEquals("fay@example.com", App.getInstance().user.getEmail());
        assertEquals(customers, StandInServer.data().withArray("customers").size());
    }

    /** Google Play services present on the device, which Robolectric's host lacks. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }

        @Implementation
        public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return ConnectionResult.SUCCESS;
        }
    }

    @Test
    @Config(shadows = PlayServicesPresent.class)
    public void signUpWithGoogle() {
        GoogleSignInApi.setDeviceAccount(new GoogleSignInAccount("google-id-77", "gus@example.com", "Gus", "Grant"));
        LoginEntranceActivity entrance = open(LoginEntranceActivity.class);
        View google = entrance.findViewById(R.id.googleBTN);
        assertEquals(View.VISIBLE, google.getVisibility());
        AppDriver.tap(google);
        Intent signIn = shadowOf(entrance).getNextStartedActivityForResult().intent;
        shadowOf(entrance).receiveResult(signIn, Activity.RESULT_OK, null);
        waitFor(entrance::isFinishing);
        assertEquals("gus@example.com", App.getInstance().user.getEmail());
        assertEquals("google-id-77", customer("gus@example.com").path("Social").path("4").asText());
    }

    @Test
    public void disconnectFacebook() throws Exception {
        logInDemo();
        LoginManager.setDeviceAccount(new JSONObject().put("id", "fb-9001"));
        SocialMediaActivity social = open(SocialMediaActivity.class);
        social.findViewById(R.id.facebookRow).performClick();
        waitFor(() -> App.getInstance().user.isConnectedToFacebook());
        social.findViewById(R.id.facebookRow).performClick();
        confirm("OK");
        waitFor(() -> !App.getInstance().user.isConnectedToFacebook());
        assertTrue(customer("demo@example.com").path("Social").path("2").isMissingNode());
    }

    @Test
    public void editProfile() {
        logInDemo();
        EditProfileActivity.start(open(HomeDrawerPhoneActivity.class));
        EditProfileActivity edit = AppDriver.waitFor(EditProfileActivity.class, 2000);
        View form = edit.getWindow().getDecorView();
        assertEquals("212 555 0199", ((BMTextInput) form.findViewById(R.id.phoneNumber1Input)).getText());
        type(form, R.id.firstNameInput, "Dana");
        form.findViewById(R.id.saveBTN).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Dana", customer("demo@example.com").path("FirstName").asText());
        assertEquals("Dana", App.getInstance().user.getFirstName());
    }

    /** Picks an entry of the list dialog the app shows, as a tap on its row does. */
    static void pick(String entry) {
        ListView list = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (entry.equals(((CheckableItem) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(list, i, i);
                AppDriver.run(300);
                return;
            }
        }
        throw new AssertionError("no " + entry);
    }

    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void addEditAndDeleteAnAddress() {
        logInDemo();
        ManageAddressesActivity manage = open(ManageAddressesActivity.class);
        manage.findViewById(R.id.addAddressBTN).performClick();
        AddressActivity add = AppDriver.waitFor(AddressActivity.class, 2000);
        View form = add.getWindow().getDecorView();
        ((BMTextInputAutocomplete) form.findViewById(R.id.addressAutocomplete)).getAutoCompleteTextView().setText("201 Park Avenue South");
        type(form, R.id.crossStreetInput, "17th Street");
        type(form, R.id.cityInput, "New York");
        form.findViewById(R.id.stateDropDown).findViewById(R.id.editText).requestFocus();
        pick("NY");
        type(form, R.id.zipcodeInput, "10003");
        form.findViewById(R.id.actionBTN).performClick();
        waitFor(add::isFinishing);
        assertEquals(2, customer("demo@example.com").withArray("Addresses").size());
        AppDriver.returnTo(manage);

        // Edit the saved address: the cell opens it, a new apartment is saved.
        RecyclerView list = manage.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(0).findViewById(R.id.cardView).performClick();
        AddressActivity edit = AppDriver.waitFor(AddressActivity.class, 2000);
        type(edit.getWindow().getDecorView(), R.id.aptUnitSuiteInput, "12C");
        type(edit.getWindow().getDecorView(), R.id.crossStreetInput, "20th Street");
        edit.findViewById(R.id.actionBTN).performClick();
        waitFor(edit::isFinishing);
        assertEquals("12C", customer("demo@example.com").withArray("Addresses").get(0).path("AptUnitSuite").asText());
        AppDriver.returnTo(manage);

        list.getChildAt(1).findViewById(R.id.deleteBTN).performClick();
        confirm("OK");
        waitFor(() -> customer("demo@example.com").withArray("Addresses").size() == 1);
        waitFor(() -> list.getChildCount() == 1);
    }

    @Test
    public void backLeavesTheAddressScreenWhileTheStateFieldHasFocus() {
        logInDemo();
        ManageAddressesActivity manage = open(ManageAddressesActivity.class);
        manage.findViewById(R.id.addAddressBTN).performClick();
        AddressActivity add = AppDriver.waitFor(AddressActivity.class, 2000);
        View state = add.findViewById(R.id.stateDropDown).findViewById(R.id.editText);
        state.requestFocus();
        ShadowDialog.getLatestDialog().cancel(); // the picker closed with a tap outside it
        AppDriver.run(300);
        assertTrue(state.hasFocus());

        add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        add.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(add.isFinishing());
    }

    @Test
    public void changePasswordAndAskForAResetLink() {
        logInDemo();
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        View form = change.getWindow().getDecorView();
        type(form, R.id.currentPasswordInput, "demo1234");
        type(form, R.id.newPasswordInput, "better99");
        form.findViewById(R.id.saveBTN).performClick();
        waitFor(change::isFinishing);
        assertEquals("better99", customer("demo@example.com").path("Password").asText());
        ((ObjectNode) customer("demo@example.com")).put("Password", "demo1234");

        ChangePasswordActivity reset = open(ChangePasswordActivity.class);
        reset.findViewById(R.id.forgotPasswordBTN).performClick();
        confirm("OK");
        waitFor(() -> AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Please check your email for further instructions."));
    }

    @Test
    public void manageCreditCardsDeletesASavedCard() {
        logInDemo();
        ((ObjectNode) customer("demo@example.com")).withArray("Cards").addObject().put("CustomerCreditCardID", 7001)
                .put("BinNumber", "411111").put("Last4", "1111").put("CreditCardTypeID", 1).put("ExpireMonth", "12")
                .put("ExpireYear", "2030").put("IsActive", true).put("AddDateTime", "2026-01-05T10:00:00");
        ManageCreditCardsActivity cards = open(ManageCreditCardsActivity.class);
        waitFor(() -> cards.findViewById(R.id.deleteBTN) != null);
        cards.findViewById(R.id.deleteBTN).performClick();
        confirm("OK");
        waitFor(() -> customer("demo@example.com").withArray("Cards").size() == 0);
    }

    @Test
    public void saveCommunicationConsent() {
        logInDemo();
        ConsentActivity consent = open(ConsentActivity.class);
        consent.findViewById(R.id.smsLocalRestaurantOffersCSV).performClick();
        consent.findViewById(R.id.saveBTN).performClick();
        waitFor(() -> customer("demo@example.com").path("Consent").path("AllowSMSLocalRestaurantOffers").asInt() == 1);
    }

    @Test
    public void turningOffReviewRemindersCancelsThePendingOne() throws Exception {
        AppDriver.freshNotificationScheduler();
        NotificationScheduler.getInstance().scheduleOrderFeedback(4242);
        AlarmManager alarms = (AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        NotificationSettingsActivity settings = open(NotificationSettingsActivity.class);
        AppDriver.tapText(settings.getWindow().getDecorView(), "Write a Review");
        assertFalse(NotificationPrefs.isWriteReviewNotificationEnabled());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }
}
