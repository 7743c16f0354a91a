/*
 * Feeds an autocomplete dropdown of saved PNR records, each row showing the number and a short
 * hint pulled from its stored status HTML. The constructor keeps a copy of the full list. The
 * filter matches typed text against that copy in performFiltering, which Filter runs off the main
 * thread, and then replaces the adapter's shown items with copies of the matches. Choosing a row
 * puts its PNR number into the text box through convertResultToString.
 */
package com.cyroren.murari;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

public class PnrDropdownAdapter extends ArrayAdapter<PnrRecord> {

    private final ArrayList<PnrRecord> allItems;
    private final String logTag = "PNRDropDownAdapter";

    public PnrDropdownAdapter(Context context, int textViewResourceId,
                             ArrayList<PnrRecord> items) {
        super(context, textViewResourceId, items);
        // ArrayAdapter keeps the passed list itself, and publishResults clears and refills it;
        // this clone keeps the full set so later filters still see every record.
        allItems = (ArrayList<PnrRecord>) items.clone();
    }


    /**
     * Cuts the text from the first '*' up to the first "</u>", with the closing tag found
     * case-insensitively, turns each " on " into a line break, then appends the first two table
     * cells after the middle-aligned TD marker as "cell  Class-cell". Example: "x*AB on CD</u>"
     * gives "AB\nCD" before the cells are added. Any failure, including a null status or fewer
     * than three split parts, is logged and the text built so far is returned, which is "" when
     * the first step fails.
     */
    private String extractHint(String pnrMainStatusResponse){
        String retValue = "";
        try {
            retValue = pnrMainStatusResponse.substring(pnrMainStatusResponse.indexOf("*"));
            retValue = retValue.substring(1, retValue.toLowerCase().indexOf("</u>"));
            retValue = retValue.replace(" on ", "\n").trim();
            String[] cells = pnrMainStatusResponse.split("<TD align=\"middle\" valign=\"middle\">");
            retValue = retValue + "\n" + cells[1].substring(0, cells[1].indexOf("</TD>"))
                    + "  Class-" + cells[2].substring(0, cells[2].indexOf("</TD>"));
        }catch (Exception ex){
            Log.d("GetCyroRen","Response    getPNRDescriptionHint :" + ex.toString());
        }
        return retValue;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    final Filter filter = new Filter() {
        public String pnrNumberOf(Object resultValue) {
            return ((PnrRecord) resultValue).pnrNumber;
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return pnrNumberOf(resultValue);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults retval;
            // A null constraint returns empty results with count 0, which publishResults treats as
            // no match. The typed text is trimmed and lowercased, and an empty string matches
            // every record; for example " 45" matches "1234567".
            if (constraint != null) {
                // A new list each time, as filtering runs off the main thread while rows are shown.
                ArrayList<PnrRecord> filteredItems = new ArrayList<>();
                for (PnrRecord item : allItems) {
                    if (item.pnrNumber.toLowerCase().contains(constraint.toString().toLowerCase().trim())) {
                        filteredItems.add(item.copy());
                    }
                }
                retval = new FilterResults();
                retval.values = filteredItems;
                retval.count = filteredItems.size();
            } else {
                retval = new FilterResults();
            }
            return retval;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            @SuppressWarnings("unchecked")
            ArrayList<PnrRecord> resultList = (ArrayList<PnrRecord>) results.values;
            // With no match the shown list is left as it was and the view is only invalidated;
            // with matches the list is replaced by fresh copies.
            if (results != null && results.count > 0) {
                clear();
                for (PnrRecord p : resultList) {
                    add(p.copy());
                }
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    };

    @Override
    public View getView(int position, View oldView, ViewGroup parent) {

        PnrRecord item = getItem(position);


        PnrViewHolder holder;

        if (oldView == null) {
            holder = new PnrViewHolder();

            oldView = LayoutInflater.from(getContext()).inflate(R.layout.hint_pnrlist, parent, false);
            holder.pnrNoView = oldView.findViewById(R.id.dropdown_PNRNo);
            holder.descriptionView = oldView.findViewById(R.id.dropdown_PNRDescription);

            oldView.setTag(holder);

        } else {
            // view already defined, retrieve view holder
            holder = (PnrViewHolder) oldView.getTag();
        }

        // Set the PNR number and its description
        holder.pnrNoView.setText(item.pnrNumber);
        // The hint is parsed again from the status HTML on each bind.
        holder.descriptionView.setText(extractHint(item.status));

        return oldView;

    }

    private static class PnrViewHolder {
        TextView pnrNoView;
        TextView descriptionView;
    }
}
