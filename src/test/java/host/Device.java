/*
 * The host's system part, shared by the start command (AppHost) and the job tests: Robolectric stands in for the
 * TV's Android system, and this plays the activity manager (starting what the app asks for, finishing, resuming
 * the activity below) and the remote control (keys, typing), runs the main looper along the real clock, and shows
 * what is on screen. It adds no behaviour of the app's own.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.ui.LaunchActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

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
        startActivity(intent);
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
        View decor = window();
        ViewRootImpl root = decor.getViewRootImpl();
        if (!decor.hasWindowFocus()) {
            root.windowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        long t = SystemClock.uptimeMillis();
        root.dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        root.dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0));
        settle(300);
        return this;
    }

    /** The remote's HOME key: the TV's launcher comes up over the app, whose top activity is paused and stopped. */
    public Device home() throws InterruptedException {
        stack.get(stack.size() - 1).pause().stop();
        settle(300);
        return this;
    }

    /** Back to the app from the TV's launcher: its top activity is restarted and resumed. */
    public Device returnToApp() throws InterruptedException {
        stack.get(stack.size() - 1).restart().start().resume();
        settle(300);
        return this;
    }

    /** Types text into the focused field, replacing what it held. */
    public Device text(String text) throws InterruptedException {
        View v = window().findFocus();
        if (!(v instanceof EditText)) throw new IllegalStateException("no text field has focus");
        ((EditText) v).setText(text);
        ((EditText) v).setSelection(text.length());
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
        do {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            runDue();
            Thread.sleep(20);
            system();
        } while (System.currentTimeMillis() < end);
        return this;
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
                c.pause().stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().start().resume();
                }
                changed = true;
            }
        }
        if (changed) runDue();
        if (!stack.isEmpty()) {
            // the activity manager reports the top activity of the running task
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = top().getComponentName();
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        }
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
            if (!stack.isEmpty() && !top().isFinishing()) stack.get(stack.size() - 1).pause().stop();
            stack.add(Robolectric.buildActivity(c, it).setup());
            return true;
        } catch (ClassNotFoundException e) {
            System.out.println("! no activity class " + it.getComponent().getClassName());
            return false;
        }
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
        for (Intent it; (it = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                String name = it.getComponent().getClassName();
                ServiceController<? extends Service> c = services.get(name);
                if (c == null) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                    c = Robolectric.buildService(cls, it).create();
                    services.put(name, c);
                }
                c.withIntent(it).startCommand(0, services.size());
            } catch (Exception e) {
                System.out.println("! service " + it + ": " + e);
            }
        }
        for (Intent it; (it = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> c = it.getComponent() == null ? null : services.remove(it.getComponent().getClassName());
            if (c != null) c.destroy();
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
            ActivityController<? extends Activity> c = stack.remove(i);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        for (ServiceController<? extends Service> c : services.values()) c.destroy();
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
