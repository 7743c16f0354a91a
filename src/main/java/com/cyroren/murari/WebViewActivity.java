/*
 * Shows the page named in the "URL" extra in a WebView, with a title from the "data" extra, and
 * keeps every followed link inside the view. A progress dialog is shown as each page starts and
 * dismissed when it finishes, and the page's own title then replaces the activity title. When a
 * non-empty "trainno" extra is given, finished loads of two NavigationActivity addresses run
 * scripts that open a menu, fill in the train number and start a search. The back key walks the
 * page history before falling to default handling.
 */
package com.cyroren.murari;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

public class WebViewActivity extends Activity {
	
	private ProgressDialog progressDialog;
	WebView webView;

	public void onBackPressed() {
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	
		setContentView(R.layout.webviewlayout);
	

		Intent intent = getIntent();
		String url = intent.getStringExtra("URL");
		String title = intent.getStringExtra("data");
		final String trainNo = intent.getStringExtra("trainno");
		
		setTitle(title);

		webView = findViewById(R.id.webview);
		// With false, only cached resources in memory are cleared; cached files on disk stay.
		webView.clearCache(false);
		
		WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the javascript: URLs loaded in onPageFinished to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        
        webView.requestFocus(View.FOCUS_DOWN);
        
        // Shown before loading starts; it is cancelable and its cancel listener does nothing, so
        // cancelling only hides it while the page keeps loading.
        this.progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Loading...");                
        progressDialog.show();
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            
            }
        });
        
		webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, final String url)
            {
                if (progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                WebViewActivity.this.setTitle(view.getTitle());
                // A null or empty train number skips both scripts, so the page loads with nothing
                // filled in.
                if(trainNo !=null&& !trainNo.isEmpty())
                {
                
                	if(url.trim().equals(NavigationActivity.mntesUrl)){
                		webView.loadUrl("javascript:onMainMenu('spotTrain','')");
                	}
                	
                	if(url.trim().equals(NavigationActivity.mntesRunningUrl)){
                		// Quote the train number as a JavaScript string literal
                		webView.loadUrl("javascript:document.getElementsByName(\"trainNo\")[0].value="+JSONObject.quote(trainNo));
                		webView.loadUrl("javascript:onTrainFindInput('B')");
                	}
                	
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shows the dialog again for every new page, including links followed inside the
                // view.
                progressDialog.show();
            }
			@SuppressWarnings("deprecation")
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
				
				// Each followed link is loaded in this same WebView rather than handed to another
				// app.
				view.loadUrl(urlString);
				return false; 
            }
			
				// The request-based form used from API 24, doing the same as the string form
				// above.
				@TargetApi(Build.VERSION_CODES.N)
				@Override
	        	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
	                    view.loadUrl(request.getUrl().toString());
	                return false; 
	        }
        });
		webView.loadUrl(url);
	}
    
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the WebView has history, back goes to the previous page; otherwise the key goes to
		// the default handling.
		if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()){
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
	
	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}
}
