/*
 * Looks up a PNR's status on a background thread through CyroRenApi and shows the returned HTML,
 * or a message, in a WebView. Successful lookups are kept in the shared PNR store. The button
 * handler checks the input, runs the fetch off the main thread and hands the result back to the UI
 * thread. There the result is displayed and, if it looks like a real status, saved. Each save or
 * delete rebuilds the input's suggestions from the store. The store is NavigationActivity's static
 * helper, so the launcher must have set it before this screen opens.
 */
package com.cyroren.murari;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import java.util.Date;

/**
 * CyroRen (PNR status) screen. Shows the status of a PNR as HTML returned by the API, and keeps
 * each PNR looked up in history, offered as suggestions in the input.
 */
public class CyroRenActivity extends Activity {
	private PnrDatabaseHelper pnrStore;
	private InstantAutoComplete pnrInput;
	private WebView resultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cyroren);
		setTitle(R.string.cyroRenLabel);
		resultView = findViewById(R.id.PNR_Status_Result);
		pnrStore = NavigationActivity.helper;

		pnrInput = findViewById(R.id.PnrAutoComplete);
		refreshSuggestions();
	}

	private void refreshSuggestions() {
		// getPnrRecords gives the most recently looked-up PNR first.
		pnrInput.setAdapter(new PnrDropdownAdapter(this, R.layout.hint_pnrlist, pnrStore.getPnrRecords()));
	}

	private void displayStatus(String html) {
		// The assets base URL lets the relative styles.css link resolve to the app's bundled
		// stylesheet.
		resultView.loadDataWithBaseURL("file:///android_asset/",
				"<html><head><LINK href=\"styles.css\" type=\"text/css\" rel=\"stylesheet\"/></head><body>"
						+ html + "</body></html>", "text/html", "utf-8", null);
		// Every display path hides the progress bar, including the short-PNR hint and the reset
		// after a delete. So the bar is visible only while a fetch runs.
		findViewById(R.id.progressBar).setVisibility(View.GONE);
	}

	public void ShowCyroRen(View view) {
		final String pnrNo = pnrInput.getText().toString().trim();
		// PNRs shorter than 10 digits are not fetched. A hint is shown in place of the status.
		if (pnrNo.length() < 10) {
			displayStatus(getString(R.string.PnrNo_digit));
			return;
		}
		findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		// Android forbids network calls on the main thread, so the fetch runs on a new thread. Any
		// failure, including a non-200 answer, becomes a message instead of crashing the screen.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String html;
				try {
					html = CyroRenApi.fetchCyroRenHtml(pnrNo);
				} catch (Exception e) {
					html = getNetworkErrorMessage();
				}
				final String status = html;
				// Views may only be touched on the UI thread, so displaying and saving are posted
				// back to it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						displayStatus(status);
						// Only a status longer than 100 characters is a real one, not a message.
						if (status.length() > 100) {
							saveToHistory(pnrNo, status);
						}
					}
				});
			}
		}).start();
		// Runs as soon as the thread starts, without waiting for the fetch.
		NavigationActivity.maybeShowInterstitial();
	}

	/** Updates the PNR's saved record when there is one, else saves a new record. */
	private void saveToHistory(String pnrNo, String status) {
		PnrRecord record = new PnrRecord();
		// Scans every record; if a number were saved twice, the last match wins. A matched record
		// keeps its pnrId, so the branch below updates it instead of inserting a second row.
		for (PnrRecord saved : pnrStore.getPnrRecords()) {
			if (saved.pnrNumber.equals(pnrNo)) {
				record = saved;
			}
		}
		record.pnrNumber = pnrNo;
		record.status = status;
		record.lastAccessed = new Date();
		if (record.pnrId == -1) {
			pnrStore.savePnrRecord(record);
		} else {
			pnrStore.updatePnrRecord(record);
		}
		// Rebuilds the adapter, so a newly saved PNR, or one moved up by its new access time,
		// shows in the suggestions.
		refreshSuggestions();
	}

	private String getNetworkErrorMessage() {
		NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active or connected network gives the connection message. Otherwise the network is up
		// and the failure is reported as a rail service error.
		return getString(activeNetwork == null || !activeNetwork.isConnected()
				? R.string.network_error : R.string.IndialRailError);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		// The shared menu resource holds other items; only delete is shown on this screen.
		for (int i = 0; i < menu.size(); i++) {
			menu.getItem(i).setVisible(menu.getItem(i).getItemId() == R.id.delete);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.delete) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.delete_confirmation)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Deletes by the number currently typed, which may differ from the
							// status being shown.
							pnrStore.deletePnrRecord(pnrInput.getText().toString().trim());
							pnrInput.setText("");
							displayStatus("");
							refreshSuggestions();
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.show();
		}
		// Returns super's result for every item, delete included.
		return super.onOptionsItemSelected(item);
	}
}
