/*
 * The host's system part, shared by the start command (AppHost) and the job tests: Robolectric stands in for the
 * TV's Android system, and this plays the activity manager (starting what the app asks for, finishing, resuming
 * the activity below) and the remote control (keys, typing), runs the main looper along the real clock, and shows
 * what is on screen. Finishing activities, the HOME key and crashes go as on a TV: the finishing activity pauses, the
 * one below resumes, then the first stops and is destroyed; behind the launcher the app's process is no longer in
 * the foreground; an exception that the app's code throws on the main thread goes to the thread's default
 * uncaught-exception handler and the process ends. It adds no behaviour of the app's own.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.ui.LaunchActivity;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Device {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int toastsShown;
    private boolean runServices;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    /** The TV's launcher is over the app (HOME). */
    private boolean behindLauncher;
    /** Set once the app's code has thrown on the main thread: the process has ended. */
    private ProcessEnded ended;

    /** The app's process ended after its code threw on the main thread; lists the files written meanwhile. */
    public static final class ProcessEnded extends RuntimeException {
        public final List<File> written;

        ProcessEnded(Throwable cause, List<File> written) {
            super("the app's process ended on " + cause, cause);
            this.written = written;
        }
    }

    private interface Step {
        void run() throws InterruptedException;
    }

    public Device() {
        // a TV has no touch screen: its windows are never in touch mode
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    /** Starts the app as the launcher intent does. */
    public Device launch() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LaunchActivity.class.getName());
        return open(launcher);
    }

    /** Starts one activity from an intent, as another app or a notification would. */
    public Device open(Intent intent) throws InterruptedException {
        run(() -> startActivity(intent));
        settle(500);
        return this;
    }

    /**
     * A key press (DPAD_DOWN, BACK, MENU, KEYCODE_...) on the top activity, delivered as the system delivers a remote's
     * keys: to the focused window through its input stages, so D-pad keys that nothing handles move the focus.
     */
    public Device key(String name) throws InterruptedException {
        int code = KeyEvent.keyCodeFromString(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name);
        if (code == KeyEvent.KEYCODE_UNKNOWN) throw new IllegalArgumentException("unknown key: " + name);
        run(() -> {
            View decor = window();
            ViewRootImpl root = decor.getViewRootImpl();
            if (!decor.hasWindowFocus()) {
                root.windowFocusChanged(true);
                runDue();
            }
            long t = SystemClock.uptimeMillis();
            root.dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
            root.dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0));
        });
        settle(300);
        return this;
    }

    /** The remote's HOME key: the TV's launcher comes up over the app, whose top activity is paused and stopped. */
    public Device home() throws InterruptedException {
        behindLauncher = true;
        run(() -> {
            report();
            down(stack.get(stack.size() - 1), false);
        });
        settle(300);
        return this;
    }

    /** Back to the app from the TV's launcher: its top activity is restarted and resumed. */
    public Device returnToApp() throws InterruptedException {
        behindLauncher = false;
        run(() -> {
            report();
            stack.get(stack.size() - 1).restart().start().resume();
        });
        settle(300);
        return this;
    }

    /** Types text into the focused field, replacing what it held. */
    public Device text(String text) throws InterruptedException {
        View v = window().findFocus();
        if (!(v instanceof EditText)) throw new IllegalStateException("no text field has focus");
        run(() -> {
            ((EditText) v).setText(text);
            ((EditText) v).setSelection(text.length());
        });
        settle(100);
        return this;
    }

    /** Queues a push message for this TV on the push service's stand-in; returns the HTTP status. */
    public int push(String json) throws Exception {
        String jid = MyUtils.getIMEI(RuntimeEnvironment.getApplication());
        URL url = new URL("http://push.example/push/send?jid=" + URLEncoder.encode(jid, "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        c.disconnect();
        return code;
    }

    /** Runs the main looper along the real clock for ms, starting and finishing activities as the system would. */
    public Device settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        return run(() -> {
            do {
                ShadowSystemClock.advanceBy(Duration.ofMillis(20));
                runDue();
                Thread.sleep(20);
                system();
            } while (System.currentTimeMillis() < end);
        });
    }

    /** Settles until the top activity is of the given class, or fails after timeoutMs. */
    public <T extends Activity> T waitFor(Class<T> c, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!stack.isEmpty() && !c.isInstance(top()) && System.currentTimeMillis() < end) settle(100);
        if (stack.isEmpty() || !c.isInstance(top())) {
            throw new AssertionError("expected " + c.getSimpleName() + " on top, got "
                    + (stack.isEmpty() ? "nothing" : top().getClass().getSimpleName()) + "\n" + screen());
        }
        return c.cast(top());
    }

    /** The activity manager's part: start what was asked for, drop finished activities, resume the new top. */
    private void system() {
        Application app = RuntimeEnvironment.getApplication();
        if (runServices) services(app);
        boolean changed = false;
        for (Intent it; (it = shadowOf(app).getNextStartedActivity()) != null; ) {
            changed |= startActivity(it);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                // the finishing activity pauses, the one below comes back, then the first stops and is destroyed
                if (stage(c) == Stage.RESUMED) c.pause();
                if (wasTop && !stack.isEmpty() && !behindLauncher) {
                    report();
                    stack.get(stack.size() - 1).restart().start().resume();
                }
                down(c, true);
                changed = true;
            }
        }
        if (changed) runDue();
        report();
    }

    /**
     * The activity manager's reports: the top activity of the running task (the launcher's while it is over the app)
     * and the importance of the app's process.
     */
    private void report() {
        if (stack.isEmpty()) return;
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = behindLauncher ? new ComponentName("tv.launcher", "tv.launcher.Home") : top().getComponentName();
        shadowOf(am).setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
                android.os.Process.myPid(), new String[] {app.getPackageName()});
        process.importance = behindLauncher ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }

    private static Stage stage(ActivityController<? extends Activity> c) {
        return ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(c.get());
    }

    /** Pauses and stops an activity where it has not been yet, and destroys it if asked. */
    private static void down(ActivityController<? extends Activity> c, boolean destroy) {
        if (stage(c) == Stage.RESUMED) c.pause();
        if (stage(c) == Stage.PAUSED || stage(c) == Stage.STARTED) c.stop();
        if (destroy && stage(c) != Stage.DESTROYED) c.destroy();
    }

    /**
     * Runs the app's code as the system's main thread does: what it throws goes to the thread's default
     * uncaught-exception handler (the app's own, if it set one), and the process ends.
     */
    private Device run(Step step) throws InterruptedException {
        if (ended != null) throw ended;
        try {
            step.run();
        } catch (RuntimeException | Error e) {
            if (e instanceof ProcessEnded) throw e;
            long since = System.currentTimeMillis() - 1000;
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            if (handler != null) {
                handler.uncaughtException(Thread.currentThread(), e);
            } else {
                e.printStackTrace();
            }
            List<File> written = new ArrayList<>();
            written(Environment.getExternalStorageDirectory(), since, written);
            written(RuntimeEnvironment.getApplication().getDataDir(), since, written);
            ended = new ProcessEnded(e, written);
            stack.clear();
            services.clear();
            throw ended;
        }
        return this;
    }

    private static void written(File f, long since, List<File> out) {
        File[] children = f.listFiles();
        if (children == null) {
            if (f.isFile() && f.lastModified() >= since) out.add(f);
            return;
        }
        for (File c : children) written(c, since, out);
    }

    /**
     * Runs the main looper's messages that are due, as one frame would: a bounded number, so that an animation
     * that posts itself again at once (a Gallery's fling) moves on with the clock instead of spinning in place.
     */
    private static void runDue() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500 && !looper.isIdle(); i++) looper.runOneTask();
    }

    private boolean startActivity(Intent it) {
        if (it.getComponent() == null) {
            System.out.println("! started an intent with no activity: " + it);
            return false;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(it.getComponent().getClassName());
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                if (stage(below) == Stage.RESUMED) below.pause();
                if (!below.get().isFinishing()) down(below, false);
            }
            // an activity started while the launcher is over the app brings the app to the front
            behindLauncher = false;
            stack.add(setUp(c, it));
            return true;
        } catch (ClassNotFoundException e) {
            System.out.println("! no activity class " + it.getComponent().getClassName());
            return false;
        }
    }

    /**
     * The controller's setup() without its runs of the main looper until it is idle, which a repeating animation
     * never is: created, started, resumed, its window added and shown, and the top resumed activity.
     */
    private static ActivityController<? extends Activity> setUp(Class<? extends Activity> c, Intent it) {
        ActivityController<? extends Activity> a = Robolectric.buildActivity(c, it).create().start().postCreate(null).resume();
        Activity activity = a.get();
        activity.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        ReflectionHelpers.setField(activity, "mDecor", activity.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(activity, "makeVisible");
        return a.topActivityResumed(true);
    }

    /** The window that has the focus: a dialog showing over the top activity, else the activity's own. */
    private View window() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getOwnerActivity() != null && d.getOwnerActivity() != top()) d = null;
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** Runs the services the app starts (onCreate, then onStartCommand) and stops them, as the system does. */
    public Device runServices() {
        runServices = true;
        return this;
    }

    private void services(Application app) {
        // the service's own callbacks, called directly: the controller's would run the main looper until it is idle,
        // which a repeating animation never is
        for (Intent it; (it = shadowOf(app).getNextStartedService()) != null; ) {
            String name = it.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                    c = Robolectric.buildService(cls, it);
                } catch (ClassNotFoundException e) {
                    System.out.println("! no service class " + name);
                    continue;
                }
                c.get().onCreate();
                services.put(name, c);
            }
            c.get().onStartCommand(it, 0, ++startId);
        }
        for (Intent it; (it = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> c = it.getComponent() == null ? null : services.remove(it.getComponent().getClassName());
            if (c != null) c.get().onDestroy();
        }
    }

    public boolean closed() {
        return stack.isEmpty();
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Closes every activity left, top first. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            down(stack.remove(i), true);
        }
        for (ServiceController<? extends Service> c : services.values()) c.get().onDestroy();
        services.clear();
    }

    /** Writes a PNG screenshot of the top activity. */
    public void shot(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream fo = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, fo);
        }
    }

    /** The top activity and the texts and focus of its visible views, one view a line. */
    public String screen() {
        if (stack.isEmpty()) return "(no activity)";
        Activity a = top();
        StringBuilder sb = new StringBuilder("== " + a.getClass().getName() + " (t=" + SystemClock.uptimeMillis() / 1000 + "s)\n");
        dump(a.getWindow().getDecorView(), 1, sb);
        if (window() != a.getWindow().getDecorView()) {
            sb.append("  dialog:\n");
            dump(window(), 2, sb);
        }
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            sb.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return sb.toString();
    }

    private void dump(View v, int depth, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder s = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            s.append('"').append(((TextView) v).getText().toString().replace('\n', ' ')).append('"');
        }
        if (v.isFocused()) s.append(" [focus]");
        if (s.length() > 0) {
            String id = "";
            if (v.getId() != View.NO_ID) {
                try {
                    id = "#" + v.getResources().getResourceEntryName(v.getId()) + " ";
                } catch (Exception ignored) {
                }
            }
            out.append("  ".repeat(depth)).append(v.getClass().getSimpleName()).append(' ').append(id)
                    .append(s.toString().trim()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, out);
        }
    }
}
