// Device console: a plain stand-in for the phone; runs the app's launcher under Robolectric and reads actions
package console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.Pair;
import android.view.Choreographer;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.R;
import com.google.android.material.snackbar.Snackbar;
import com.jmedeisis.draglinearlayout.DragLinearLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import server.SurveyServer;

/**
 * Reads one action a line (standard input, or the file named by the first argument) and prints the
 * screen after each: tap &lt;id&gt; | tap "&lt;text&gt;" | type &lt;id&gt; &lt;text&gt; | type #&lt;n&gt; &lt;text&gt; |
 * item &lt;list id&gt; &lt;n&gt; | drag &lt;list id&gt; &lt;from&gt; &lt;to&gt; | refresh &lt;id&gt; | menu &lt;item id&gt; | back | restart |
 * allow | deny | photo &lt;file&gt; | network off | network on.
 */
public class DeviceConsole {

    private static final long QUIET_MS = 300;
    private static final long MAX_WAIT_MS = 10000;
    // how far the fake clock may run ahead for posted delays, counted from the last outside event
    // (the tab home's tutorial waits 1500 ms, a long snackbar shows for 2750 ms)
    private static final long TIMER_BUDGET_MS = 3000;

    public static void main(String[] args) {
        if (args.length > 0 && !new File(args[0]).canRead()) {
            System.out.println("cannot read " + args[0]);
            System.exit(2);
        }
        SurveyServer server = SurveyServer.start(0);
        System.out.println("Survey API: " + server.baseUrl());
        System.out.println("IP lookup:  " + server.ipUrl());
        System.setProperty("survey.api.url", server.baseUrl());
        System.setProperty("survey.ip.url", server.ipUrl());
        if (args.length > 0) {
            System.setProperty("console.input", new File(args[0]).getAbsolutePath());
        }
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("console stopped: " + failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The Robolectric session; its one test is the interactive loop. */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w411dp-h5000dp")
    public static class Session {
        @Test
        public void run() throws IOException {
            new DeviceConsole().loop();
        }
    }

    /** An activity on the back stack, with the request code it was started for (-1: none). */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        int requestCode;
        Activity caller;
        boolean stopped;

        Activity activity() {
            return controller.get();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> stack = new ArrayList<>();
    private int toastsShown;
    // the snackbars seen so far, and those that came since the last printed screen
    private final Set<View> snackbars = Collections.newSetFromMap(new WeakHashMap<>());
    private final List<View> newSnackbars = new ArrayList<>();
    // the download requests carried out so far (the download manager numbers them from 0)
    private long downloads;
    private Canvas canvas;
    private String drawError;
    // the text fields of the last printed screen, as numbered there
    private final List<EditText> fields = new ArrayList<>();
    // the open permission prompt: the activity that asked, its request code and the permissions
    private Activity permissionCaller;
    private int permissionCode;
    private String[] permissions;
    private NetworkInfo online;

    private void loop() throws IOException {
        String file = System.getProperty("console.input");
        BufferedReader in = new BufferedReader(file == null
                ? new InputStreamReader(System.in, StandardCharsets.UTF_8)
                : new FileReader(file, StandardCharsets.UTF_8));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launcher == null) {
            throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        }
        // the phone's other apps: one takes shared text (the share chooser lists it)
        ComponentName share = new ComponentName("com.android.messaging", "com.android.messaging.ShareActivity");
        IntentFilter sendText = IntentFilter.create(Intent.ACTION_SEND, "text/plain");
        sendText.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, sendText);
        open(launcher, -1);
        settle();
        show();
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                act(line);
            } catch (IllegalArgumentException e) {
                System.out.println("! " + e.getMessage());
            } catch (Throwable t) {
                report(t);
            }
            if (line.equals("restart")) {
                open(launcher, -1);
            }
            settle();
            show();
        }
        System.out.println("(end of actions)");
    }

    private void act(String line) throws IOException {
        String[] words = line.split("\\s+", 3);
        String arg = words.length > 1 ? line.substring(words[0].length()).trim() : "";
        String[] drag = line.split("\\s+");
        if (words[0].equals("tap") && words.length > 1) {
            tap(find(arg));
        } else if (words[0].equals("type") && words.length > 1) {
            View view = words[1].matches("#\\d+") ? field(Integer.parseInt(words[1].substring(1))) : find(words[1]);
            if (!(view instanceof EditText)) {
                throw new IllegalArgumentException(words[1] + " is not a text field");
            }
            view.requestFocus();
            // Robolectric's activity reports only the focus it is told of: what its window now has focused
            Activity owner = activityOf(view.getContext());
            if (owner != null) {
                shadowOf(owner).setCurrentFocus(owner.getWindow().getDecorView().findFocus());
            }
            ((EditText) view).setText(unquote(words.length > 2 ? words[2] : ""));
        } else if (words[0].equals("item") && words.length == 3 && words[2].matches("\\d+")) {
            item(words[1], Integer.parseInt(words[2]));
        } else if (drag[0].equals("drag") && drag.length == 4 && drag[2].matches("\\d+") && drag[3].matches("\\d+")) {
            drag(drag[1], Integer.parseInt(drag[2]), Integer.parseInt(drag[3]));
        } else if (words[0].equals("refresh") && words.length > 1) {
            refresh(arg);
        } else if (words[0].equals("menu") && words.length > 1) {
            menu(arg);
        } else if (line.equals("back")) {
            back();
        } else if (line.equals("restart")) {
            restart();
        } else if ((line.equals("allow") || line.equals("deny")) && permissions != null) {
            answer(line.equals("allow"));
        } else if (words[0].equals("photo") && words.length > 1) {
            photo(arg);
        } else if (line.equals("network off") || line.equals("network on")) {
            ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            online = online != null ? online : manager.getActiveNetworkInfo();
            // Only what ConnectivityManager reports changes. Unlike a phone with its network off,
            // the app's HTTP calls still reach the local server.
            shadowOf(manager).setActiveNetworkInfo(line.equals("network on") ? online : null);
        } else {
            throw new IllegalArgumentException("actions: tap <id>, tap \"<text>\", type <id> <text>, type #<n> <text>, "
                    + "item <list id> <n>, drag <list id> <from> <to>, refresh <id>, menu <item id>, back, restart, "
                    + (permissions != null ? "allow, deny, " : "") + "photo <file>, network off, network on");
        }
    }

    // ---- actions

    /** The first shown clickable view inside a group (e.g. a menu's own button). */
    private static View clickableInside(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child.isClickable() || child.hasOnClickListeners()) {
                return child;
            }
            View inner = child instanceof ViewGroup ? clickableInside((ViewGroup) child) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest clickable one around it, as a finger would. */
    private void tap(View view) {
        View inner = view instanceof ViewGroup ? clickableInside((ViewGroup) view) : null;
        View target = inner != null && !view.isClickable() && !view.hasOnClickListeners() ? inner : view;
        while (!target.isClickable() && !target.hasOnClickListeners() && target.getParent() instanceof View) {
            View parent = (View) target.getParent();
            if (parent instanceof AdapterView && !(parent instanceof AbsSpinner)) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                return;
            }
            target = parent;
        }
        if (!target.isClickable() && !target.hasOnClickListeners()) {
            target = view;
        }
        if (!target.isEnabled()) {
            String id = idName(target.getId());
            throw new IllegalArgumentException((id != null ? id : describe(target)) + " is disabled");
        }
        if (target instanceof AbsSpinner) {
            // a spinner's own touch listener may stand in for its click, as under a finger
            long now = SystemClock.uptimeMillis();
            touch(target, now, MotionEvent.ACTION_DOWN, target.getWidth() / 2f, target.getHeight() / 2f);
            touch(target, now, MotionEvent.ACTION_UP, target.getWidth() / 2f, target.getHeight() / 2f);
            return;
        }
        // The click runs without touch events, so touch listeners and pressed states do not run as
        // they would under a finger.
        target.performClick();
    }

    private void item(String listName, int n) {
        View view = find(listName);
        // The spinner's row is set directly by setSelection, without its dropdown opening first as
        // it would on a phone.
        if (view instanceof AbsSpinner) {
            ((AbsSpinner) view).setSelection(n);
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            if (n >= list.getCount()) {
                throw new IllegalArgumentException(listName + " has " + list.getCount() + " rows");
            }
            list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
        } else if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            if (list.findViewHolderForAdapterPosition(n) == null) {
                list.scrollToPosition(n);
                settle();
            }
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(n);
            if (holder == null) {
                throw new IllegalArgumentException(listName + " has no row " + n);
            }
            View row = holder.itemView;
            for (View inner : all(row)) {
                if (!row.isClickable() && !row.hasOnClickListeners() && inner.hasOnClickListeners()) {
                    row = inner;
                    break;
                }
            }
            tap(row);
        } else {
            throw new IllegalArgumentException(listName + " is not a list");
        }
    }

    /** A text field by its number on the last printed screen. */
    private EditText field(int n) {
        if (n >= fields.size()) {
            throw new IllegalArgumentException("the screen has " + fields.size() + " text fields");
        }
        return fields.get(n);
    }

    /** A finger on the view at (x, y) in its coordinates, in a gesture that went down at downTime. */
    private static void touch(View view, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Presses row `from` by its drag handle (else its middle), holds it, and moves it over the other rows
     * until it stands at `to`, a frame at a time; the rows of a RecyclerView, or the children of a layout.
     */
    private void drag(String listName, int from, int to) {
        View list = find(listName);
        RecyclerView.ViewHolder holder = list instanceof RecyclerView
                ? ((RecyclerView) list).findViewHolderForAdapterPosition(from) : null;
        View row = holder != null ? holder.itemView : list instanceof ViewGroup ? ((ViewGroup) list).getChildAt(from) : null;
        int rows = list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount()
                : list instanceof ViewGroup ? ((ViewGroup) list).getChildCount() : 0;
        if (row == null || to >= rows) {
            throw new IllegalArgumentException(listName + " has " + rows + " rows");
        }
        View handle = row;
        for (View inner : all(row)) {
            if (shadowOf(inner).getOnTouchListener() != null && shown(inner)) {
                handle = inner;
                break;
            }
        }
        View window = list.getRootView();
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        float x = at[0] + handle.getWidth() / 2f;
        float y = at[1] + handle.getHeight() / 2f;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long down = SystemClock.uptimeMillis();
        // frames come at the frame rate, so work redone every frame (a list's scroll at its edge) keeps to the clock
        ShadowChoreographer.setPaused(true);
        try {
            touch(window, down, MotionEvent.ACTION_DOWN, x, y);
            looper.idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
            for (int step = 0; step < 1000 && position(list, row) != to; step++) {
                y += to > from ? 4 : -4;
                touch(window, down, MotionEvent.ACTION_MOVE, x, y);
                looper.idleFor(Duration.ofMillis(20));
            }
            touch(window, down, MotionEvent.ACTION_UP, x, y);
            // the drop's frames run out here: a frame left waiting for the paused clock would never come
            for (int i = 0; i < 100 && ReflectionHelpers.<Boolean>getField(Choreographer.getInstance(), "mFrameScheduled"); i++) {
                looper.idleFor(Duration.ofMillis(20));
            }
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    private static int position(View list, View row) {
        return list instanceof RecyclerView ? ((RecyclerView) list).getChildAdapterPosition(row)
                : ((ViewGroup) list).indexOfChild(row);
    }

    /** A pull down from the top of the list: the layout shows its spinner and tells its listener, as at a finger's pull. */
    private void refresh(String name) {
        View view = find(name);
        if (!(view instanceof SwipeRefreshLayout)) {
            throw new IllegalArgumentException(name + " does not refresh by pulling");
        }
        SwipeRefreshLayout layout = (SwipeRefreshLayout) view;
        if (!layout.isEnabled() || layout.isRefreshing() || layout.canChildScrollUp()) {
            throw new IllegalArgumentException(name + " takes no pull now");
        }
        layout.setRefreshing(true);
        // SwipeRefreshLayout's setRefreshing(true) does not call the listener, which on a phone
        // runs when the pull is released, so it is called here. No drag takes place, and no pull
        // animation plays.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    /** Answers the permission prompt; the activity that asked gets the result as from the system. */
    private void answer(boolean allow) {
        int[] results = new int[permissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(app).grantPermissions(permissions);
        }
        Intent data = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        permissions = null;
        ReflectionHelpers.callInstanceMethod(Activity.class, permissionCaller, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, permissionCode), ClassParameter.from(Intent.class, data));
    }

    /** Copies a file of this machine into the phone's Pictures folder, where the gallery finds it. */
    private static void photo(String name) throws IOException {
        File file = new File(unquote(name));
        if (!file.isFile()) {
            throw new IllegalArgumentException("no file " + file.getAbsolutePath());
        }
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.copy(file.toPath(), new File(pictures, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** An item of a toolbar's menu ("home": its navigation button), else of the activity's options menu. */
    private void menu(String itemName) {
        boolean home = itemName.equals("home");
        int id = home ? android.R.id.home : idNumber(itemName);
        for (View window : windows()) {
            for (View view : all(window)) {
                if (view instanceof ActionMenuView && ((ActionMenuView) view).getMenu().findItem(id) != null) {
                    ((ActionMenuView) view).getMenu().performIdentifierAction(id, 0);
                    return;
                } else if (home && isNavButton(view)) {
                    view.performClick();
                    return;
                }
            }
        }
        if (id == 0 || top() == null) {
            throw new IllegalArgumentException("no menu item " + itemName);
        }
        shadowOf(top()).clickMenuItem(id);
    }

    private void back() {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            throw new IllegalArgumentException("no screen");
        }
        View window = windows.get(0);
        Dialog dialog = dialogOf(window);
        if (top() != null && window == top().getWindow().peekDecorView()) {
            top().onBackPressed();
        } else if (dialog != null) {
            dialog.onBackPressed();
        } else {
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    /** Closes every screen and window; the loop then opens the launcher again (preferences stay). */
    private void restart() {
        // Only the activities and windows go. The JVM and the app's static fields stay as they
        // were, unlike a cold start on a phone, which begins in a new process.
        while (!stack.isEmpty()) {
            Screen screen = stack.remove(stack.size() - 1);
            try {
                if (!screen.stopped) {
                    screen.controller.pause().stop();
                }
                screen.controller.destroy();
            } catch (Throwable t) {
                report(t);
            }
        }
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManagerGlobal.getInstance().removeView(window, true);
        }
        while (shadowOf(app).getNextStartedActivityForResult() != null) {
            shadowOf(app).clearNextStartedActivities();
        }
        permissions = null;
    }

    // ---- activities

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /** Opens the activities started since the last look and closes the finished ones. */
    private boolean sync() {
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            started.add(0, next);
        }
        shadowOf(app).clearNextStartedActivities();
        for (IntentForResult next : started) {
            open(next.intent, next.requestCode);
        }
        boolean changed = !started.isEmpty();
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity().isFinishing()) {
                close(i);
                changed = true;
            }
        }
        return changed;
    }

    private void open(Intent intent, int requestCode) {
        Activity caller = top();
        ComponentName component = intent.getComponent();
        ResolveInfo info = component == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
        if (info != null && info.activityInfo != null) {
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && caller != null) {
            // the system's permission prompt, answered by allow or deny
            permissions = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            permissionCaller = caller;
            permissionCode = requestCode;
            return;
        }
        // Another app's screen is never opened. The intent is printed, and a caller that waits for
        // a result gets RESULT_CANCELED at once, where on a phone the other app would open and set
        // the result itself.
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            System.out.println("(" + outside(intent) + ")");
            if (requestCode >= 0 && caller != null) {
                shadowOf(caller).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            }
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName(), true, getClass().getClassLoader()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("(no activity class " + component.getClassName() + ")");
            return;
        }
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.stopped) {
            below.controller.pause();
        }
        Screen screen = new Screen();
        screen.controller = Robolectric.buildActivity(type, new Intent(intent).setComponent(component));
        screen.requestCode = requestCode;
        screen.caller = caller;
        stack.add(screen);
        try {
            screen.controller.setup();
        } catch (Throwable t) {
            report(t);
        }
        if (below != null && !below.stopped) {
            below.controller.stop();
            below.stopped = true;
        }
        // Launch modes and FLAG_ACTIVITY_SINGLE_TOP are not read. The topmost matching activity is
        // destroyed along with those above it, and the new instance stays, which is what Android
        // does for a standard activity without single top. No onNewIntent is sent.
        int from = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 ? 0 : -1;
        for (int i = 0; i < stack.size() - 1 && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0; i++) {
            from = stack.get(i).activity().getClass() == type ? i : from;
        }
        while (from >= 0 && stack.size() - 1 > from) {
            stack.remove(from).controller.destroy();
        }
    }

    /** Takes a finished activity off the stack; the one below comes back with its result. */
    private void close(int index) {
        Screen screen = stack.remove(index);
        try {
            for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
                if (activityOf(dialog.getContext()) == screen.activity() && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            if (!screen.stopped) {
                screen.controller.pause();
            }
            if (index == stack.size() && !stack.isEmpty()) {
                Screen back = stack.get(stack.size() - 1);
                back.controller.restart();
                back.stopped = false;
                if (screen.requestCode >= 0 && screen.caller == back.activity()) {
                    ShadowActivity finished = shadowOf(screen.activity());
                    shadowOf(back.activity()).callOnActivityResult(screen.requestCode,
                            finished.getResultCode(), finished.getResultIntent());
                }
                back.controller.resume();
            }
            if (!screen.stopped) {
                screen.controller.stop();
            }
            screen.controller.destroy();
        } catch (Throwable t) {
            report(t);
        }
    }

    /** The activity a context belongs to (a dialog's or popup's context wraps it), or null. */
    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static String outside(Intent intent) {
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && inner != null) {
            intent = inner;
        }
        if (intent.hasCategory(Intent.CATEGORY_HOME)) {
            return "the app went to the home screen";
        }
        CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        return "outside the app: " + intent.getAction()
                + (intent.getDataString() != null ? " " + intent.getDataString() : "")
                + (intent.getType() != null ? " type " + intent.getType() : "")
                + (text != null ? " text " + quote(text) : "");
    }

    // ---- waiting

    /**
     * Runs the main looper until nothing new has come for QUIET_MS: posted work, replies that the
     * network threads post back, delayed posts up to TIMER_BUDGET_MS ahead, activity starts and finishes.
     */
    private void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + MAX_WAIT_MS;
        long lastWork = System.currentTimeMillis();
        long budget = TIMER_BUDGET_MS;
        while (true) {
            boolean work = false;
            try {
                if (!looper.isIdle()) {
                    looper.idle();
                    noteSnackbars();
                    work = true;
                }
                if (sync()) {
                    work = true;
                }
                if (download()) {
                    work = true;
                }
                budget = work ? TIMER_BUDGET_MS : budget;
                long delay = nextDelay();
                // The fake clock jumps ahead to a delayed post only within the budget left since
                // the last outside event or other work. For example, take posts due 1500 ms and
                // 3500 ms from now. The first runs and leaves 1500 ms of budget, so the second,
                // now 2000 ms ahead, waits for the next action, unless work in between resets the
                // budget to 3000. On a phone, time would simply keep passing.
                if (!work && delay >= 0 && delay <= budget) {
                    looper.idleFor(Duration.ofMillis(delay));
                    noteSnackbars();
                    budget -= Math.max(delay, 1);
                    work = true;
                }
                if (work) {
                    draw();
                }
            } catch (Throwable t) {
                report(t);
                work = true;
            }
            long now = System.currentTimeMillis();
            if (work || networkBusy()) {
                lastWork = now;
            } else if (now - lastWork >= QUIET_MS) {
                return;
            }
            if (now >= deadline) {
                System.out.println("(still busy after " + MAX_WAIT_MS / 1000 + " s)");
                return;
            }
            if (!work) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Draws the windows, as the screen would: scrollers, pagers and drawers move on in computeScroll, view
     * animations at the frame's time (set as the window's own draw sets it, which Robolectric never runs).
     */
    private void draw() {
        for (View window : windows()) {
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                if (canvas == null || canvas.getWidth() < window.getWidth() || canvas.getHeight() < window.getHeight()) {
                    canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
                }
                try {
                    window.draw(canvas);
                } catch (RuntimeException e) {
                    if (!e.toString().equals(drawError)) {
                        drawError = e.toString();
                        report(e);
                    }
                }
            }
        }
    }

    /** Milliseconds until the next posted message (not a sync barrier, not the cursor blink); -1: none. */
    private static long nextDelay() {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            Message message = ReflectionHelpers.getField(queue, "mMessages");
            for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
                Runnable callback = message.getCallback();
                // A focused field's cursor blink reposts itself for as long as the field has
                // focus, so counting it would keep the clock jumping ahead and settle would not
                // end. It runs only when other work moves the clock.
                if (message.getTarget() != null
                        && (callback == null || !callback.getClass().getName().endsWith("Editor$Blink"))) {
                    return Math.max(0, message.getWhen() - SystemClock.uptimeMillis());
                }
            }
        }
        return -1;
    }

    /** Keeps each snackbar that shows, so that one gone before the screen is printed is still printed. */
    private void noteSnackbars() {
        for (View window : windows()) {
            for (View view : all(window)) {
                if (view instanceof Snackbar.SnackbarLayout && snackbars.add(view)) {
                    newSnackbars.add(view);
                }
            }
        }
    }

    /** Carries out the download manager's new requests, as the phone's download service would. */
    private boolean download() {
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        boolean any = false;
        // Each request is carried out at once on the main thread, and only its status is set. No
        // ACTION_DOWNLOAD_COMPLETE broadcast is sent, as the phone's download service would send
        // one.
        for (DownloadManager.Request request; (request = manager.getRequest(downloads)) != null; downloads++) {
            ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
            try {
                URLConnection connection = new URL(shadow.getUri().toString()).openConnection();
                for (Pair<String, String> header : shadow.getRequestHeaders()) {
                    connection.setRequestProperty(header.first, header.second);
                }
                File file = new File(shadow.getDestination().getPath());
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (IOException e) {
                shadow.setStatus(DownloadManager.STATUS_FAILED);
                System.out.println("(download failed: " + e + ")");
            }
            any = true;
        }
        return any;
    }

    /** OkHttp names its thread after the call's URL while the call runs. */
    private static boolean networkBusy() {
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        while (group.getParent() != null) {
            group = group.getParent();
        }
        Thread[] threads = new Thread[group.activeCount() + 16];
        for (int i = group.enumerate(threads, true) - 1; i >= 0; i--) {
            if (threads[i].getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    // ---- the screen

    /**
     * The windows of the current screen, topmost first: dialogs and popups, then the activity. Those
     * added before the activity's window count only when they are its own (a dialog shown in onCreate).
     */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        View decor = top() == null ? null : top().getWindow().peekDecorView();
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        int at = all.indexOf(decor);
        for (int i = all.size() - 1; i >= 0; i--) {
            boolean otherActivity = i < at && activityOf(all.get(i).getContext()) != top();
            for (Screen screen : stack) {
                otherActivity |= all.get(i) != decor && screen.activity().getWindow().peekDecorView() == all.get(i);
            }
            if (all.get(i).getVisibility() == View.VISIBLE && !otherActivity && i != at) {
                windows.add(all.get(i));
            }
        }
        if (at >= 0 && decor.getVisibility() == View.VISIBLE) {
            windows.add(decor);
        }
        return windows;
    }

    private static Dialog dialogOf(View window) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getWindow() != null && dialog.getWindow().peekDecorView() == window) {
                return dialog;
            }
        }
        return null;
    }

    private void show() {
        Activity top = top();
        String name = top == null ? "(no activity: the app is closed; restart opens it)" : top.getClass().getName();
        System.out.println("=== " + name.replace(app.getPackageName() + ".", ""));
        fields.clear();
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            if (top == null || window != top.getWindow().peekDecorView()) {
                Dialog dialog = dialogOf(window);
                System.out.println("--- " + (dialog != null ? "dialog " + dialog.getClass().getSimpleName() : "popup"));
            }
            print(window, "  ");
        }
        if (permissions != null) {
            System.out.println("--- permission prompt: " + String.join(", ", permissions) + " (allow / deny)");
        }
        for (View snackbar : newSnackbars) {
            if (!snackbar.isAttachedToWindow() || !shown(snackbar)) {
                System.out.println("snackbar: " + quote(((TextView) snackbar.findViewById(R.id.snackbar_text)).getText()));
            }
        }
        newSnackbars.clear();
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            Toast toast = toasts.get(toastsShown);
            String text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            System.out.println("toast: " + (text != null ? quote(text) : toast.getView() != null ? rowText(toast.getView()) : ""));
        }
        System.out.println();
    }

    private void print(View view, String indent) {
        if (!shown(view)) {
            return;
        }
        String id = idName(view.getId());
        if (view instanceof ActionMenuView) {
            List<String> items = new ArrayList<>();
            Menu menu = ((ActionMenuView) view).getMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    items.add(idName(menu.getItem(i).getItemId()) + " " + quote(menu.getItem(i).getTitle()));
                }
            }
            System.out.println(indent + "menu: " + String.join(", ", items));
        } else if (isNavButton(view)) {
            System.out.println(indent + "nav button (menu home)");
        } else if (view instanceof AbsSpinner) {
            AbsSpinner spinner = (AbsSpinner) view;
            System.out.println(indent + (id != null ? id : "spinner") + ": spinner "
                    + (spinner.getSelectedView() != null ? rowText(spinner.getSelectedView()) : "")
                    + " (" + spinner.getCount() + " choices)");
        } else if (view instanceof AdapterView || view instanceof RecyclerView) {
            boolean adapterView = view instanceof AdapterView;
            RecyclerView.Adapter<?> adapter = adapterView ? null : ((RecyclerView) view).getAdapter();
            int count = adapterView ? ((AdapterView<?>) view).getCount() : adapter == null ? 0 : adapter.getItemCount();
            System.out.println(indent + (id != null ? id : "list") + ": list, " + count + " rows");
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = ((ViewGroup) view).getChildAt(i);
                if (shown(row)) {
                    int position = adapterView ? ((AdapterView<?>) view).getPositionForView(row)
                            : ((RecyclerView) view).getChildAdapterPosition(row);
                    System.out.println(indent + "  [" + position + "] " + rowText(row));
                }
            }
        } else {
            if (view instanceof DragLinearLayout && id != null) {
                System.out.println(indent + id + ": drag list, " + ((ViewGroup) view).getChildCount() + " rows");
            }
            String text = describe(view);
            if (text != null || (id != null && (view.isClickable() || view.hasOnClickListeners()))) {
                String label = id == null ? "" : text == null ? id + " (" + view.getClass().getSimpleName() + ")" : id + ": ";
                if (view instanceof EditText && text != null) {
                    label = "#" + fields.size() + " " + label;
                    fields.add((EditText) view);
                }
                System.out.println(indent + label + (text == null ? "" : text) + (view.isEnabled() ? "" : " (disabled)"));
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    /** A view's text or state, or null when it shows none. */
    private static String describe(View view) {
        if (!(view instanceof TextView)) {
            return null;
        }
        CharSequence text = ((TextView) view).getText();
        CharSequence hint = ((TextView) view).getHint();
        if (view instanceof CompoundButton) {
            return (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + quote(text);
        } else if (view instanceof EditText) {
            return "edit " + quote(text) + (text.length() == 0 && hint != null ? " hint " + quote(hint) : "");
        } else if (view instanceof Button) {
            return "button " + quote(text);
        }
        return text.length() == 0 ? null : quote(text);
    }

    /** The texts and checked states in a list row, joined. */
    private static String rowText(View row) {
        List<String> parts = new ArrayList<>();
        for (View view : all(row)) {
            String text = shown(view) ? describe(view) : null;
            if (text != null) {
                parts.add(text);
            }
        }
        return parts.isEmpty() ? "(" + row.getClass().getSimpleName() + ")" : String.join(" | ", parts);
    }

    /** Visible, and inside its window (not a pager's side page, a closed drawer, a collapsed panel). */
    private static boolean shown(View view) {
        for (View v = view; ; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            } else if (!(v.getParent() instanceof View)) {
                int[] at = new int[2];
                view.getLocationInWindow(at);
                return v.getWidth() == 0 || (view.getWidth() > 0 && view.getHeight() > 0
                        && at[0] < v.getWidth() && at[0] + view.getWidth() > 0
                        && at[1] < v.getHeight() && at[1] + view.getHeight() > 0);
            }
        }
    }

    private static boolean isNavButton(View view) {
        return view instanceof ImageButton && view.getParent() instanceof Toolbar
                && ((ImageButton) view).getDrawable() != null
                && ((ImageButton) view).getDrawable() == ((Toolbar) view.getParent()).getNavigationIcon();
    }

    // ---- finding views

    /**
     * The shown view with that id name (an unnamed list answers to "list"), else with that text or
     * content description; quoted: by text only. The top window first.
     */
    private View find(String arg) {
        String key = unquote(arg);
        for (int pass = key.equals(arg) ? 0 : 1; pass < 2; pass++) {
            for (View window : windows()) {
                for (View view : all(window)) {
                    String id = idName(view.getId());
                    id = id == null && (view instanceof AdapterView || view instanceof RecyclerView) ? "list" : id;
                    CharSequence text = view instanceof TextView && ((TextView) view).getText().length() > 0
                            ? ((TextView) view).getText() : view.getContentDescription();
                    if (shown(view) && key.equals(pass == 0 ? id : text == null ? null : text.toString().trim())) {
                        return view;
                    }
                }
            }
        }
        throw new IllegalArgumentException("nothing on screen is " + arg);
    }

    private static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            for (int j = 0; views.get(i) instanceof ViewGroup && j < ((ViewGroup) views.get(i)).getChildCount(); j++) {
                views.add(((ViewGroup) views.get(i)).getChildAt(j));
            }
        }
        return views;
    }

    private String idName(int id) {
        try {
            // ids the code numbers itself (0, 1, 2…) name no resource
            return id == View.NO_ID || id >>> 24 == 0 ? null : app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private int idNumber(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        return id != 0 ? id : app.getResources().getIdentifier(name, "id", "android");
    }

    private static String quote(CharSequence text) {
        String s = String.valueOf(text).replace("\n", " / ");
        return "\"" + (s.length() > 200 ? s.substring(0, 200) + "..." : s) + "\"";
    }

    private static String unquote(String s) {
        return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private static void report(Throwable t) {
        System.out.println("! app error: " + t);
        StackTraceElement[] trace = t.getStackTrace();
        for (int i = 0; i < Math.min(10, trace.length) && !trace[i].getClassName().startsWith("console."); i++) {
            System.out.println("!     at " + trace[i]);
        }
        for (Throwable cause = t.getCause(); cause != null && cause != cause.getCause(); cause = cause.getCause()) {
            System.out.println("! caused by " + cause);
        }
    }
}
