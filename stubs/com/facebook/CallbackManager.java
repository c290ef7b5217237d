// Stand-in for com.facebook.CallbackManager (Facebook Android SDK 4.x). The stand-in sign-in answers the
// LoginButton's callback at once, without a Facebook activity, so no activity result is ever Facebook's.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /**
     * Whether the activity result belonged to a Facebook request; always false here.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
