/*
 * Drives MainActivity under Robolectric through its launch, tab switching, storage request,
 * event-driven page changes, update check and double-back exit. Most tests start it through
 * TestApp.startMain, which grants storage and resets the default EventBus first. The permission
 * test builds the activity bare so that the request is actually made. The binding helper reaches
 * the activity's own data binding from its pager view. removeFolders clears StorageUtils' folders
 * before each phase, so an existence check proves the folders were made by that phase.
 */
package com.sytatec.dewatermark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.sytatec.dewatermark.app.AdApplcation;
import com.sytatec.dewatermark.databinding.ActivityMainBinding;
import com.sytatec.dewatermark.ui.fragment.HomeFragment;
import com.sytatec.dewatermark.util.StorageUtils;
import com.xinqidian.adcommon.bus.LiveDataBus;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Walks up from the pager to the layout that carries a binding, so the test reads the very
     * views MainActivity set up rather than a fresh inflation.
     */
    private static ActivityMainBinding binding(MainActivity main) {
        return android.databinding.DataBindingUtil.findBinding(main.findViewById(R.id.view_pager));
    }

    @Test
    public void startsOnToolsPageAndTabSwitchesToWorks() {
        // Checks that the manifest names the custom application class and that the launcher entry
        // resolves to MainActivity, so startMain's explicit intent matches a real launch.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AdApplcation);
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
        MainActivity main = TestApp.startMain();
        ActivityMainBinding b = binding(main);
        // Page 0 is the tools page: the home fragment's de-watermark entry must be on screen and
        // the tools indicator visible.
        assertEquals(0, b.viewPager.getCurrentItem());
        assertTrue(TestApp.page(main, HomeFragment.class).getView().findViewById(R.id.video_de_watermark).isShown());
        assertEquals(View.VISIBLE, b.toolIndicator.getVisibility());

        // ll2 is the works tab: a click moves the pager to page 1 and swaps the indicators, with
        // the other hidden as INVISIBLE rather than GONE.
        b.ll2.performClick();
        assertEquals(1, b.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, b.worksIndicator.getVisibility());
        assertEquals(View.INVISIBLE, b.toolIndicator.getVisibility());
        b.ll1.performClick();
        assertEquals(0, b.viewPager.getCurrentItem());
    }

    /** Removes both works folders with what is in them (they outlive a test: StorageUtils is static). */
    private static void removeFolders() {
        for (String dir : new String[]{StorageUtils.videoDir, StorageUtils.pictureDir}) {
            File[] files = new File(dir).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
            new File(dir).delete();
        }
    }

    @Test
    public void storageAskedWithCode200AndFoldersMadeOnlyOnFullGrantOrWhenHeldOrBelowApi23() {
        removeFolders();
        // Built directly instead of through startMain, so storage is not pre-granted and the
        // activity must ask for it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(200, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // A partial grant, with write granted and read denied, must count as not granted and must
        // make no folder.
        main.onRequestPermissionsResult(200, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertFalse(main.isPermissionGranted());
        assertFalse(new File(StorageUtils.videoDir).exists());
        main.onRequestPermissionsResult(200, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(main.isPermissionGranted());
        assertTrue(new File(StorageUtils.videoDir).isDirectory());
        assertTrue(new File(StorageUtils.pictureDir).isDirectory());

        removeFolders();
        // startMain grants both permissions before the start, so no request is recorded and the
        // folders are made straight away.
        main = TestApp.startMain();
        assertEquals(null, shadowOf(main).getLastRequestedPermission());
        assertTrue(main.isPermissionGranted());
        assertTrue(new File(StorageUtils.videoDir).isDirectory());
        assertTrue(new File(StorageUtils.pictureDir).isDirectory());

        // Below API 23 storage comes with the install and is never asked for.
        removeFolders();
        // SDK_INT is a static field shared by the whole run; the try/finally restores it even if
        // the build throws, or every later test would run as API 22.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertTrue(main.isPermissionGranted());
        assertTrue(new File(StorageUtils.videoDir).isDirectory());
        assertTrue(new File(StorageUtils.pictureDir).isDirectory());
    }

    @Test
    public void madeEventAndBackHomeShowTheWorksPage() {
        MainActivity main = TestApp.startMain();
        ActivityMainBinding b = binding(main);
        // The finished-making message switches to the works page; any other string, posted below,
        // must leave the pager where it is.
        EventBus.getDefault().post("视频制作完成");
        assertEquals(1, b.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, b.worksIndicator.getVisibility());

        b.ll1.performClick();
        EventBus.getDefault().post("其它消息");
        assertEquals(0, b.viewPager.getCurrentItem());
        // backHome moves only the pager: the tabs follow by the page listener, as on a swipe.
        LiveDataBus.get().with("backHome", String.class).setValue("backHome");
        assertEquals(1, b.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, b.worksIndicator.getVisibility());
        assertEquals(View.INVISIBLE, b.toolIndicator.getVisibility());
    }

    @Test
    public void updateCheckAsksThroughTheAppsHttpClient() throws Exception {
        String[] asked = new String[1];
        // Binds a free loopback port with a backlog of 1 to act as the HTTP proxy, so the first
        // line the app sends is a request line carrying the absolute URL.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread answer = new Thread(() -> {
                try (Socket s = proxy.accept()) {
                    asked[0] = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                    // The Content-Length of 15 is exactly the length of the JSON body. An IO error
                    // is stored in place of the request line, so the assertion shows it.
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 15\r\n"
                            + "Connection: close\r\n\r\n{\"version\":\"2\"}").getBytes());
                } catch (IOException e) {
                    asked[0] = e.toString();
                }
            });
            answer.start();
            String port = System.getProperty("http.proxyPort");
            // The old value is saved first and put back in finally, so later tests do not route
            // through this port.
            System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
            try {
                TestApp.startMain();
                // The answer comes back off the main thread, so the looper is idled until a log
                // appears under the data--> tag. The join then makes sure the server thread has
                // written asked[0] before it is read.
                TestApp.waitFor(() -> !ShadowLog.getLogsForTag("data-->").isEmpty(), 10000);
                answer.join(10000);
            } finally {
                System.setProperty("http.proxyPort", port);
            }
        }
        assertEquals("GET http://rest.apizza.net/mock/YOUR_PROJECT_ID/bbgx HTTP/1.1", asked[0]);
        // The body followed by a fixed suffix shows that the proxy's JSON reached the app's
        // response callback unchanged.
        assertEquals("{\"version\":\"2\"}--->get", ShadowLog.getLogsForTag("data-->").get(0).msg);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        // The first press only shows the toast and keeps the activity; a second press straight
        // after, well inside two seconds, finishes it.
        MainActivity main = TestApp.startMain();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("再按一次返回键退出应用", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
