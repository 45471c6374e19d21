// Stand-in for play-services-auth's Smart Lock CredentialRequest (not rebuilt here).
package com.google.android.gms.auth.api.credentials;

public class CredentialRequest {
    final boolean passwordLoginSupported;

    private CredentialRequest(boolean passwordLoginSupported) {
        this.passwordLoginSupported = passwordLoginSupported;
    }

    public static final class Builder {
        private boolean passwordLoginSupported;

        public Builder setPasswordLoginSupported(boolean supported) {
            passwordLoginSupported = supported;
            return this;
        }

        public CredentialRequest build() {
            return new CredentialRequest(passwordLoginSupported);
        }
    }
}
