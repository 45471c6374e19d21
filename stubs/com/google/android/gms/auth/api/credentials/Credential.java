// Stand-in for play-services-auth's Smart Lock Credential (not rebuilt here): a saved id and
// password that a test hands to CredentialsApi.setDeviceCredential.
package com.google.android.gms.auth.api.credentials;

public class Credential {
    private final String id;
    private final String password;

    public Credential(String id, String password) {
        this.id = id;
        this.password = password;
    }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }
}
