/*
 * Static helpers with no shared state besides the colour pool. They cover text checks, the soft
 * keyboard, a short vibration, a random badge colour, link styling, dp-to-pixel sizes and the
 * input length limit.
 */
package com.ralrorex.sogosurvey.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ralrorex.sogosurvey.R;

import java.util.Random;

/**
 * Small helpers shared by the screens: text checks, keyboard, vibration and sizes.
 */
public class Utils {

    /**
     * The pool that getColorCode picks from; adding an entry widens the pick with no other change.
     */
    private static final int[] COLOR_CODES = {R.color.avatarColor1, R.color.avatarColor2, R.color.avatarColor3, R.color.avatarColor4};

    // Null, empty or blank text
    public static boolean isEmpty(String text) {
        // Trimming first makes text of only spaces count as empty, so "  " gives true.
        return text == null || text.trim().length() == 0;
    }

    // A colour resource for the profile badge
    public static int getColorCode() {
        // Each call picks one of the four entries with equal chance, so two calls may give the
        // same colour.
        return COLOR_CODES[new Random().nextInt(COLOR_CODES.length)];
    }

    // Replaces the links of the text with links drawn without underline
    public static void removeUnderlines(Spannable text) {
        // A span cannot change how it draws once set, so each link is removed and replaced by a
        // subclass that keeps the same URL and the same start and end.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    // The parent draw state is applied first, so the link keeps its colour and
                    // only loses the underline.
                    paint.setUnderlineText(false);
                }
            }, start, end, 0);
        }
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // Short vibration on a validation error
    public static void vibe(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Vibrates for 100 ms; when no vibrator service is returned, the call does nothing.
            vibrator.vibrate(100);
        }
    }

    public static void hideKeyboard(View view, Context context) {
        // A null view is ignored, because it has no window token to hide the keyboard from.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    // Hides the keyboard of the view that has the focus
    public static void hideKeyboardGeneral(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still gives the window's token, so the keyboard
            // can still be hidden.
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(view, activity);
    }

    // Focuses the field, puts the cursor at its end and shows the keyboard
    public static void setFocusableView(EditText editText, Context context) {
        editText.requestFocus();
        // The cursor goes after the last character, so typing continues the existing text.
        editText.setSelection(editText.getText().length());
        showKeyboard(editText, context);
    }

    public static boolean varifyEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    // Password of 6 to 30 characters without spaces
    public static boolean passWordRegex(String password) {
        // The whole string must match: "abc def" fails on the space, "abcde" fails at five
        // characters, and 31 characters fail.
        return password != null && password.matches("\\S{6,30}");
    }

    public static float density(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, int dp) {
        // The value is rounded to the nearest pixel: 10 dp at density 1.5 gives 15 px, and 3 dp
        // gives 4.5, which rounds to 5.
        return Math.round(dp * density(context));
    }

    public static void setCharLimit(EditText editText, int limit) {
        // Any filters already on the field are replaced, leaving only this length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
    }
}
