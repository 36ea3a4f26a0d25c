package com.sytatec.dewatermark;

import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.sytatec.dewatermark.ui.activity.ImageDeWatermarkActivity;
import com.sytatec.dewatermark.ui.activity.VideoDeWatermarkActivity;
import com.sytatec.dewatermark.util.StorageUtils;
import com.sytatec.dewatermark.view.CutView;
import com.xinqidian.adcommon.dialog.ConfirmDialog;
import com.xinqidian.adcommon.util.VipUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A box drawn on the CutView over a video or a picture, 保存 runs ffmpeg delogo. */
@RunWith(RobolectricTestRunner.class)
public class DeWatermarkTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        TestApp.startMain();
        VipUtil.setFreeCount(3);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void videoBoxIsCleaned() throws Exception {
        File in = TestApp.video(tmp.newFile("clip.mp4"), 2);
        Activity a = open(VideoDeWatermarkActivity.class, video(in, 320, 240).putExtra("timeLong", 2000L));
        int[] box = drawBox(a, 100, 0);
        a.findViewById(R.id.conserve).performClick();
        TestApp.waitFor(() -> VipUtil.getFreeCount() == 2, 60000);
        File out = new File(StorageUtils.videoDir + "clip@去水印.mp4");
        // Re-encoding alone moves no pixel of the box by more than 20; delogo repaints most of it.
        assertTrue(changed(rgb(in), rgb(out), 320, box, 20) > box[2] * box[3] / 2);
    }

    @Test
    public void pictureBoxIsCleanedAndTheRestKept() throws Exception {
        File in = TestApp.picture(tmp.newFile("pic.png"));
        Activity a = open(ImageDeWatermarkActivity.class, picture(in));
        int[] box = drawBox(a, 100, 0);
        a.findViewById(R.id.conserve).performClick();
        TestApp.waitFor(() -> VipUtil.getFreeCount() == 2, 60000);
        File out = new File(StorageUtils.pictureDir + "pic@去水印.png");
        byte[] before = rgb(in);
        byte[] after = rgb(out);
        assertTrue(changed(before, after, 320, box, 20) > box[2] * box[3] / 2);
        // Outside the box only the rounding of ffmpeg's RGB -> YUV 4:4:4 -> RGB may show: a level
        // or two per channel on any CPU, far below 8. The 4 px band leaves room for a rounded edge.
        int[] around = {box[0] - 4, box[1] - 4, box[2] + 8, box[3] + 8};
        assertEquals(0, changed(before, after, 320, new int[]{0, 0, 320, 240}, 8)
                - changed(before, after, 320, around, 8));
    }

    /** Watermarks sit in corners: a box at the right and bottom edges is cleaned by both tools. */
    @Test
    public void cornerBoxIsCleaned() throws Exception {
        File clip = TestApp.video(tmp.newFile("corner.mp4"), 1);
        File pic = TestApp.picture(tmp.newFile("corner.png"));
        File[] ins = {clip, pic};
        File[] outs = {new File(StorageUtils.videoDir + "corner@去水印.mp4"), new File(StorageUtils.pictureDir + "corner@去水印.png")};
        Activity[] tools = {open(VideoDeWatermarkActivity.class, video(clip, 320, 240).putExtra("timeLong", 1000L)),
                open(ImageDeWatermarkActivity.class, picture(pic))};
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(new int[]{260, 180, 60, 60}, drawBox(tools[i], 400, 400));
            int free = VipUtil.getFreeCount();
            tools[i].findViewById(R.id.conserve).performClick();
            TestApp.waitFor(() -> VipUtil.getFreeCount() < free || message().contains("出错了"), 60000);
            assertEquals(free - 1, VipUtil.getFreeCount());
            // delogo keeps a 1 px frame border: the box is cleaned up to x 318 and y 238.
            assertTrue(changed(rgb(ins[i]), rgb(outs[i]), 320, new int[]{260, 180, 59, 59}, 20) > 59 * 59 / 2);
        }
    }

    /** A clip filmed upright is stored turned by 90 degrees: it shows upright, and the box drawn on it is cleaned. */
    @Test
    public void turnedClipIsCleanedWhereTheBoxIsShown() throws Exception {
        File in = TestApp.ffmpeg(tmp.newFile("turned.mp4"), "-i", TestApp.video(tmp.newFile("flat.mp4"), 1).getPath(),
                "-c", "copy", "-metadata:s:v:0", "rotate=90");
        Intent intent = video(in, 320, 240).putExtra("timeLong", 1000L);
        ShadowMediaMetadataRetriever.addMetadata(in.getAbsolutePath(), METADATA_KEY_VIDEO_ROTATION, "90");
        Activity a = open(VideoDeWatermarkActivity.class, intent);
        // The upright 240x320 picture fills a 225x300 preview; the box shrinks to its top-left 60x60.
        CutView cut = cutView(a, 225, 300);
        float[] b = cut.getCutArr();
        touch(cut, b[2], b[3], b[0] + 60, b[1] + 60);
        a.findViewById(R.id.conserve).performClick();
        TestApp.waitFor(() -> VipUtil.getFreeCount() < 3 || message().contains("出错了"), 60000);
        assertEquals(2, VipUtil.getFreeCount());
        int[] box = {(int) (b[0] * 240 / 225) + 2, (int) (b[1] * 240 / 225) + 2, 60, 60};
        byte[] before = rgb(in);
        byte[] after = rgb(new File(StorageUtils.videoDir + "turned@去水印.mp4"));
        assertTrue(changed(before, after, 240, box, 20) > 60 * 60 / 2);
        assertEquals(0, changed(before, after, 240, new int[]{box[0] + 80, box[1] + 80, 60, 60}, 20));
    }

    /** The play-time poller's last update may run after the screen is gone. */
    @Test
    public void closingWhilePlayingLeavesNoUpdateBehind() throws Exception {
        ActivityController<VideoDeWatermarkActivity> c = Robolectric.buildActivity(VideoDeWatermarkActivity.class,
                video(TestApp.video(tmp.newFile("play.mp4"), 2), 320, 240).putExtra("timeLong", 2000L)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewGroup container = c.get().findViewById(R.id.video_view);
        ((IjkVideoView) container.getChildAt(0)).seekTo(1000);
        Thread.sleep(600);
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unreadableInputEndsInTheErrorDialog() throws Exception {
        File in = tmp.newFile("broken.png");
        Files.write(in.toPath(), "not a picture".getBytes());
        Activity a = open(ImageDeWatermarkActivity.class, picture(in));
        a.findViewById(R.id.conserve).performClick();
        TestApp.waitFor(() -> message().contains("出错了"), 60000);
        assertFalse(new File(StorageUtils.pictureDir + "broken@去水印.png").exists());
        assertEquals(3, VipUtil.getFreeCount());
    }

    @Test
    public void cancelDeletesThePartialOutput() throws Exception {
        // 30 s of 720p take ffmpeg seconds even on a fast machine: the cancel lands mid-run.
        File in = TestApp.ffmpeg(tmp.newFile("long.mp4"), "-f", "lavfi", "-i",
                "color=c=gray:size=1280x720:rate=25:duration=30", "-c:v", "mpeg4");
        Activity a = open(VideoDeWatermarkActivity.class, video(in, 1280, 720).putExtra("timeLong", 30000L));
        a.findViewById(R.id.conserve).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        File out = new File(StorageUtils.videoDir + "long@去水印.mp4");
        TestApp.waitFor(out::exists, 30000);
        progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> message().contains("已取消"), 30000);
        assertFalse(out.exists());
        assertEquals(3, VipUtil.getFreeCount());
    }

    @Test
    public void noFreeUseLeftShowsThePaywall() throws Exception {
        VipUtil.setFreeCount(0);
        File clip = TestApp.video(tmp.newFile("v.mp4"), 1);
        File pic = TestApp.picture(tmp.newFile("p.png"));
        for (Activity a : new Activity[]{open(VideoDeWatermarkActivity.class, video(clip, 320, 240)),
                open(ImageDeWatermarkActivity.class, picture(pic))}) {
            a.findViewById(R.id.conserve).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown instanceof ConfirmDialog && shown.isShowing());
            shown.dismiss();
        }
    }

    /** The intent SelectVideoActivity gives, with what the retriever knows of the clip. */
    private static Intent video(File f, int w, int h) {
        String p = f.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(p, METADATA_KEY_VIDEO_WIDTH, "" + w);
        ShadowMediaMetadataRetriever.addMetadata(p, METADATA_KEY_VIDEO_HEIGHT, "" + h);
        ShadowMediaMetadataRetriever.addMetadata(p, METADATA_KEY_VIDEO_ROTATION, "0");
        return new Intent().putExtra("path", p);
    }

    private static Intent picture(File f) {
        return new Intent().putExtra("path", f.getAbsolutePath());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        // The video screen adds its player and CutView 100 ms after start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return c.get();
    }

    /**
     * Shrinks the box to 60x60 by its bottom-right corner, then drags it by (dx, dy) px within the
     * 320x240 preview. Returns the box as {x, y, w, h} in source pixels (the preview is 1:1).
     */
    private static int[] drawBox(Activity a, float dx, float dy) {
        CutView cut = cutView(a, 320, 240);
        float[] start = cut.getCutArr();
        touch(cut, start[2], start[3], start[0] + 60, start[1] + 60);
        touch(cut, start[0] + 30, start[1] + 30, start[0] + 30 + dx, start[1] + 30 + dy);
        float[] box = cut.getCutArr();
        float x = Math.min(start[0] + dx, 260);
        float y = Math.min(start[1] + dy, 180);
        assertArrayEquals(new float[]{x, y, x + 60, y + 60}, box, 0.5f);
        return new int[]{(int) box[0], (int) box[1], 60, 60};
    }

    /** The CutView laid over the preview, which must be w x h px. */
    private static CutView cutView(Activity a, int w, int h) {
        ViewGroup container = a.findViewById(R.id.video_view);
        CutView cut = (CutView) container.getChildAt(container.getChildCount() - 1);
        assertEquals(w, cut.getRectWidth());
        assertEquals(h, cut.getRectHeight());
        return cut;
    }

    private static void touch(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The message of the last dialog shown, "" while none has one; VideoMakeTest uses it too. */
    static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d == null ? null : d.findViewById(android.R.id.message);
        return m == null ? "" : m.getText().toString();
    }

    /** The first frame as RGB bytes, by ffmpeg. */
    private byte[] rgb(File media) throws Exception {
        File raw = tmp.newFile();
        TestApp.ffmpeg(raw, "-i", media.getAbsolutePath(), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24");
        return Files.readAllBytes(raw.toPath());
    }

    /** Pixels in {x, y, w, h} of two w-wide frames whose channels differ by more than tolerance. */
    private static int changed(byte[] a, byte[] b, int width, int[] r, int tolerance) {
        int n = 0;
        for (int y = r[1]; y < r[1] + r[3]; y++) {
            for (int x = r[0]; x < r[0] + r[2]; x++) {
                for (int k = 0, i = (y * width + x) * 3; k < 3; k++) {
                    if (Math.abs((a[i + k] & 255) - (b[i + k] & 255)) > tolerance) {
                        n++;
                        break;
                    }
                }
            }
        }
        return n;
    }
}
