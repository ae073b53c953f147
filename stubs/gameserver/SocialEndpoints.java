/*
 * Part of the game server's stand-in: boards, posts, comments, likes, follows and messages, kept in memory.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocialEndpoints {

    static class Board {
        long id;
        String name;
        String permission;
        String intro;
        String modNickname;
        boolean isEventBoard;
        String eventTopic;
        long eventStartTime;
        long eventEndTime;
    }

    static class Post {
        long id;
        long boardId;
        String author;
        String nickname;
        String identity;
        boolean isSticky;
        String content;
        String picture;
        long createTime;
        final Set<String> likes = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();
        final List<String> reports = new ArrayList<>();
    }

    static class Comment {
        long id;
        String author;
        String nickname;
        String identity;
        String content;
        String atNickname;
        long createTime;
    }

    static class Message {
        long id;
        String type;
        String action;
        String link;
        String text;
        long sendTime;
        boolean read;
        boolean claimed;
    }

    static final Map<String, List<Board>> categories = new LinkedHashMap<>();
    static final Map<Long, Board> boards = new LinkedHashMap<>();
    static final Map<Long, Post> posts = new LinkedHashMap<>();
    static final Map<String, Set<Long>> follows = new HashMap<>();
    static final Map<String, Map<Long, Long>> boardVisits = new HashMap<>();
    static final Map<String, List<Message>> messages = new HashMap<>();
    private static GameServer server;
    private static long nextId;

    static synchronized void register(GameServer gameServer) {
        server = gameServer;
        categories.clear();
        boards.clear();
        posts.clear();
        follows.clear();
        boardVisits.clear();
        messages.clear();
        nextId = 100;
        startingData();

        gameServer.register("main/getindex", request -> {
            synchronized (SocialEndpoints.class) {
                String user = user(request);
                List<Map<String, Object>> boardList = new ArrayList<>();
                List<Post> list = new ArrayList<>();
                for (long boardId : followed(user)) {
                    Map<String, Object> brief = new HashMap<>();
                    brief.put("id", boardId);
                    brief.put("name", boards.get(boardId).name);
                    brief.put("newPostCount", newPostCount(user, boardId));
                    boardList.add(brief);
                    list.addAll(postsOf(boardId));
                }
                list.sort(NEWEST_STICKY_FIRST);
                Map<String, Object> answer = page(request, postMaps(list, user), "postList");
                answer.put("boardList", boardList);
                answer.put("communityMsgCount", unread(user));
                answer.put("supportMsgCount", supportMsgCount(request));
                return answer;
            }
        });
        gameServer.register("board/getalllist", request -> {
            synchronized (SocialEndpoints.class) {
                String user = request.userId();
                List<Map<String, Object>> categoryList = new ArrayList<>();
                for (Map.Entry<String, List<Board>> category : categories.entrySet()) {
                    List<Map<String, Object>> boardList = new ArrayList<>();
                    for (Board board : category.getValue()) {
                        boardList.add(boardMap(board, user));
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("name", category.getKey());
                    map.put("boardList", boardList);
                    categoryList.add(map);
                }
                return Collections.singletonMap("categoryList", categoryList);
            }
        });
        gameServer.register("board/getdetail", request -> {
            synchronized (SocialEndpoints.class) {
                return boardMap(board(request), request.userId());
            }
        });
        gameServer.register("board/follow", request -> {
            synchronized (SocialEndpoints.class) {
                followed(user(request)).add(board(request).id);
                return new HashMap<>();
            }
        });
        gameServer.register("board/cancelfollow", request -> {
            synchronized (SocialEndpoints.class) {
                followed(user(request)).remove(board(request).id);
                return new HashMap<>();
            }
        });
        gameServer.register("post/getlistbyboard", request -> {
            synchronized (SocialEndpoints.class) {
                String user = request.userId();
                Board board = board(request);
                List<Post> latest = postsOf(board.id);
                latest.sort(NEWEST_STICKY_FIRST);
                Map<String, Object> answer = page(request, postMaps(latest, user), "latestPostList");
                if (request.intParam("pageIndex", 0) == 0) {
                    List<Post> popular = new ArrayList<>();
                    for (Post post : latest) {
                        if (!post.likes.isEmpty()) {
                            popular.add(post);
                        }
                    }
                    popular.sort(Comparator.comparingInt((Post p) -> -p.likes.size()));
                    answer.put("popularPostList", postMaps(popular.subList(0, Math.min(2, popular.size())), user));
                    if (user != null) {
                        visits(user).put(board.id, now());
                    }
                }
                return answer;
            }
        });
        gameServer.register("post/getdetail", request -> {
            synchronized (SocialEndpoints.class) {
                return postMap(post(request), request.userId());
            }
        });
        gameServer.register("post/getcommentlist", request -> {
            synchronized (SocialEndpoints.class) {
                String user = request.userId();
                List<Map<String, Object>> list = new ArrayList<>();
                for (Comment comment : post(request).comments) {
                    list.add(commentMap(comment, user));
                }
                return page(request, list, "commentList");
            }
        });
        gameServer.register("post/like", request -> {
            synchronized (SocialEndpoints.class) {
                String user = user(request);
                Post post = post(request);
                if (post.likes.add(user) && !user.equals(post.author)) {
                    message(post.author, nickname(user) + " liked your post.");
                }
                return Collections.singletonMap("likeCount", post.likes.size());
            }
        });
        gameServer.register("post/cancellike", request -> {
            synchronized (SocialEndpoints.class) {
                Post post = post(request);
                post.likes.remove(user(request));
                return Collections.singletonMap("likeCount", post.likes.size());
            }
        });
        gameServer.register("post/reply", request -> {
            synchronized (SocialEndpoints.class) {
                String user = user(request);
                Post post = post(request);
                Comment comment = new Comment();
                comment.id = nextId++;
                comment.author = user;
                comment.nickname = nickname(user);
                comment.content = content(request);
                comment.createTime = now();
                long commentId = request.intParam("commentId", 0);
                for (Comment answered : post.comments) {
                    if (answered.id == commentId) {
                        comment.atNickname = answered.nickname;
                        if (!user.equals(answered.author)) {
                            message(answered.author, comment.nickname + " replied to your comment.");
                        }
                    }
                }
                post.comments.add(0, comment);
                if (!user.equals(post.author)) {
                    message(post.author, comment.nickname + " commented on your post.");
                }
                return commentMap(comment, user);
            }
        });
        gameServer.register("post/send", request -> {
            synchronized (SocialEndpoints.class) {
                String user = user(request);
                Board board = board(request);
                if (!"open".equals(board.permission)) {
                    throw new GameServer.Failure("NO_PERMISSION", "You cannot post on this board.");
                }
                Post post = post(board.id, user, nickname(user), null, content(request));
                post.picture = request.param("picture");
                return postMap(post, user);
            }
        });
        gameServer.register("post/edit", request -> {
            synchronized (SocialEndpoints.class) {
                String user = user(request);
                Post post = ownPost(request, user, "Only the author can edit this post.");
                post.content = content(request);
                return postMap(post, user);
            }
        });
        gameServer.register("post/delete", request -> {
            synchronized (SocialEndpoints.class) {
                posts.remove(ownPost(request, user(request), "Only the author can delete this post.").id);
                return new HashMap<>();
            }
        });
        gameServer.register("post/report", request -> {
            synchronized (SocialEndpoints.class) {
                post(request).reports.add(user(request));
                return new HashMap<>();
            }
        });
        gameServer.register("message/getlist", request -> {
            synchronized (SocialEndpoints.class) {
                String user = user(request);
                boolean firstPage = request.intParam("pageIndex", 0) == 0;
                List<Message> announcements = new ArrayList<>();
                List<Message> list = new ArrayList<>();
                for (Message message : messages(user)) {
                    (message.type.equals("announcement") ? announcements : list).add(message);
                }
                Map<String, Object> answer = page(request, list, "messageList");
                @SuppressWarnings("unchecked")
                List<Message> shown = (List<Message>) answer.get("messageList");
                if (firstPage) {
                    shown.addAll(0, announcements);
                }
                List<Map<String, Object>> announcementList = new ArrayList<>();
                List<Map<String, Object>> messageList = new ArrayList<>();
                for (Message message : shown) {
                    message.read = true;
                    (message.type.equals("announcement") ? announcementList : messageList).add(messageMap(message));
                }
                Map<String, Object> msgList = new HashMap<>();
                msgList.put("announcementList", announcementList);
                msgList.put("messageList", messageList);
                answer.remove("messageList");
                answer.put("msgList", msgList);
                answer.put("msgCount", unread(user));
                return answer;
            }
        });
        gameServer.register("message/getunreadcount", request -> {
            synchronized (SocialEndpoints.class) {
                String user = user(request);
                int supportMsgCount = supportMsgCount(request);
                Message buoy = null;
                String buoyType = supportMsgCount > 0 ? "issue" : "";
                for (Message message : messages(user)) {
                    if (buoyType.isEmpty() && "gift".equals(message.action) && !message.claimed
                            || buoyType.isEmpty() && "event".equals(message.action) && !message.read) {
                        buoyType = message.action;
                        buoy = message;
                    }
                }
                Map<String, Object> answer = new HashMap<>();
                answer.put("communityMsgCount", unread(user));
                answer.put("supportMsgCount", supportMsgCount);
                answer.put("buoyType", buoyType);
                answer.put("buoyMsg", buoy == null ? null : messageMap(buoy));
                return answer;
            }
        });
        gameServer.register("message/claimgift", request -> {
            synchronized (SocialEndpoints.class) {
                String user = user(request);
                for (Message message : messages(user)) {
                    if (message.id == request.intParam("messageId", 0) && "gift".equals(message.action)) {
                        if (message.claimed) {
                            throw new GameServer.Failure("GIFT_CLAIMED", "You have already claimed this gift.");
                        }
                        message.claimed = true;
                        message.read = true;
                        return new HashMap<>();
                    }
                }
                throw new GameServer.Failure("GIFT_NOT_EXIST", "This gift does not exist.");
            }
        });
    }

    private static final Comparator<Post> NEWEST_STICKY_FIRST = Comparator
            .comparing((Post p) -> !p.isSticky).thenComparing(p -> -p.createTime).thenComparing(p -> -p.id);

    private static void startingData() {
        long now = now();
        Board news = board("News", "Announcements", "readOnly", "News and updates from the team of Rise of the Kings.");
        Board events = board("News", "Events", "open", null);
        events.isEventBoard = true;
        events.eventTopic = "Spring Tournament";
        events.eventStartTime = now - 86400;
        events.eventEndTime = now + 6 * 86400;
        Board general = board("Players", "General discussion", "open", "Talk about anything in the game.");
        board("Players", "Alliance recruiting", "open", "Find an alliance, or find players for yours.");

        Post welcome = post(news.id, "gm-arthur", "GM Arthur", "gm",
                "Welcome to the community of Rise of the Kings! Be kind, stay on topic and have fun.");
        welcome.isSticky = true;
        welcome.createTime = now - 30 * 3600;
        post(events.id, "gm-arthur", "GM Arthur", "gm",
                "The Spring Tournament runs all week: post your best battle on this board.").createTime = now - 20 * 3600;
        String[] talk = {
                "Which hero do you level first? Share your builds.",
                "Tips for defending the castle at level 12?",
                "Is it worth saving gems for the summer chest?",
                "My first kingdom war: we held the bridge for two hours.",
                "How do you farm iron faster?",
                "Cavalry or archers against a walled city?",
                "The new map looks great, what do you think?",
                "Daily quests reset at midnight server time, right?",
                "Post a picture of your castle!",
                "Looking for a trading partner for wood and stone.",
                "What does the blue banner do in alliance wars?",
                "Thanks to everyone who helped me rebuild after the raid.",
        };
        String[][] players = {{"u-ana", "Ana"}, {"u-bo", "Bo"}, {"u-cid", "Cid"}};
        for (int i = 0; i < talk.length; i++) {
            String[] player = players[i % players.length];
            post(general.id, player[0], player[1], i == 0 ? "mod" : null, talk[i]).createTime = now - (i + 1) * 3600;
        }
        Post builds = posts.get(firstPostOf(general.id));
        builds.likes.addAll(Arrays.asList("u-bo", "u-cid"));
        Comment comment = new Comment();
        comment.id = nextId++;
        comment.author = "u-bo";
        comment.nickname = "Bo";
        comment.content = "Always the healer first.";
        comment.createTime = now - 1800;
        builds.comments.add(comment);
    }

    private static long firstPostOf(long boardId) {
        for (Post post : posts.values()) {
            if (post.boardId == boardId) {
                return post.id;
            }
        }
        return 0;
    }

    private static Board board(String category, String name, String permission, String intro) {
        Board board = new Board();
        board.id = boards.size() + 1;
        board.name = name;
        board.permission = permission;
        board.intro = intro;
        board.modNickname = "GM Arthur";
        boards.put(board.id, board);
        categories.computeIfAbsent(category, c -> new ArrayList<>()).add(board);
        return board;
    }

    private static Post post(long boardId, String author, String nickname, String identity, String content) {
        Post post = new Post();
        post.id = nextId++;
        post.boardId = boardId;
        post.author = author;
        post.nickname = nickname;
        post.identity = identity;
        post.content = content;
        post.createTime = now();
        posts.put(post.id, post);
        return post;
    }

    /**
     * The user whose session the request carries; a request without one has expired.
     */
    private static String user(GameServer.Request request) throws GameServer.Failure {
        String user = request.userId();
        if (user == null) {
            throw new GameServer.Failure("INVALID_AUTHFAIL", "Your session has expired. Please log in again.");
        }
        return user;
    }

    static String nickname(String user) {
        return "Player " + user.substring(0, Math.min(6, user.length()));
    }

    private static Board board(GameServer.Request request) throws GameServer.Failure {
        Board board = boards.get((long) request.intParam("boardId", 0));
        if (board == null) {
            throw new GameServer.Failure("BOARD_NOT_EXIST", "This board does not exist.");
        }
        return board;
    }

    private static Post post(GameServer.Request request) throws GameServer.Failure {
        Post post = posts.get((long) request.intParam("postId", 0));
        if (post == null) {
            throw new GameServer.Failure("POST_NOT_EXIST", "This post does not exist or was deleted.");
        }
        return post;
    }

    private static Post ownPost(GameServer.Request request, String user, String refusal) throws GameServer.Failure {
        Post post = post(request);
        if (!post.author.equals(user)) {
            throw new GameServer.Failure("NO_PERMISSION", refusal);
        }
        return post;
    }

    private static String content(GameServer.Request request) throws GameServer.Failure {
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            throw new GameServer.Failure("CONTENT_EMPTY", "The content cannot be empty.");
        }
        return content.trim();
    }

    /**
     * The boards a user follows; a new user follows the announcements and the general board.
     */
    private static Set<Long> followed(String user) {
        return follows.computeIfAbsent(user, u -> new LinkedHashSet<>(Arrays.asList(1L, 3L)));
    }

    private static Map<Long, Long> visits(String user) {
        return boardVisits.computeIfAbsent(user, u -> new HashMap<>());
    }

    private static int newPostCount(String user, long boardId) {
        long visited = visits(user).getOrDefault(boardId, 0L);
        int count = 0;
        for (Post post : postsOf(boardId)) {
            if (post.createTime > visited && !post.author.equals(user)) {
                count++;
            }
        }
        return count;
    }

    private static List<Post> postsOf(long boardId) {
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            if (post.boardId == boardId) {
                list.add(post);
            }
        }
        return list;
    }

    /**
     * A user's messages, newest first; a new user finds a welcome, a gift and an event.
     */
    private static List<Message> messages(String user) {
        List<Message> list = messages.get(user);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(user, list);
            message(user, "announcement", null, null, "Welcome to the community! Read the announcements before you post.");
            message(user, "message", "gift", null, "A gift for joining the community: 100 gems.");
            message(user, "message", "event", server.baseUrl + "post/" + firstPostOf(2),
                    "The Spring Tournament has begun. Tap to read more.");
        }
        return list;
    }

    private static void message(String user, String text) {
        message(user, "message", null, null, text);
    }

    private static void message(String user, String type, String action, String link, String text) {
        Message message = new Message();
        message.id = nextId++;
        message.type = type;
        message.action = action;
        message.link = link;
        message.text = text;
        message.sendTime = now();
        messages(user).add(0, message);
    }

    private static int unread(String user) {
        int count = 0;
        for (Message message : messages(user)) {
            if (!message.read) {
                count++;
            }
        }
        return count;
    }

    /**
     * The support part's unread count for the same request, 0 while it has none.
     */
    private static int supportMsgCount(GameServer.Request request) throws GameServer.Failure {
        Object answer = server.call("support/getunreadcount", request);
        JsonElement count = answer == null ? null : new Gson().toJsonTree(answer).getAsJsonObject().get("msgCount");
        return count == null ? 0 : count.getAsInt();
    }

    /**
     * One page of the list (by "pageIndex" from 0 and "pageSize"), under the name given, with the
     * page's index and whether it is the last.
     */
    private static Map<String, Object> page(GameServer.Request request, List<?> list, String name) {
        int pageIndex = request.intParam("pageIndex", 0);
        int pageSize = request.intParam("pageSize", 10);
        int from = Math.min(list.size(), pageIndex * pageSize);
        int to = Math.min(list.size(), from + pageSize);
        Map<String, Object> answer = new HashMap<>();
        answer.put(name, new ArrayList<>(list.subList(from, to)));
        answer.put("pageIndex", pageIndex);
        answer.put("isEnd", to >= list.size() ? 1 : 0);
        return answer;
    }

    private static Map<String, Object> boardMap(Board board, String user) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", board.id);
        map.put("name", board.name);
        map.put("type", board.isEventBoard ? "event" : "normal");
        map.put("permission", board.permission);
        map.put("isFollow", user != null && followed(user).contains(board.id));
        map.put("intro", board.intro);
        map.put("modNickname", board.modNickname);
        map.put("isEventBoard", board.isEventBoard);
        map.put("eventTopic", board.eventTopic);
        map.put("eventIntro", board.isEventBoard ? "Win battles, post them here, and the best win a prize." : null);
        map.put("eventStartTime", board.eventStartTime);
        map.put("eventEndTime", board.eventEndTime);
        return map;
    }

    private static List<Map<String, Object>> postMaps(List<Post> list, String user) {
        List<Map<String, Object>> maps = new ArrayList<>();
        for (Post post : list) {
            maps.add(postMap(post, user));
        }
        return maps;
    }

    /**
     * A post as the user sees it: whether they like it, and what they may do with it (the author
     * deletes and edits, the others report).
     */
    private static Map<String, Object> postMap(Post post, String user) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", post.id);
        map.put("boardId", post.boardId);
        map.put("nickname", post.nickname);
        map.put("identity", post.identity);
        map.put("isSticky", post.isSticky);
        map.put("content", post.content);
        if (post.picture != null) {
            Map<String, Object> picture = new HashMap<>();
            picture.put("url", post.picture);
            picture.put("width", 800);
            picture.put("height", 600);
            Map<String, Object> set = new HashMap<>();
            set.put("original", picture);
            set.put("medium", picture);
            map.put("pictures", Collections.singletonList(set));
        }
        map.put("likeCount", post.likes.size());
        map.put("commentCount", post.comments.size());
        map.put("isLike", user != null && post.likes.contains(user));
        map.put("createTime", post.createTime);
        map.put("shareUrl", server.baseUrl + "post/" + post.id);
        map.put("actionTypes", post.author.equals(user) ? Arrays.asList("delete", "edit") : Collections.singletonList("report"));
        return map;
    }

    private static Map<String, Object> commentMap(Comment comment, String user) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", comment.id);
        map.put("nickname", comment.nickname);
        map.put("identity", comment.identity);
        map.put("content", comment.content);
        map.put("atNickname", comment.atNickname);
        map.put("createTime", comment.createTime);
        map.put("isOwnComment", comment.author.equals(user));
        return map;
    }

    private static Map<String, Object> messageMap(Message message) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", message.id);
        map.put("type", message.type);
        map.put("sendTime", message.sendTime);
        map.put("content", Collections.singletonMap("message", message.text));
        if (message.action != null) {
            Map<String, Object> action = new HashMap<>();
            action.put("action", message.action);
            action.put("link", message.link);
            map.put("actions", Collections.singletonList(action));
        }
        return map;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
