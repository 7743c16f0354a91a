/*
 * Lets the input offer its saved numbers before anything is typed. enoughToFilter returning true
 * removes the usual minimum of typed characters, and a touch opens the list.
 */
package com.cyroren.murari;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * An AutoCompleteTextView that filters even while empty and shows its list as soon as it is
 * touched.
 */
public class InstantAutoComplete extends AutoCompleteTextView {

    public InstantAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on first finger contact and only once an adapter is set. super still handles
        // the event, so focus and cursor behave as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getAdapter() != null) {
            showDropDown();
        }
        return super.onTouchEvent(event);
    }
}
