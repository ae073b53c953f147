/*
 * Stand-in for Google+ sign-in in Google Play services (a sign-in service can't be had here).
 * The current person is the account a test has set on GoogleApiClient, and only while connected.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    private Plus() {
    }

    public static final class PeopleApi {

        private PeopleApi() {
        }

        public static Person getCurrentPerson(GoogleApiClient client) {
            final String id = client.getSignedInId();
            if (id == null) {
                return null;
            }
            // Only the id is given; the real Person also gives a display name, an image and more.
            return new Person() {
                @Override
                public String getId() {
                    return id;
                }
            };
        }
    }
}
