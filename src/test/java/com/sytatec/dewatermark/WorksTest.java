/*
 * Checks the works page of MainActivity, which lists the files in the video and picture folders.
 * openWorks empties both folders, makes the named files through TestApp, starts the main screen,
 * taps the works tab and keeps the fragment's view in page. row finds a list row by its name text,
 * longPress opens the menu dialog for a file, and rename and delete act through that menu,
 * checking toasts, files on disk and rows. Each test needs openWorks before the helpers, since
 * they read main and page.
 */
package com.sytatec.dewatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.sytatec.dewatermark.ui.activity.PlayVideoActivity;
import com.sytatec.dewatermark.ui.fragment.MyFileFragment;
import com.sytatec.dewatermark.util.StorageUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The works page lists what the tools made; taps play or preview; the long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class WorksTest {

    /**
     * Set by openWorks; chooser and player intents are read from its shadow.
     */
    private MainActivity main;
    private View page;

    private static void settle() {
        // Runs main-looper tasks due within 100 ms so list updates reach the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Empties both works folders, puts the given files in, and opens the works page by its tab. */
    private void openWorks(String[] videos, String[] pictures) {
        for (String dir : new String[]{StorageUtils.videoDir, StorageUtils.pictureDir}) {
            File[] old = new File(dir).listFiles();
            // listFiles gives null for a folder that does not exist, so the loop checks it.
            for (int i = 0; old != null && i < old.length; i++) {
                old[i].delete();
            }
        }
        for (String name : videos) {
            // One-second video per name.
            TestApp.video(new File(StorageUtils.videoDir, name), 1);
        }
        for (String name : pictures) {
            TestApp.picture(new File(StorageUtils.pictureDir, name));
        }
        main = TestApp.startMain();
        main.findViewById(R.id.ll2).performClick();
        // The works page is the MyFileFragment instance hosted by main.
        page = TestApp.page(main, MyFileFragment.class).getView();
        RecyclerView rv = page.findViewById(R.id.video_rv);
        // The adapter appears once the files are loaded.
        TestApp.waitFor(() -> rv.getAdapter() != null, 10000);
        settle();
    }

    private RecyclerView list(int id) {
        // Settles before each lookup so rows already handed to the list are shown.
        settle();
        return page.findViewById(id);
    }

    /** The row showing the file name, or null. */
    private View row(int listId, String name) {
        RecyclerView rv = list(listId);
        // A hidden list yields no row, so row returns null for files in the other tab.
        for (int i = 0; rv.getVisibility() == View.VISIBLE && i < rv.getChildCount(); i++) {
            if (name.equals(((TextView) rv.getChildAt(i).findViewById(R.id.name)).getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    private Dialog longPress(String name) {
        View video = row(R.id.video_rv, name);
        (video != null ? video : row(R.id.image_rv, name)).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu's title shows the file's name.
        assertEquals(name, ((TextView) menu.findViewById(R.id.name)).getText().toString());
        return menu;
    }

    private void rename(Dialog menu, String newName, String toast) {
        menu.findViewById(R.id.audio_rename).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rename_edit)).setText(newName);
        dialog.findViewById(R.id.rename_confirm).performClick();
        // A non-null toast means the rename must be refused with that text and the menu must stay
        // open.
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
            assertTrue(menu.isShowing());
        }
    }

    private void delete(String name) {
        longPress(name).findViewById(R.id.filr_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(new File(StorageUtils.videoDir, name).exists());
        assertEquals(null, row(R.id.video_rv, name));
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void listsShowTheMadeFiles_aTapPlaysOrPreviews() throws Exception {
        // 59.7 s rounds up to a whole minute.
        ShadowMediaMetadataRetriever.addMetadata(new File(StorageUtils.videoDir, "clip.mp4").getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "59700");
        openWorks(new String[]{"clip.mp4"}, new String[]{"picture.png"});
        assertEquals(View.GONE, page.findViewById(R.id.wrong).getVisibility());
        assertEquals(1, list(R.id.video_rv).getAdapter().getItemCount());
        assertEquals("01:00", ((TextView) row(R.id.video_rv, "clip.mp4").findViewById(R.id.duration)).getText().toString());
        row(R.id.video_rv, "clip.mp4").performClick();
        // Follows the start of the player from main and checks it got the file's path.
        PlayVideoActivity player = TestApp.follow(main, PlayVideoActivity.class);
        assertEquals(new File(StorageUtils.videoDir, "clip.mp4").getPath(), player.getIntent().getStringExtra("path"));
        assertTrue(((IjkVideoView) player.findViewById(R.id.video_view)).isPlaying());

        // The picture tab shows its list and hides the video list.
        page.findViewById(R.id.picture_tv).performClick();
        assertEquals(View.VISIBLE, list(R.id.image_rv).getVisibility());
        assertEquals(View.GONE, list(R.id.video_rv).getVisibility());
        row(R.id.image_rv, "picture.png").performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertNotNull(preview.findViewById(R.id.image));
        preview.findViewById(R.id.close).performClick();
        assertFalse(preview.isShowing());

        // The folder is named "picture" too: only the file's name changes.
        rename(longPress("picture.png"), "holiday", null);
        longPress("holiday.png").findViewById(R.id.open_mode).performClick();
        Intent open = chosen(shadowOf(main).getNextStartedActivity());
        assertEquals(Uri.fromFile(new File(StorageUtils.pictureDir, "holiday.png")), open.getData());

        // A new work reloads the lists off the UI thread: the list shown keeps its rows until the
        // new one is handed to it there.
        TestApp.video(new File(StorageUtils.videoDir, "new.mp4"), 1);
        // The string event tells the page a new work exists.
        EventBus.getDefault().post("视频制作完成");
        // Real time for the background reload; the main looper is not run, so the result is not
        // yet handed to the list.
        Thread.sleep(1500);
        // Read without settling: still the one old row.
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.video_rv)).getAdapter().getItemCount());
        // row settles first, which delivers the new list, giving two rows.
        assertNotNull(row(R.id.video_rv, "new.mp4"));
        assertEquals(2, list(R.id.video_rv).getAdapter().getItemCount());
    }

    @Test
    public void eachMenuActionDoesWhatItSays_andTheEmptyViewShowsWhenNoneAreLeft() {
        // The folder is named "video" too: only the file's name changes.
        openWorks(new String[]{"video.mp4", "other.mp4"}, new String[0]);
        page.findViewById(R.id.picture_tv).performClick();
        // No pictures, so the picture tab shows the empty view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.wrong).getVisibility());
        page.findViewById(R.id.video_tv).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.wrong).getVisibility());

        Dialog menu = longPress("video.mp4");
        // The same name, an existing name and an empty name are each refused with their own toast,
        // in this order.
        rename(menu, "video", "文件名没有改变");
        rename(menu, "other", "该文件名已存在");
        rename(menu, "", "文件名不能空");
        // A valid name renames the file, rescans it and closes the menu.
        rename(menu, "trip", null);
        File trip = new File(StorageUtils.videoDir, "trip.mp4");
        assertTrue(trip.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(trip.getPath()));
        assertFalse(new File(StorageUtils.videoDir, "video.mp4").exists());
        assertFalse(menu.isShowing());
        assertNotNull(row(R.id.video_rv, "trip.mp4"));

        longPress("trip.mp4").findViewById(R.id.open_mode).performClick();
        Intent open = chosen(shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.fromFile(trip), open.getData());
        assertEquals("video/mp4", open.getType());

        // A video is shared by its entry among MediaStore's videos.
        PickerTest.Media.videos.clear();
        PickerTest.Media.videos.add(trip);
        PickerTest.Media.images.clear();
        Robolectric.buildContentProvider(PickerTest.Media.class).create("media");
        longPress("trip.mp4").findViewById(R.id.share).performClick();
        Intent share = chosen(shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The fake provider gives the one video id 1.
        assertEquals(Uri.parse("content://media/external/video/media/1"), share.getParcelableExtra(Intent.EXTRA_STREAM));

        longPress("trip.mp4").findViewById(R.id.file_path).performClick();
        // Showing the location starts a document picker for a result.
        Intent location = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, location.getAction());

        delete("trip.mp4");
        // One video left, so the list stays visible.
        assertEquals(View.VISIBLE, list(R.id.video_rv).getVisibility());
        delete("other.mp4");
        // With the last video gone the list hides and the empty view shows.
        assertEquals(View.GONE, list(R.id.video_rv).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.wrong).getVisibility());
    }
}
