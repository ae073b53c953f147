package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixriza.sdk.base.permission.Permission6;
import com.ixriza.sdk.common.http.ApiHttpClient;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.component.permission.PermissionManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import gameserver.AccountEndpoints;
import gameserver.GameServer;

import io.flutter.embedding.engine.dart.DartSide;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Does the host's part and the player's around the game under Robolectric: starts the game
 * server's stand-in at the address of the app's settings, launches AppActivity, plays Lua (calls
 * UserSDKManager's public statics, records what Java calls into Lua), launches the activities that
 * the game starts, answers the permission prompts, and taps and types as a player would. Used by
 * Play (the start command) and the tests.
 */
public class GameHost {

    private static GameServer runningServer;
    private static Deque<ActivityController<? extends Activity>> runningGame;
    private static final List<Object> earlierThreads = new ArrayList<>();

    // Numbers as Flutter's codec passes Dart's: an int as Integer (Long when larger), else Double.
    private static final Gson DART_VALUES = new GsonBuilder().setObjectToNumberStrategy(in -> {
        Number n = ToNumberPolicy.LONG_OR_DOUBLE.readNumber(in);
        return n instanceof Long && n.longValue() == n.intValue() ? n.intValue() : n;
    }).create();

    public final List<String> luaCalls = new ArrayList<>();
    public final List<String> toasts = new ArrayList<>();
    /**
     * The mails that the game server sent to the player, as "to: text".
     */
    public final List<String> mails = new ArrayList<>();
    /**
     * The events that reached Firebase Analytics in this run, as "name {key=value, ...}".
     */
    public final List<String> firebase = new ArrayList<>();
    public final Properties settings = new Properties();
    public GameServer server;
    private final PrintStream out;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private final Map<DartSide.Reply, String> pendingReplies = new LinkedHashMap<>();
    private ShadowActivity.PermissionsRequest answeredPermissions;
    private final Browser browser = new Browser();
    private Activity outsideRequester;
    private int outsideRequestCode = -1;
    private int toastsSeen;
    private int firebaseSeen = FirebaseAnalytics.getLogged().size();
    private final java.util.concurrent.atomic.AtomicInteger idles = new java.util.concurrent.atomic.AtomicInteger();

    public GameHost(PrintStream out) {
        this.out = out;
    }

    public AppActivity start() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("ixriza_sdk.properties")) {
            settings.load(in);
        }
        if (runningServer != null) {
            runningServer.stop();
        }
        // Each test has a new application: the permission singletons would keep the one before.
        for (Class<?> keeper : new Class<?>[]{Permission6.class, PermissionManager.class}) {
            Field instance = keeper.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = runningServer = GameServer.start(settings.getProperty("apiHost"), settings.getProperty("appKey"));
        // One process: the SDK's singletons keep the context of the run that made them, and what
        // they start from it is started in this run.
        Object thread = RuntimeEnvironment.getActivityThread();
        for (Object earlier : earlierThreads) {
            ReflectionHelpers.setField(earlier, "mInstrumentation", ReflectionHelpers.callInstanceMethod(thread, "getInstrumentation"));
        }
        earlierThreads.add(thread);
        if (runningGame != null) {
            // The game of an earlier run in this process closes first, as the system would close it.
            runningGame.pop().pause().stop().destroy();
            runningGame.forEach(ActivityController::destroy);
        }
        // As on a device, a reply arrives after the game has handled the request's start (two
        // idles of the main looper), or after 2 s.
        server.beforeAnswer = () -> {
            for (int seen = idles.get(), i = 0; idles.get() < seen + 2 && i < 400; i++) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        };
        Cocos2dxLuaJavaBridge.setLua((function, argument) -> {
            luaCalls.add(function + " " + argument);
            print("lua> " + function + "(" + argument + ")");
        });
        DartSide.setListener(call -> print("dart< " + call));
        // The app as the device installed it: signed with one (stand-in) certificate.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[]{new Signature("3082010a0282010100c0ffee")};
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        stack.push(controller);
        runningGame = stack;
        requestCodes.push(-1);
        settle();
        return controller.get();
    }

    public void stop() {
        if (server != null) {
            server.stop();
            runningServer = null;
        }
    }

    public Activity top() {
        return stack.peek().get();
    }

    /**
     * Logs in as the game does at its start (a guest, on a new device) and returns the user id.
     */
    public String login() throws Exception {
        run("login");
        return AccountManager.getInstance().getCurrentAccountUserId();
    }

    /**
     * From now on the game's requests go out with a session of that user, as if they had logged in.
     */
    public void playAs(String userId) {
        AccountInfo account = AccountManager.getInstance().getCurrentLoginAccount();
        account.setSessionid("s-" + userId);
        AccountManager.getInstance().setCurrentLoginAccount(account);
        GameServer.sessions.put("s-" + userId, userId);
    }

    /**
     * Lets the game run until the condition holds (work that other threads finish), five seconds
     * at most.
     */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            settle();
        }
    }

    /**
     * Runs one line of the play (README.md's grammar): a call of UserSDKManager, a Dart call, or
     * the player's part.
     */
    public Object run(String line) throws Exception {
        List<String> words = split(line);
        if (words.isEmpty()) {
            return null;
        }
        for (int i = 0; i < words.size(); i++) {
            if (words.get(i).equals("@mail")) {
                String mail = mails.get(mails.size() - 1);
                words.set(i, mail.substring(mail.lastIndexOf(' ') + 1));
            }
        }
        String verb = words.get(0);
        Object result = null;
        if (verb.equals("tap")) {
            tap(words.get(1));
        } else if (verb.equals("hold")) {
            View view = find(words.get(1));
            while (!view.isLongClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performLongClick();
        } else if (verb.equals("pull")) {
            pull(find(words.get(1)));
        } else if (verb.equals("pick")) {
            shadowOf(outsideRequester).callOnActivityResult(outsideRequestCode, Activity.RESULT_OK,
                    new Intent().setData(android.net.Uri.fromFile(new java.io.File(words.get(1)).getAbsoluteFile())));
        } else if (verb.equals("push")) {
            push(line.trim().substring(4).trim());
        } else if (verb.equals("type")) {
            type(words.get(1), words.size() > 2 ? words.get(2) : "");
        } else if (verb.equals("scroll")) {
            RecyclerView list = (RecyclerView) find(words.get(1));
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            list.scrollBy(0, 100000);
        } else if (verb.equals("back")) {
            back();
        } else if (verb.equals("wait")) {
            long seconds = Long.parseLong(words.get(1));
            // A countdown on a java.util.Timer runs on the wall clock: while one runs, it gets the time too.
            for (long end = System.currentTimeMillis() + seconds * 1000; System.currentTimeMillis() < end
                    && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().matches("Timer-\\d+")); ) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        } else if (verb.equals("allow") || verb.equals("deny")) {
            answerPermissions(verb.equals("allow"));
        } else if (verb.equals("signin")) {
            signIn(words.get(1), words.get(2));
        } else if (verb.equals("open")) {
            result = open(words.get(1));
        } else if (verb.equals("dart")) {
            result = dart(words.get(1), words.get(2), words.subList(3, words.size()));
        } else if (verb.equals("java")) {
            result = callJava(words.get(1), words.subList(2, words.size()));
        } else {
            result = call(verb, words.subList(1, words.size()));
        }
        settle();
        return result;
    }

    /**
     * The player signs in to google, facebook or instagram as name, on this device: the next sign-in
     * there picks that account (Instagram's page is the server's).
     */
    public void signIn(String service, String name) {
        String[] identity = AccountEndpoints.signIn(service, name);
        if (service.equals("google")) {
            GoogleApiClient.setSignedInAccount(identity[0], identity[1]);
        } else if (service.equals("facebook")) {
            com.facebook.login.LoginManager.getInstance().signInNextLoginWith(identity[1]);
        }
    }

    /**
     * The player opens a link (from a mail) in their browser: answers the page's text.
     */
    public String open(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        }
    }

    /**
     * Calls the public static method of UserSDKManager of that name, as Lua does.
     */
    public Object call(String name, List<String> args) throws Exception {
        Class<?> bridge = Class.forName("org.cocos2dx.lua.UserSDKManager");
        for (Method m : bridge.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            long contexts = Arrays.stream(types).filter(android.content.Context.class::isAssignableFrom).count();
            if (!m.getName().equals(name) || types.length != args.size() + contexts) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0, a = 0; i < types.length; i++) {
                if (android.content.Context.class.isAssignableFrom(types[i])) {
                    values[i] = top();
                } else if (types[i] == int.class) {
                    values[i] = Integer.parseInt(args.get(a++));
                } else if (types[i] == boolean.class) {
                    values[i] = Boolean.parseBoolean(args.get(a++));
                } else {
                    values[i] = args.get(a++);
                }
            }
            return m.invoke(null, values);
        }
        throw new IllegalArgumentException("UserSDKManager has no " + name + " for " + args.size() + " arguments");
    }

    /**
     * Sends a Dart call to the plug-in's channel, as (method, {serviceName, key: value...}), or to the
     * channel that service names when it holds a "/" (e.g. flutter/platform_views), as (method,
     * {key: value...}); a value written as JSON ([...], {...}, a number) is sent as such. Returns the
     * reply; one that comes later is printed when it comes.
     */
    public DartSide.Reply dart(String service, String method, List<String> args) {
        Map<String, Object> arguments = new HashMap<>();
        if (!service.contains("/")) {
            arguments.put("serviceName", service);
        }
        for (String arg : args) {
            String value = arg.substring(arg.indexOf('=') + 1);
            arguments.put(arg.substring(0, arg.indexOf('=')), value.matches("[\\[{].*|-?[0-9.]+|true|false")
                    ? DART_VALUES.fromJson(value, Object.class) : value);
        }
        DartSide.Reply reply = DartSide.current().send(service.contains("/") ? service : "com.ixriza.sdk/flutter_core",
                method, arguments);
        settle();
        if (!reply.isDone()) {
            pendingReplies.put(reply, method);
        }
        return reply;
    }

    /**
     * Calls a public static method of the SDK ("Class.method" in com.ixriza.sdk) as the game's Java
     * side does: an activity is the top screen, a listener prints what it is told.
     */
    public Object callJava(String target, List<String> args) throws Exception {
        Class<?> type = Class.forName("com.ixriza.sdk." + target.substring(0, target.indexOf('.')));
        for (Method m : type.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().equals(target.substring(target.indexOf('.') + 1)) || types.length != args.size()
                    + Arrays.stream(types).filter(t -> t == Activity.class || t.isInterface()).count()) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0, a = 0; i < types.length; i++) {
                values[i] = types[i] == Activity.class ? top() : !types[i].isInterface() ? args.get(a++)
                        : java.lang.reflect.Proxy.newProxyInstance(types[i].getClassLoader(), new Class<?>[]{types[i]},
                        (proxy, method, told) -> {
                            print("callback> " + method.getName() + (told == null ? "()" : Arrays.toString(told)));
                            return null;
                        });
            }
            return m.invoke(null, values);
        }
        throw new IllegalArgumentException("no " + target + " for " + args.size() + " arguments");
    }

    /**
     * The system's back key: a dialog's if one shows, else the screen's own back handling, else
     * Android's default, which finishes the screen through its finish() (Robolectric's default
     * would skip an overridden finish()).
     */
    public void back() throws Exception {
        if (topDialog() != null) {
            topDialog().onBackPressed();
            return;
        }
        Activity activity = top();
        Class<?> handler = activity.getClass().getMethod("onBackPressed").getDeclaringClass();
        if (!handler.getName().startsWith("android") || ((androidx.activity.ComponentActivity) activity)
                .getOnBackPressedDispatcher().hasEnabledCallbacks()) {
            activity.onBackPressed();
        } else {
            activity.finish();
        }
    }

    /**
     * Pulls the view down with a finger (e.g. a list, to load what is above its top), then lets the
     * time for its animations pass. A pull-to-refresh layout pulled far enough shows its spinner
     * and tells its listener to refresh.
     */
    public void pull(View view) {
        if (view instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) view).setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(view, "mListener")).onRefresh();
            settle();
            return;
        }
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The finger moves over frames: a list not at its top scrolls there first, then is pulled.
        for (int y = 60; y <= 1010; y += 50) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + y, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 1100, android.view.MotionEvent.ACTION_UP, 10, 1010, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * A push arrives through the push service's stand-in, and the player taps its notification,
     * which hands the push to the top screen as a new intent.
     */
    public void push(String payload) {
        com.pushwoosh.PushManager.deliverPush(top(), payload);
        settle();
        stack.peek().newIntent(new Intent().putExtra("PUSH_RECEIVE_EVENT", payload));
    }

    /**
     * Taps the view with that id ("#name") or text, or a link of a web page; a list row is tapped
     * as its list's item, a text in a clickable row as the row.
     */
    public void tap(String target) throws Exception {
        View view;
        try {
            view = find(target);
        } catch (IllegalArgumentException e) {
            if (browser.tap(topWindow(), target)) {
                settle();
                return;
            }
            throw e;
        }
        ViewParent parent = view.getParent();
        View item = view;
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            item = (View) parent;
            // A tap on a text lands on the row around it that takes taps.
            if (!view.hasOnClickListeners() && item.hasOnClickListeners()) {
                view = item;
            }
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView && !view.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        } else {
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        }
        settle();
    }

    /**
     * Types into the field with that id ("#name") or hint.
     */
    public void type(String target, String text) {
        ((TextView) find(target)).setText(text);
        settle();
    }

    public View find(String target) {
        List<View> all = new ArrayList<>();
        collect(topWindow(), all);
        for (View v : all) {
            if (target.startsWith("#") && target.substring(1).equals(idName(v))) {
                return v;
            }
        }
        for (View v : all) {
            if (v instanceof TextView && (target.equals(String.valueOf(((TextView) v).getText()))
                    || target.equals(String.valueOf(((TextView) v).getHint())))) {
                return v;
            }
        }
        for (View v : all) {
            if (target.equals(String.valueOf(v.getContentDescription()))) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + target + " on the screen:\n" + screen());
    }

    private static void collect(View view, List<View> all) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        all.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), all);
            }
        }
    }

    /**
     * The topmost window: a showing popup, else a showing dialog, else the top activity.
     */
    public View topWindow() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            return popup.getContentView();
        }
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    public Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /**
     * What the top screen shows: its texts, fields and buttons, with their ids; or the system's
     * permission prompt.
     */
    public String screen() {
        ShadowActivity.PermissionsRequest asked = pendingPermissions();
        if (asked != null) {
            return "[permission prompt] " + String.join(", ", asked.requestedPermissions) + ": allow or deny\n";
        }
        View root = topWindow();
        Dialog dialog = topDialog();
        String title = root == top().getWindow().getDecorView() ? top().getClass().getSimpleName()
                : dialog != null && root == dialog.getWindow().getDecorView() ? "dialog " + dialog.getClass().getSimpleName()
                : "popup";
        StringBuilder sb = new StringBuilder("[" + title + "]\n");
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            String id = idName(v) == null ? "" : " #" + idName(v);
            if (v instanceof WebView) {
                sb.append(browser.describe((WebView) v));
            } else if (v instanceof EditText) {
                sb.append("  field").append(id).append(" \"").append(((TextView) v).getText()).append("\"");
                if (((TextView) v).getHint() != null) {
                    sb.append(" (").append(((TextView) v).getHint()).append(")");
                }
                sb.append('\n');
            } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                String kind = v instanceof Button || v.hasOnClickListeners() ? "button" : "text";
                sb.append("  ").append(kind).append(id).append(" \"").append(((TextView) v).getText()).append("\"\n");
            } else if (!(v instanceof ViewGroup) && v.hasOnClickListeners() && (!id.isEmpty() || v.getContentDescription() != null)) {
                sb.append("  button").append(id);
                if (v.getContentDescription() != null) {
                    sb.append(" \"").append(v.getContentDescription()).append("\"");
                }
                sb.append('\n');
            }
        }
        return sb.toString();
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() <= 0) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The system's permission prompt that the top activity raised and the player has not answered.
     */
    private ShadowActivity.PermissionsRequest pendingPermissions() {
        ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
        return asked == null || asked == answeredPermissions || top().isFinishing() ? null : asked;
    }

    private void answerPermissions(boolean allow) {
        ShadowActivity.PermissionsRequest asked = pendingPermissions();
        if (asked == null) {
            throw new IllegalStateException("no permission prompt on the screen");
        }
        answeredPermissions = asked;
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /**
     * Runs the main looper until the game is quiet (no request in flight, nothing due), launching
     * the activities it starts, closing those it finishes, and printing the toasts it shows.
     */
    public void settle() {
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            idles.incrementAndGet();
            boolean changed = launchStarted() | closeFinished() | browser.settle(topWindow());
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            if (changed || busy() || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet = 0;
            } else {
                quiet++;
            }
        }
        for (; mails.size() < AccountEndpoints.mails.size(); ) {
            mails.add(AccountEndpoints.mails.get(mails.size()));
            print("mail> " + mails.get(mails.size() - 1));
        }
        for (List<String> logged = FirebaseAnalytics.getLogged(); firebaseSeen < logged.size(); firebaseSeen++) {
            firebase.add(logged.get(firebaseSeen));
            print("firebase> " + logged.get(firebaseSeen));
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < shown.size(); toastsSeen++) {
            String text = toastText(shown.get(toastsSeen));
            toasts.add(text);
            print("toast> " + text);
        }
        pendingReplies.forEach((reply, method) -> {
            if (reply.isDone()) {
                print("= " + method + " " + reply);
            }
        });
        pendingReplies.keySet().removeIf(DartSide.Reply::isDone);
    }

    private static String toastText(Toast toast) {
        try {
            Object shadow = Shadow.extract(toast);
            Field field = shadow.getClass().getDeclaredField("text");
            field.setAccessible(true);
            return String.valueOf(field.get(shadow));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Whether the game still works off the main thread: a request in the HTTP client's hands, or a
     * thread of the SDK's (or the server's) that runs.
     */
    @SuppressWarnings("unchecked")
    private static boolean busy() {
        try {
            Field field = ApiHttpClient.class.getDeclaredField("requestClient");
            field.setAccessible(true);
            AsyncHttpClient client = (AsyncHttpClient) field.get(ApiHttpClient.getInstance());
            ThreadPoolExecutor pool = (ThreadPoolExecutor) client.getThreadPool();
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                return true;
            }
            Field requests = AsyncHttpClient.class.getDeclaredField("requestMap");
            requests.setAccessible(true);
            Map<?, List<RequestHandle>> map = (Map<?, List<RequestHandle>>) requests.get(client);
            synchronized (map) {
                for (List<RequestHandle> handles : map.values()) {
                    synchronized (handles) {
                        for (RequestHandle handle : handles) {
                            if (!handle.isFinished()) {
                                return true;
                            }
                        }
                    }
                }
            }
            // Background work of AsyncTasks (such as fetching a Google code) counts too.
            if (((ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
                return true;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = thread.getKey().getState();
            if (thread.getKey() != Thread.currentThread() && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.ixriza.") || frame.getClassName().startsWith("gameserver.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean launchStarted() {
        boolean launched = false;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            Intent intent = next.intent;
            ComponentName component = intent.getComponent() != null ? intent.getComponent()
                    : intent.resolveActivity(top().getPackageManager());
            if (component == null || !component.getPackageName().equals(top().getPackageName())) {
                print("intent> " + intent);
                outsideRequester = top();
                outsideRequestCode = next.requestCode;
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> below = stack.peek();
                below.pause();
                stack.push(Robolectric.buildActivity(type, intent).setup());
                requestCodes.push(next.requestCode);
                below.stop();
                launched = true;
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return launched;
    }

    private boolean closeFinished() {
        boolean closed = false;
        while (stack.size() > 1 && top().isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            int requestCode = requestCodes.pop();
            done.pause();
            Activity below = top();
            if (requestCode >= 0) {
                shadowOf(below).callOnActivityResult(requestCode, shadowOf(done.get()).getResultCode(),
                        shadowOf(done.get()).getResultIntent());
            }
            stack.peek().restart().resume();
            done.stop().destroy();
            closed = true;
        }
        return closed;
    }

    private void print(String line) {
        if (out != null) {
            out.println(line);
        }
    }

    /**
     * Words of a line; "double quotes" keep spaces in one word.
     */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line.trim());
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return words;
    }
}
