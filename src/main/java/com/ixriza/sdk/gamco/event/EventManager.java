/*
 * Builds a small map of values for each community and support action the player takes and sends it
 * under a fixed event name. Every public method ends in the private logEvent, which passes the
 * name and the map to the shared ApiHttpClient, so this class keeps no state beyond its single
 * instance. Post events share one body shape built by createPostBody. Events with nothing to
 * report still send an empty map rather than null.
 */
package com.ixriza.sdk.gamco.event;

import com.ixriza.sdk.common.http.ApiHttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs what the player does in the community and support screens, each as one named event with
 * its values, through ApiHttpClient.logEvent.
 */
public class EventManager {

    private static volatile EventManager sInstance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock keeps two threads from each creating one.
     */
    public static EventManager getInstance() {
        if (sInstance == null) {
            synchronized (EventManager.class) {
                if (sInstance == null) {
                    sInstance = new EventManager();
                }
            }
        }
        return sInstance;
    }

    private EventManager() {
    }

    /**
     * How the community was entered, e.g. "guide", "community", "issue", "gift" or "event".
     */
    public void logLaunch(String from) {
        Map<String, Object> body = new HashMap<>();
        // The value is stored as given, so a null from becomes a null entry, which HashMap
        // accepts.
        body.put("from", from);
        logEvent("launch", body);
    }

    public void logDiscussTabClick() {
        // A fresh empty map is sent so the call always carries a body; the three tab events differ
        // only in their name.
        logEvent("discussTabClick", new HashMap<String, Object>());
    }

    public void logSupportTabClick() {
        logEvent("supportTabClick", new HashMap<String, Object>());
    }

    public void logMessagesTabClick() {
        logEvent("messagesTabClick", new HashMap<String, Object>());
    }

    public void logPostPhotoClick(long postId, String source, long boardId) {
        // Photo clicks and previews share createPostBody, so both send postId, source and boardId
        // under the same keys.
        logEvent("postPhotoClick", createPostBody(postId, source, boardId));
    }

    /**
     * A post that stayed in sight for a while.
     */
    public void logPostDetailPreview(long postId, String source, long boardId) {
        logEvent("postDetailPreview", createPostBody(postId, source, boardId));
    }

    public void logAppOpenClick(String source) {
        Map<String, Object> body = new HashMap<>();
        body.put("source", source);
        logEvent("appOpenClick", body);
    }

    public void logAppDownloadClick(String source) {
        Map<String, Object> body = new HashMap<>();
        body.put("source", source);
        logEvent("appDownloadClick", body);
    }

    public void logPostNewClick(String boardType, long boardId) {
        Map<String, Object> body = new HashMap<>();
        body.put("boardType", boardType);
        // boardId is autoboxed to a Long in the map, while boardType stays a String.
        body.put("boardId", boardId);
        logEvent("postNewClick", body);
    }

    public void logFaqSearch(String keyword, String lang, String source) {
        Map<String, Object> body = new HashMap<>();
        body.put("keyword", keyword);
        body.put("lang", lang);
        body.put("source", source);
        logEvent("faqSearch", body);
    }

    /**
     * postId and boardId go in as Long values, and a new map is built on every call, so no body is
     * shared between events.
     */
    private Map<String, Object> createPostBody(long postId, String source, long boardId) {
        Map<String, Object> body = new HashMap<>();
        body.put("postId", postId);
        body.put("source", source);
        body.put("boardId", boardId);
        return body;
    }

    private void logEvent(String name, Map<String, Object> body) {
        ApiHttpClient.getInstance().logEvent(name, body);
    }
}
