/*
 * The host program: Robolectric stands in for the TV's Android system. This boots the app as the launcher
 * would (MyApplication, then LaunchActivity) and lets a tester drive it from standard input, one line at a time:
 *   DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT, DPAD_CENTER, ENTER, BACK, MENU, or any KEYCODE_ name: a key press
 *   {...}                 a push message (JSON) queued for this TV on the push service's stand-in
 *   wait N                let N seconds pass (main looper and background work run meanwhile)
 *   shot FILE.png         a screenshot of the top activity
 *   text ...              the rest of the line typed into the focused field (replacing its text)
 *   open ui.SettingActivity  starts one of the app's activities by its class name under com.chinamobile.mcloudtv
 *   HOME / return         the TV's launcher comes up over the app / the app is brought back
 *   quit                  stop
 * An exception that the app's code throws on the main thread goes to the app's uncaught-exception handler; the host
 * then prints it and the files written at the crash (the crash log), and ends as the app's process would.
 * After each line it prints the activity on top and the texts and focus of its visible views. It only plays the
 * system's part (starting, resuming and finishing activities, delivering keys); the behaviour is the app's own.
 * Run through stubs/start.sh (README).
 */
package host;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", shadows = MarshallingInstrumentation.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(AppHost.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // the TV's storage is mounted, and the system runs the services the app starts
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Device device = new Device().runServices().launch();
        device.settle(500);
        System.out.print(device.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("quit")) break;
            try {
                if (line.startsWith("{")) {
                    System.out.println("push: HTTP " + device.push(line));
                } else if (line.startsWith("wait ")) {
                    device.settle((long) (Double.parseDouble(line.substring(5).trim()) * 1000));
                } else if (line.startsWith("shot ")) {
                    device.shot(line.substring(5).trim());
                    System.out.println("screenshot: " + line.substring(5).trim());
                } else if (line.equals("HOME")) {
                    device.home();
                } else if (line.equals("return")) {
                    device.returnToApp();
                } else if (line.startsWith("open ")) {
                    device.open(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                            "com.chinamobile.mcloudtv." + line.substring(5).trim()));
                } else if (line.startsWith("text ")) {
                    device.text(line.substring(5));
                } else {
                    device.key(line);
                }
                device.settle(300);
            } catch (Device.ProcessEnded e) {
                // the app's own handler has run; the process ends as on a TV
                System.out.println("! the app crashed: " + e.getCause());
                e.written.forEach(f -> System.out.println("  written at the crash: " + f));
                System.out.println("(the app's process ended)");
                break;
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            if (device.closed()) {
                System.out.println("(the app closed its last activity)");
                break;
            }
            System.out.print(device.screen());
            System.out.flush();
        }
        device.close();
    }
}
