/*
 * Stand-in for the Facebook SDK's callback manager (no Facebook service is reached). The login
 * stand-in answers its callback directly, so no result ever comes through onActivityResult.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false here; Facebook's manager returns true when it handles the
                    // result.
                    return false;
                }
            };
        }
    }
}
