/*
 * Drives the PNR screen end to end against the local rail service. Each test types a number,
 * clicks Go and waits for the fetch, then checks the shown HTML, the store and the suggestions.
 * Each test starts from a fresh launcher opened at menu row 0, and the rail service is stopped
 * after each test.
 */
package com.cyroren.murari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CyroRenActivityTest {

    private static final String PNR = "4512345678";
    private HttpServer railService;
    private CyroRenActivity activity;
    private WebView result;

    @Before
    public void setUp() throws Exception {
        NavigationActivity launcher = AppTest.launch();
        // Must follow launch, which sets the URL whose port the service listens on.
        railService = AppTest.startRailService();
        activity = AppTest.start(CyroRenActivity.class, AppTest.clickRow(launcher, 0));
        result = activity.findViewById(R.id.PNR_Status_Result);
    }

    @After
    public void tearDown() {
        railService.stop(0);
    }

    private String lookUp(String pnr) throws Exception {
        ((TextView) activity.findViewById(R.id.PnrAutoComplete)).setText(pnr);
        activity.findViewById(R.id.go_PnrButton).performClick();
        // A valid lookup shows the bar at once, and only displaying the result hides it again. A
        // short number returns with the bar already hidden.
        AppTest.waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return AppTest.shownHtml(result);
    }

    @Test
    public void statusIsShownAndSuggestedWithItsHint() throws Exception {
        assertTrue(lookUp(PNR).contains("Passenger 1: CNF B2 34"));

        assertEquals(1, NavigationActivity.helper.getPnrRecords().size());
        InstantAutoComplete input = activity.findViewById(R.id.PnrAutoComplete);
        input.setText("");
        // The empty input still opens the list, since enoughToFilter always allows filtering.
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(input.isPopupShowing());
        View row = input.getAdapter().getView(0, null, new FrameLayout(activity));
        assertEquals(PNR, ((TextView) row.findViewById(R.id.dropdown_PNRNo)).getText().toString());
        // PnrDropdownAdapter derives the description row from the status page saved for this PNR.
        assertEquals("12627\n15-01-2027\nSBC to NDLS  Class-3A",
                ((TextView) row.findViewById(R.id.dropdown_PNRDescription)).getText().toString());
    }

    @Test
    public void suggestionRowsShowTheAdapterItemsWhenTypingFindsNoMore() throws Exception {
        ArrayList<PnrRecord> saved = new ArrayList<>();
        saved.add(new PnrRecord(1, "1111111111", "", new Date()));
        saved.add(new PnrRecord(2, PNR, "", new Date()));
        PnrDropdownAdapter adapter = new PnrDropdownAdapter(activity, R.layout.hint_pnrlist, saved);
        // "45" matches only the PNR, then "459" matches nothing. Row 0 must still show the PNR,
        // not the first saved record.
        for (String typed : new String[] {"45", "459"}) {
            final boolean[] done = {false};
            // Filtering runs off the main thread and posts its result, so the callback flag is
            // awaited while the looper is idled.
            adapter.getFilter().filter(typed, count -> done[0] = true);
            AppTest.waitFor(() -> done[0]);
        }
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals(PNR, ((TextView) row.findViewById(R.id.dropdown_PNRNo)).getText().toString());
    }

    @Test
    public void lookingUpAgainUpdatesTheRecordAndPutsItFirst() throws Exception {
        // 86400000 ms is one day. This record is a day old, so the fresh lookup below comes first.
        PnrRecord older = new PnrRecord(-1, "1111111111", "an older status", new Date(System.currentTimeMillis() - 86400000L));
        NavigationActivity.helper.savePnrRecord(older);
        lookUp(PNR);
        PnrRecord looked = NavigationActivity.helper.getPnrRecords().get(0);
        // Backdating the looked-up record by two days puts the older one first, showing that order
        // comes from access time.
        looked.lastAccessed = new Date(System.currentTimeMillis() - 2 * 86400000L);
        NavigationActivity.helper.updatePnrRecord(looked);
        assertEquals("1111111111", NavigationActivity.helper.getPnrRecords().get(0).pnrNumber);

        // The second lookup must update the same row (same pnrId) and move it first, not add a
        // third record.
        lookUp(PNR);
        ArrayList<PnrRecord> records = NavigationActivity.helper.getPnrRecords();
        assertEquals(2, records.size());
        assertEquals(PNR, records.get(0).pnrNumber);
        assertEquals(looked.pnrId, records.get(0).pnrId);
    }

    @Test
    public void shortPnrShowsHintAndUnknownPnrShowsServiceError() throws Exception {
        // Nine digits is below the ten required, so only the hint shows. The ten-digit unknown
        // number gets a non-200 answer. The expected service error means the test environment
        // reports a connected network.
        assertTrue(lookUp("451234567").contains(activity.getString(R.string.PnrNo_digit)));
        assertTrue(lookUp("4599999999").contains(activity.getString(R.string.IndialRailError)));
        // Neither message is saved, so the service error message must be at most 100 characters.
        assertTrue(NavigationActivity.helper.getPnrRecords().isEmpty());
    }

    @Test
    public void deleteOnceConfirmedRemovesThePnr() throws Exception {
        lookUp(PNR);
        // The input still holds the PNR after the lookup, so delete removes that number.
        shadowOf(activity).clickMenuItem(R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so the dialog's click handling completes before the store is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NavigationActivity.helper.getPnrRecords().isEmpty());
        // The suggestions were rebuilt from the now empty store.
        assertEquals(0, ((InstantAutoComplete) activity.findViewById(R.id.PnrAutoComplete)).getAdapter().getCount());
    }
}
