/*
 * Part of the game server's stand-in: FAQ sections and questions, issues and their messages, reports, uploads, kept in memory.
 */
package gameserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SupportEndpoints {

    private static final int PAGE_SIZE = 10;

    /** What was reported, by path: the request's data (an event report: its name and body). */
    public static final Map<String, List<JsonObject>> reports = new HashMap<>();

    private static final List<Map<String, Object>> sections = new ArrayList<>();
    private static final List<Map<String, Object>> questions = new ArrayList<>();
    private static final Map<String, Integer> visits = new HashMap<>();
    private static final List<Issue> issues = new ArrayList<>();
    private static final Map<String, String[]> forms = new HashMap<>();
    private static final List<String> events = new ArrayList<>();
    private static final List<String> notices = new ArrayList<>();
    /** The game users (guid@sid) who have seen the event notice page since it last changed. */
    private static final Set<String> noticeSeen = new HashSet<>();
    private static int lastId;
    private static final long FAQ_UPDATE_TIME = 1;

    static class Issue {
        int id;
        String userId;
        String content;
        long createTime;
        final List<Message> messages = new ArrayList<>();
    }

    static class Message {
        long id;
        String content;
        String picture;
        long createTime;
        boolean fromUser;
        transient boolean read;
    }

    static synchronized void register(final GameServer server) {
        reports.clear();
        sections.clear();
        questions.clear();
        visits.clear();
        issues.clear();
        forms.clear();
        events.clear();
        notices.clear();
        noticeSeen.clear();
        lastId = 0;
        section("1", "account", "Account");
        section("2", "payment", "Payment");
        section("3", "gameplay", "Gameplay");
        question("101", "bind-account", "1", "How do I keep my progress?",
                "<p>Bind your account to an email, Google or Facebook in the user center.</p>");
        question("102", "switch-account", "1", "How do I switch accounts?",
                "<p>Open the user center and choose <b>Switch account</b>.</p>");
        question("201", "missing-purchase", "2", "My purchase did not arrive",
                "<p>Purchases can take a few minutes. If the gold is still missing, report it to us.</p>");
        question("301", "castle-level", "3", "How do I raise my castle level?",
                "<p>Upgrade the castle in your city once its requirements are met.</p>");
        forms.put("42", new String[]{"Player survey", "How do you like the game?", "What should we add next?"});
        events.add("Dragon hunt weekend");
        events.add("Castle siege festival");
        notices.add("Server maintenance on Friday");

        server.register("faq/getupdate", request -> map("faqUpdateTime", FAQ_UPDATE_TIME));
        server.register("faq/getfaqsbycode", request -> map("faqUpdateTime", FAQ_UPDATE_TIME,
                "sections", sections, "questions", questions));
        server.register("faq/getsectionsbycode", request -> map("sections", sections));
        server.register("faq/getquestionsbycode", request -> {
            Map<String, Object> section = find(sections, "sectionCode", request.param("sectionCode"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> question : questions) {
                if (question.get("sectionId").equals(section.get("sectionId"))) {
                    list.add(question);
                }
            }
            return map("section", section, "questions", list);
        });
        server.register("faq/getsinglequestionsbycode", request ->
                map("question", find(questions, "questionCode", request.param("questionCode"))));
        server.register("faq/visitrecord", request -> {
            synchronized (SupportEndpoints.class) {
                visits.merge(request.param("id"), 1, Integer::sum);
            }
            return null;
        });

        server.register("support/add", request -> {
            synchronized (SupportEndpoints.class) {
                Issue issue = new Issue();
                issue.id = ++lastId;
                issue.userId = user(request);
                issue.content = request.param("content");
                issue.createTime = now();
                issue.messages.add(message(issue.content, request.param("picture"), true));
                issue.messages.add(message("Thank you. We have received your report (" + request.param("category")
                        + ") and will answer you here.", null, false));
                issues.add(issue);
                return info(issue);
            }
        });
        server.register("support/getcount", request -> {
            synchronized (SupportEndpoints.class) {
                return map("supportCount", issuesOf(user(request)).size());
            }
        });
        server.register("support/getunreadcount", request -> map("msgCount", unreadCount(user(request))));
        server.register("support/getlist", request -> {
            synchronized (SupportEndpoints.class) {
                List<Issue> mine = issuesOf(user(request));
                Collections.reverse(mine);
                int pageIndex = request.intParam("pageIndex", 0);
                int pageSize = request.intParam("pageSize", PAGE_SIZE);
                List<Map<String, Object>> page = new ArrayList<>();
                for (int i = pageIndex * pageSize; i < Math.min(mine.size(), (pageIndex + 1) * pageSize); i++) {
                    page.add(info(mine.get(i)));
                }
                return map("supports", page, "pageIndex", pageIndex, "isEnd", (pageIndex + 1) * pageSize >= mine.size(),
                        "msgCount", unreadCount(request.userId()));
            }
        });
        server.register("support/delete", request -> {
            synchronized (SupportEndpoints.class) {
                issues.remove(issue(request));
                return null;
            }
        });
        server.register("support/getsession", request -> {
            synchronized (SupportEndpoints.class) {
                Issue issue = issue(request);
                int pageIndex = request.intParam("pageIndex", 0);
                int end = Math.max(0, issue.messages.size() - pageIndex * PAGE_SIZE);
                int start = Math.max(0, end - PAGE_SIZE);
                if (pageIndex == 0) {
                    for (Message message : issue.messages) {
                        message.read = true;
                    }
                }
                return map("sessions", new ArrayList<>(issue.messages.subList(start, end)), "pageIndex", pageIndex,
                        "isEnd", start == 0, "support", info(issue));
            }
        });
        server.register("support/reply", request -> {
            synchronized (SupportEndpoints.class) {
                Message message = message(request.param("content"), request.param("picture"), true);
                issue(request).messages.add(message);
                return message;
            }
        });
        server.register("upload/picture", request -> {
            user(request);
            synchronized (SupportEndpoints.class) {
                String path = "upload/files/" + (++lastId) + ".jpg";
                server.registerFile(path, request.files.get("file"));
                return map("url", server.baseUrl + path);
            }
        });

        for (String path : new String[]{"report/active", "report/login", "report/online", "report/guide",
                "report/snapshot", "report/event", "report/error", "report/deviceflag", "report/kochava",
                "report/registerpush", "message/open"}) {
            server.register(path, request -> keep(request.path, request.data));
        }
        server.register("data/report", request -> {
            JsonObject event = new JsonObject();
            event.addProperty("name", request.field("name"));
            event.add("body", JsonParser.parseString(GameServer.decode(request.field("body"))));
            return keep(request.path, event);
        });

        server.registerPage("support/game/eventnotice/index", query -> {
            if (!signed(server, query)) {
                return page("Events and notices", "<p>This link is not valid.</p>");
            }
            synchronized (SupportEndpoints.class) {
                noticeSeen.add(query.get("guid") + "@" + query.get("sid"));
            }
            StringBuilder body = new StringBuilder("<h3>Hello, " + escape(query.get("name")) + "</h3><h4>Events</h4>");
            for (String event : events) {
                body.append("<p>").append(escape(event)).append("</p>");
            }
            body.append("<h4>Notices</h4>");
            for (String notice : notices) {
                body.append("<p>").append(escape(notice)).append("</p>");
            }
            body.append(bridgeLinks("EventNotice")).append("<p><a href=\"javascript:EventNotice.openHayya('")
                    .append(server.baseUrl).append("support/news')\">Read the news</a></p>");
            return page("Events and notices", body.toString());
        });
        server.registerPage("support/ajax/notice/init", query -> {
            if (!signed(server, query)) {
                return GameServer.envelope("INVALID_SIGN", "bad sign", null);
            }
            boolean seen;
            synchronized (SupportEndpoints.class) {
                seen = noticeSeen.contains(query.get("guid") + "@" + query.get("sid"));
            }
            int newEvents = seen ? 0 : events.size();
            int newNotices = seen ? 0 : notices.size();
            String show = newEvents > 0 ? "event" : newNotices > 0 ? "notice" : "none";
            return GameServer.envelope(GameServer.SUCCESS, "", map("show", show,
                    "data", map("event", newEvents, "notice", newNotices, "other", 0)));
        });
        server.registerPage("support/game/lottery/index", query -> {
            if (!signed(server, query)) {
                return page("Lottery", "<p>This link is not valid.</p>");
            }
            return page("Lottery", "<h3>Good luck, " + escape(query.get("name")) + "</h3>"
                    + "<p>Spin the wheel once a day for gold, speed-ups and gems.</p>" + bridgeLinks("Lottery"));
        });
        server.registerPage("form/index", query -> {
            String[] form = forms.get(query.get("id"));
            if (form == null) {
                return page("Form", "<p>This form does not exist.</p>");
            }
            StringBuilder body = new StringBuilder("<h3>" + form[0] + "</h3>");
            for (int i = 1; i < form.length; i++) {
                body.append("<p>").append(form[i]).append("</p>");
            }
            return page(form[0], body.toString());
        });
        server.registerPage("support/news", query -> page("News", "<p>Season 3 starts next week.</p>"));
    }

    /**
     * The user's unread customer-service messages, over all of the user's issues.
     */
    public static synchronized int unreadCount(String userId) {
        int count = 0;
        for (Issue issue : issuesOf(userId)) {
            count += unread(issue);
        }
        return count;
    }

    private static String user(GameServer.Request request) throws GameServer.Failure {
        String userId = request.userId();
        if (userId == null) {
            throw new GameServer.Failure("INVALID_AUTHFAIL", "Your session has expired.");
        }
        return userId;
    }

    private static List<Issue> issuesOf(String userId) {
        List<Issue> mine = new ArrayList<>();
        for (Issue issue : issues) {
            if (issue.userId.equals(userId)) {
                mine.add(issue);
            }
        }
        return mine;
    }

    /**
     * The user's issue that the request names ("supportId").
     */
    private static Issue issue(GameServer.Request request) throws GameServer.Failure {
        String userId = user(request);
        for (Issue issue : issues) {
            if (issue.userId.equals(userId) && String.valueOf(issue.id).equals(request.param("supportId"))) {
                return issue;
            }
        }
        throw new GameServer.Failure("BUSINESS_SUPPORT_NOT_EXIST", "This issue does not exist.");
    }

    private static int unread(Issue issue) {
        int count = 0;
        for (Message message : issue.messages) {
            if (!message.fromUser && !message.read) {
                count++;
            }
        }
        return count;
    }

    private static Map<String, Object> info(Issue issue) {
        return map("id", issue.id, "content", issue.content, "createTime", issue.createTime,
                "unreadMsgCount", unread(issue));
    }

    private static Message message(String content, String picture, boolean fromUser) {
        Message message = new Message();
        message.id = ++lastId;
        message.content = content;
        message.picture = picture;
        message.createTime = now();
        message.fromUser = fromUser;
        return message;
    }

    private static void section(String id, String code, String title) {
        sections.add(map("sectionId", id, "sectionCode", code, "title", title));
    }

    private static void question(String id, String code, String sectionId, String title, String content) {
        questions.add(map("questionId", id, "questionCode", code, "sectionId", sectionId, "title", title,
                "content", content));
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value)
            throws GameServer.Failure {
        for (Map<String, Object> item : list) {
            if (item.get(key).equals(value)) {
                return item;
            }
        }
        throw new GameServer.Failure("BUSINESS_FAQ_NOT_EXIST", "This FAQ does not exist.");
    }

    private static synchronized Object keep(String path, JsonObject data) {
        reports.computeIfAbsent(path, p -> new ArrayList<>()).add(data);
        return null;
    }

    /**
     * The game pages are signed with the MD5 of appid, sid, guid and time, then the app key.
     */
    private static boolean signed(GameServer server, Map<String, String> query) {
        return GameServer.md5(query.get("appid") + query.get("sid") + query.get("guid") + query.get("time")
                + server.appKey).equals(query.get("sign"));
    }

    /**
     * The links of a game page that call the page's JavaScript bridge.
     */
    private static String bridgeLinks(String bridge) {
        return "<p><a href=\"javascript:" + bridge + ".openGameMall()\">Open the mall</a></p>"
                + "<p><a href=\"javascript:" + bridge + ".openEventCenter()\">Open the event center</a></p>";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
