/*
 * Robolectric tests that start WebViewActivity from an Intent carrying a URL, a title and an
 * optional train number, then drive its WebView through ShadowWebView. One test checks the first
 * load, the title and the back key; the other checks the script step loaded after each of two
 * NavigationActivity pages finishes.
 */
package com.cyroren.murari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private WebViewActivity open(String url, String trainNo) {
        // The launched NavigationActivity is used only as the Intent's context.
        NavigationActivity launcher = AppTest.launch();
        Intent intent = new Intent(launcher, WebViewActivity.class)
                .putExtra("URL", url).putExtra("data", "Train Running Status").putExtra("trainno", trainNo);
        return AppTest.start(WebViewActivity.class, intent);
    }

    /**
     * Sends both halves of a press, so the activity sees it whether it handles back on key down or
     * on key up.
     */
    private static void pressBack(WebViewActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void loadsTheGivenPageUnderItsTitleAndBackWalksHistoryThenCloses() {
        WebViewActivity activity = open("https://example.com/page", null);
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webview));
        assertEquals("https://example.com/page", webView.getLastLoadedUrl());
        assertEquals("Train Running Status", activity.getTitle().toString());

        // With two history entries the first back goes back one page instead of closing, which the
        // shadow counts. The second back finds nothing to go back to, so the activity finishes.
        webView.pushEntryToHistory("https://example.com/page");
        webView.pushEntryToHistory("https://example.com/next");
        pressBack(activity);
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trainNumberRunsScriptStepsOnMntesPages() {
        WebViewActivity activity = open("https://example.com/", "12627");
        WebView view = activity.findViewById(R.id.webview);
        ShadowWebView webView = shadowOf(view);

        // Page-finished events are fed by hand. The activity answers each one by loading a
        // javascript: step, which the shadow records as the last loaded URL.
        webView.getWebViewClient().onPageFinished(view, NavigationActivity.mntesUrl);
        assertEquals("javascript:onMainMenu('spotTrain','')", webView.getLastLoadedUrl());
        webView.getWebViewClient().onPageFinished(view, NavigationActivity.mntesRunningUrl);
        assertEquals("javascript:onTrainFindInput('B')", webView.getLastLoadedUrl());
    }
}
