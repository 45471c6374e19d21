/*
 * Holds a user's name, email, password and social sign-in identity, built from a JSON profile,
 * from a Google sign-in account, or through setters on a form. Each validate method returns an
 * empty string for valid input or a message otherwise. validateRegistrationFields collects every
 * failure into one message. toRegisterJson and toSocialJson turn the account into request bodies
 * for email registration or social sign-in.
 */
package com.galtadex.model;

import com.galtadex.core.BusinessEntityUtils;
import com.galtadex.core.InstallSource;
import com.galtadex.util.DeviceInfo;
import com.galtadex.util.EmailValidator;
import com.galtadex.util.JsonUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.Serializable;

import org.json.JSONObject;

public class UserAccount implements Serializable {

    private static final String TAG = UserAccount.class.getSimpleName();

    private String id;
    private String firstName;
    private String lastName;
    private String email;
    private String password;

    /**
     * Stays 1 for accounts built with the implicit constructor. fromJson sets 2, fromGoogleAccount
     * sets 4, and toSocialJson sends the value.
     */
    private int socialPlatformTypeID = 1;

    /**
     * Reads the snake_case keys "id", "first_name", "last_name" and "email"; the password stays
     * null.
     */
    public static UserAccount fromJson(JSONObject json) {
        if (json != null) {
            UserAccount result = new UserAccount();
            result.id = JsonUtils.getString(json, "id");
            result.firstName = JsonUtils.getString(json, "first_name");
            result.lastName = JsonUtils.getString(json, "last_name");
            result.email = JsonUtils.getString(json, "email");
            result.socialPlatformTypeID = 2;
            return result;
        }
        return null;
    }

    /**
     * The id holds the ID token, not an account number. Each missing Google field becomes ""
     * rather than null, so toSocialJson keeps these keys instead of dropping them.
     */
    public static UserAccount fromGoogleAccount(GoogleSignInAccount account) {
        if (account != null) {
            UserAccount result = new UserAccount();
            result.id = account.getIdToken() != null ? account.getIdToken() : "";
            result.firstName = account.getGivenName() != null ? account.getGivenName() : "";
            result.lastName = account.getFamilyName() != null ? account.getFamilyName() : "";
            result.email = account.getEmail() != null ? account.getEmail() : "";
            result.socialPlatformTypeID = 4;
            return result;
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public void setFirstName(String name) {
        this.firstName = name;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setLastName(String name) {
        this.lastName = name;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return this.email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return this.password;
    }

    public int getSocialPlatformTypeID() {
        return socialPlatformTypeID;
    }

    /**
     * An empty return means valid; a whitespace-only name counts as empty.
     */
    public String validateFirstName() {
        if (firstName == null || firstName.trim().length() == 0) {
            return "First Name must not be empty";
        }
        return "";
    }

    public String validateLastName() {
        if (lastName == null || lastName.trim().length() == 0) {
            return "Last Name must not be empty";
        }
        return "";
    }

    public String validateEmail() {
        if (email == null || email.trim().length() == 0) {
            return "Email must not be empty";
        } else if (!EmailValidator.isValidEmail(email)) {
            return "Email is not valid";
        }
        return "";
    }

    /**
     * Unlike the names, the password is not trimmed, so six spaces pass the six-character minimum.
     */
    public String validatePassword() {
        if (password == null || password.length() == 0) {
            return "Password must not be empty";
        } else if (password.length() < 6) {
            return "Password should contain at least 6 characters";
        }
        return "";
    }

    /**
     * Checks all four fields and puts each failure on its own line, with email and password
     * reporting at most one problem each. Returns "" when everything passes. For example, a blank
     * last name and a 4-character password give "Please fix the following:\n\nLast Name must not
     * be empty\nPassword should contain at least 6 characters".
     */
    public static String validateRegistrationFields(String firstName, String lastName, String email, String password) {
        StringBuilder resultBuilder = new StringBuilder();

        if (firstName == null || firstName.trim().length() == 0) {
            resultBuilder.append("\n");
            resultBuilder.append("First Name must not be empty");
        }
        if (lastName == null || lastName.trim().length() == 0) {
            resultBuilder.append("\n");
            resultBuilder.append("Last Name must not be empty");
        }
        if (email == null || email.trim().length() == 0) {
            resultBuilder.append("\n");
            resultBuilder.append("Email must not be empty");
        } else if (!EmailValidator.isValidEmail(email)) {
            resultBuilder.append("\n");
            resultBuilder.append("Email is not valid");
        }
        if (password == null || password.length() == 0) {
            resultBuilder.append("\n");
            resultBuilder.append("Password must not be empty");
        } else if (password.length() < 6) {
            resultBuilder.append("\n");
            resultBuilder.append("Password should contain at least ");
            resultBuilder.append(6);
            resultBuilder.append(" characters");
        }

        String resultString = resultBuilder.toString();

        if (resultString.trim().length() != 0) {
            resultString = "Please fix the following:\n" + resultString;
        }

        return resultString;
    }

    /**
     * A null account is validated as an empty one, so it returns all four "must not be empty"
     * messages instead of throwing.
     */
    public static String validateAccount(UserAccount account) {
        if (account == null) {
            account = new UserAccount();
        }
        return validateRegistrationFields(account.firstName, account.lastName, account.email, account.password);
    }

    public static String validateCurrentPassword(String currentPassword) {
        if (currentPassword == null || currentPassword.length() == 0) {
            return "Current Password must not be empty";
        }
        return "";
    }

    public static String validateNewPassword(String newPassword) {
        if (newPassword == null || newPassword.length() == 0) {
            return "New Password must not be empty";
        } else if (newPassword.length() < 6) {
            return "New Password should contain at least 6 characters";
        }
        return "";
    }

    /**
     * Sends the plain fields plus app type and install source. Null fields are left out because
     * org.json's put with a null value removes the key. An exception from put is printed, and the
     * partly filled object is returned.
     */
    public JSONObject toRegisterJson() {
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("FirstName", firstName);
            jsonResult.put("LastName", lastName);
            jsonResult.put("Email", email);
            jsonResult.put("Password", password);
            jsonResult.put("AppTypeID", DeviceInfo.getAppTypeId());
            jsonResult.put("RegisterSource", InstallSource.getInstallationSource());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResult;
    }

    /**
     * Adds the social id, platform type, an expiry timestamp and a hash that BusinessEntityUtils
     * builds from the id and that timestamp. The timestamp is read once, so the "Expire" value and
     * the hash input agree.
     */
    public JSONObject toSocialJson() {
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("FirstName", firstName);
            jsonResult.put("LastName", lastName);
            jsonResult.put("Email", email);
            jsonResult.put("Password", password);
            jsonResult.put("UserID", id);
            jsonResult.put("SocialPlatformTypeID", socialPlatformTypeID);
            long expirationTimestamp = BusinessEntityUtils.getExpiryTimeMillis();
            jsonResult.put("Expire", expirationTimestamp);
            jsonResult.put("Hash", BusinessEntityUtils.buildHashedToken(id, expirationTimestamp));
            jsonResult.put("AppTypeID", DeviceInfo.getAppTypeId());
            jsonResult.put("RegisterSource", InstallSource.getInstallationSource());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResult;
    }

    public interface OnUserListener {

        void onResult(UserAccount userAccount);
    }
}
