/*
 * Exercises the home page's entries end to end: each entry opens a video or image picker carrying
 * a type code, and tapping the picker's single row starts the matching tool with the picked file's
 * path. The Media provider is registered under the media authority and answers queries from two
 * static lists that each test fills. Through it the pickers see only the files ffmpeg wrote into a
 * temporary folder. The last test builds MainActivity without granting storage, to show that each
 * entry asks for it instead of opening a picker.
 */
package com.sytatec.dewatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sytatec.dewatermark.ui.activity.ImageDeWatermarkActivity;
import com.sytatec.dewatermark.ui.activity.ImageFormatConversionActivity;
import com.sytatec.dewatermark.ui.activity.SelectImageActivity;
import com.sytatec.dewatermark.ui.activity.SelectVideoActivity;
import com.sytatec.dewatermark.ui.activity.VideoDeWatermarkActivity;
import com.sytatec.dewatermark.ui.activity.VideoMakeActivity;
import com.sytatec.dewatermark.ui.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home page's entries, the two pickers and where a picked file goes. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /**
     * Per-test folder that JUnit deletes afterwards; it holds the generated clip and picture.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** MediaStore's provider for a test's own files (videos last 2000 ms); VideoMakeTest uses it too. */
    public static class Media extends ContentProvider {
        static List<File> videos = new ArrayList<>();
        static List<File> images = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Chooses the list by whether the URI path has a video segment, so video and image
            // queries share one method.
            List<File> files = uri.getPathSegments().contains("video") ? videos : images;
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File f : files) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Fills each requested column: _data gets the path, duration the string 2000,
                    // _display_name the file name, and any other column, such as _id, a 1-based
                    // position. For example, the first image gets _id 1, which openFile maps back
                    // to index 0. Because of indexOf, a file listed twice gets the id of its first
                    // position.
                    row[i] = projection[i].equals("_data") ? f.getPath()
                            : projection[i].equals("duration") ? "2000"
                            : projection[i].equals("_display_name") ? f.getName() : files.indexOf(f) + 1;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /** A picture by the _id query gave (MediaStore.Images' content URI), as the app reads one on API 29+. */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Parses the last path segment as the _id that query handed out and subtracts one to
            // index images. A non-numeric or out-of-range segment throws NumberFormatException or
            // IndexOutOfBoundsException.
            return ParcelFileDescriptor.open(images.get(Integer.parseInt(uri.getLastPathSegment()) - 1),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private File video;
    private File picture;

    @Before
    public void media() {
        Media.videos.clear();
        Media.images.clear();
        // Registers the provider under the media authority that MediaStore's content URIs use, so
        // the app's media queries reach these lists.
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    private void makeMedia() {
        // A 2-second clip, which matches the 2000 ms the provider reports as its duration.
        video = TestApp.video(new File(tmp.getRoot(), "clip.mp4"), 2);
        picture = TestApp.picture(new File(tmp.getRoot(), "pic.png"));
        Media.videos.add(video);
        Media.images.add(picture);
    }

    private static void settle() {
        // Runs the main-looper tasks due within the next 100 ms of simulated time, so posted
        // adapter and layout updates take effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits for the picker's single row and taps it; returns the intent the tap started. */
    static Intent tapOnlyRow(Activity picker) {
        RecyclerView rv = picker.findViewById(R.id.rv);
        // Settles on every poll because rows appear only after the media query returns. It fails
        // after 5000 ms if the list never holds exactly one row.
        TestApp.waitFor(() -> {
            settle();
            return rv.getChildCount() == 1;
        }, 5000);
        rv.getChildAt(0).performClick();
        // The next intent the picker started, or null if the tap started nothing.
        return shadowOf(picker).getNextStartedActivity();
    }

    /**
     * Clicks an entry, starts whatever picker MainActivity asked for, and checks its type extra;
     * the default of -1 makes a missing extra fail.
     */
    private Intent pick(MainActivity main, View entry, Class<? extends Activity> picker, int type) {
        entry.performClick();
        Activity screen = TestApp.follow(main, picker);
        assertEquals(type, screen.getIntent().getIntExtra("type", -1));
        return tapOnlyRow(screen);
    }

    private void assertTool(Intent intent, Class<?> tool, File file) {
        assertEquals(tool.getName(), intent.getComponent().getClassName());
        assertEquals(file.getPath(), intent.getStringExtra("path"));
    }

    private void assertVideoTool(Intent intent, Class<?> tool, int type) {
        assertTool(intent, tool, video);
        // The provider's duration string 2000 must arrive as a long extra.
        assertEquals(2000L, intent.getLongExtra("timeLong", 0));
        // Only the making tool's intent is checked for the type; the de-watermark tool's intent is
        // not.
        if (tool == VideoMakeActivity.class) {
            assertEquals(type, intent.getIntExtra("type", -1));
        }
    }

    @Test
    public void eachHomeEntryOpensItsPickerAndThePickedFileItsTool() {
        makeMedia();
        MainActivity main = TestApp.startMain();
        settle();
        View home = TestApp.page(main, HomeFragment.class).getView();
        RecyclerView videoGrid = home.findViewById(R.id.rv);
        RecyclerView pictureGrid = home.findViewById(R.id.rv1);
        // Seven video tools and two picture formats. In the loops below, video grid position i
        // maps to type i + 1 and picture grid position i to type i.
        assertEquals(7, videoGrid.getChildCount());
        assertEquals(2, pictureGrid.getChildCount());

        // Type 20 leads to the video de-watermark tool and type 10 to the image one, while the cut
        // entry shares VideoMakeActivity with type 0.
        assertVideoTool(pick(main, home.findViewById(R.id.video_de_watermark), SelectVideoActivity.class, 20),
                VideoDeWatermarkActivity.class, 20);
        assertVideoTool(pick(main, home.findViewById(R.id.video_cut), SelectVideoActivity.class, 0),
                VideoMakeActivity.class, 0);
        for (int i = 0; i < 7; i++) {
            assertVideoTool(pick(main, videoGrid.getChildAt(i), SelectVideoActivity.class, i + 1),
                    VideoMakeActivity.class, i + 1);
        }
        assertTool(pick(main, home.findViewById(R.id.picture_de_watermark), SelectImageActivity.class, 10),
                ImageDeWatermarkActivity.class, picture);
        for (int i = 0; i < 2; i++) {
            assertTool(pick(main, pictureGrid.getChildAt(i), SelectImageActivity.class, i),
                    ImageFormatConversionActivity.class, picture);
        }
    }

    @Test
    public void withoutStorageAHomeTapAsksForItInsteadOfOpeningAPicker() {
        // Built without startMain, so storage is never granted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        View home = TestApp.page(main, HomeFragment.class).getView();
        View[] entries = {home.findViewById(R.id.video_cut), home.findViewById(R.id.picture_de_watermark),
                ((RecyclerView) home.findViewById(R.id.rv1)).getChildAt(0)};
        for (View entry : entries) {
            // Requests are compared by identity, so each tap must make a new request; the one left
            // over from onCreate would not pass.
            ShadowActivity.PermissionsRequest before = shadowOf(main).getLastRequestedPermission();
            entry.performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
            assertNotSame(before, asked);
            assertEquals(200, asked.requestCode);
            // Drains every intent the tap started, so none of them may name a component.
            for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
                assertNull(next.getComponent()); // the permission prompt, no picker
            }
        }
    }
}
