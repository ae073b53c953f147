package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Does the host's part and the player's around the game under Robolectric: launches AppActivity,
 * plays Lua (calls UserSDKManager's public statics, records what Java calls into Lua), launches the
 * activities that the game starts, and taps and types as a player would. Used by Play and the tests.
 */
public class GameHost {

    public final List<String> luaCalls = new ArrayList<>();
    private final PrintStream out;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();

    public GameHost(PrintStream out) {
        this.out = out;
    }

    public AppActivity start() {
        Cocos2dxLuaJavaBridge.setLua((function, argument) -> {
            luaCalls.add(function + " " + argument);
            print("lua> " + function + "(" + argument + ")");
        });
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        stack.push(controller);
        requestCodes.push(-1);
        settle();
        return controller.get();
    }

    public Activity top() {
        return stack.peek().get();
    }

    /** Runs one line of the play: a call of UserSDKManager, or tap, type, back, wait. */
    public Object run(String line) throws Exception {
        List<String> words = split(line);
        if (words.isEmpty()) {
            return null;
        }
        String verb = words.get(0);
        Object result = null;
        if (verb.equals("tap")) {
            tap(words.get(1));
        } else if (verb.equals("type")) {
            type(words.get(1), words.size() > 2 ? words.get(2) : "");
        } else if (verb.equals("back")) {
            top().onBackPressed();
        } else if (verb.equals("wait")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words.get(1))));
        } else {
            result = call(verb, words.subList(1, words.size()));
        }
        settle();
        return result;
    }

    /** Calls the public static method of UserSDKManager of that name, as Lua does. */
    public Object call(String name, List<String> args) throws Exception {
        Class<?> bridge = Class.forName("org.cocos2dx.lua.UserSDKManager");
        for (Method m : bridge.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().equals(name) || types.length != args.size() + (takesContext(types) ? 1 : 0)) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0, a = 0; i < types.length; i++) {
                if (types[i] == android.content.Context.class) {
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

    private static boolean takesContext(Class<?>[] types) {
        for (Class<?> type : types) {
            if (type == android.content.Context.class) {
                return true;
            }
        }
        return false;
    }

    /** Taps the view with that id ("#name") or text. */
    public void tap(String target) {
        View view = find(target);
        ViewParent parent = view.getParent();
        View item = view;
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            item = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        settle();
    }

    /** Types into the field with that id ("#name") or hint. */
    public void type(String target, String text) {
        ((TextView) find(target)).setText(text);
        settle();
    }

    public View find(String target) {
        View root = topWindow();
        List<View> all = new ArrayList<>();
        collect(root, all);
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

    /** The topmost window: a showing popup, else a showing dialog, else the top activity. */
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

    /** What the top screen shows: its texts, fields and buttons, with their ids. */
    public String screen() {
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
            } else if (!(v instanceof ViewGroup) && v.hasOnClickListeners() && !id.isEmpty()) {
                sb.append("  button").append(id).append('\n');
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

    /** Runs the main looper until the game is quiet, launching the activities it starts and closing those it finishes. */
    public void settle() {
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (launchStarted() | closeFinished()) {
                quiet = 0;
            } else {
                quiet++;
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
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

    /** Words of a line; "double quotes" keep spaces in one word. */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line.trim());
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return words;
    }
}
