package host;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Base of the job tests: the app on a TV-sized screen under Robolectric (the Device plays the system), against the
 * stand-in server on ports 80 and 443 with a data folder that each test fills before it starts the app. The
 * hosts file and trust store come from surefire's argLine, as for the start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", shadows = MarshallingInstrumentation.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class JobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected File data;
    protected StubServer server;
    protected Device device;

    @Before
    public void startServer() throws Exception {
        data = folder.newFolder("data");
        server = new StubServer(data, 80, 443, new File("target/stubs/server.p12"), "changeit");
        server.start();
        device = new Device();
    }

    @After
    public void stopServer() {
        device.close();
        server.stop();
    }

    /** A file under the data folder (parents made), e.g. file("families/fam1/family.properties", "owner=..."). */
    protected File file(String path, String text) throws IOException {
        File f = new File(data, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** A small solid-colour PNG photo under the data folder, dated timeMillis (the albums group by month). */
    protected File photo(String path, int rgb, long timeMillis) throws IOException {
        int w = 32, h = 24;
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] z = new byte[raw.length + 64];
        int zl = d.deflate(z);
        File f = new File(data, path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            byte[] idat = new byte[zl];
            System.arraycopy(z, 0, idat, 0, zl);
            chunk(out, "IDAT", idat);
            chunk(out, "IEND", new byte[0]);
        }
        f.setLastModified(timeMillis);
        return f;
    }

    private static void chunk(FileOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (body.length >>> 24), (byte) (body.length >>> 16), (byte) (body.length >>> 8), (byte) body.length});
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    /** An intent for one of the app's activities. */
    protected Intent intent(Class<?> activity) {
        return new Intent(RuntimeEnvironment.getApplication(), activity);
    }
}
