// Stand-in for the Facebook Android SDK's FacebookCallback (sign-in and sharing are not rebuilt
// here).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
