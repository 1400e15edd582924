package app.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

public final class FormatSpinnerListener implements AdapterView.OnItemSelectedListener {
    @Override
    public final void onItemSelected(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        // Child 0 of a Spinner is the view showing the current selection.
        View child;
        if(adapterView != null) {
            child = adapterView.getChildAt(0);
        } else {
            child = null;
        }
        final TextView textView = (TextView)child;
        if(textView != null) {
            // -1 is 0xFFFFFFFF, opaque white. It is set again on each selection because the shown
            // view may be recreated.
            textView.setTextColor(-1);
        }
    }

    @Override
    public final void onNothingSelected(final AdapterView<?> adapterView) {
    }
}
