/*
 * Installs one input filter on an EditText that keeps or drops each typed or pasted code point by
 * a test, followed by a length limit. Each public setter passes setFilter a CodePointFilter whose
 * accept() calls isHan or isEmoji, and setFilter replaces any filters the edit text already had.
 */
package com.lannoro.macauwalk.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * Input filters for edit texts, each set together with a maximum length.
 */
public class EditTextFilterUtils {

    /** Drops emoji and other pictographs from the input. */
    public static void setEmojiFilter(EditText editText, int maxLength) {
        setFilter(editText, maxLength, new CodePointFilter() {
            @Override
            boolean accept(int cp) {
                return !isEmoji(cp);
            }
        });
    }

    /** Lets only Chinese (Han) characters through. */
    public static void setOnlyChineseFilter(EditText editText, int maxLength) {
        setFilter(editText, maxLength, new CodePointFilter() {
            @Override
            boolean accept(int cp) {
                return isHan(cp);
            }
        });
    }

    /** Keeps Chinese characters out, e.g. of passwords. */
    public static void setSortChineseFilter(EditText editText, int maxLength) {
        setFilter(editText, maxLength, new CodePointFilter() {
            @Override
            boolean accept(int cp) {
                return !isHan(cp);
            }
        });
    }

    private static void setFilter(EditText editText, int maxLength, InputFilter filter) {
        // Filters run in array order, so the length limit counts only the characters left after
        // the code point test.
        editText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(maxLength)});
    }

    private static boolean isHan(int cp) {
        return (cp >= 0x2E80 && cp <= 0x2FDF) || cp == 0x3005 || cp == 0x3007 || (cp >= 0x3021 && cp <= 0x3029)
                || (cp >= 0x3038 && cp <= 0x303B) || (cp >= 0x3400 && cp <= 0x4DBF) || (cp >= 0x4E00 && cp <= 0x9FFF)
                || (cp >= 0xF900 && cp <= 0xFAFF) || (cp >= 0x20000 && cp <= 0x3FFFF);
    }

    /**
     * The surrogate and private-use checks catch unpaired surrogate halves, which codePointAt
     * returns as single units, and private-area symbols.
     */
    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0xE0000 && cp <= 0xE007F)
                || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x2300 && cp <= 0x23FF) || (cp >= 0x2B00 && cp <= 0x2BFF)
                || (cp >= 0xFE00 && cp <= 0xFE0F) || cp == 0x200D
                || Character.getType(cp) == Character.SURROGATE || Character.getType(cp) == Character.PRIVATE_USE;
    }

    private abstract static class CodePointFilter implements InputFilter {

        abstract boolean accept(int cp);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = new StringBuilder();
            boolean changed = false;
            for (int i = start; i < end; ) {
                int cp = Character.codePointAt(source, i);
                int count = Character.charCount(cp);
                if (accept(cp)) {
                    sb.append(source, i, i + count);
                } else {
                    changed = true;
                }
                i += count;
            }
            // Null tells the framework to keep the source as it is; otherwise the kept text
            // replaces it, e.g. pasting "a😀b" under the emoji filter inserts "ab". The returned
            // String carries no spans from the source.
            return changed ? sb.toString() : null;
        }
    }
}
