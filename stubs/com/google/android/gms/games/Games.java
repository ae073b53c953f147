/*
 * Stand-in for Google Play Games services (a sign-in service can't be had here). Works only on a
 * connected GoogleApiClient, which needs an account that a test has set; achievements are kept in
 * memory, and the achievements and video screens are plain intents that nothing here answers.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Games {

    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    private Games() {
    }

    /**
     * Hands out the signed-in account's server auth code; fails with SIGN_IN_REQUIRED when the
     * client is not connected or the account has no code.
     */
    public static PendingResult<GetServerAuthCodeResult> getGamesServerAuthCode(GoogleApiClient client, String serverClientId) {
        String code = client.getSignedInAuthCode();
        Status status = new Status(code != null ? Status.SUCCESS : Status.SIGN_IN_REQUIRED);
        return new PendingResult<>(new GetServerAuthCodeResult(status, code));
    }

    /** Popups are not drawn here; the view is not kept. */
    public static void setViewForPopups(GoogleApiClient client, View gamesContentView) {
    }

    /** The signed-in account stays the one a test set; the caller disconnects the client. */
    public static void signOut(GoogleApiClient client) {
    }

    public static final class GetServerAuthCodeResult implements Result {

        private final Status status;
        private final String code;

        GetServerAuthCodeResult(Status status, String code) {
            this.status = status;
            this.code = code;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public String getCode() {
            return code;
        }
    }

    public static final class Achievements {

        private static final List<String> RECORDED = new ArrayList<>();

        private Achievements() {
        }

        /**
         * Records even when the client is not connected; Play Games throws IllegalStateException
         * then.
         */
        public static synchronized void unlock(GoogleApiClient client, String id) {
            RECORDED.add("unlock " + id);
        }

        public static synchronized void increment(GoogleApiClient client, String id, int numSteps) {
            RECORDED.add("increment " + id + " " + numSteps);
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        /** For tests: each unlock and increment so far, in order ("unlock id", "increment id steps"). */
        public static synchronized List<String> getRecorded() {
            return Collections.unmodifiableList(new ArrayList<>(RECORDED));
        }
    }

    public static final class Videos {

        private Videos() {
        }

        public static Intent getCaptureOverlayIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.SHOW_CAPTURE_OVERLAY");
        }
    }
}
