// Stand-in for the Facebook Android SDK's CallbackManager (sign-in and sharing are not rebuilt
// here). The stand-in LoginManager and ShareDialog answer their callbacks directly, so no
// activity result is ever waiting for Facebook: onActivityResult claims none.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
