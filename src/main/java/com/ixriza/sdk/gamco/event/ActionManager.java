/*
 * A single shared instance builds one map per visit and passes it with an event name to
 * ApiHttpClient.logEvent.
 */
package com.ixriza.sdk.gamco.event;

import com.ixriza.sdk.common.http.ApiHttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the user's visits to the customer-service screens as events, with where they came from.
 */
public class ActionManager {

    private static class SingletonHolder {
        private static ActionManager instance = new ActionManager();
    }

    private ActionManager() {
    }

    public static ActionManager getInstance() {
        return SingletonHolder.instance;
    }

    public void reportMyIssuesVisit(String source) {
        Map<String, Object> map = new HashMap<>();
        map.put("source", source);
        // Each event carries its source; IssueVisit adds the issue id.
        ApiHttpClient.getInstance().logEvent("MyIssuesVisit", map);
    }

    public void reportIssueVisit(int issueId, String source) {
        Map<String, Object> map = new HashMap<>();
        // The int id is boxed into the map as an Integer.
        map.put("issueId", issueId);
        map.put("source", source);
        ApiHttpClient.getInstance().logEvent("IssueVisit", map);
    }
}
