/*
 * Listens for spinner selections and turns the shown item's text white each time one is made. It
 * keeps no state and ignores empty selections.
 */
package app.dialog;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public final class FormatSpinnerListener implements AdapterView.OnItemSelectedListener {
    @Override
    public final void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        View child;
        if(adapterView != null) {
            child = adapterView.getChildAt(0);
        } else {
            child = null;
        }
        // Child 0 is the view showing the current selection. The cast assumes the item layout is a
        // TextView.
        final TextView textView = (TextView)child;
        if(textView != null) {
            // It is set again on each selection because the shown view may be recreated.
            textView.setTextColor(Color.WHITE);
        }
    }

    @Override
    public final void onNothingSelected(final AdapterView<?> adapterView) {
    }
}
