/*
 * Checks the crash path of CustomExceptionHandler. The app must already have installed it as the
 * default handler. The test then calls init again while a recording handler is the default, so the
 * recorder becomes the one the handler passes crashes on to, and restores the app's handler. A
 * worker thread then throws. The day's error log under external storage must hold the exception
 * and its stack, and the recorder must receive the same exception.
 */
package com.chinamobile.mcloudtv.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

/** J35: a crash on any thread is written to the day's error log, then handed to the handler that was there before. */
@RunWith(RobolectricTestRunner.class)
public class CustomExceptionHandlerTest {

    @Test
    public void crashIsLoggedThenHandedOn() throws Exception {
        // The log is written to external storage, so the storage is reported as mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(CustomExceptionHandler.getInstance(), installed);
        // what the system had installed before the app started
        AtomicReference<Throwable> before = new AtomicReference<>();
        // init runs while this recorder is the default, so the handler keeps the recorder as the
        // one to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> before.set(e));
        CustomExceptionHandler.getInstance().init(RuntimeEnvironment.getApplication());
        Thread.setDefaultUncaughtExceptionHandler(installed);

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("album sync broke");
        });
        worker.start();
        // The uncaught exception is handled on the worker thread before it ends, so after join the
        // log is complete.
        worker.join();

        File log = new File(Environment.getExternalStorageDirectory(),
                "MCloud/log/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/error");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("java.lang.IllegalStateException: album sync broke"));
        // The stack trace names this class, since the throwing lambda is defined here.
        assertTrue(text, text.contains("CustomExceptionHandlerTest"));
        assertEquals("album sync broke", before.get().getMessage());
    }
}
