/*
 * Wraps saved schedules for an InstantAutoComplete input.
 */
package com.cyroren.murari;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Suggestions over saved trains. Each row shows the train number, which ArrayAdapter's own
 * filter matches against the typed text and puts in the input when a row is chosen.
 */
public class TrainDropDownAdapter extends ArrayAdapter<PnrListItem> {

    public TrainDropDownAdapter(Context context, int resource, ArrayList<PnrListItem> items) {
        // The text view id tells ArrayAdapter where in each row layout to write the item's
        // toString.
        super(context, resource, R.id.dropdown_PNRNo, items);
    }
}
