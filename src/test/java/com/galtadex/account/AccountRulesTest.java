package com.galtadex.account;

import static com.galtadex.account.AccountJobsTest.error;
import static com.galtadex.account.AccountJobsTest.open;
import static com.galtadex.account.AccountJobsTest.page;
import static com.galtadex.account.AccountJobsTest.type;
import static com.galtadex.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galtadex.AppDriver;
import com.galtadex.R;
import com.galtadex.activity.ChangePasswordActivity;
import com.galtadex.activity.LoginSignupWithPasswordActivity;
import com.galtadex.activity.LoginWithEmailActivity;
import com.galtadex.core.App;
import com.galtadex.core.OptionPicker;
import com.galtadex.fragment.LoginFragment;
import com.galtadex.model.Address3;
import com.galtadex.fragment.SignupWithPasswordFragment;
import com.galtadex.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules the account jobs rest on: the forms' email and password checks, and the server's
 * refusal of a wrong password and of an email that is already taken.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.startServer();
    }

    @Test
    public void formsCheckEmailAndPasswordBeforeSending() {
        LoginWithEmailActivity email = open(LoginWithEmailActivity.class);
        View form = email.getWindow().getDecorView();
        form.findViewById(R.id.loginBTN).performClick();
        assertEquals("Please enter your email address first", error(form, R.id.emailInput));
        type(form, R.id.emailInput, "nina@");
        form.findViewById(R.id.loginBTN).performClick();
        assertEquals("The email address you entered is invalid", error(form, R.id.emailInput));
        AppDriver.run(500);
        assertNull(StandInServer.lastQuickLinkCode());

        LoginSignupWithPasswordActivity signup = open(LoginSignupWithPasswordActivity.class);
        View signupForm = page(signup, SignupWithPasswordFragment.class).getView();
        type(signupForm, R.id.firstNameInput, "Nina");
        type(signupForm, R.id.lastNameInput, "Newman");
        type(signupForm, R.id.emailInput, "nina.example.com");
        type(signupForm, R.id.passwordInput, "12345");
        signupForm.findViewById(R.id.createAccountBTN).performClick();
        assertEquals("Email is not valid", error(signupForm, R.id.emailInput));
        assertEquals("Password should contain at least 6 characters", error(signupForm, R.id.passwordInput));

        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        View changeForm = change.getWindow().getDecorView();
        type(changeForm, R.id.newPasswordInput, "abc");
        changeForm.findViewById(R.id.saveBTN).performClick();
        assertEquals("Current Password must not be empty", error(changeForm, R.id.currentPasswordInput));
        assertEquals("New Password should contain at least 6 characters", error(changeForm, R.id.newPasswordInput));
    }

    @Test
    public void addressRulesFollowCountryAndState() {
        Address3 address = Address3.newEmpty();
        assertEquals("State must not be empty", address.validateState());
        address.setState("NY");
        assertEquals("", address.validateState());
        assertTrue(OptionPicker.hasOption(1, "ny"));
        assertFalse(OptionPicker.hasOption(1, "ZZ"));

        address.setCountryId(1);
        address.setZipcode("1234");
        assertEquals("It is not a valid USA zip code", address.validateZipcode());
        address.setZipcode("10003");
        assertEquals("", address.validateZipcode());
        address.setCountryId(2);
        assertEquals("It is not a valid Canadian zip code", address.validateZipcode());
        address.setZipcode("K1A 0B1");
        assertEquals("", address.validateZipcode());
        address.setCountryId(3);
        address.setZipcode("75008");
        assertEquals("", address.validateZipcode());
        address.setZipcode(" ");
        assertEquals("Zip Code must not be empty", address.validateZipcode());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginSignupWithPasswordActivity login = open(LoginSignupWithPasswordActivity.class);
        View form = page(login, LoginFragment.class).getView();
        type(form, R.id.emailInput, "demo@example.com");
        type(form, R.id.passwordInput, "wrong-password");
        form.findViewById(R.id.loginBTN).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(App.getInstance().user);
        assertFalse(login.isFinishing());
    }

    @Test
    public void takenEmailIsRefused() {
        int customers = StandInServer.data().withArray("customers").size();
        LoginSignupWithPasswordActivity signup = open(LoginSignupWithPasswordActivity.class);
        View form = page(signup, SignupWithPasswordFragment.class).getView();
        type(form, R.id.firstNameInput, "Dee");
        type(form, R.id.lastNameInput, "Mo");
        type(form, R.id.emailInput, "demo@example.com");
        type(form, R.id.passwordInput, "another1");
        form.findViewById(R.id.createAccountBTN).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(App.getInstance().user);
        assertEquals(customers, StandInServer.data().withArray("customers").size());
    }
}
