/*
 * Robolectric tests that drive the push path end to end. Each test sends the push SDK's broadcast
 * with a JSON payload, then checks the floating window, notifications, started activities,
 * downloads and the SDK feedback list. Every test starts from reset static state and a launched
 * MainActivity, and serves its image from a temporary file URL so that loading needs no network.
 */
package com.abc.abc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.evriren.Launch;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Base64 image bytes, which setUp writes to a.png.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private File png;
    private String img;

    @Before
    public void setUp() throws Exception {
        // Push SDK and listener state are static, so they are cleared before each test to keep
        // earlier pushes and listeners from leaking in.
        PushManager.reset();
        ListenerManager.notificationListener.clear();
        app = RuntimeEnvironment.getApplication();
        png = tmp.newFile("a.png");
        Files.write(png.toPath(), Base64.getDecoder().decode(PNG));
        // A file: URI, so the image is read from disk rather than fetched over a network.
        img = png.toURI().toString();
        // Starting MainActivity runs its onCreate, which registers it as a notification listener
        // and sets PushDemoReceiver.MainWindowView.
        Launch.start(new Intent(app, MainActivity.class));
    }

    /** Sends a push as the SDK does: its broadcast to the app's receiver. */
    private void push(String json) {
        // The taskid t and messageid m extras are what feedback expects in every entry.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.PUSH_MESSAGE").putExtra("action", 10001)
                .putExtra("payload", json.getBytes()).putExtra("taskid", "t").putExtra("messageid", "m"));
        // Runs queued main-looper work so that receiver handling finishes before the assertions.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shown() {
        // The window counts as shown while its root view is attached to a parent.
        return WindowView.view.getParent() != null;
    }

    /**
     * Builds the expected list text. For 90001 and 90002 the loop gives ", t m 90001, t m 90002",
     * substring(2) drops the leading separator, and the brackets make "[t m 90001, t m 90002]". At
     * least one action is needed, since substring(2) of an empty string throws.
     */
    private static void feedback(Integer... actions) {
        StringBuilder s = new StringBuilder();
        for (Integer a : actions) s.append(", t m ").append(a);
        assertEquals("[" + s.substring(2) + "]", PushManager.feedback.toString());
    }

    @Test
    public void boxPushShowsImageAtBottomOpensSrcurlAndCloses() throws Exception {
        String box = "{type:'box',imgurl:'" + img + "',srcurl:'http://g.test/a',subtype:'box'}";
        push(box);
        assertTrue(shown());
        // Box pushes are anchored at the bottom of the screen.
        assertEquals(Gravity.BOTTOM, ((WindowManager.LayoutParams) WindowView.view.getLayoutParams()).gravity);
        assertSame(WindowView.view, WindowView.imageView.getParent());
        // The image arrives through a background load and a main-looper post, so this polls up to
        // 500 times with 10 ms sleeps, idling the looper each time: about five seconds at most.
        for (int i = 0; i < 500 && WindowView.imageView.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(1, ((BitmapDrawable) WindowView.imageView.getDrawable()).getBitmap().getWidth());
        feedback(90001, 90002);

        // A tap on the image adds a third feedback entry and opens srcurl as an ACTION_VIEW
        // intent.
        WindowView.imageView.performClick();
        feedback(90001, 90002, 90003);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://g.test/a", open.getDataString());

        // The cancel view removes the window once queued work has run.
        WindowView.tvCancel.performClick();
        idle();
        assertFalse(shown());

        // Once a package with this name is installed, the same box push with subtype box shows
        // nothing.
        PackageInfo gameBox = new PackageInfo();
        gameBox.packageName = "com.m4399.gamecenter";
        shadowOf(app.getPackageManager()).installPackage(gameBox);
        // After deletion the file can no longer supply the image, so any drawable must come from
        // memory.
        png.delete();
        push(box);
        assertFalse(shown());
        assertNotNull(WindowView.imageView.getDrawable()); // from the memory cache
        // Without a subtype, the box push is shown even with the package installed.
        push("{type:'box',imgurl:'" + img + "',srcurl:'http://g.test/a'}");
        assertTrue(shown());
        View first = WindowView.view;
        // A second shown push replaces the first window, which leaves the first root view
        // detached.
        push(box.replace("'box'}", "'game'}"));
        assertTrue(shown());
        assertEquals(null, first.getParent());
    }

    /**
     * Shows a dialog push, taps its download button and returns the DownloadManager to inspect.
     */
    private DownloadManager pushDialogAndDownload() {
        push("{type:'dialog',imgurl:'" + img + "',boxurl:'http://g.test/box.apk'}");
        WindowView.downbutton.performClick();
        idle();
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Test
    public void dialogPushDownloadsOrOpensTheSavedApk() throws Exception {
        push("{type:'dialog',imgurl:'" + img + "',boxurl:'http://g.test/box.apk'}");
        assertTrue(shown());
        // Dialog pushes are centered.
        assertEquals(Gravity.CENTER, ((WindowManager.LayoutParams) WindowView.view.getLayoutParams()).gravity);
        assertSame(WindowView.view, WindowView.downbutton.getParent());
        WindowView.downbutton.performClick();
        idle();
        // The download tap closes the window and adds a third feedback entry.
        feedback(90001, 90002, 90004);
        assertFalse(shown());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // With no saved APK present, the tap enqueues exactly one download of boxurl and starts no
        // activity.
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(Uri.parse("http://g.test/box.apk"), shadowOf(shadowOf(dm).getRequest(0)).getUri());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // WindowView looks for the saved APK at the relative path sdcard/Download/4399GameBox.apk
        File apk = new File("sdcard/Download/4399GameBox.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        try {
            // With the file present, the tap opens it with the package-archive MIME type instead
            // of downloading, so the request count stays at 1.
            pushDialogAndDownload();
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(Uri.fromFile(apk), open.getData());
            assertEquals("application/vnd.android.package-archive", open.getType());
            assertEquals(1, shadowOf(dm).getRequestCount());
            assertFalse(shown());
        } finally {
            // Removed afterwards so that later runs start with no saved APK and the first half of
            // this test still downloads.
            apk.delete();
            apk.getParentFile().delete();
            new File("sdcard").delete();
        }
    }

    @Test
    public void downloadCompleteOpensTheInstaller() {
        DownloadManager dm = pushDialogAndDownload();
        // Marks request 0 successful so that the completion broadcast for download id 0 finds a
        // finished file.
        shadowOf(shadowOf(dm).getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(dm.getUriForDownloadedFile(0), install.getData());
        assertNotNull(install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Read permission is granted so that the installer can open the downloaded file's URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // A completion broadcast without a download id starts nothing.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void notifyPushPostsNotificationThatOpensSrcurl() throws Exception {
        // A notify push yields exactly one system notification, whose title and text come from
        // title and content.
        push("{type:'notify',title:'Hi',content:'New game',srcurl:'http://g.test/n',subtype:'game'}");
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, all.size());
        assertEquals("Hi", all.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New game", all.get(0).extras.getString(Notification.EXTRA_TEXT));
        // Sending the content intent opens srcurl.
        all.get(0).contentIntent.send();
        idle();
        assertEquals("http://g.test/n", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void pushMissingACheckedFieldShowsNothing() {
        // Each payload lacks a field its type needs, or is not JSON: box without imgurl, dialog
        // without boxurl, notify without title, one with no type, and unparseable text.
        for (String json : Arrays.asList("{type:'box',srcurl:'http://g.test/a',subtype:'game'}",
                "{type:'dialog',imgurl:'" + img + "'}",
                "{type:'notify',content:'c',srcurl:'http://g.test/n',subtype:'game'}",
                "{imgurl:'" + img + "',srcurl:'http://g.test/a'}", "not json")) {
            push(json);
            assertFalse(json, shown());
        }
        // Every rejected push still records a single 90001 feedback entry and posts no
        // notification.
        feedback(90001, 90001, 90001, 90001, 90001);
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}
