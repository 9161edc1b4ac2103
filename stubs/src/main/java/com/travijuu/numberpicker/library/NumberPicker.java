// Replacement for travijuu's NumberPicker: "-", the value and "+"; the buttons step by the unit within min..max and report each step.
package com.travijuu.numberpicker.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travijuu.numberpicker.library.Enums.ActionEnum;
import com.travijuu.numberpicker.library.Interface.ValueChangedListener;

/**
 * XML attributes for min, max, unit and value are not read, unlike the library; only the setters
 * change them here.
 */
public class NumberPicker extends LinearLayout {

    private final Button decrement;
    private final Button increment;
    private final TextView display;
    private int min = 0;
    private int max = 999999;
    private int unit = 1;
    private int value = 1;
    private ValueChangedListener listener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        decrement = new Button(context);
        decrement.setText("-");
        display = new TextView(context);
        display.setGravity(Gravity.CENTER);
        increment = new Button(context);
        increment.setText("+");
        addView(decrement, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(display, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(increment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        decrement.setOnClickListener(v -> step(-unit, ActionEnum.DECREMENT));
        increment.setOnClickListener(v -> step(unit, ActionEnum.INCREMENT));
        setValue(value);
    }

    private void step(int delta, ActionEnum action) {
        int next = value + delta;
        if (next < min || next > max) {
            return;
        }
        setValue(next);
        if (listener != null) {
            listener.valueChanged(value, action);
        }
    }

    public void setValueChangedListener(ValueChangedListener listener) {
        this.listener = listener;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        if (value < min || value > max) {
            return; // like the library, a value outside min..max is refused
        }
        this.value = value;
        display.setText(String.valueOf(value));
    }

    /**
     * MANUAL is ignored here because the display is a TextView that cannot be typed into; the
     * library uses MANUAL to switch its editable field.
     */
    public void setActionEnabled(ActionEnum action, boolean enabled) {
        if (action == ActionEnum.INCREMENT) {
            increment.setEnabled(enabled);
        } else if (action == ActionEnum.DECREMENT) {
            decrement.setEnabled(enabled);
        }
    }
}
