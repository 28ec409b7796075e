package com.belsavik.library.arabic;

/**
 * Shaping for Urdu translations. ICU joins the Arabic letters but has no presentation forms for
 * the letters Urdu adds (peh, tteh, keheh, gaf, heh goal, yeh barree ...); these get their forms
 * from Arabic Presentation Forms-A here.
 */
public class UrduUtilities {

    private static final String URDU_LETTERS =
            "\u0679\u067E\u0686\u0688\u0691\u0698\u06A9\u06AF\u06BA\u06BE\u06C1\u06CC\u06D2";
    /** Isolated form of each letter above; final, initial and medial forms follow it. */
    private static final char[] ISOLATED_FORMS = {0xFB66, 0xFB56, 0xFB7A, 0xFB88, 0xFB8C, 0xFB8A,
            0xFB8E, 0xFB92, 0xFB9E, 0xFBAA, 0xFBA6, 0xFBFC, 0xFBAE};
    /** Letters with only isolated and final forms; they join like reh, the others like beh. */
    private static final String RIGHT_JOINING = "\u0688\u0691\u0698\u06BA\u06D2";
    private static final char BEH = '\u0628', BEH_ISOLATED = '\uFE8F', REH = '\u0631', REH_ISOLATED = '\uFEAD';

    /**
     * True when the text holds a letter of the Arabic script (Arabic, its supplement and its
     * presentation forms).
     */
    public static boolean hasArabicLetters(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 0x0600 && c <= 0x06FF) || (c >= 0x0750 && c <= 0x077F)
                    || (c >= 0xFB50 && c <= 0xFDFF) || (c >= 0xFE70 && c <= 0xFEFF)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each Urdu letter stands in as beh or reh (same joining) while ICU shapes the text; the form
     * ICU gives the stand-in picks the Urdu letter's form.
     */
    public static String reshape(String text) {
        StringBuilder standIn = new StringBuilder(text);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (URDU_LETTERS.indexOf(c) >= 0) {
                standIn.setCharAt(i, RIGHT_JOINING.indexOf(c) >= 0 ? REH : BEH);
            }
        }
        String shaped = ArabicUtilities.reshape(standIn.toString());
        StringBuilder result = new StringBuilder(shaped);
        for (int i = 0, j = 0; i < text.length(); i++, j++) {
            char form = shaped.charAt(j);
            if (form >= 0xFEF5 && form <= 0xFEFC) {
                // a lam-alef ligature stands for two letters of the text
                i++;
                continue;
            }
            int letter = URDU_LETTERS.indexOf(text.charAt(i));
            if (letter >= 0) {
                int offset = form - (RIGHT_JOINING.indexOf(text.charAt(i)) >= 0 ? REH_ISOLATED : BEH_ISOLATED);
                result.setCharAt(j, (char) (ISOLATED_FORMS[letter] + offset));
            }
        }
        return result.toString();
    }
}
