package com.belsavik.library.arabic;

import com.ibm.icu.text.ArabicShaping;
import com.ibm.icu.text.ArabicShapingException;

/**
 * Turns Arabic text into its joined presentation forms, for text views that do not shape Arabic
 * by themselves.
 */
public class ArabicUtilities {

    private static final ArabicShaping SHAPER = new ArabicShaping(ArabicShaping.LETTERS_SHAPE
            | ArabicShaping.TEXT_DIRECTION_LOGICAL | ArabicShaping.LENGTH_GROW_SHRINK);

    /**
     * Returns the text with each letter in the form its neighbours call for; text that cannot be
     * shaped comes back unchanged.
     */
    public static String reshape(String text) {
        try {
            return SHAPER.shape(text);
        } catch (ArabicShapingException e) {
            return text;
        }
    }
}
