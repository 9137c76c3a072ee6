/*
 * An AutoCompleteTextView that opens its suggestion list on touch and, with a threshold below 1,
 * filters even when no text has been typed.
 */
package com.ixnebex.lyc.jufeng.game.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

public class LoginAutoCompleteTextView extends AutoCompleteTextView {

    /**
     * Threshold as last given to setThreshold, with negatives raised to 0; at 0 every text length
     * counts as enough to filter.
     */
    private int mThreshold;

    public LoginAutoCompleteTextView(Context context) {
        super(context);
        // Only this constructor also opens the list on click.
        setOnClickListener(v -> showDropDown());
    }

    public LoginAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoginAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            showDropDown();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean enoughToFilter() {
        // A threshold of 0 skips the superclass length check, so an empty field still triggers
        // filtering.
        return mThreshold <1 || super.enoughToFilter();
    }

    @Override
    public void setThreshold(int threshold) {
        // Kept here as well because the superclass raises values below 1 to 1. Negative values
        // become 0.
        mThreshold = threshold < 0 ? 0 : threshold;
        super.setThreshold(threshold);
    }

    @Override
    public int getThreshold() {
        return mThreshold;
    }
}
