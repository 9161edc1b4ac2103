/*
 * Checkbox that keeps its own copy of the checked-change listener, so its state can be changed in
 * code without firing that listener. The overridden setOnCheckedChangeListener stores the copy.
 * When fromUser is false, the two-argument setChecked and toggle detach the listener, change the
 * state, then reattach the stored copy.
 */
package com.ralrorex.sogosurvey.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class CheckBoxCustom extends AppCompatCheckBox {
    /**
     * Set only through the overridden setter, so it matches the listener the parent class holds.
     */
    private OnCheckedChangeListener mListener;

    public CheckBoxCustom(Context context) {
        super(context);
    }

    public CheckBoxCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckBoxCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setChecked(boolean checked, boolean fromUser) {
        if (!fromUser) {
            // Change the state without notifying the listener
            super.setOnCheckedChangeListener(null);
            super.setChecked(checked);
            super.setOnCheckedChangeListener(mListener);
        } else {
            super.setChecked(checked);
        }
    }

    public void toggle(boolean fromUser){
        if (!fromUser) {
            // Toggle without notifying the listener
            super.setOnCheckedChangeListener(null);
            super.toggle();
            super.setOnCheckedChangeListener(mListener);
        } else {
            super.toggle();
        }
    }
}
