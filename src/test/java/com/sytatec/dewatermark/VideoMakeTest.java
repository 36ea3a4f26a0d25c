/*
 * Drives VideoMakeActivity under Robolectric through each editing mode and checks the file each
 * one writes. Every test makes a short synthetic clip with ffmpeg through TestApp. register copies
 * the clip's probed size, duration and rotation into the shadow metadata retriever, so the
 * activity reads real values. open then starts the editor with the mode's intent, the panel is
 * worked by clicks and dispatched touches, and done taps the panel's done button, waits for the
 * title to return and hands back the output from StorageUtils.videoDir. Results are checked by
 * probing, by comparing first frames byte by byte, or by comparing audio RMS levels.
 */
package com.sytatec.dewatermark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytatec.dewatermark.ui.activity.SelectImageActivity;
import com.sytatec.dewatermark.ui.activity.VideoMakeActivity;
import com.sytatec.dewatermark.ui.activity.VipActivity1;
import com.sytatec.dewatermark.util.MediaUtils;
import com.sytatec.dewatermark.util.StorageUtils;
import com.sytatec.dewatermark.view.AudioEditView;
import com.sytatec.dewatermark.view.ExitConfirmDialog;
import com.sytatec.dewatermark.view.WatermarkImageView;
import com.sytatec.dewatermark.view.WatermarkTextView;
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
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The eight modes of VideoMakeActivity, each from its panel to the file in videoDir. */
@RunWith(RobolectricTestRunner.class)
public class VideoMakeTest {

    /**
     * Holds the generated inputs, reference encodes and raw frame or audio dumps; JUnit deletes it
     * after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Controllers of the editors opened by open, kept so tearDown can destroy them and any threads
     * tied to their lifetime end with the test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // Each test begins with the main screen running, as in the app, before the editor is
        // stacked on it.
        TestApp.startMain();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) {
            // Pause, stop and destroy in lifecycle order; a controller already destroyed by a test
            // must be removed from screens first.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void clipKeepsTheRange() throws Exception {
        // Mode 0 is the clip panel, which keeps the range between the timeline handles by default.
        VideoMakeActivity a = open(0, clip("a.mp4", 4));
        // Moves the handles to 1 s and 3 s; the labels show each handle's time as mm:ss.
        drag(a, 1000, 3000);
        assertEquals("00:01", text(a, R.id.shear_text1));
        assertEquals("00:03", text(a, R.id.shear_text2));
        File out = done(a, R.id.shear_done, "a@剪切.mp4");
        // 3000 ms minus 1000 ms gives 2 s; the 0.3 s margin covers cuts snapping to key frames,
        // which clip places every 5 frames, or 0.2 s at 25 fps.
        assertEquals(2.0, seconds(out), 0.3);
    }

    @Test
    public void clipCutsTheMiddleOut() throws Exception {
        VideoMakeActivity a = open(0, clip("m.mp4", 4));
        // The second cut type removes the range between the handles, and the fragment button is
        // hidden in that type.
        a.findViewById(R.id.cut_type2).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.shear_tv).getVisibility());
        drag(a, 1000, 2000);
        File out = done(a, R.id.shear_done, "m@剪切.mp4");
        // 4 s minus the removed 1 s to 2 s leaves 3 s.
        assertEquals(3.0, seconds(out), 0.3);
        // The middle cut writes the part before and the part after and then joins them; neither
        // piece may be left in the output folder.
        assertFalse(new File(StorageUtils.videoDir + "m@剪切1.mp4").exists());
        assertFalse(new File(StorageUtils.videoDir + "m@剪切2.mp4").exists());
    }

    @Test
    public void clipJoinsTheFragments() throws Exception {
        VideoMakeActivity a = open(0, clip("f.mp4", 4));
        RecyclerView list = a.findViewById(R.id.shear_rv);
        // The first fragment is 0 s to 1 s; tapping the fragment button adds it to the list, and
        // the add runs off the UI thread, hence the wait.
        drag(a, 0, 1000);
        a.findViewById(R.id.shear_tv).performClick();
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 1, 30000);
        // After the first fragment the end handle sits at 1 s, so it is dragged from 1000 to 4000
        // ms, then the start from 0 to 2000 ms, giving a second fragment of 2 s to 4 s.
        handle(a, true, 1000, 4000);
        handle(a, false, 0, 2000);
        a.findViewById(R.id.shear_tv).performClick();
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 2, 30000);
        File out = done(a, R.id.shear_done, "f@剪切.mp4");
        // 1 s from the first fragment plus 2 s from the second gives 3 s.
        assertEquals(3.0, seconds(out), 0.3);
        // Fragment pieces are joined into the one result and then removed.
        assertFalse(new File(StorageUtils.videoDir + "f@剪切片段1.mp4").exists());
    }

    /** A middle cut from 0 s fails at its first cut; the edit after it is an edit of its own. */
    @Test
    public void aFailedMiddleCutLeavesTheNextEditAlone() throws Exception {
        // With the start at 0 s there is nothing before the cut range, so the first of the two
        // cuts fails.
        VideoMakeActivity a = open(0, clip("g.mp4", 4));
        a.findViewById(R.id.cut_type2).performClick();
        drag(a, 0, 2000);
        a.findViewById(R.id.shear_done).performClick();
        // Waits up to 60 s for the error message the app shows when an edit fails.
        TestApp.waitFor(() -> DeWatermarkTest.message().contains("出错了"), 60000);
        // Closing the failed panel and opening speed mode checks that nothing from the failed cut
        // carries into the next edit.
        a.findViewById(R.id.shear_close).performClick();
        mode(a, 4);
        ((SeekBar) a.findViewById(R.id.speed_seek_bar)).setProgress(15);
        // Progress 15 is 2.0X as in speedDoubles, so the 4 s clip plays in 2 s.
        assertEquals(2.0, seconds(done(a, R.id.speed_done, "g@变速2.0X.mp4")), 0.2);
        // No second piece of the failed cut may appear after a later, unrelated edit.
        assertFalse(new File(StorageUtils.videoDir + "g@剪切2.mp4").exists());
    }

    @Test
    public void clipPanelPollerEndsWithTheScreen() throws Exception {
        VideoMakeActivity a = open(0, clip("d.mp4", 2));
        // The panel's timeline poller lives in the private field thread, read by reflection.
        Field field = VideoMakeActivity.class.getDeclaredField("thread");
        field.setAccessible(true);
        Thread poller = (Thread) field.get(a);
        assertTrue(poller.isAlive());
        // Removed from screens so tearDown does not destroy it again; index 0 because open was
        // called once.
        screens.remove(0).pause().stop().destroy();
        // Gives the thread up to 2 s to notice the screen is gone.
        poller.join(2000);
        assertFalse(poller.isAlive());
    }

    @Test
    public void cropHoldsTheChosenRatio() throws Exception {
        // Mode 1 is crop.
        VideoMakeActivity a = open(1, clip("c.mp4", 2));
        RecyclerView ratios = a.findViewById(R.id.cut_rv);
        // The ratio at adapter position 1 makes a square, so the 320x240 clip becomes 240x240.
        ratios.findViewHolderForAdapterPosition(1).itemView.performClick();
        File out = done(a, R.id.cut_done, "c@裁剪.mp4");
        // probe prints width and height on separate lines.
        assertEquals("240\n240", TestApp.probe(out, "stream=width,height", "v:0"));
    }

    /** A clip filmed upright is stored turned by 90 degrees: the square is cut from the upright picture. */
    @Test
    public void cropOfATurnedClipTakesTheSquareShown() throws Exception {
        // Copies the streams unchanged and only adds rotation metadata, so the stored picture
        // stays 320x240 while players show it upright at 240x320.
        File in = TestApp.ffmpeg(new File(tmp.getRoot(), "t.mp4"), "-i", clip("flat.mp4", 2).getPath(),
                "-c", "copy", "-metadata:s:v:0", "rotate=90");
        VideoMakeActivity a = open(1, in);
        ((RecyclerView) a.findViewById(R.id.cut_rv)).findViewHolderForAdapterPosition(1).itemView.performClick();
        File out = done(a, R.id.cut_done, "t@裁剪.mp4");
        // The upright 240x320 picture fills a 225x300 preview; the square in its middle starts 40 px down.
        File middle = TestApp.ffmpeg(new File(tmp.getRoot(), "middle.mp4"), "-i", in.getPath(), "-vf", "crop=240:240:0:40");
        // A mean byte difference under 3 allows for re-encoding; the wrong square would differ far
        // more.
        assertTrue(diff(rgb(out), rgb(middle)) < 3);
    }

    @Test
    public void volumeHalvesThenTheResultIsMuted() throws Exception {
        File in = clip("v.mp4", 2);
        // Mode 2 sets the volume.
        VideoMakeActivity a = open(2, in);
        ((SeekBar) a.findViewById(R.id.silencing_seek_bar)).setProgress(5);
        File half = done(a, R.id.silencing_done, "v@消音0.5.mp4");
        // RMS scales linearly with gain, so half the volume gives a level ratio of 0.5.
        assertEquals(0.5, level(half) / level(in), 0.05);
        // Opening the mode again edits the previous result, so the second output name adds its
        // suffix to the first.
        mode(a, 2);
        ((SeekBar) a.findViewById(R.id.silencing_seek_bar)).setProgress(0);
        // Progress 0 mutes; a silent track has an RMS level of 0.
        assertEquals(0, level(done(a, R.id.silencing_done, "v@消音0.5@静音.mp4")), 0.001);
    }

    @Test
    public void compressScalesToThePickedHeight() throws Exception {
        // A 640x480 mpeg4 source at high quality, so the 240P result is both smaller in size and
        // smaller in bytes.
        File in = TestApp.ffmpeg(new File(tmp.getRoot(), "z.mp4"), "-f", "lavfi", "-i",
                "testsrc=size=640x480:rate=25:duration=2", "-f", "lavfi", "-i", "sine=duration=2",
                "-c:v", "mpeg4", "-q:v", "2", "-shortest");
        VideoMakeActivity a = open(3, in);
        View wheel = a.findViewById(R.id.compress_wheel_picker);
        // Wheel rows are 40 dp tall; tapping one row below the centre picks the next entry, 240P.
        float row = 40 * a.getResources().getDisplayMetrics().density;
        tap(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f + row);
        File out = done(a, R.id.compress_done, "z@压缩240P.mp4");
        // 640x480 scaled to a height of 240 keeps the 4:3 shape and gives a width of 320.
        assertEquals("320\n240", TestApp.probe(out, "stream=width,height", "v:0"));
        // The output must be smaller than the input in bytes as well.
        assertTrue(out.length() < in.length());
    }

    @Test
    public void speedDoubles() throws Exception {
        // Mode 4 changes speed.
        VideoMakeActivity a = open(4, clip("s.mp4", 4));
        ((SeekBar) a.findViewById(R.id.speed_seek_bar)).setProgress(15);
        // Progress 15 shows 2.0X, halving the 4 s clip to 2 s.
        assertEquals("2.0X", text(a, R.id.speed_tv));
        assertEquals(2.0, seconds(done(a, R.id.speed_done, "s@变速2.0X.mp4")), 0.2);
    }

    @Test
    public void textWatermarkIsBurntIn() throws Exception {
        File in = clip("w.mp4", 2);
        // Mode 5 adds a watermark.
        VideoMakeActivity a = open(5, in);
        a.findViewById(R.id.text_watermark).performClick();
        settle();
        ViewGroup preview = a.findViewById(R.id.video_view1);
        // The text mark is the preview's second child; the picture mark is the third.
        View mark = preview.getChildAt(1);
        // Drawing lets the mark size and place its label before it is tapped.
        draw(preview);
        // Tapping the mark opens the text input dialog.
        tap(mark, mark.getWidth() / 2f, mark.getHeight() / 2f);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_text)).setText("水印水印");
        ((ViewGroup) input.findViewById(R.id.color_ll)).getChildAt(3).performClick();
        input.findViewById(R.id.send).performClick();
        draw(preview);
        // At least 500 bytes of the first frame must change by over 60 levels.
        assertMarked(in, done(a, R.id.add_watermark_done, "w@加水印.mp4"), 500);
    }

    /** The label stays put when pressed outside it, and keeps a drag through a later layout pass. */
    @Test
    public void textLabelMovesOnlyWhenDraggedAndStaysThroughALayoutPass() throws Exception {
        VideoMakeActivity a = open(5, clip("t.mp4", 2));
        a.findViewById(R.id.text_watermark).performClick();
        settle();
        WatermarkTextView mark = (WatermarkTextView) ((ViewGroup) a.findViewById(R.id.video_view1)).getChildAt(1);
        draw(mark);
        // The box is used here as left, top, right and bottom: x from entries 0 and 2, y from 1
        // and 3.
        float[] box = mark.getCutArr();
        // (2, 2) lies outside the label, so the drag must leave the box as it was.
        press(mark, 2, 2, 30, 20); // outside the label: nothing moves
        assertArrayEquals(box, mark.getCutArr(), 0);
        // Pressing at the box's centre and moving 30, 20 drags the label.
        press(mark, (box[0] + box[2]) / 2, (box[1] + box[3]) / 2, 30, 20);
        mark.requestLayout(); // as when the keyboard opens over the editor
        settle();
        // Every edge moves by the same 30 and 20 px, and the layout pass must not reset them.
        assertArrayEquals(new float[]{box[0] + 30, box[1] + 20, box[2] + 30, box[3] + 20}, mark.getCutArr(), 0);
    }

    /** The picture comes from the image picker the editor opens (type 100), back as an event. */
    @Test
    public void pictureWatermarkFromThePickerIsBurntIn() throws Exception {
        File in = clip("p.mp4", 2);
        // The fake media provider offers only this 160x120 red picture, so the picker shows one
        // row.
        PickerTest.Media.images.clear();
        PickerTest.Media.images.add(TestApp.ffmpeg(new File(tmp.getRoot(), "logo.png"),
                "-f", "lavfi", "-i", "color=c=red:size=160x120", "-frames:v", "1"));
        // Registers the provider under the media authority so the picker's queries reach it.
        Robolectric.buildContentProvider(PickerTest.Media.class).create("media");
        VideoMakeActivity a = open(5, in);
        a.findViewById(R.id.pic_watermark).performClick();
        // TestApp.follow starts the activity the editor launched and returns it.
        Activity picker = TestApp.follow(a, SelectImageActivity.class);
        PickerTest.tapOnlyRow(picker);
        // Choosing a row closes the picker; the picture comes back to the editor as an event.
        assertTrue(picker.isFinishing());
        settle();
        ViewGroup preview = a.findViewById(R.id.video_view1);
        draw(preview);
        // The picture mark is the preview's third child, after the video and the text mark.
        WatermarkImageView mark = (WatermarkImageView) preview.getChildAt(2);
        float[] box = mark.getCutArr();
        // As with the text label: a press outside leaves the box, a press at the centre drags it
        // by 30, 20.
        press(mark, 2, 2, 30, 20); // outside the picture: nothing moves
        press(mark, (box[0] + box[2]) / 2, (box[1] + box[3]) / 2, 30, 20);
        mark.requestLayout();
        settle();
        draw(preview);
        assertArrayEquals(new float[]{box[0] + 30, box[1] + 20, box[2] + 30, box[3] + 20}, mark.getCutArr(), 0);
        // The 160x120 picture shows nearly whole between the corner handles: large handles hide half of it.
        assertMarked(in, done(a, R.id.add_watermark_done, "p@加水印.mp4"), 17000);
    }

    @Test
    public void mirrorTurnsUpsideDownThenLeftToRight() throws Exception {
        File in = clip("i.mp4", 2);
        // Mode 6 mirrors, upside down by default.
        VideoMakeActivity a = open(6, in);
        File out = done(a, R.id.image_done, "i@垂直镜像.mp4");
        File flipped = TestApp.ffmpeg(new File(tmp.getRoot(), "flip.mp4"), "-i", in.getPath(), "-vf", "vflip");
        // Matches ffmpeg's vflip within a mean of 3 levels.
        assertTrue(diff(rgb(out), rgb(flipped)) < 3);
        // Over 20 from the input proves the frame was in fact flipped, not copied.
        assertTrue(diff(rgb(out), rgb(in)) > 20);
        // The same pixels as ffmpeg's hflip give the same encoded frame; one column off moves ~3.5 levels.
        mode(a, 6);
        // Switches the mirror to the other direction before the second edit, which works on the
        // first result.
        a.findViewById(R.id.image_shuiping).performClick();
        File mirrored = done(a, R.id.image_done, "i@垂直镜像@水平镜像.mp4");
        File hflip = TestApp.ffmpeg(new File(tmp.getRoot(), "hflip.mp4"), "-i", out.getPath(), "-vf", "hflip");
        // A bound under 1 catches a flip that is off by one column.
        assertTrue(diff(rgb(mirrored), rgb(hflip)) < 1);
    }

    @Test
    public void formatConvertsToThePickedContainer() throws Exception {
        // Mode 7 converts the container.
        VideoMakeActivity a = open(7, clip("k.mp4", 2));
        View wheel = a.findViewById(R.id.format_conversion_wheel_picker);
        float row = 40 * a.getResources().getDisplayMetrics().density;
        // One row below the centre is mkv, as the output name shows.
        tap(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f + row);
        File out = done(a, R.id.format_conversion_done, "k@格式转换.mkv");
        assertEquals("matroska,webm", TestApp.probe(out, "format=format_name", "v:0"));
        // The video stays H.264, so the streams were copied rather than re-encoded.
        assertEquals("h264", TestApp.probe(out, "stream=codec_name", "v:0"));
    }

    /** webm takes no H.264: the stream copy fails and the conversion runs again, re-encoding. */
    @Test
    public void formatReencodesWhenTheCopyFails() throws Exception {
        VideoMakeActivity a = open(7, clip("e.mp4", 1));
        View wheel = a.findViewById(R.id.format_conversion_wheel_picker);
        float row = 40 * a.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        // Pressing two rows below the centre and dragging to two rows above moves the wheel four
        // rows, onto webm.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, row * 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, -row * 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, -row * 2, 0));
        File out = done(a, R.id.format_conversion_done, "e@格式转换.webm");
        // VP9 in the output shows the second, re-encoding run produced the file.
        assertEquals("vp9", TestApp.probe(out, "stream=codec_name", "v:0"));
    }

    @Test
    public void saveSpendsAFreeUseAndGoesHome_withNoneLeftOffersMembership() throws Exception {
        // One free use left before saving.
        VipUtil.setFreeCount(1);
        VideoMakeActivity a = open(4, clip("h.mp4", 2));
        // Saving before any edit starts nothing.
        a.findViewById(R.id.conserve).performClick();
        settle();
        assertEquals(null, shadowOf(a).getNextStartedActivity()); // nothing made yet
        // The untouched speed is 1.0X, still a made file that can be saved.
        File out = done(a, R.id.speed_done, "h@变速1.0X.mp4");
        a.findViewById(R.id.conserve).performClick();
        settle();
        // Saving spends the one free use, leaving 0.
        assertEquals(0, VipUtil.getFreeCount());
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The existing home comes forward and the screens above it close: no second home.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, a.getPackageManager().resolveActivity(home, 0).activityInfo.launchMode);
        // The saved file is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getPath()));

        // A third save, with no free uses left, shows the offer dialog, and confirming opens
        // VipActivity1.
        a.findViewById(R.id.conserve).performClick();
        settle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof ConfirmDialog && offer.isShowing());
        offer.findViewById(R.id.confirm).performClick();
        assertEquals(VipActivity1.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAfterAnEditAsksAndExitDeletesTheResult() throws Exception {
        // Mode 6 gives a quick edit that writes a file.
        VideoMakeActivity a = open(6, clip("b.mp4", 2));
        File out = done(a, R.id.image_done, "b@垂直镜像.mp4");
        // Back after an edit asks first instead of leaving.
        a.findViewById(R.id.back).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof ExitConfirmDialog && ask.isShowing());
        ask.findViewById(R.id.exit).performClick();
        assertTrue(a.isFinishing());
        // Choosing exit closes the editor and deletes the file it made.
        assertFalse(out.exists());
    }

    /** The editor's thumbnail reader on a 50-minute video: frame times past 2^31 µs. */
    @Test
    public void thumbnailsOfALongVideoAreTakenAtTheirTimes() {
        String p = new File(tmp.getRoot(), "long.mp4").getAbsolutePath();
        // 3000000 ms is 50 minutes; in microseconds that is 3 × 10^9, past 2^31 ≈ 2.147 × 10^9.
        ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000000");
        Bitmap frame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // Steps are 2 s apart: 1500 steps over 3000 s, the last at 1499 × 2 s = 2998 s.
        ShadowMediaMetadataRetriever.addFrame(p, 2998000000L, frame); // the last of the 2 s steps
        // Eight covers over 3000 s are 375 s apart; index 6 is 6 × 375 s = 2250 s.
        ShadowMediaMetadataRetriever.addFrame(p, 2250000000L, frame); // the 7th of the 8 covers
        List<Bitmap> steps = new ArrayList<>();
        List<Bitmap> covers = new ArrayList<>();
        MediaUtils.extractFrames(RuntimeEnvironment.getApplication(), p, steps, covers);
        // The shadow returns a bitmap only for a registered time, so a time that overflowed int
        // would find none.
        assertNotNull(steps.get(1499)); // a copy of the frame: null if asked at a wrapped time
        assertNotNull(covers.get(6));
    }

    // ---- helpers ----

    /** A clip with a key frame every 5 frames, so cuts by stream copy land on whole seconds. */
    private File clip(String name, int secs) {
        // -g 5 at 25 fps puts a key frame every 0.2 s, and -shortest ends the file at the shorter
        // of picture and tone.
        return TestApp.ffmpeg(new File(tmp.getRoot(), name), "-f", "lavfi", "-i",
                "testsrc=size=320x240:rate=25:duration=" + secs, "-f", "lavfi", "-i",
                "sine=frequency=440:duration=" + secs, "-pix_fmt", "yuv420p", "-g", "5", "-shortest");
    }

    /** What the retriever tells the app of a file: its stored size, duration and rotation. */
    private static void register(File f) {
        String p = f.getAbsolutePath();
        // probe gives width and height on two lines; whitespace splitting covers both.
        String[] wh = TestApp.probe(f, "stream=width,height", "v:0").split("\\s+");
        // Empty when the clip has no rotation side data, which is then reported as 0.
        String turned = TestApp.probe(f, "stream_side_data=rotation", "v:0");
        ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, wh[0]);
        ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, wh[1]);
        // Duration in milliseconds, rounded from the probed seconds.
        ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms(f));
        ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, turned.isEmpty() ? "0" : turned);
    }

    /** Starts the editor with the intent SelectVideoActivity gives for the mode. */
    private VideoMakeActivity open(int type, File video) {
        register(video);
        // type picks the panel, path the file, and timeLong the duration in ms, which drag and
        // handle also read back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoMakeActivity.class)
                .putExtra("type", type).putExtra("path", video.getAbsolutePath()).putExtra("timeLong", ms(video));
        // setup runs the activity through create, start and resume.
        ActivityController<VideoMakeActivity> c = Robolectric.buildActivity(VideoMakeActivity.class, intent).setup();
        screens.add(c);
        VideoMakeActivity a = c.get();
        // The thumbnails are read on a thread and then laid under the clip timeline.
        ViewGroup thumbs = a.findViewById(R.id.edit_view_rl);
        // The timeline area has two children once the thumbnails have been laid under it.
        TestApp.waitFor(() -> thumbs.getChildCount() == 2, 10000);
        // Lets layout finish so the timeline has its width before handles are dragged.
        settle();
        return a;
    }

    /** Taps done and waits for the panel to close on the finished file. */
    private File done(VideoMakeActivity a, int id, String name) {
        a.findViewById(id).performClick();
        View title = a.findViewById(R.id.title);
        // The title shows again when the panel closes after the work ends; 60 s allows for ffmpeg.
        TestApp.waitFor(() -> title.getVisibility() == View.VISIBLE, 60000);
        File out = new File(StorageUtils.videoDir + name);
        assertTrue(out + " missing", out.exists());
        // Registers the output so a later edit that opens it reads its real metadata.
        register(out);
        return out;
    }

    /** Drags the clip timeline's handles from the whole video to the given times. */
    private static void drag(VideoMakeActivity a, int startMs, int endMs) {
        // Handles begin at 0 and the full duration; the end is moved first, then the start.
        long dur = a.getIntent().getLongExtra("timeLong", 0);
        handle(a, true, (int) dur, endMs);
        handle(a, false, 0, startMs);
    }

    /** Drags the end (or start) handle from one time to another. */
    private static void handle(VideoMakeActivity a, boolean end, int fromMs, int toMs) {
        AudioEditView v = a.findViewById(R.id.edit_view);
        // Handles are 12 dp wide, and the time track runs between them.
        float hw = 12 * a.getResources().getDisplayMetrics().density;
        float track = v.getWidth() - 2 * hw;
        long dur = a.getIntent().getLongExtra("timeLong", 0);
        // The end handle is grabbed half a handle right of its time, the start half a handle left;
        // e.g. for a 4000 ms clip the end moves from hw + track + hw/2 to hw + 0.75 track + hw/2
        // for 3000 ms.
        float side = end ? hw / 2 : -hw / 2;
        swipe(v, hw + track * fromMs / dur + side, hw + track * toMs / dur + side);
    }

    private static void swipe(View v, float x0, float x1) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y, 0));
    }

    /** Opens a mode from the editor's list, as after an earlier edit. */
    private static void mode(VideoMakeActivity a, int i) {
        RecyclerView list = a.findViewById(R.id.rv);
        // Scrolling first matters: findViewHolderForAdapterPosition returns null for a row not
        // laid out.
        list.scrollToPosition(i);
        settle();
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        settle();
    }

    /** Renders the view as the screen would. */
    private static void draw(View v) {
        // Drawing runs the view's onDraw, where the marks set up their boxes.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Presses at a point, moves by dx, dy and lets go. */
    private static void press(View v, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart, short enough to count as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The first frame as RGB bytes, by ffmpeg. */
    private byte[] rgb(File media) throws Exception {
        File raw = tmp.newFile();
        // One frame as rgb24: width × height × 3 bytes, e.g. 230400 for 320x240.
        TestApp.ffmpeg(raw, "-i", media.getAbsolutePath(), "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24");
        return Files.readAllBytes(raw.toPath());
    }

    /**
     * More than {@code atLeast} bytes of the first frame moved by over 60 levels: re-encoding alone
     * moves a handful at most (sharp edges of the test pattern), a mark covers thousands.
     */
    private void assertMarked(File in, File out, int atLeast) throws Exception {
        byte[] before = rgb(in);
        byte[] after = rgb(out);
        int changed = 0;
        for (int i = 0; i < before.length; i++) {
            // & 255 reads each byte as 0 to 255; a difference over 60 counts as changed.
            changed += Math.abs((before[i] & 255) - (after[i] & 255)) > 60 ? 1 : 0;
        }
        assertTrue("changed " + changed, changed > atLeast);
    }

    /** Mean difference of two frames' bytes. */
    private static double diff(byte[] a, byte[] b) {
        long sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs((a[i] & 255) - (b[i] & 255));
        }
        // Uses the length of a alone, so both frames must be the same size.
        return (double) sum / a.length;
    }

    /** The audio's RMS level, 1.0 being full scale. */
    private double level(File media) throws Exception {
        File raw = tmp.newFile();
        // Audio only, mixed to one channel of 16-bit little-endian samples.
        TestApp.ffmpeg(raw, "-i", media.getAbsolutePath(), "-vn", "-f", "s16le", "-ac", "1");
        ShortBuffer s = ByteBuffer.wrap(Files.readAllBytes(raw.toPath())).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        double sum = 0;
        int n = s.remaining();
        while (s.hasRemaining()) {
            // Dividing by 32768 maps samples into -1 to just under 1.
            double v = s.get() / 32768.0;
            sum += v * v;
        }
        // With no samples n is 0 and the result is NaN.
        return Math.sqrt(sum / n);
    }

    private static void settle() {
        // Runs main-looper tasks due within the next 300 ms of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static String text(VideoMakeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static long ms(File f) {
        // E.g. 2.04 s becomes 2040 ms.
        return Math.round(seconds(f) * 1000);
    }

    private static double seconds(File f) {
        return Double.parseDouble(TestApp.probe(f, "format=duration", "v:0"));
    }
}
