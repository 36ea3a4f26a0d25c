/*
 * Robolectric tests that open ImageFormatConversionActivity on a generated 320x240 PNG and check
 * what it writes into StorageUtils.pictureDir. setUp waits until the size label shows the loaded
 * dimensions, so each test starts with the picture read. convert picks a format button, taps the
 * convert button, waits for the free-use counter to drop by one as the sign the file is written,
 * then finds the output by name and timestamp and decodes only its header.
 */
package com.sytatec.dewatermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.TextView;

import com.sytatec.dewatermark.ui.activity.ImageFormatConversionActivity;
import com.sytatec.dewatermark.util.StorageUtils;
import com.xinqidian.adcommon.util.VipUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** A 320x240 picture re-encoded by ImageFormatConversionActivity as the picker opens it. */
@RunWith(RobolectricTestRunner.class)
public class ImageFormatTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ImageFormatConversionActivity screen;

    @Before
    public void setUp() throws Exception {
        TestApp.startMain();
        // Five uses cover the three conversions of the format test; the unreadable-input test
        // checks the count stays at five.
        VipUtil.setFreeCount(5);
        File in = TestApp.picture(tmp.newFile("in.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageFormatConversionActivity.class)
                .putExtra("path", in.getAbsolutePath());
        screen = Robolectric.buildActivity(ImageFormatConversionActivity.class, intent).setup().get();
        // Loading must have finished before any test taps a button; this label text is what shows
        // it.
        TestApp.waitFor(() -> text(R.id.size).equals("原图：320 x 240px"), 20000);
    }

    @Test
    public void eachFormatIsWrittenAtTheInputSize() {
        int[] buttons = {R.id.text2, R.id.text3, R.id.text4};
        String[] formats = {"png", "jpg", "webp"};
        String[] types = {"image/png", "image/jpeg", "image/webp"};
        for (int i = 0; i < 3; i++) {
            BitmapFactory.Options o = convert(buttons[i], formats[i]);
            assertEquals(types[i], o.outMimeType);
            assertEquals(320, o.outWidth);
            assertEquals(240, o.outHeight);
        }
    }

    @Test
    public void widthAndHeightFollowTheRatio_andThePictureIsWrittenAtThatSize() {
        EditText width = screen.findViewById(R.id.edit_text1);
        EditText height = screen.findViewById(R.id.edit_text2);
        // The input is 320:240, that is 4:3, so height 90 gives width 90 * 4 / 3 = 120.
        height.setText("90");
        assertEquals("120", width.getText().toString());
        // The other direction: width 160 gives height 160 * 3 / 4 = 120, and the file must be
        // written at 160x120.
        width.setText("160");
        assertEquals("120", height.getText().toString());
        BitmapFactory.Options o = convert(R.id.text3, "jpg");
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals(160, o.outWidth);
        assertEquals(120, o.outHeight);
    }

    /** A file that is no picture: its loading still ends, and converting it spends no use. */
    @Test
    public void anUnreadablePictureLoadsAndConvertsToNothing() throws Exception {
        File in = tmp.newFile("broken.png");
        Files.write(in.toPath(), "not a picture".getBytes());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageFormatConversionActivity.class)
                .putExtra("path", in.getAbsolutePath());
        screen = Robolectric.buildActivity(ImageFormatConversionActivity.class, intent).setup().get();
        // "not a picture" is 13 ASCII bytes, so the size label reads 13.00B once the broken file
        // has been loaded.
        TestApp.waitFor(() -> text(R.id.size1).equals("13.00B"), 20000);
        screen.findViewById(R.id.btn).performClick();
        TestApp.waitFor(() -> "图片制作失败".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // A failed conversion must leave the counter untouched.
        assertEquals(5, VipUtil.getFreeCount());
    }

    /** Picks the format, taps convert, and returns the bounds of the picture written. */
    private BitmapFactory.Options convert(int button, String fmt) {
        // Taken before the click, so the millisecond stamp in the name of the new file is at or
        // above it and older files in pictureDir are skipped.
        long t0 = System.currentTimeMillis();
        int free = VipUtil.getFreeCount();
        screen.findViewById(button).performClick();
        screen.findViewById(R.id.btn).performClick();
        // The counter drop is the only signal waited on that the conversion finished.
        TestApp.waitFor(() -> VipUtil.getFreeCount() == free - 1, 20000);
        File out = written(t0, fmt);
        assertNotNull(fmt, out);
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Reads only mime type, width and height, without decoding pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), o);
        return o;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The 格式转换_<millis>.<fmt> in pictureDir named at or after t0, if any. */
    private static File written(long t0, String fmt) {
        File[] files = new File(StorageUtils.pictureDir).listFiles();
        // listFiles gives null when pictureDir does not exist; that case is treated as an empty
        // folder.
        for (File f : files == null ? new File[0] : files) {
            String n = f.getName();
            // The name pattern allows a single digit run, so stripping every non-digit leaves
            // exactly the stamp: 格式转换_123.jpg gives 123.
            if (n.matches("格式转换_\\d+\\." + fmt) && Long.parseLong(n.replaceAll("\\D", "")) >= t0) {
                return f;
            }
        }
        return null;
    }
}
