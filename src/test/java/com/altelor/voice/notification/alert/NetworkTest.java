/*
 * Runs MainActivity's network paths against a real local HTTP server: the news list, its error and
 * offline handling, the promoted-app dialog and the rate menu item. Each test fills bodies by
 * request path before launching. launch blocks until the background fetches are done and their
 * results delivered, so assertions can follow at once.
 */
package com.altelor.voice.notification.alert;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The news feed and promoted-app hosts resolve to this machine (src/test/resources/hosts), where a
 * loopback server on port 80 answers with the bodies each test sets.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Both %d take the item index, so item 2 has title T2 and content C2.
     */
    private static final String ITEM = "{\"title\":\"T%d\",\"guid\":\"g\",\"content\":\"C%d\",\"enclosure\":{\"link\":\"i\"}}";
    private static final String APP = "{\"title\":\"Promo\",\"link\":\"%s\",\"description\":\"Desc\",\"icon\":\"i\"}";

    /**
     * Keyed by request path; a path with no entry gets a 404.
     */
    private final Map<String, String> bodies = new HashMap<>();
    private HttpServer server;
    /**
     * Sent for every path that has a body, so one value makes all responses fail.
     */
    private int status = 200;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            String body = bodies.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(UTF_8);
            // A length of -1 tells HttpServer there is no body; 0 would mean a chunked body
            // instead.
            exchange.sendResponseHeaders(body == null ? 404 : status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * news("ok", 2) yields status ok with items T0 and T1, joined by a comma.
     */
    private String news(String status, int items) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < items; i++) {
            list.append(i == 0 ? "" : ",").append(String.format(ITEM, i, i));
        }
        return "{\"status\":\"" + status + "\",\"items\":[" + list + "]}";
    }

    /** Launches MainActivity and waits until both fetches have delivered on the main looper. */
    private MainActivity launch() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        CountDownLatch fetched = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so this task runs only after the
        // fetches the activity queued there, and the latch opens then.
        AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
        // Fails after 20 seconds rather than hanging.
        assertTrue(fetched.await(20, TimeUnit.SECONDS));
        // The fetches post their results to the main looper, which runs them here.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private RecyclerView.Adapter<?> newsAdapter(MainActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter();
    }

    @Test
    public void newsListShowsTheFirstThreeItems() throws Exception {
        bodies.put("/api.json", news("ok", 4));
        MainActivity activity = launch();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        // Four items are served, but only the first three are shown.
        assertEquals(3, list.getAdapter().getItemCount());
        // Without measure and layout, the RecyclerView creates no child rows to read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Child 2 is the third row, item index 2.
        assertEquals("T2", ((TextView) list.getChildAt(2).findViewById(R.id.tvNewsTitle)).getText().toString());
        assertEquals("C2", ((TextView) list.getChildAt(2).findViewById(R.id.tvNewsContent)).getText().toString());
    }

    @Test
    public void newsErrorsLeaveTheListEmpty() throws Exception {
        // A 500 with a valid body still counts as a failure and shows the retry toast.
        status = 500;
        bodies.put("/api.json", news("ok", 3));
        ShadowToast.reset();
        assertNull(newsAdapter(launch()));
        assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());
        status = 200;

        bodies.put("/api.json", news("error", 3));
        // A status other than ok, or fewer than three items, leaves the list without an adapter.
        assertNull(newsAdapter(launch()));
        bodies.put("/api.json", news("ok", 2));
        assertNull(newsAdapter(launch()));

        // With the server stopped, the request fails to connect and shows the same toast.
        server.stop(0);
        ShadowToast.reset();
        launch();
        assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the network as down, so the activity shows the offline toast and sets no adapter.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        shadowOf(connectivity.getActiveNetworkInfo()).setConnectionStatus(false);
        ShadowToast.reset();
        assertNull(newsAdapter(launch()));
        assertEquals("No Internet Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promotedAppDialogOpensTheLinkAndCloses() throws Exception {
        bodies.put("/latestApp.json", String.format(APP, "https://apps.example/details?id=promo"));
        MainActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Promo", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Desc", ((TextView) dialog.findViewById(R.id.tvDesc)).getText().toString());

        dialog.findViewById(R.id.btnLink).performClick();
        // The button first tries a market: link built from the https link's path and query,
        // keeping details?id=promo.
        assertEquals("market://details?id=promo",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Nothing handles market:, so the link itself is opened.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that no activity resolves throws, as on a
        // device. Giving only the https intent a handler is what makes the market: start fail and
        // the link start succeed.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/details?id=promo")), browser);
        dialog.findViewById(R.id.btnLink).performClick();
        assertEquals("https://apps.example/details?id=promo", shadowOf(activity).getNextStartedActivity().getDataString());

        dialog.findViewById(R.id.btnExit_web).performClick();
        // The exit button dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void promotedAppLinkThatIsNotWebDoesNothing() throws Exception {
        bodies.put("/latestApp.json", String.format(APP, "ftp://apps.example/promo"));
        MainActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLink).performClick();
        // An ftp link starts nothing, neither the store nor a browser.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rateOpensTheStorePage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A PopupMenu supplies an empty Menu for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.btn_Speak_quick)).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.action_rate));
        // Rate opens the store page for the app's own package.
        assertEquals("market://details?id=com.altelor.voice.notification.alert",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
