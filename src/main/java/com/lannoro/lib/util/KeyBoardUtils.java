/*
 * Static helpers that show or hide the soft keyboard through the system InputMethodManager and
 * place focus, cursor or selection in an EditText. Hiding needs a window token, taken either from
 * the activity's focused view or from the given field. The focus helpers only touch the selection
 * when the field's text is Spannable.
 */
package com.lannoro.lib.util;

import android.app.Activity;
import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 键盘工具类
 */
@SuppressWarnings({"DanglingJavadoc", "unused", "WeakerAccess"})
public class KeyBoardUtils {
    // Throws so the holder cannot be instantiated, even through reflection.
    private KeyBoardUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 收起键盘
     */
    public static void collapseSoftInput(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean active = inputMethodManager.isActive();
        // With no focused view there is no window token to pass, so nothing is hidden.
        // HIDE_NOT_ALWAYS asks the manager not to hide a keyboard that was shown with SHOW_FORCED.
        if (active && activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示软键盘
     *
     * @param context   this.application 或者 this
     * @param inputText 要获取键盘焦点的输入框
     */
    public static void showSoftInput(Context context, EditText inputText) {
        // A null field is ignored entirely; no system service is looked up.
        if (inputText != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!imm.showSoftInput(inputText, InputMethodManager.SHOW_FORCED)) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }

    /**
     * 关闭软键盘
     *
     * @param context   this.application 或者 this
     * @param inputText 要丢失键盘焦点的输入框
     */
    public static void hideSoftInput(Context context, EditText inputText) {
        if (inputText != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
        }
    }

    /**
     * 让输入框获取焦点并将光标移到末尾
     */
    public static void setFocus(EditText editText) {
        editText.requestFocus(); //获取焦点 光标出现
        CharSequence text = editText.getText();
        // Cursor placement needs a Spannable text; for any other CharSequence only focus is
        // requested. Example: text of length 5 gets selection 5..5, which puts the cursor after
        // the last character.
        if (text instanceof Spannable) {
            Selection.setSelection((Spannable) text, text.length());
        }
    }

    /**
     * 让输入框获取焦点，并设置内容全选
     */
    public static void setFocusAndSelection(EditText editText) {
        editText.requestFocus(); //获取焦点 光标出现
        CharSequence text = editText.getText();
        if (text instanceof Spannable) {
            Selection.selectAll((Spannable) text);
        }
    }
}
