package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixriza.sdk.common.http.ApiHttpClient;
import com.loopj.android.http.AsyncHttpClient;

import com.google.gson.Gson;

import gameserver.GameServer;

import io.flutter.embedding.engine.dart.DartSide;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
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

    public final List<String> luaCalls = new ArrayList<>();
    public final List<String> toasts = new ArrayList<>();
    public final Properties settings = new Properties();
    public GameServer server;
    private final PrintStream out;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private ShadowActivity.PermissionsRequest answeredPermissions;
    private int toastsSeen;
    private Activity pickFrom;
    private int pickRequestCode;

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
        server = runningServer = GameServer.start(settings.getProperty("apiHost"), settings.getProperty("appKey"));
        Cocos2dxLuaJavaBridge.setLua((function, argument) -> {
            luaCalls.add(function + " " + argument);
            print("lua> " + function + "(" + argument + ")");
        });
        DartSide.setListener(call -> print("dart< " + call));
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        stack.push(controller);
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
     * Runs one line of the play: a call of UserSDKManager, a Dart call ("dart service method
     * key=value..."), or the player's tap, hold, type, scroll, back, wait, allow, deny.
     */
    public Object run(String line) throws Exception {
        List<String> words = split(line);
        if (words.isEmpty()) {
            return null;
        }
        String verb = words.get(0);
        Object result = null;
        if (verb.equals("tap")) {
            tap(words.get(1));
        } else if (verb.equals("hold")) {
            find(words.get(1)).performLongClick();
        } else if (verb.equals("type")) {
            type(words.get(1), words.size() > 2 ? words.get(2) : "");
        } else if (verb.equals("scroll")) {
            RecyclerView list = (RecyclerView) find(words.get(1));
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            list.scrollBy(0, 100000);
        } else if (verb.equals("java")) {
            String[] target = words.get(1).split("\\.");
            result = call(Class.forName("com.ixriza.sdk." + target[0]), target[1], words.subList(2, words.size()));
        } else if (verb.equals("pick")) {
            pick(words.get(1));
        } else if (verb.equals("pull")) {
            pull(words.get(1));
        } else if (verb.equals("back")) {
            if (topDialog() != null) {
                topDialog().onBackPressed();
            } else {
                top().onBackPressed();
            }
        } else if (verb.equals("wait")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words.get(1))));
        } else if (verb.equals("allow") || verb.equals("deny")) {
            answerPermissions(verb.equals("allow"));
        } else if (verb.equals("dart")) {
            result = dart(words.get(1), words.get(2), words.subList(3, words.size()));
        } else {
            result = call(verb, words.subList(1, words.size()));
        }
        settle();
        return result;
    }

    /**
     * Calls the public static method of UserSDKManager of that name, as Lua does.
     */
    public Object call(String name, List<String> args) throws Exception {
        return call(Class.forName("org.cocos2dx.lua.UserSDKManager"), name, args);
    }

    /**
     * Calls a public static method as the game's Java side does: a context or activity is the top
     * screen, a listener prints what it is told ("callback> method(arguments)").
     */
    public Object call(Class<?> bridge, String name, List<String> args) throws Exception {
        for (Method m : bridge.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            long contexts = Arrays.stream(types).filter(t -> t == android.content.Context.class || t == Activity.class
                    || t.isInterface()).count();
            if (!m.getName().equals(name) || types.length != args.size() + contexts) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0, a = 0; i < types.length; i++) {
                if (types[i] == android.content.Context.class || types[i] == Activity.class) {
                    values[i] = top();
                } else if (types[i].isInterface()) {
                    values[i] = java.lang.reflect.Proxy.newProxyInstance(types[i].getClassLoader(), new Class<?>[]{types[i]},
                            (proxy, method, margs) -> {
                                print("callback> " + method.getName() + "(" + (margs == null ? "" : Arrays.toString(margs)) + ")");
                                return null;
                            });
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
        throw new IllegalArgumentException(bridge.getSimpleName() + " has no " + name + " for " + args.size() + " arguments");
    }

    /**
     * Sends a Dart call to the plug-in's channel, as (method, {serviceName, key: value...}); a value
     * written as JSON ([...], {...}, a number) is sent as such. Returns the reply, once answered.
     */
    public DartSide.Reply dart(String service, String method, List<String> args) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("serviceName", service);
        for (String arg : args) {
            String value = arg.substring(arg.indexOf('=') + 1);
            arguments.put(arg.substring(0, arg.indexOf('=')), value.matches("[\\[{].*|-?[0-9.]+|true|false")
                    ? new Gson().fromJson(value, Object.class) : value);
        }
        DartSide.Reply reply = DartSide.current().send("com.ixriza.sdk/flutter_core", method, arguments);
        settle();
        return reply;
    }

    /**
     * Taps the view with that id ("#name") or text; a list row is tapped as its list's item.
     */
    public void tap(String target) {
        View view = find(target);
        ViewParent parent = view.getParent();
        View item = view;
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            item = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView && !view.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        } else {
            // A text in a row or on an overlay is tapped as the nearest view around it that hears taps.
            View tapped = view;
            while (!tapped.hasOnClickListeners() && tapped.getParent() instanceof View) {
                tapped = (View) tapped.getParent();
            }
            (tapped.hasOnClickListeners() ? tapped : view).performClick();
        }
        settle();
    }

    /**
     * Answers the last pick that the game asked of an app outside it (the gallery) with that file.
     */
    public void pick(String path) {
        Intent picked = new Intent().setData(Uri.fromFile(new File(path).getAbsoluteFile()));
        shadowOf(pickFrom).callOnActivityResult(pickRequestCode, Activity.RESULT_OK, picked);
        settle();
    }

    /**
     * Pulls the list with that id down, as the player does to refresh it.
     */
    public void pull(String target) throws ReflectiveOperationException {
        View view = find(target);
        while (!(view instanceof SwipeRefreshLayout)) {
            view = (View) view.getParent();
        }
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout) view).setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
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
            if (v instanceof EditText) {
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
            boolean changed = launchStarted() | closeFinished();
            if (changed || requestsInFlight()) {
                quiet = 0;
            } else {
                quiet++;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < shown.size(); toastsSeen++) {
            String text = toastText(shown.get(toastsSeen));
            toasts.add(text);
            print("toast> " + text);
        }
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

    private static boolean requestsInFlight() {
        try {
            Field field = ApiHttpClient.class.getDeclaredField("requestClient");
            field.setAccessible(true);
            AsyncHttpClient client = (AsyncHttpClient) field.get(ApiHttpClient.getInstance());
            ThreadPoolExecutor pool = (ThreadPoolExecutor) client.getThreadPool();
            if (!(pool instanceof CountingPool)) {
                client.setThreadPool(new CountingPool());
            }
            return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || CountingPool.running.get() > 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The requests' threads, counting a request from the moment it is sent (a thread that has not
     * started yet is not active) until its answer is handed to the main looper.
     */
    private static class CountingPool extends ThreadPoolExecutor {
        static final AtomicInteger running = new AtomicInteger();

        CountingPool() {
            super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }

        @Override
        public void execute(Runnable command) {
            running.incrementAndGet();
            super.execute(command);
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            running.decrementAndGet();
        }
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
                pickFrom = top();
                pickRequestCode = next.requestCode;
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
