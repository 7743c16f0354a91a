/*
 * Shared helpers for the Robolectric tests. They launch the app's launcher, start a local HTTP
 * rail service on the port its config names, and open screens from menu rows. They also pump the
 * main looper while background fetches finish. Call launch before startRailService, since the port
 * is read from the launcher's static URL.
 */
package com.cyroren.murari;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.URL;
import java.util.function.BooleanSupplier;

import railservice.RailService;

/** What the app's tests share: the launch, the rail-service stand-in and waiting on fetches. */
class AppTest {

    static NavigationActivity launch() {
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(NavigationActivity.class).setup().get();
    }

    /** Clicks a launcher menu row and gives the intent it started. */
    static Intent clickRow(NavigationActivity launcher, int row) {
        ListView list = launcher.findViewById(android.R.id.list);
        // Without this the ListView has no child views to click.
        shadowOf(list).populateItems();
        list.getChildAt(row).performClick();
        return shadowOf(launcher).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The rail-service stand-in, on the port that the launched app's config names. */
    static HttpServer startRailService() throws IOException {
        return RailService.start(new URL(NavigationActivity.trainScheduleUrl).getPort(), RailService.DATA);
    }

    /** Runs the main looper until the condition holds, as a background fetch completes. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Waits up to 500 rounds of 10 ms, about five seconds. On timeout it returns quietly and
        // the caller's assertions fail instead.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling runs the runOnUiThread and filter-result messages that background threads
            // posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String shownHtml(WebView webView) {
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }
}
