/*
 * An input filter that removes emoji and other symbol characters from each piece of new text.
 */
package com.ralrorex.sogosurvey.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji and other symbol characters from typed or pasted text.
 */
public class EmojiExcludeFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean removed = false;
        // Walks by code point so a surrogate pair is kept or dropped as one character.
        for (int i = start; i < end; ) {
            int codePoint = Character.codePointAt(source, i);
            int type = Character.getType(codePoint);
            // Drops lone surrogates, other-symbol characters, the zero-width joiner and the emoji
            // variation selector.
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL || codePoint == 0x200D || codePoint == 0xFE0F) {
                removed = true;
            } else {
                kept.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        // Null tells Android to accept the input unchanged; a returned string replaces it.
        return removed ? kept.toString() : null;
    }
}
