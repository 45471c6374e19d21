// Stand-in for the Facebook Android SDK's LoginBehavior (sign-in is not rebuilt here).
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK
}
