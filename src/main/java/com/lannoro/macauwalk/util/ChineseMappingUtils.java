package com.lannoro.macauwalk.util;

import android.content.Context;

import com.ibm.icu.text.Transliterator;

/**
 * Simplified to Traditional Chinese through ICU4J's "Simplified-Traditional" transliterator.
 */
public class ChineseMappingUtils {

    private static volatile Transliterator transliterator;

    /** Loads the mapping tables; slow, so the app calls it off the main thread. */
    public static void init(Context context) {
        getTransliterator();
    }

    public static String simp2Trad(String text) {
        return text == null ? null : getTransliterator().transliterate(text);
    }

    private static Transliterator getTransliterator() {
        if (transliterator == null) {
            synchronized (ChineseMappingUtils.class) {
                if (transliterator == null) {
                    transliterator = Transliterator.getInstance("Simplified-Traditional");
                }
            }
        }
        return transliterator;
    }
}
