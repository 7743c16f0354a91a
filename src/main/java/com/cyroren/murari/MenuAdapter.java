/*
 * Shows the navigation menu list, one TextView row per MenuEntry, and turns a tap on a row into an
 * action. getView inflates a row once, attaches one click listener to it and stores a holder in
 * the row's tag; each later bind only updates the holder's text and position, so the listener acts
 * on the entry now shown. A tap opens a built-in screen chosen by position when the entry's URL is
 * empty, opens the store listing for the "RateReview" value, and otherwise opens the URL in
 * WebViewActivity.
 */
package com.cyroren.murari;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<MenuEntry> {

    private final Context context;
    /**
     * The same list handed to the superclass, so getView and the click listener index it by
     * adapter position.
     */
    private final ArrayList<MenuEntry> menuItems;
    final PnrDatabaseHelper dbHelper;

    public MenuAdapter(Context context, ArrayList<MenuEntry> items) {
        super(context, R.layout.menu_row_layout, items);
        this.menuItems = items;
        this.context = context;
        dbHelper = new PnrDatabaseHelper(this.context);
    }

    /**
     * Opens the app's listing through the market: URI; when no installed activity handles that
     * scheme, the ActivityNotFoundException is caught and the web listing for the same package
     * name is opened instead.
     */
    private void rateApp(View rootView)
    {
        String appPackageName = getContext().getPackageName();
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
    @Override
    public View getView(final int position, View oldView, ViewGroup parent) {

        // Read before the row is set up because the entry's title is written to the row at the
        // end, whether the view is new or recycled.
        final MenuEntry entry = menuItems.get(position);

        MenuViewHolder holder;

        // A null oldView means there is no row to reuse, so one is inflated, its label is looked
        // up and the listener is attached once; a recycled view already carries all of these in
        // its holder tag.
        if (oldView == null) {
            holder = new MenuViewHolder();
            oldView = LayoutInflater.from(getContext()).inflate(R.layout.menu_row_layout, parent, false);

            holder.label = oldView.findViewById(R.id.menuid);
            holder.label.setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        // The row's current position, as a recycled row is rebound.
                                                        MenuEntry clicked = menuItems.get(holder.position);
                                                        // An empty URL marks a built-in screen chosen by row
                                                        // position: positions 0, 1 and 2 each start a
                                                        // screen, and any other position starts nothing but
                                                        // still reaches maybeShowInterstitial.
                                                        if(clicked.url.isEmpty())
                                                        {
                                                            if (holder.position ==0){
                                                                Intent i = new Intent(context, CyroRenActivity.class);
                                                                context.startActivity(i);
                                                            }else if(holder.position ==1){
                                                                Intent i = new Intent(context, TrainScheduleActivity.class);
                                                                i.putExtra("trainno", "");
                                                                context.startActivity(i);
                                                            }else if(holder.position ==2){
                                                                // The food page address is built from two string
                                                                // resources sent as query parameters, then opened
                                                                // inside WebViewActivity with a fixed title.
                                                                String url = "http://omitra.in/services/FoodOnPnr.html?p_name="+context.getString(R.string.Omitra_P_name)+"&p_token="+context.getString(R.string.Omitra_p_token)+"&p_source=NavigationPage\n";

                                                                Intent i = new Intent(context, WebViewActivity.class);
                                                                i.putExtra("URL", url);
                                                                i.putExtra("data", "Food Booking");
                                                                context.startActivity(i);
                                                            }

                                                            NavigationActivity.maybeShowInterstitial();
                                                        }else{
                                                            // "RateReview" is a marker value, not an address;
                                                            // any other non-empty URL is opened in
                                                            // WebViewActivity with the entry's title as the page
                                                            // title.
                                                            if(clicked.url.equals("RateReview"))
                                                            {

                                                                MenuAdapter.this.rateApp(null);
                                                            }else   {
                                                                Intent i = new Intent(context, WebViewActivity.class);
                                                                i.putExtra("URL", clicked.url);
                                                                i.putExtra("data", clicked.title);
                                                                context.startActivity(i);
                                                                NavigationActivity.maybeShowInterstitial();
                                                            }
                                                        }
                                                    }
                                                }
            );

            oldView.setTag(holder);

        } else {
            // view already defined, retrieve view holder
            holder = (MenuViewHolder) oldView.getTag();
        }

        // Set the menu title and the position that its click opens
        holder.label.setText(entry.title);
        // Example: a row inflated for position 0 and later reused for position 5 holds 5 here
        // after this line, so a tap on it opens entry 5 rather than 0.
        holder.position = position;

        return oldView;

    }

    /**
     * Per-row cache kept in the view's tag, holding the label found once and the position bound
     * last.
     */
    public static class MenuViewHolder {
        TextView label;
        int position;
    }
}
