/*
 * Tests the launcher: its title and menu rows from the default config, and which screen each row
 * opens. It also covers how a pushed message shows, where the banner ad goes on rotation and
 * pause, interstitial pacing, and the rating prompt after several launches. Static fields on
 * NavigationActivity hold the config and the ads, so the tests read and replace them directly.
 */
package com.cyroren.murari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    /** Also the README's start command: prints the launcher's title and menu rows. */
    @Test
    public void launchShowsTitleAndMenuRowsFromDefaults() {
        final List<ListAdapter> menuBeforeFetch = new ArrayList<>();
        // Captures the list's adapter right after onCreate, before the background fetch completes,
        // to compare with the final adapter.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
                menuBeforeFetch.add(((ListView) activity.findViewById(android.R.id.list)).getAdapter());
            }
            // Only the post-created hook is used; the other methods are empty because the
            // interface requires them.
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            public void onActivityDestroyed(Activity activity) {}
        });
        NavigationActivity activity = AppTest.launch();

        ListAdapter menu = ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            rows.add(((MenuEntry) menu.getItem(i)).title);
        }
        // Prints "title: [rows]" so a run shows what the launcher displays.
        System.out.println(activity.getTitle() + ": " + rows);
        assertEquals("Murari Rail Travel Helper", activity.getTitle().toString());
        assertEquals(List.of("CyroRen", "Train Schedule", "Food Booking", "Train Enquiry", "Ticket Booking",
                "Rate & Review"), rows);
        // Row 4 keeps its booking address in the entry's url field.
        assertEquals("https://www.irctc.co.in/", ((MenuEntry) menu.getItem(4)).url);
        // 15000 ms, taken from the default config.
        assertEquals(15000, NavigationActivity.connectTimeout);
        // A localhost address makes the tests' rail service receive the screens' fetches.
        assertTrue(NavigationActivity.trainScheduleUrl.startsWith("http://localhost:"));
        // The fetch's completion built the menu anew.
        assertNotSame(menuBeforeFetch.get(0), menu);
    }

    @Test
    public void menuRowsOpenTheirScreensAndEveryFifthTriesTheInterstitial() {
        NavigationActivity activity = AppTest.launch();
        final int[] tries = {0};
        // Reset to a known value so the pacing below is predictable.
        NavigationActivity.interstitialCounter = 1;
        // isLoaded counts each time the launcher considers showing an ad. Returning false means no
        // ad shows, so each row still starts its screen.
        NavigationActivity.interstitialAd = new InterstitialAd(activity) {
            @Override
            public boolean isLoaded() {
                tries[0]++;
                return false;
            }
        };

        assertEquals(CyroRenActivity.class.getName(), AppTest.clickRow(activity, 0).getComponent().getClassName());
        Intent schedule = AppTest.clickRow(activity, 1);
        assertEquals(TrainScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals("", schedule.getStringExtra("trainno"));
        Intent food = AppTest.clickRow(activity, 2);
        assertTrue(food.getStringExtra("URL").contains("FoodOnPnr.html?p_name="));
        assertEquals("Food Booking", food.getStringExtra("data"));
        Intent page = AppTest.clickRow(activity, 3);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://enquiry.indianrail.gov.in/", page.getStringExtra("URL"));
        assertEquals("Train Enquiry", page.getStringExtra("data"));
        // With the counter starting at 1, the first four row clicks never check the ad.
        assertEquals(0, tries[0]);
        AppTest.clickRow(activity, 4);
        // The fifth click makes exactly one check.
        assertEquals(1, tries[0]);
        // Rate & Review opens the store page for the app's package.
        assertEquals("market://details?id=com.cyroren.murari", AppTest.clickRow(activity, 5).getDataString());

        // A row view that the list recycles for another entry opens that entry.
        ListView list = activity.findViewById(android.R.id.list);
        // Binds position 3 into the view that row 0 used. The click must open the Train Enquiry
        // address, so the handler must take its entry from the position being bound, not from the
        // view's earlier entry.
        list.getAdapter().getView(3, list.getChildAt(0), list).performClick();
        assertEquals("https://enquiry.indianrail.gov.in/", shadowOf(activity).getNextStartedActivity().getStringExtra("URL"));
    }

    @Test
    public void pushedMessageShowsAsHtmlInInfoMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class)
                .putExtra("Message", "<b>Sale</b> at <a href=\"https://example.com/\">the shop</a>");
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();

        TextView info = activity.findViewById(R.id.InfoMessage);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("Sale at the shop", info.getText().toString());
        // A movement method makes the link tappable.
        assertNotNull(info.getMovementMethod());
        // The warning line stays hidden when only a message arrives.
        assertEquals(View.GONE, activity.findViewById(R.id.WarningMessage).getVisibility());
    }

    @Test
    public void adViewIsSwappedOnRotationAndRemovedOnPause() {
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class).setup();
        LinearLayout ads = controller.get().findViewById(R.id.adviewLayout);
        assertEquals(1, ads.getChildCount());
        // The banner is one static view that is reattached across configurations.
        assertSame(NavigationActivity.bannerAdView, ads.getChildAt(0));

        // Landscape also keeps the banner as the only child.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(NavigationActivity.bannerAdView, ads.getChildAt(0));
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(1, ads.getChildCount());
        // The config's isNative is false, so portrait keeps the banner.
        assertSame(NavigationActivity.bannerAdView, ads.getChildAt(0));

        // Pause detaches the banner and resume puts it back, keeping exactly one child.
        controller.pause();
        assertEquals(0, ads.getChildCount());
        controller.resume();
        assertEquals(1, ads.getChildCount());
    }

    @Test
    public void ratingPromptShowsOnTheFifthLaunch() {
        // Launches 1 to 4 show no dialog, so the launch count persists across these separate
        // activity instances.
        for (int launch = 1; launch < 5; launch++) {
            AppTest.launch();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        NavigationActivity activity = AppTest.launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());

        // OK opens the same store page as the Rate menu row; idling runs the click's handler.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.cyroren.murari",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
