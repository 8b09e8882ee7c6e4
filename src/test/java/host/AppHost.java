/*
 * The host program: Robolectric stands in for the TV's Android system. This boots the app as the launcher
 * would (MyApplication, then LaunchActivity) and lets a tester drive it from standard input, one line at a time:
 *   DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER, ENTER, BACK, MENU, or any KEYCODE_ name: a key press
 *   {...}                 a push message (JSON) queued for this TV on the push service's stand-in
 *   wait N                let N seconds pass (main looper and background work run meanwhile)
 *   shot FILE.png         a screenshot of the top activity
 *   text ...              the rest of the line typed into the focused field (replacing its text)
 *   quit                  stop
 * After each line it prints the activity on top and the texts and focus of its visible views. It only plays the
 * system's part (starting, resuming and finishing activities, delivering keys); the behaviour is the app's own.
 * Run through stubs/start.sh (README).
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chinamobile.mcloudtv.common.MyUtils;
import com.chinamobile.mcloudtv.ui.LaunchActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final PrintStream out = System.out;

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(AppHost.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LaunchActivity.class.getName());
        stack.add(Robolectric.buildActivity(LaunchActivity.class, launcher).setup());
        settle(1000);
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            try {
                command(line);
            } catch (Exception e) {
                out.println("! " + e);
            }
            settle(300);
            show();
        }
        for (int i = stack.size() - 1; i >= 0; i--) stack.get(i).pause().stop().destroy();
    }

    private void command(String line) throws Exception {
        if (line.startsWith("{")) {
            push(line);
        } else if (line.startsWith("wait ")) {
            settle((long) (Double.parseDouble(line.substring(5).trim()) * 1000));
        } else if (line.startsWith("shot ")) {
            shot(line.substring(5).trim());
        } else if (line.startsWith("text ")) {
            View v = top().getWindow().getDecorView().findFocus();
            if (!(v instanceof EditText)) throw new IllegalStateException("no text field has focus");
            ((EditText) v).setText(line.substring(5));
        } else {
            String name = line.startsWith("KEYCODE_") ? line : "KEYCODE_" + line;
            int code = KeyEvent.keyCodeFromString(name);
            if (code == KeyEvent.KEYCODE_UNKNOWN) throw new IllegalArgumentException("unknown line: " + line);
            Activity a = top();
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    /** Runs the main looper along the real clock for ms, starting and finishing activities as the system would. */
    private void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            system();
        } while (System.currentTimeMillis() < end);
    }

    /** The activity manager's part: start what was asked for, drop finished activities, resume the new top. */
    private void system() {
        Application app = RuntimeEnvironment.getApplication();
        boolean changed = false;
        for (Intent it; (it = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (it.getComponent() == null) {
                out.println("! started an intent with no activity: " + it);
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(it.getComponent().getClassName());
                if (!stack.isEmpty() && !top().isFinishing()) stack.get(stack.size() - 1).pause().stop();
                stack.add(Robolectric.buildActivity(c, it).setup());
                changed = true;
            } catch (ClassNotFoundException e) {
                out.println("! no activity class " + it.getComponent().getClassName());
            }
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
        if (changed) shadowOf(Looper.getMainLooper()).idle();
        if (stack.isEmpty()) {
            out.println("(the app closed its last activity)");
            System.exit(0);
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void push(String json) throws Exception {
        String jid = MyUtils.getIMEI(RuntimeEnvironment.getApplication());
        URL url = new URL("http://push.example/push/send?jid=" + URLEncoder.encode(jid, "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        out.println("push: HTTP " + c.getResponseCode());
        c.disconnect();
    }

    private void shot(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream fo = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, fo);
        }
        out.println("screenshot: " + file);
    }

    private void show() {
        Activity a = top();
        out.println("== " + a.getClass().getName() + " (t=" + SystemClock.uptimeMillis() / 1000 + "s)");
        dump(a.getWindow().getDecorView(), 1);
        out.flush();
    }

    private void dump(View v, int depth) {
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
            out.println("  ".repeat(depth) + v.getClass().getSimpleName() + " " + id + s.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
