/*
 * Part of the game server's stand-in: accounts, passwords, sessions and bindings (guest, email,
 * Google, Facebook, Instagram), the mails it sends (codes and links), and the game role, kept in
 * memory. Google, Facebook and Instagram vouch only for the players that signIn names.
 */
package gameserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AccountEndpoints {

    /**
     * An account as the server keeps it. name is the login email and password its MD5; email is
     * set once the player has confirmed it through the mailed link.
     */
    static class User {
        String userid;
        String usertype;
        String name = "";
        String password;
        String email = "";
        String fbid, fbname, ggid, ggname, igid, igname;
        Map<String, String> role;
    }

    static final Map<String, User> users = new HashMap<>();
    /**
     * What the sign-in services vouch for: a token (Google's server auth code, a Facebook or
     * Instagram access token) to its service, the player's id there and name.
     */
    static final Map<String, String[]> identities = new HashMap<>();
    /**
     * The mails the server sent, as "to: text", in order; the player reads them (GameHost prints
     * them).
     */
    public static final List<String> mails = Collections.synchronizedList(new ArrayList<String>());
    static final Map<String, String> codes = new HashMap<>();
    static final Map<String, String[]> confirmations = new HashMap<>();
    static final Random random = new Random();
    static int lastUserId;
    static String host;

    static void register(GameServer server) {
        users.clear();
        identities.clear();
        mails.clear();
        codes.clear();
        confirmations.clear();
        lastUserId = 100000000;
        host = server.baseUrl;

        on(server, "visitor/reg", request -> {
            User user = users.get(request.param("deviceid"));
            if (user == null) {
                user = newUser(request.param("deviceid"), "01");
            }
            return account(user, newSession(user));
        });
        on(server, "visitor/login", request -> {
            User user = users.get(request.param("userid"));
            if (user == null) {
                throw new GameServer.Failure("BUSINESS_USER_NOT_EXIST", "This account does not exist");
            }
            return account(user, newSession(user));
        });
        on(server, "visitor/bind", request -> {
            User user = signedIn(request);
            if (!user.name.isEmpty()) {
                throw new GameServer.Failure("BUSINESS_USER_BINDED", "This account already has an email");
            }
            if (byName(request.param("name")) != null) {
                throw new GameServer.Failure("BUSINESS_EMAIL_USED", "This email is already in use");
            }
            user.name = request.param("name");
            user.password = request.param("password");
            user.usertype = "02";
            return account(user, request.field("sessionid"));
        });
        on(server, "user/reg", request -> {
            if (byName(request.param("name")) != null) {
                throw new GameServer.Failure("BUSINESS_EMAIL_USED", "This email is already in use");
            }
            User user = newUser(null, "02");
            user.name = request.param("name");
            user.password = request.param("password");
            return account(user, newSession(user));
        });
        on(server, "user/login", request -> {
            User user = byName(request.param("name"));
            if (user == null) {
                throw new GameServer.Failure("BUSINESS_USER_NOT_EXIST", "This email is not registered");
            }
            if (!user.password.equals(request.param("password"))) {
                throw new GameServer.Failure("BUSINESS_PASSWORD_ERROR", "Wrong password");
            }
            return account(user, newSession(user));
        });
        on(server, "user/getinfo", request -> account(signedIn(request), request.field("sessionid")));
        on(server, "user/changepassword", request -> {
            User user = signedIn(request);
            if (!user.password.equals(request.param("oldpassword"))) {
                throw new GameServer.Failure("BUSINESS_PASSWORD_ERROR", "Wrong password");
            }
            user.password = request.param("password");
            GameServer.sessions.values().removeIf(user.userid::equals);
            return account(user, newSession(user));
        });
        on(server, "user/bindemail", request -> {
            User user = signedIn(request);
            String email = request.param("email");
            if (email.equals(user.email)) {
                throw new GameServer.Failure("BUSINESS_EMAIL_BINDED", "This email is already verified");
            }
            for (User other : users.values()) {
                if (other != user && email.equals(other.email)) {
                    throw new GameServer.Failure("BUSINESS_EMAIL_USED", "This email is already in use");
                }
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            confirmations.put(token, new String[]{user.userid, email});
            mails.add(email + ": Confirm your email address: " + host + "user/confirmemail?token=" + token);
            return null;
        });
        server.registerPage("user/confirmemail", query -> {
            synchronized (AccountEndpoints.class) {
                String[] confirmation = confirmations.remove(query.get("token"));
                if (confirmation == null) {
                    return "<html><body>This link is no longer valid.</body></html>";
                }
                users.get(confirmation[0]).email = confirmation[1];
                return "<html><body>Your email address " + confirmation[1] + " is confirmed.</body></html>";
            }
        });
        on(server, "user/getemailvc", request -> {
            String email = request.param("email");
            if (byName(email) == null) {
                throw new GameServer.Failure("BUSINESS_USER_NOT_EXIST", "This email is not registered");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(email, code);
            mails.add(email + ": Your verification code is " + code);
            return null;
        });
        on(server, "user/resetpassword", request -> {
            String email = request.param("email");
            String code = codes.get(email);
            if (code == null || !code.equals(request.param("emailvc"))) {
                throw new GameServer.Failure("BUSINESS_EMAILVC_ERROR", "Wrong verification code");
            }
            codes.remove(email);
            User user = byName(email);
            user.password = request.param("password");
            GameServer.sessions.values().removeIf(user.userid::equals);
            return null;
        });
        signInWith(server, "facebook", "fbaccesstoken", "facebook/login", "facebook/register", "facebook/guestbind");
        signInWith(server, "google", "ggauthcode", "google/pluslogin", "google/plusregister", "google/plusbind");
        signInWith(server, "instagram", "igaccesstoken", "intagram/login", "intagram/reg", "intagram/bind");
        on(server, "google/plusregorbind", request -> {
            User user = signedIn(request);
            String[] identity = identity("google", request.param("ggauthcode"));
            User bound = byIdentity("google", identity[0]);
            if (bound == null && linkedId(user, "google") != null) {
                throw new GameServer.Failure("BUSINESS_USER_BINDED", "This account is already linked to Google");
            } else if (bound == null) {
                bind(user, "google", identity);
            } else if (bound != user) {
                throw new GameServer.Failure("BUSINESS_USER_GG_BOND", "This Google account is linked to another game account");
            }
            return account(user, request.field("sessionid"));
        });
        on(server, "remove/latestlogin", request -> null);
        on(server, "user/updategameuser", request -> {
            Map<String, String> role = new HashMap<>();
            for (String key : new String[]{"role", "avatar", "gameUserId", "serverId"}) {
                role.put(key, request.param(key));
            }
            signedIn(request).role = role;
            return null;
        });
        server.registerPage("instagram/authorize", query -> {
            synchronized (AccountEndpoints.class) {
                for (Map.Entry<String, String[]> e : identities.entrySet()) {
                    if (e.getValue()[0].equals("instagram")) {
                        return "<html><head><title>Instagram</title></head><body><a href=\"" + query.get("redirect_uri")
                                + "?access_token=" + e.getKey() + "\">Continue as " + e.getValue()[2] + "</a></body></html>";
                    }
                }
                return "<html><head><title>Instagram</title></head><body>Nobody is signed in to Instagram.</body></html>";
            }
        });
    }

    /**
     * The player signs in to Google, Facebook or Instagram as name: the service will vouch for the
     * token it hands out. Answers the player's id there and the token.
     */
    public static synchronized String[] signIn(String service, String name) {
        String id = service + "-" + name.toLowerCase();
        String token = service + "-token-" + UUID.randomUUID().toString().replace("-", "");
        identities.put(token, new String[]{service, id, name});
        return new String[]{id, token};
    }

    /**
     * The account's game role as the game last reported it, or null.
     */
    public static synchronized Map<String, String> role(String userid) {
        User user = users.get(userid);
        return user == null ? null : user.role;
    }

    /**
     * Login, register and bind through a sign-in service's token.
     */
    private static void signInWith(GameServer server, final String service, final String tokenName,
                                   String loginPath, String registerPath, String bindPath) {
        final String linked = "This " + label(service) + " account is linked to another game account";
        on(server, loginPath, request -> {
            User user = byIdentity(service, identity(service, request.param(tokenName))[0]);
            if (user == null) {
                throw new GameServer.Failure("BUSINESS_USER_NOT_EXIST", "No game account is linked to this " + label(service) + " account");
            }
            return account(user, newSession(user));
        });
        on(server, registerPath, request -> {
            String[] identity = identity(service, request.param(tokenName));
            if (byIdentity(service, identity[0]) != null) {
                throw new GameServer.Failure(bondCode(service), linked);
            }
            User user = newUser(null, "02");
            bind(user, service, identity);
            return account(user, newSession(user));
        });
        on(server, bindPath, request -> {
            User user = signedIn(request);
            String[] identity = identity(service, request.param(tokenName));
            if (byIdentity(service, identity[0]) != null) {
                throw new GameServer.Failure(bondCode(service), linked);
            }
            if (linkedId(user, service) != null) {
                throw new GameServer.Failure("BUSINESS_USER_BINDED", "This account is already linked to " + label(service));
            }
            bind(user, service, identity);
            return account(user, request.field("sessionid"));
        });
    }

    private static void on(GameServer server, String path, final GameServer.Endpoint endpoint) {
        server.register(path, request -> {
            synchronized (AccountEndpoints.class) {
                return endpoint.handle(request);
            }
        });
    }

    private static User newUser(String userid, String usertype) {
        User user = new User();
        user.userid = userid != null ? userid : String.valueOf(++lastUserId);
        user.usertype = usertype;
        users.put(user.userid, user);
        return user;
    }

    private static String newSession(User user) {
        String session = UUID.randomUUID().toString().replace("-", "");
        GameServer.sessions.put(session, user.userid);
        return session;
    }

    /**
     * The user whose session the request carries; a "userid" sent with it must be that user's.
     */
    private static User signedIn(GameServer.Request request) throws GameServer.Failure {
        String userid = request.userId();
        String claimed = request.param("userid");
        if (userid == null || !users.containsKey(userid) || (claimed != null && !claimed.equals(userid))) {
            throw new GameServer.Failure("INVALID_AUTHFAIL", "Your session has expired");
        }
        return users.get(userid);
    }

    private static User byName(String name) {
        for (User user : users.values()) {
            if (!user.name.isEmpty() && user.name.equalsIgnoreCase(name)) {
                return user;
            }
        }
        return null;
    }

    private static String[] identity(String service, String token) throws GameServer.Failure {
        String[] identity = identities.get(token);
        if (identity == null || !identity[0].equals(service)) {
            throw new GameServer.Failure("BUSINESS_TOKEN_INVALID", label(service) + " sign-in failed");
        }
        return new String[]{identity[1], identity[2]};
    }

    private static User byIdentity(String service, String id) {
        for (User user : users.values()) {
            if (id.equals(linkedId(user, service))) {
                return user;
            }
        }
        return null;
    }

    private static String linkedId(User user, String service) {
        return service.equals("google") ? user.ggid : service.equals("facebook") ? user.fbid : user.igid;
    }

    private static void bind(User user, String service, String[] identity) {
        if (service.equals("google")) {
            user.ggid = identity[0];
            user.ggname = identity[1];
        } else if (service.equals("facebook")) {
            user.fbid = identity[0];
            user.fbname = identity[1];
        } else {
            user.igid = identity[0];
            user.igname = identity[1];
        }
        user.usertype = "02";
    }

    private static String bondCode(String service) {
        return service.equals("google") ? "BUSINESS_USER_GG_BOND" : service.equals("facebook") ? "BUSINESS_USER_FB_BOND" : "BUSINESS_USER_IG_BOND";
    }

    private static String label(String service) {
        return service.equals("google") ? "Google" : service.equals("facebook") ? "Facebook" : "Instagram";
    }

    private static Map<String, Object> account(User user, String sessionid) {
        Map<String, Object> account = new HashMap<>();
        account.put("userid", user.userid);
        account.put("usertype", user.usertype);
        account.put("sessionid", sessionid);
        account.put("name", user.name);
        account.put("email", user.email);
        account.put("image", "");
        account.put("ggid", user.ggid);
        account.put("ggname", user.ggname);
        account.put("fbname", user.fbname);
        account.put("igname", user.igname);
        return account;
    }
}
