package com.sytatec.dewatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: the app started as a launcher starts it, screens followed, media made. */
public final class TestApp {

    private TestApp() {
    }

    /**
     * Grants storage as a user would, then starts the launcher activity with a launcher intent.
     * A start is a new process: screens of earlier tests no longer hear the app's events.
     */
    public static MainActivity startMain() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** The fragment that MainActivity's pager shows at the given page. */
    public static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on MainActivity");
    }

    /** Starts the activity that {@code from} just asked for, with that intent, as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Runs posted main-thread work until the condition holds (ffmpeg answers from its own thread). */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A 320x240 test-pattern video with a sine tone, made by Debian's ffmpeg. */
    public static File video(File out, int seconds) {
        return ffmpeg(out, "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-pix_fmt", "yuv420p", "-shortest");
    }

    /** A 320x240 test-pattern picture; its format follows the file's extension. */
    public static File picture(File out) {
        return ffmpeg(out, "-f", "lavfi", "-i", "testsrc=size=320x240", "-frames:v", "1");
    }

    /** Runs ffmpeg with the inputs and options given, writing {@code out}; fails the test on error. */
    public static File ffmpeg(File out, String... args) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-loglevel", "error"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(out.getAbsolutePath());
        out.getParentFile().mkdirs();
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String log = new String(p.getInputStream().readAllBytes());
            assertEquals("ffmpeg failed: " + log, 0, p.waitFor());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return out;
    }

    /** ffprobe's answer for one entry of the file, e.g. ("stream=width", "v:0"). */
    public static String probe(File file, String entry, String stream) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", stream,
                    "-show_entries", entry, "-of", "default=nw=1:nk=1", file.getAbsolutePath())
                    .redirectErrorStream(true).start();
            String s = new String(p.getInputStream().readAllBytes()).trim();
            p.waitFor();
            return s;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
