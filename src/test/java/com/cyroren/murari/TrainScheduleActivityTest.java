/*
 * Drives the train schedule screen against the local rail service. It covers fetching by number,
 * highlighting chosen stations, saving and deleting, the suggestions, the food booking button, and
 * the save prompt on back or link taps. setUp launches the launcher before starting the rail
 * service so the port matches the config, and tearDown stops the service.
 */
package com.cyroren.murari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrainScheduleActivityTest {

    private NavigationActivity launcher;
    private HttpServer railService;

    @Before
    public void setUp() throws Exception {
        launcher = AppTest.launch();
        railService = AppTest.startRailService();
    }

    @After
    public void tearDown() {
        railService.stop(0);
    }

    @Test
    public void fetchedScheduleHighlightsFromAndToStations() throws Exception {
        Intent intent = new Intent(launcher, TrainScheduleActivity.class)
                .putExtra("trainno", "12627").putExtra("from", "YPR").putExtra("to", "NDLS");
        TrainScheduleActivity activity = AppTest.start(TrainScheduleActivity.class, intent);
        WebView result = activity.findViewById(R.id.PNR_Status_Result);
        // Waits for a station name from the rail service's data, which appears only once the
        // fetched schedule is shown.
        AppTest.waitFor(() -> AppTest.shownHtml(result).contains("KSR Bengaluru"));

        String html = AppTest.shownHtml(result);
        // Both chosen stations get a bold red style, while SBC, which was not chosen, gets a plain
        // row.
        assertTrue(html, html.contains("<tr style=\"font-weight:bold ;color:red\" ><td>YPR</td>"));
        assertTrue(html, html.contains("<tr style=\"font-weight:bold ;color:red\" ><td>NDLS</td>"));
        assertTrue(html, html.contains("<tr ><td>SBC</td>"));
    }

    private TrainScheduleActivity openFromMenu() {
        // Row 1 opens the screen with an empty trainno extra.
        return AppTest.start(TrainScheduleActivity.class, AppTest.clickRow(launcher, 1));
    }

    private void fetch(TrainScheduleActivity activity, String trainNo) throws Exception {
        WebView result = activity.findViewById(R.id.PNR_Status_Result);
        ((TextView) activity.findViewById(R.id.TrainNoAutoComplete)).setText(trainNo);
        // Kept so the wait below can tell a new load from the old one.
        String shownBefore = AppTest.shownHtml(result);
        activity.findViewById(R.id.go_TrainButton).performClick();
        // Waits until the input is enabled again and a new load has replaced the old one. !=
        // compares references, so even a load with identical text ends the wait.
        AppTest.waitFor(() -> activity.findViewById(R.id.TrainNoAutoComplete).isEnabled()
                && AppTest.shownHtml(result) != shownBefore);
    }

    @Test
    public void shortNumberShowsHintAndUnknownNumberShowsServiceError() throws Exception {
        TrainScheduleActivity activity = openFromMenu();
        WebView result = activity.findViewById(R.id.PNR_Status_Result);
        // Two digits is too short and shows the hint. 99999 is unknown to the rail service and
        // gets its error.
        fetch(activity, "12");
        assertTrue(AppTest.shownHtml(result).contains(activity.getString(R.string.TrainNo_digit)));
        fetch(activity, "99999");
        assertTrue(AppTest.shownHtml(result).contains(activity.getString(R.string.IndialRailError)));
    }

    @Test
    public void savedScheduleIsSuggestedShownWhenTypedAndDeleted() throws Exception {
        TrainScheduleActivity activity = openFromMenu();
        fetch(activity, "12627");
        // Saving is explicit through the menu. A fetch alone does not store a new train, as the
        // back-with-no test also shows.
        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals(1, NavigationActivity.helper.getTrainSchedules().size());

        // A new launch with no number shows the saved schedule and suggests it.
        railService.stop(0);
        TrainScheduleActivity reopened = openFromMenu();
        WebView result = reopened.findViewById(R.id.PNR_Status_Result);
        assertTrue(AppTest.shownHtml(result).contains("KSR Bengaluru"));
        InstantAutoComplete input = reopened.findViewById(R.id.TrainNoAutoComplete);
        assertEquals("12627", input.getAdapter().getItem(0).toString());
        input.setText("126");
        // A partial number hides the saved schedule, and the full number brings it back from the
        // store.
        assertFalse(AppTest.shownHtml(result).contains("KSR Bengaluru"));
        input.setText("12627");
        assertTrue(AppTest.shownHtml(result).contains("KSR Bengaluru"));

        shadowOf(reopened).clickMenuItem(R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NavigationActivity.helper.getTrainSchedules().isEmpty());
        assertEquals("", input.getText().toString());
        // Deleting again with no valid train selected only shows a toast.
        shadowOf(reopened).clickMenuItem(R.id.delete);
        assertEquals("Invalid Train Details. please select a valid Train Details to delete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newFetchOfSavedTrainRefreshesStoredCopy() throws Exception {
        // The -1 id makes the save insert a new row.
        PnrListItem stale = new PnrListItem(-1, "12627", "an old copy of the schedule");
        NavigationActivity.helper.saveTrainSchedule(stale);
        TrainScheduleActivity activity = openFromMenu();
        // Fetching a train that is already stored replaces its content without using the save
        // menu.
        fetch(activity, "12627");
        assertTrue(NavigationActivity.helper.getTrainSchedules().get(0).content.contains("KSR Bengaluru"));
    }

    @Test
    public void foodBookingBackAndLinkTapOnUnsavedSchedule() throws Exception {
        TrainScheduleActivity activity = openFromMenu();
        activity.findViewById(R.id.foodbtnforpartner).performClick();
        // Before any schedule is shown, the button starts nothing and warns instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Invalid Train Details. please select a valid Train Details.", ShadowToast.getTextOfLatestToast());

        fetch(activity, "12627");
        activity.findViewById(R.id.foodbtnforpartner).performClick();
        Intent food = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), food.getComponent().getClassName());
        // The food link carries the fetched train number.
        assertTrue(food.getStringExtra("URL").contains("&train_no=12627"));

        activity.onBackPressed();
        AlertDialog askOnBack = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.save_confirmation), shadowOf(askOnBack).getMessage());
        // Back with an unsaved schedule asks to save instead of finishing.
        assertFalse(activity.isFinishing());

        WebView result = activity.findViewById(R.id.PNR_Status_Result);
        // Tapping the running link on an unsaved schedule also asks, with a new dialog; OK saves
        // the schedule.
        shadowOf(result).getWebViewClient().shouldOverrideUrlLoading(result, "running");
        AlertDialog askOnLink = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(askOnBack, askOnLink);
        askOnLink.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, NavigationActivity.helper.getTrainSchedules().size());

        // Once saved, the same tap opens the running-status page with the train number, and back
        // finishes without asking.
        shadowOf(result).getWebViewClient().shouldOverrideUrlLoading(result, "running");
        Intent running = shadowOf(activity).getNextStartedActivity();
        assertEquals(NavigationActivity.mntesUrl, running.getStringExtra("URL"));
        assertEquals("12627", running.getStringExtra("trainno"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithUnsavedScheduleClosesOnNo() throws Exception {
        TrainScheduleActivity activity = openFromMenu();
        fetch(activity, "12627");
        activity.onBackPressed();
        // No closes the screen without saving.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(NavigationActivity.helper.getTrainSchedules().isEmpty());
    }

    @Test
    public void rateMenuItemShowsRatingPromptAtOnce() {
        TrainScheduleActivity activity = openFromMenu();
        // The Rate menu item shows the prompt at once, with no launch count to reach.
        shadowOf(activity).clickMenuItem(R.id.rate_review);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
