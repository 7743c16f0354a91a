/*
 * Displays a train's schedule as HTML in a WebView. The train number comes from the launching
 * intent, from text typed into an autocomplete field, or from schedules saved in a local store.
 * The fields trainNo and scheduleHtml carry the current selection: input handlers set them and
 * displaySchedule renders them. fetchSchedule downloads fresh HTML on a background thread and
 * posts rendering, store updates and menu refresh back to the UI thread. The options menu offers
 * Save or Delete depending on whether trainNo matches a saved entry, and back presses and link
 * taps offer to save an unsaved schedule first.
 */
package com.cyroren.murari;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kobakei.ratethisapp.RateThisApp;

import java.util.ArrayList;

/**
 * Train schedule screen. Shows the schedule of a train as HTML returned by the API,
 * with form inputs for given <b>Train Number</b> or from the saved Train Schedules
 */
public class TrainScheduleActivity extends Activity  {
	/**
	 * Shared database helper taken from the navigation screen. Every save, update, delete and
	 * reload of saved schedules goes through it, so it must exist before onCreate runs.
	 */
	private PnrDatabaseHelper trainStore;
	/**
	 * In-memory copy of the saved schedules. It is reloaded from the store after saves, fetch-time
	 * updates and deletes, so case-insensitive matches against trainNo see the current rows.
	 */
	private ArrayList<PnrListItem> savedTrains;
	/**
	 * HTML currently shown, or a hint or error string. A length over 100 is the test used
	 * throughout for "a real schedule", so short messages can't be saved, can't start food booking
	 * and can't replace a stored copy.
	 */
	private String scheduleHtml = "";
	private LinearLayout progressLayout;
	/**
	 * Visibility of this layout gates display, save, delete, menu updates and back handling.
	 */
	private View scheduleLayout;
	String message = "";
	private String trainNo = "";
    /**
     * fromStation and toStation come from the intent and only drive row highlighting. When they
     * are null or absent from the table, the lookup throws and highlighting is skipped.
     */
    private String fromStation = "";
    private String toStation = "";
	private WebView resultView;

	private Menu menu;
	/**
	 * These menu items are null until onCreateOptionsMenu assigns them.
	 */
	private MenuItem saveItem;
	private MenuItem deleteItem;
    private MenuItem shareItem;
	private MenuItem trainMenuItem;
	private MenuItem rateItem;
	/**
	 * Static reference set in onCreate; getNetworkErrorMessage reaches the system connectivity
	 * service through it.
	 */
	private static TrainScheduleActivity instance;
	private Toast toast;
    private LinearLayout adLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trainschedule);
		instance = this;
		resultView = findViewById(R.id.PNR_Status_Result);
		resultView.getSettings().setBuiltInZoomControls(true);
		// Every link tap inside the rendered schedule is routed to openScheduleOrWebView.
		// Returning true stops the WebView from navigating itself.
		resultView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				openScheduleOrWebView();
				return true;
			}

			// for older API levels
			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openScheduleOrWebView();
				return true;
			}
		});

		scheduleLayout = findViewById(R.id.TrainScheduleLayout);
		progressLayout = findViewById(R.id.progressBar);
		
		trainStore = NavigationActivity.helper;
		savedTrains = trainStore.getTrainSchedules();

		final Intent intent = getIntent();
		trainNo = intent.getStringExtra("trainno");
        fromStation = intent.getStringExtra("from");
        toStation = intent.getStringExtra("to");

		boolean found = false;
		
		// A non-blank intent number means the screen was opened for a specific train. The saved
		// copy is shown if one exists; otherwise the schedule is fetched.
		if(trainNo != null && trainNo.trim().length() != 0) {
		// Intent is a fresh request
		
			if(! savedTrains.isEmpty()) {
				for(PnrListItem item : savedTrains) {
					// Matching is case-insensitive and the first match wins.
					if(item.number.equalsIgnoreCase(trainNo)) {

						scheduleHtml = item.content;
						found = true;
						break;
					}
				}
			}
			
			// Must run before ShowTrainSchedule: refreshSuggestions puts trainNo into the input
			// field, and ShowTrainSchedule reads the number back from that field.
			setupTrainInput();
			if(!found) {
				ShowTrainSchedule(null);
			} else {
				displaySchedule(scheduleHtml);
			}
			
		} else {
		// Last time views can be restored as they are

			if(! savedTrains.isEmpty()) {
				// With no number supplied, the last entry in the store's returned order is shown.
				// If nothing is saved, scheduleHtml stays empty and a blank page is rendered.
				PnrListItem item = savedTrains.get(savedTrains.size()-1);
				
				trainNo = item.number;
				scheduleHtml = item.content;
			}
			
			setupTrainInput();
			displaySchedule(scheduleHtml);
		}
        LinearLayout foodBookingBtnForPartner = findViewById(R.id.foodbtnforpartner);
        foodBookingBtnForPartner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs a real schedule (over 100 characters) and a number of at least three
                // characters. The URL carries the partner name and token from string resources
                // plus the train number.
                if (scheduleHtml.length() > 100 && trainNo.length() > 2) {
                    String url = "http://omitra.in/services/FoodOnPnr.html" +
                            "?p_name=" + getString(R.string.Omitra_P_name) +
                            "&p_token=" + getString(R.string.Omitra_p_token) +
                            "&p_source=TrainRoutePage" +
                            "&train_no=" + trainNo +
                            "\n";
                    Log.d(TrainScheduleActivity.class.getSimpleName(), "food booking url built for train " + trainNo);
                    Intent webViewIntent = new Intent(getBaseContext(), WebViewActivity.class);
                    webViewIntent.putExtra("URL", url);
                    webViewIntent.putExtra("data", "Food Booking");
                    startActivity(webViewIntent);
                    NavigationActivity.maybeShowInterstitial();
                } else {
                    toast = Toast.makeText(getBaseContext(), "Invalid Train Details. please select a valid Train Details.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        // Used by onResume, onPause and onConfigurationChanged to host the shared ad view.
        adLayout = findViewById(R.id.adviewLayout);
	}

    /**
     * Chooses between asking to save and opening the running-status page for trainNo. Asking
     * happens only when the schedule is real and still unsaved, which the visible Save item
     * signals.
     */
    private void openScheduleOrWebView(){
        // saveItem is assigned in onCreateOptionsMenu.
        if (this.saveItem.isVisible() && this.scheduleHtml.length() > 100 && this.trainNo.length() > 2) {
            confirmSave(0);
        } else {
            try {
                final Intent intent = new Intent(TrainScheduleActivity.this, WebViewActivity.class);
                intent.putExtra("URL", NavigationActivity.mntesUrl);
                intent.putExtra("data", "Train Running Status");
                intent.putExtra("trainno", trainNo);
                startActivity(intent);
                NavigationActivity.maybeShowInterstitial();
            } catch (Exception e) {
                Log.d("GetTrainSchedule", e.toString());
                e.printStackTrace();
            }
        }
    }
    /**
     * On Yes the schedule is saved and the user is asked to tap the link again.
     */
    private void confirmSave(int flag) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(R.string.save_confirmation);
        final Activity activity =this;
        alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try{
                    saveTrain();
                    toast = Toast.makeText(activity, "Select again to continue.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }catch(Exception e){
                    e.printStackTrace();
                    toast = Toast.makeText(activity, "Save Failed.", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });
        alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the HTML makes the length check in openScheduleOrWebView fail, so the
                // next link tap opens the running-status page instead of asking again.
                if(scheduleLayout.getVisibility() == View.VISIBLE){
                    scheduleHtml = "";
                }
                toast = Toast.makeText(activity,"Select again to continue.",Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }
	private void showRatingPrompt(View view){
		RateThisApp.showRateDialog(TrainScheduleActivity.this);
	}
	/**
	 * Wraps the fragment in a page that links styles.css, resolved against the app's asset folder
	 * base URL. It does nothing unless the schedule layout is visible.
	 */
	private void displaySchedule(String html) {
		
		if(scheduleLayout.getVisibility() == View.VISIBLE) {

			StringBuilder toLoad = new StringBuilder("<html><head><LINK href=\"styles.css\" type=\"text/css\" rel=\"stylesheet\"/></head><body>");
			
			StringBuilder formattedSchedule = new StringBuilder(html);

            // Highlight the rows of the from and to stations
            try{
                // Finds the first cell exactly "<td>FROM</td" and takes the last "<tr" before it.
                // The five characters starting there are replaced with a bold red opening tag.
                String htmlWithoutFromStation = html.substring(0, html.indexOf("<td>" + fromStation + "</td"));
                int fromRow = htmlWithoutFromStation.lastIndexOf("<tr");

                formattedSchedule.replace(fromRow, fromRow+5,
                        "<tr style=\"font-weight:bold ;color:red\" >");

                // This search runs on the already-modified text. The inserted tag is longer than
                // five characters, so offsets taken from the original html would be shifted.
                String htmlWithoutToStation = formattedSchedule.toString().substring(0, formattedSchedule.toString()
                        .indexOf("<td>" + toStation + "</td"));
                int toRow = htmlWithoutToStation.lastIndexOf("<tr");

                formattedSchedule.replace(toRow, toRow+5,
                        "<tr style=\"font-weight:bold ;color:red\" >");
            }catch (Exception ignored){}
            toLoad.append(formattedSchedule.toString()).append("</body></html>");

			resultView.loadDataWithBaseURL("file:///android_asset/", toLoad.toString(),
					"text/html", "utf-8", null);

			// Hides the spinner and resets its label to the plain loading text.
			progressLayout.setVisibility(View.GONE);
			((TextView) findViewById(R.id.myTextProgress)).setText(R.string.loading);
			resultView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Takes a View so it can act as a click handler; onCreate passes null. It reads the number
	 * from the field. For example, "12" shows the digit hint instead of fetching, while "123"
	 * shows the spinner, hides the result and starts fetchSchedule.
	 */
	public void ShowTrainSchedule(View view) {
		
		try {
			InstantAutoComplete trainNumberInput = findViewById(R.id.TrainNoAutoComplete);
			trainNo = trainNumberInput.getText().toString().trim();
			
			if (trainNo.length() < 3) {
				scheduleHtml = getString(R.string.TrainNo_digit);
				displaySchedule(scheduleHtml);
			} else {
				progressLayout.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.myTextProgress))
					.setText(getString(R.string.trainSchedule) + " " + getString(R.string.loading));
				resultView.setVisibility(View.GONE);
				fetchSchedule(trainNo);
				NavigationActivity.maybeShowInterstitial();
			}
		} catch (Exception e) {
			toast = Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
            e.printStackTrace();
		}
	}
	/**
	 * Confirmation is requested only with the schedule layout visible and a number of at least
	 * three characters.
	 */
	private void requestDelete(){
		try{
			if(scheduleLayout.getVisibility() == View.VISIBLE) {
				if (trainNo.length() < 3) {
					toast = Toast.makeText(this, "Invalid Train Details. please select a valid Train Details to delete",
                            Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					confirmDelete();
				}
			}
		}catch(Exception e){
			toast = Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
            e.printStackTrace();
		}
	}
	
	/**
	 * Same check and URL as the button listener in onCreate; reached from the food menu item.
	 */
	public void foodMenuClick(View view) {
		if (scheduleHtml.length() > 100 && trainNo.length() > 2) {
            String url = "http://omitra.in/services/FoodOnPnr.html" +
                    "?p_name=" + getString(R.string.Omitra_P_name) +
                    "&p_token=" + getString(R.string.Omitra_p_token) +
                    "&p_source=TrainRoutePage" +
                    "&train_no=" + trainNo +
                    "\n";
            Log.d(TrainScheduleActivity.class.getSimpleName(), "food booking url built for train " + trainNo);
			Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
			intent.putExtra("URL",url);
			intent.putExtra("data", "Food Booking");
			startActivity(intent);
			NavigationActivity.maybeShowInterstitial();
		} else {
			toast = Toast.makeText(getBaseContext(), "Invalid Train Details. please select a valid Train Details.", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Inserts the current trainNo and scheduleHtml as a new row. It does not look for an existing
	 * row with the same number; the menu hides Save once one exists.
	 */
	private void saveTrain() {

		PnrListItem item;
		
		try {
			if (scheduleLayout.getVisibility() == View.VISIBLE){
				if(scheduleHtml.length() > 100 && trainNo.length() > 2){
					try {
                        item = new PnrListItem();
                        item.number = trainNo;
                        item.content = scheduleHtml;

                        long rowId = trainStore.saveTrainSchedule(item);

                        // A row id of -1 means the insert failed. The throw routes that case to
                        // the message in the catch below.
                        if (rowId != -1) {
                            item.id = (int) rowId;
                            savedTrains.add(item);

                            // This reload replaces the list just appended to with the store's
                            // contents and refreshes the menu.
                            refreshSuggestions();
                            updateMenuItems();

                            toast = Toast.makeText(this, "Train Schedule Saved.", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            throw new Exception("Save Failed!.");
                        }
                    } catch (Exception e) {
                        toast = Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        e.printStackTrace();
                    }
				} else {
					toast=Toast.makeText(this,"Invalid Train Details. please select a valid Train Details to save",Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			// Shown whenever the layout is visible, whether or not the save went through.
			NavigationActivity.maybeShowInterstitial();		
			}
				
		} catch (Exception e) {
			toast=	Toast.makeText(this,"Invalid  Details. please select a valid  Details to save",Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
            e.printStackTrace();
		}
	}

	private void setupTrainInput() {
		refreshSuggestions();
		final	InstantAutoComplete trainInput = findViewById(R.id.TrainNoAutoComplete);
		// Suggestions appear after one character. The touch listener returns false, so normal
		// focus and cursor handling still run.
		trainInput.setThreshold(1);
		trainInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				trainInput.showDropDown();
				return false;
			}
		});

		// Each edit first clears trainNo and scheduleHtml. They are restored only when the text
		// has three or more characters and matches a saved train. Otherwise a blank page is
		// rendered until a fetch is started.
		trainInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String trainNumber = s.toString().trim();
                trainNo = "";
                scheduleHtml = "";

                // refreshSuggestions' setText also passes through here, so it keeps trainNo only
                // when that number is saved.
                if(trainNumber.length() > 2) {
                    for(PnrListItem item : savedTrains){
                        if(item.number.equalsIgnoreCase(trainNumber)){
                            trainNo = item.number;
                            scheduleHtml = item.content;

                            trainInput.dismissDropDown();
                            updateMenuItems();
                            break;
                        }
                    }
                }
                displaySchedule(scheduleHtml);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
		});
		
		trainInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					hideKeyboard();
				}
			}
		});
	}

	/**
	 * Disables the inputs, fetches off the UI thread, then posts rendering and bookkeeping back to
	 * the UI thread. The parameter shadows the trainNo field.
	 */
	private void fetchSchedule(final String trainNo) {
		
		disableInputs();

		final Activity activity = this;

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					scheduleHtml = CyroRenApi.fetchTrainScheduleHtml(trainNo);
				} catch (Exception e) {
					// On failure the HTML becomes a network or service error message chosen by
					// connectivity. A blank message leaves the previous HTML in place.
					String message = getNetworkErrorMessage();

					if(!message.trim().isEmpty()) {
						scheduleHtml = message;
					}
				} finally {
					// Runs whether the fetch succeeded or failed. Inputs are re-enabled only at
					// the end of this block.
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
						
							displaySchedule(scheduleHtml);
							
							boolean save = false;
							
							// If the train is already saved, only a result longer than 100
							// characters replaces the stored copy. Shorter error text leaves the
							// saved schedule intact.
							for(PnrListItem item : savedTrains) {
								if(item.number.equalsIgnoreCase(trainNo)) {
									if(scheduleHtml.length() > 100) {
										item.content = scheduleHtml;
										trainStore.updateTrainSchedule(item);
										save = true;
									}
									break;
								}
							}
							
							// Reload so the in-memory list and suggestions reflect the updated
							// row.
							if(save) {
								savedTrains = trainStore.getTrainSchedules();
								refreshSuggestions();
							}
							
							updateMenuItems();
							enableInputs();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Rebuilds the suggestion adapter from the store, then writes trainNo back into the field.
	 * That triggers the text watcher once it is attached. performCompletion closes any pending
	 * completion.
	 */
	private void refreshSuggestions() {

		savedTrains = trainStore.getTrainSchedules();
		
		TrainDropDownAdapter dropDownAdapter = new TrainDropDownAdapter(this,
				R.layout.hint_pnrlist, savedTrains);

		InstantAutoComplete trainInput = findViewById(R.id.TrainNoAutoComplete);
		trainInput.setAdapter(dropDownAdapter);
		
		dropDownAdapter.notifyDataSetChanged();

		trainInput.setText(trainNo);
		trainInput.dismissDropDown();
		trainInput.performCompletion();
	}
	
	private void hideKeyboard() {
		View view = this.getCurrentFocus();
		
		if(view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * On OK, deletes saved rows by trainNo, reloads the list, clears the selection and field, and
	 * redraws a blank page. Cancel does nothing.
	 */
	private void confirmDelete() {
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(R.string.delete_confirmation);
		final Activity activity = this;
		alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					if(scheduleLayout.getVisibility() == View.VISIBLE) {
						
						trainStore.deleteTrainSchedule(trainNo);
						savedTrains = trainStore.getTrainSchedules();

						trainNo = "";
						scheduleHtml = "";
						
						InstantAutoComplete trainInput = findViewById(R.id.TrainNoAutoComplete);
						trainInput.setText(trainNo);
						
						refreshSuggestions();
						displaySchedule(scheduleHtml);
						updateMenuItems();
					}	
				} catch (Exception e) {
					e.printStackTrace();
					toast = Toast.makeText(activity, "Train Schedule Deletion Failed.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();					
				}

			}
		});

		alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});

		AlertDialog dialog = alertDialog.create();
		dialog.show();
	}

	/**
	 * Yes saves and keeps the screen open. No hides the Save item and calls onBackPressed again;
	 * that call then fails the visibility check and leaves normally.
	 */
	private void confirmSaveOnBack() {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(R.string.save_confirmation);
		final Activity activity =this;
		alertDialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try{
						saveTrain();
				}catch(Exception e){
                    e.printStackTrace();
					toast = Toast.makeText(activity, "Save Failed.", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

			}
		});

		alertDialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
                saveItem.setVisible(false);
				onBackPressed();
			}
		});

		AlertDialog dialog = alertDialog.create();
		dialog.show();
	}

	/**
	 * Shows every item, then hides Delete, Share and the train item and shows Rate. If trainNo
	 * matches a saved entry, Delete is shown and Save hidden. Otherwise Save stays visible and
	 * saveTrain validates.
	 */
	private void updateMenuItems() {

		hideKeyboard();
		
		// A fetch can finish before the options menu exists; onCreateOptionsMenu then updates it.
		if (menu != null && scheduleLayout.getVisibility() == View.VISIBLE) {

			for(int i=0;i<this.menu.size();i++){
				this.menu.getItem(i).setVisible(true);
			}
			this.deleteItem.setVisible(false);
            this.shareItem.setVisible(false);
			this.rateItem.setVisible(true);
			this.trainMenuItem.setVisible(false);
			for(PnrListItem item : savedTrains) {
				if(item.number.equalsIgnoreCase(trainNo)) {
					this.deleteItem.setVisible(true);
					this.saveItem.setVisible(false);
					break;
				}
			}
		}
	}

	/**
	 * Greys out and disables the Go button and field during a fetch; enableInputs restores the
	 * bordered drawable.
	 */
	private void disableInputs() {
		Button goTrainButton = findViewById(R.id.go_TrainButton);
		goTrainButton.setEnabled(false);
        goTrainButton.setBackgroundColor(0xffd3d3d3);

		InstantAutoComplete trainInput = findViewById(R.id.TrainNoAutoComplete);
		trainInput.setEnabled(false);
        trainInput.setBackgroundColor(0xffd3d3d3);
	}

	private void enableInputs() {
		Button goTrainButton = findViewById(R.id.go_TrainButton);
		InstantAutoComplete trainInput = findViewById(R.id.TrainNoAutoComplete);
		
		goTrainButton.setEnabled(true);
		trainInput.setEnabled(true);
		goTrainButton.setBackgroundResource(R.drawable.button_border);
		trainInput.setBackgroundResource(R.drawable.button_border);
	}

	/**
	 * Tells apart no active connection from a connected device whose request failed, returning the
	 * matching string resource.
	 */
	private String getNetworkErrorMessage() {
		
		String message = "";
		ConnectivityManager connectivityManager = 
				(ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		
		if(activeNetwork == null || !activeNetwork.isConnected()) {
			message = getString(R.string.network_error);
		} else {
			message = getString(R.string.IndialRailError);
		}
		return message;
	}

	/**
	 * Offers to save a real, unsaved schedule before leaving. When the schedule layout is hidden,
	 * the press is ignored.
	 */
	@Override
	public void onBackPressed() {
		if (scheduleLayout.getVisibility() == View.VISIBLE) {
			if(this.saveItem.isVisible() && this.scheduleHtml.length() > 100 && this.trainNo.length() > 2) {
				confirmSaveOnBack();
			} else {
				super.onBackPressed();
			}
		}
	}
	/**
	 * Landscape, or native ads being off, gets the standard banner; portrait gets the native
	 * banner. Any exception is swallowed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			adLayout.removeAllViews();
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || !NavigationActivity.nativeAdsEnabled) {
				NavigationActivity.bannerAdView.loadAd(NavigationActivity.adRequest);
				adLayout.addView(NavigationActivity.bannerAdView, 0);
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				NavigationActivity.nativeBannerAdView.loadAd(NavigationActivity.adRequest);
				adLayout.addView(NavigationActivity.nativeBannerAdView, 0);
			}
		}catch (Exception e){}
	}
	/**
	 * Captures the menu items, then applies the initial Save/Delete state. updateMenuItems
	 * immediately recomputes it from the saved list.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present
		getMenuInflater().inflate(R.menu.main, menu);
		saveItem = menu.findItem(R.id.save);
        shareItem = menu.findItem(R.id.share);
		deleteItem = menu.findItem(R.id.delete);
		trainMenuItem = menu.findItem(R.id.train_menu);
		rateItem = menu.findItem(R.id.rate_review);
		this.menu = menu;

		this.trainMenuItem.setVisible(false);
		if (scheduleHtml.length() > 100 && trainNo.length() > 2) {
			deleteItem.setVisible(true);
			saveItem.setVisible(false);
		}
		
		updateMenuItems();

		return true;
	}
	
	/**
	 * Dispatches menu actions and still returns the superclass result. Any exception becomes a
	 * short toast.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		try{
			switch (item.getItemId()) {
				case R.id.delete:
					requestDelete();
					break;
				case R.id.save:
					saveTrain();
					break;
				case R.id.food_menu:
					foodMenuClick(null);
					break;
				case R.id.rate_review:
					showRatingPrompt(item.getActionView());
					break;
				default:

			}
			
		}catch(Exception e){
			toast = Toast.makeText(this, "Error occurred !"+e.getLocalizedMessage(), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		return super.onOptionsItemSelected(item);
    }

	/**
	 * Removes the ad view that onResume added at index 0. Failures are ignored.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (NavigationActivity.nativeAdsEnabled)
				adLayout.removeViewAt(0);
			else
                adLayout.removeViewAt(0);
		}catch (Exception e){}
	}

	/**
	 * A view can have only one parent, so the shared ad view is detached in onPause and attached
	 * again here. The native banner is used only in portrait with native ads enabled.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			int orientation = this.getResources().getConfiguration().orientation;
			if (NavigationActivity.nativeAdsEnabled && orientation == Configuration.ORIENTATION_PORTRAIT)
				adLayout.addView(NavigationActivity.nativeBannerAdView);
			else
				adLayout.addView(NavigationActivity.bannerAdView);
		}catch (Exception e){}
	}
}
