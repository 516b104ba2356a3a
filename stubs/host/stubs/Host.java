/*
 * Stand-in for the device that hosts the app: Robolectric plays Android, and this class does the part
 * of the system and the user that Robolectric leaves out. It starts the content server's stand-in,
 * answers the runtime permission request as a user who allows it, has the Play services package
 * installed, launches the manifest's LAUNCHER activity, lets time pass, and runs each activity the app
 * starts as Android would: the one below pauses and stops, a finished one hands its result back to the
 * one that asked for it (FLAG_ACTIVITY_FORWARD_RESULT passes that on), FLAG_ACTIVITY_CLEAR_TOP clears
 * the stack down to the one it names, and a spinner reports a choice once, on layout. Tests and the
 * Launcher use it.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class Host {

    /** The port of the content server, as the content databases name it. */
    public static final int PORT = 8790;
    /** The app's time that passes in one step of {@link #settle()}, in milliseconds. */
    private static final long STEP = 200;

    /** One activity of the stack, with the activity that waits for its result. */
    public static class Entry {
        public final ActivityController<? extends Activity> controller;
        final int requestCode;
        final Entry resultTo;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, int requestCode, Entry resultTo) {
            this.controller = controller;
            this.requestCode = requestCode;
            this.resultTo = resultTo;
        }
    }

    public final List<Entry> stack = new ArrayList<>();
    /** Each activity that reached the top, in order. */
    public final List<Activity> reached = new ArrayList<>();
    /** Each intent that no activity of the app answers, in order: another app would take it. */
    public final List<Intent> outside = new ArrayList<>();
    private boolean printing;
    /** Each screen (activity and texts) shown so far. */
    private final Set<String> shown = new HashSet<>();
    /** The threads that were there before the app: the JVM's, the test runner's, the content server's. */
    private final Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());

    /**
     * Starts the content server on the given folders (stubs/content last, so earlier folders win)
     * and sets the device up. The caller stops the server with {@link #stop()}.
     */
    public static Host device(File... firstRoots) throws IOException {
        File[] roots = new File[firstRoots.length + 1];
        System.arraycopy(firstRoots, 0, roots, 0, firstRoots.length);
        roots[firstRoots.length] = new File("stubs/content");
        ContentServer.start(PORT, roots);

        Application app = RuntimeEnvironment.getApplication();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        return new Host();
    }

    /**
     * Play services' availability check as a device answers it: the real library accepts only a
     * package signed by Google, which no package here is, so the host answers for the device from
     * whether the Play services package is installed.
     */
    @Implements(com.google.android.gms.common.GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            try {
                context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                return com.google.android.gms.common.ConnectionResult.SUCCESS;
            } catch (PackageManager.NameNotFoundException e) {
                return com.google.android.gms.common.ConnectionResult.SERVICE_MISSING;
            }
        }
    }

    /**
     * A spinner's selection as a device makes it: the spinner tells its listener once, when it lays
     * out. (Robolectric's own shadow also tells the listener at once, so every choice came twice.)
     */
    @Implements(AbsSpinner.class)
    public static class Spinners extends ShadowAdapterView {
        @RealObject
        private AbsSpinner spinner;

        @Implementation
        protected void setSelection(int position) {
            Reflector.reflector(Selection.class, spinner).setSelection(position);
        }

        @ForType(AbsSpinner.class)
        interface Selection {
            @Direct
            void setSelection(int position);
        }
    }

    /** The build folder (where the version-4 databases are built). */
    public static File buildDir() throws IOException {
        Properties config = new Properties();
        config.load(Host.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
        return new File(config.getProperty("android_resource_apk")).getParentFile();
    }

    public static void stop() {
        ContentServer.stop();
    }

    public Host printing() {
        printing = true;
        return this;
    }

    /** Launches the LAUNCHER activity of the manifest and lets the app run until it settles. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, found.get(0).activityInfo.name);
        return start(main);
    }

    /** Starts the activity of the intent, as another app or the system would, and settles. */
    public Activity start(Intent intent) {
        open(intent, -1, null);
        return settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /**
     * Ends the app as Android ends its process: each activity, from the top, is paused, stopped and
     * destroyed, so that the next test of the same JVM does not meet its state.
     */
    public void end() {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause();
        }
        while (!stack.isEmpty()) {
            Entry entry = stack.remove(stack.size() - 1);
            if (!entry.stopped) {
                entry.controller.stop();
            }
            entry.controller.destroy();
        }
    }

    /** Clicks a view as a user does, then lets the app run until it settles. */
    public Activity click(View view) {
        if (!view.performClick()) {
            view.callOnClick();
        }
        return settle();
    }

    public Activity back() {
        top().onBackPressed();
        return settle();
    }

    /**
     * Runs the main looper (simulated time) and lets the background threads work (real time) until
     * nothing new has shown on screen for a while: no activity started or finished, no screen that
     * hasn't shown before (so a carousel that keeps turning counts as quiet) and
     * no thread of the app (a download, a loader, a thread of its own) at work.
     */
    public Activity settle() {
        long quietSince = System.currentTimeMillis();
        long quietFor = 0;
        long deadline = quietSince + 60000;
        long last = quietSince;
        shown.add(state());
        while (System.currentTimeMillis() < deadline) {
            // The app's time keeps step with real time while a thread of the app paces itself by it
            // (a travelling, the audio tour); otherwise it runs ahead, as nothing happens meanwhile.
            long now = System.currentTimeMillis();
            long step = pacing() ? Math.max(1, now - last) : STEP;
            last = now;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            draw();
            boolean changed = answerPermissions() | startRequested() | removeFinished();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            if (shown.add(state()) | changed || working()) {
                quietSince = System.currentTimeMillis();
                quietFor = 0;
            } else if ((quietFor += step) >= 6000 && System.currentTimeMillis() - quietSince > 400) {
                // Quiet for six seconds of the app's time (the splash waits five) and a moment of real time.
                break;
            }
        }
        return top();
    }

    /** The threads the app started, with what each is doing. */
    private Map<Thread, StackTraceElement[]> appThreads() {
        Map<Thread, StackTraceElement[]> threads = new HashMap<>(Thread.getAllStackTraces());
        threads.keySet().removeAll(before);
        threads.remove(Thread.currentThread());
        // A thread of native code alone (no Java frame), as native graphics' RenderThread, runs no app
        // code; nor do the content server's threads and the JDK's own helpers.
        threads.values().removeIf(stack -> stack.length == 0 || Arrays.stream(stack).anyMatch(frame ->
                frame.getClassName().startsWith("sun.net.httpserver.") || frame.getClassName().equals("jdk.internal.misc.InnocuousThread")));
        return threads;
    }

    private boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> each : appThreads().entrySet()) {
            Thread.State state = each.getKey().getState();
            if (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED) {
                return true;
            }
            // A scheduled executor waiting for the time of a task it holds.
            for (StackTraceElement frame : each.getValue()) {
                if (state == Thread.State.TIMED_WAITING && frame.getClassName().endsWith("ScheduledThreadPoolExecutor$DelayedWorkQueue")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a thread of the app is sleeping between steps of its own. */
    private boolean pacing() {
        for (StackTraceElement[] stack : appThreads().values()) {
            if (stack[0].getClassName().equals("java.lang.Thread") && stack[0].getMethodName().startsWith("sleep")) {
                return true;
            }
        }
        return false;
    }

    /** Draws the top activity's window, as the screen does each frame (Robolectric draws none). */
    private void draw() {
        Activity top = top();
        View root = top == null ? null : top.getWindow().getDecorView();
        if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private String state() {
        Activity top = top();
        return top == null ? "" : top.getClass().getName() + texts(top);
    }

    private boolean answerPermissions() {
        Activity top = top();
        if (top == null) {
            return false;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null || top.checkSelfPermission(request.requestedPermissions[0]) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        return true;
    }

    private boolean startRequested() {
        boolean any = false;
        List<ShadowActivity.IntentForResult> asked;
        // Robolectric hands the starts back newest first; Android runs them in the order asked, and
        // those that an opening activity asks for follow before anything else happens.
        do {
            asked = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                asked.add(0, next);
            }
            for (ShadowActivity.IntentForResult started : asked) {
                Entry caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                if ((started.intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 && caller != null) {
                    open(started.intent, caller.requestCode, caller.resultTo);
                } else {
                    open(started.intent, started.requestCode, started.requestCode >= 0 ? caller : null);
                }
                any = true;
            }
        } while (!asked.isEmpty());
        return any;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode, Entry resultTo) {
        Intent target = intent;
        if (intent.getComponent() == null) {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            if (intent.getAction().equals(PackageManager.ACTION_REQUEST_PERMISSIONS)) {
                return;
            }
            if (!found.isEmpty()) {
                target = new Intent(intent).setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
            }
        }
        // An activity of another package (an app installed beside this one) is another app's too.
        if (target.getComponent() == null || !target.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            outside.add(intent);
            if (printing) {
                System.out.println("-> to another app: " + intent);
            }
            return;
        }
        intent = target;
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).controller.get().getClass() == type) {
                    while (stack.size() > i) {
                        Entry gone = stack.remove(stack.size() - 1);
                        gone.controller.get().finish();
                        close(gone);
                    }
                    break;
                }
            }
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.stopped) {
            below.controller.pause();
        }
        Entry entry = new Entry(Robolectric.buildActivity(type, intent), requestCode, resultTo);
        stack.add(entry);
        entry.controller.create();
        if (entry.controller.get().isFinishing()) {
            // One that finishes in onCreate is destroyed without being started, as Android does.
            entry.stopped = true;
        } else {
            entry.controller.start().postCreate(null).resume().visible();
        }
        if (below != null && !below.stopped && !entry.stopped && !translucent(entry.controller.get())) {
            below.controller.stop();
            below.stopped = true;
        }
        arrived(entry.controller.get());
    }

    private static boolean translucent(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean translucent = a.getBoolean(0, false);
        a.recycle();
        return translucent;
    }

    private boolean removeFinished() {
        boolean any = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (!entry.controller.get().isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            close(entry);
            if (wasTop && !stack.isEmpty()) {
                Entry now = stack.get(stack.size() - 1);
                if (now.stopped) {
                    now.controller.restart();
                    now.stopped = false;
                }
                now.controller.resume();
                arrived(now.controller.get());
            }
            any = true;
        }
        return any;
    }

    private void close(Entry entry) {
        Activity activity = entry.controller.get();
        if (!entry.stopped) {
            entry.controller.pause().stop();
        }
        entry.controller.destroy();
        if (entry.resultTo != null && stack.contains(entry.resultTo)) {
            ShadowActivity shadow = shadowOf(activity);
            shadowOf(entry.resultTo.controller.get()).callOnActivityResult(entry.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
    }

    private void arrived(Activity activity) {
        reached.add(activity);
        if (printing) {
            shadowOf(Looper.getMainLooper()).idle();
            print(activity);
        }
    }

    /** Prints the activity's name and the texts it shows. */
    public static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : texts(activity)) {
            System.out.println("   " + text);
        }
    }

    /** The texts that the activity shows, in the order of its views. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
