/*
 * Static helpers for Android views: switching a FancyButton between an enabled red look and a
 * disabled grey look, colouring every occurrence of a substring in a TextView, a null-safe
 * visibility check, setting a CustomRecyclerView's empty text through reflection, and locking an
 * EditText against input. The helpers share no state and can be called in any order.
 */
package com.lannoro.macauwalk.util;

import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannoro.macauwalk.R;
import com.lannoro.view.recyclerview.CustomRecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class ViewUtils {

	/**
	 * flag drives both clickability and colours, so a disabled button is grey in its normal and
	 * focused states alike; a null button is ignored.
	 */
	public static  void setFancyButtonClickAbleRedStyle(FancyButton button, boolean flag) {
		if (button != null) {
			button.setClickable(flag);
			button.setBackgroundColor(ContextCompat.getColor(button.getContext(), flag ? R.color.red_2 : R.color.grey_8));
			button.setFocusBackgroundColor(ContextCompat.getColor(button.getContext(), flag ? R.color.light_red_pre : R.color.grey_8));
		}
	}

	/**
	 * Same toggle as the red style, but with red_5 as the enabled background.
	 */
	public static  void setSkuFancyButtonClickAbleStyle(FancyButton button, boolean flag) {
		if (button != null) {
			button.setClickable(flag);
			button.setBackgroundColor(ContextCompat.getColor(button.getContext(), flag ? R.color.red_5 : R.color.grey_8));
			button.setFocusBackgroundColor(ContextCompat.getColor(button.getContext(), flag ? R.color.light_red_pre : R.color.grey_8));
		}
	}

    /**
     * color is a colour resource id, resolved through the TextView's context for each span; an
     * empty content or search text returns without touching the TextView.
     */
    public static void setSpecifiedTextsColor(TextView tv, String content, String sTexts, int color) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(sTexts)) {
            return;
        }

        List<Integer> sTextsStartList = new ArrayList<Integer>();
        int sTextsLength = sTexts.length();
        String tempString = content;

        int lastIndex;
        int length = 0;
        // Collects non-overlapping match starts: for content "abcab" and sTexts "ab", the first
        // pass finds 0 and sets length to 2; the search in "cab" finds 1, which becomes absolute 3
        // with length 5; the search in the empty remainder then ends the loop.
        do {
            lastIndex = tempString.indexOf(sTexts);
            if (lastIndex != -1) {
                lastIndex = length + lastIndex;
                sTextsStartList.add(lastIndex);
                length = lastIndex + sTextsLength;
                tempString = content.substring(length);
            }
        } while (lastIndex != -1);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        for (Integer startIndex : sTextsStartList) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(tv.getContext(), color)), startIndex, startIndex + sTextsLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(spannableStringBuilder);
    }

    public static boolean isViewVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

	public static void setRecyclerViewErrorText(CustomRecyclerView recyclerView,String message){
		// getDeclaredField looks only at the runtime class, not its superclasses, so the field
		// must be declared on exactly that class; a missing field or an access failure is only
		// printed.
		Class<? extends CustomRecyclerView> recyclerView1Class = recyclerView.getClass();
		try {
			Field field = recyclerView1Class.getDeclaredField("mEmptyText");
			field.setAccessible(true);
			field.set(recyclerView,message);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

    /**
     * Turns off focus, touch focus and clicks and clears any key listener, so the field still
     * shows its text but the user cannot edit it.
     */
    public static void setEditViewEditAble(EditText editView) {
        editView.setFocusable(false);
        editView.setClickable(false);
        editView.setFocusableInTouchMode(false);
        editView.setOnKeyListener(null);
    }
}
