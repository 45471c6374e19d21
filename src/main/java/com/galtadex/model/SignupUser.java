package com.galtadex.model;

import com.galtadex.util.DeviceInfo;
import com.galtadex.util.EmailValidator;
import com.galtadex.util.JsonUtils;
import com.galtadex.core.InstallSource;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.Serializable;

import org.json.JSONObject;
import com.galtadex.core.BusinessEntityUtils;

public class SignupUser implements Serializable {

    private final static String TAG = SignupUser.class.getSimpleName();

    public interface SignupCallback {
        void onSuccess(SignupUser user);
    }

    //common fields
    private String userId;
    private String firstName;
    private String lastName;
    private String email;
    private String password;
    private int socialPlatformType = 1; //4->google

    public static SignupUser fromJson(JSONObject json) {
        SignupUser user = null;

        if (json != null) {
            user = new SignupUser();
            user.userId = JsonUtils.getString(json, "id");
            user.firstName = JsonUtils.getString(json, "first_name");
            user.lastName = JsonUtils.getString(json, "last_name");
            user.email = JsonUtils.getString(json, "email");
            user.socialPlatformType = 2;
        }

        return user;
    }

    public static SignupUser fromGoogleAccount(GoogleSignInAccount account) {
        SignupUser user = null;

        if (account != null) {
            user = new SignupUser();
            user.userId = (account.getIdToken() != null) ? account.getIdToken() : "";
            user.firstName = (account.getGivenName() != null) ? account.getGivenName() : "";
            user.lastName = (account.getFamilyName() != null) ? account.getFamilyName() : "";
            user.email = (account.getEmail() != null) ? account.getEmail() : "";
            user.socialPlatformType = 4;
        }

        return user;
    }

    public String validateFirstName() {
        String result = "";

        if (firstName == null || firstName.trim().length() == 0) {
            result = "First Name must not be empty";
        }

        return result;
    }

    public String validateLastName() {
        String result = "";

        if (lastName == null || lastName.trim().length() == 0) {
            result = "Last Name must not be empty";
        }

        return result;
    }

    public String validateEmail() {
        String result = "";

        if (email == null || email.trim().length() == 0) {
            result = "Email must not be empty";
        } else if (!EmailValidator.isValidEmail(email)) {
            result = "Email is not valid";
        }

        return result;
    }

    public String validatePassword() {
        String result = "";

        if (password == null || password.length() == 0) {
            result = "Password must not be empty";
        } else if (password.length() < 6) {
            result = "Password should contain at least 6 characters";
        }

        return result;
    }

    public static String validateAll(String firstName, String lastName, String email, String password) {
        StringBuilder sb = new StringBuilder();

        if (firstName == null || firstName.trim().length() == 0) {
            sb.append("\nFirst Name must not be empty");
        }

        if (lastName == null || lastName.trim().length() == 0) {
            sb.append("\nLast Name must not be empty");

        }

        if (email == null || email.trim().length() == 0) {
            sb.append("\nEmail must not be empty");
        } else if (!EmailValidator.isValidEmail(email)) {
            sb.append("\nEmail is not valid");
        }

        if (password == null || password.length() == 0) {
            sb.append("\nPassword must not be empty");
        } else if (password.length() < 6) {
            sb.append("\nPassword should contain at least ").append(6).append(" characters");
        }

        String result = sb.toString();
        if (result.trim().length() != 0)
            result = "Please fix the following:\n" + result;

        return result;
    }

    public static String validateUser(SignupUser user) {
        if (user == null)
            user = new SignupUser();
        return validateAll(user.firstName, user.lastName, user.email, user.password);
    }

    public static String validateCurrentPassword(String password) {
        String result = "";

        if (password == null || password.length() == 0) {
            result = "Current Password must not be empty";
        }

        return result;
    }

    public static String validateNewPassword(String password) {
        String result = "";

        if (password == null || password.length() == 0) {
            result = "New Password must not be empty";
        } else if (password.length() < 6) {
            result = "New Password should contain at least 6 characters";
        }

        return result;
    }

    public JSONObject toRegisterJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("FirstName", firstName);
            json.put("LastName", lastName);
            json.put("Email", email);
            json.put("Password", password);
            json.put("AppTypeID", DeviceInfo.getAppTypeId());
            json.put("RegisterSource", InstallSource.getInstallationSource());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return json;
    }

    public JSONObject toSocialJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("FirstName", firstName);
            json.put("LastName", lastName);
            json.put("Email", email);
            json.put("Password", password);
            json.put("UserID", userId);
            json.put("SocialPlatformTypeID", socialPlatformType);

            long expire = BusinessEntityUtils.getExpiryTimeMillis();
            String hash = BusinessEntityUtils.buildHashedToken(userId, expire);

            json.put("Expire", expire);
            json.put("Hash", hash);
            json.put("AppTypeID", DeviceInfo.getAppTypeId());
            json.put("RegisterSource", InstallSource.getInstallationSource());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json;
    }

    public String getUserId() {
        return userId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public int getSocialPlatformType() {
        return socialPlatformType;
    }
}
