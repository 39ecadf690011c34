/*
 * Builds styled TextViews in code for tags, product options, titles, theme choices and search
 * keywords, reading padding and text sizes from dimension resources as pixels. Most builders start
 * from createTagView. Its three-argument form sets the text, a small size, a background and tight
 * padding, and the two-argument form and its callers then override padding, colours and
 * backgrounds for their own look. createTitleView and createSearchTagView build their views
 * directly instead.
 */
package com.lannoro.macauwalk.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.lannoro.macauwalk.R;

/**
 * 以程序方式创建标签、标题等 TextView 的帮助类。
 */
public class WidgetHelper {

    /**
     * getDimensionPixelSize converts the dimension to whole pixels for the current display
     * density, which is why the text sizes below are applied with COMPLEX_UNIT_PX instead of being
     * scaled again.
     */
    public static int getDimensPx(Context context, int id){
        return context.getResources().getDimensionPixelSize(id);
    }

    /**
     * 创建带内边距和选择器背景的可点击标签
     */
    public static TextView createTagView(Context context,String tag) {
        int paddingX = getDimensPx(context, R.dimen.dp_10);
        int paddingY = getDimensPx(context, R.dimen.dp_6);
        // Starts from the base tag view, then replaces its padding, text size, colour and
        // background, so only the text is kept from the base styling.
        TextView label = createTagView(context, tag , false);
        label.setPadding(paddingX, paddingY, paddingX, paddingY);
        label.setClickable(true);
        label.setTextColor(ContextCompat.getColor(context, R.color.grey_12));
        label.setBackgroundResource(R.drawable.btn_selector_style);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensPx(context, R.dimen.text_size_12));
        return label;
    }

    /**
     * 用于商品属性显示
     */
    public static TextView createProductSkuView(Context context,String sku){
        // Reuses the clickable tag styling, then swaps in the product option selector background
        // and a black text colour.
        TextView label = createTagView(context, sku);
        label.setBackgroundResource(R.drawable.product_sku_selector);
        label.setTextColor(ContextCompat.getColor(context, R.color.black_4));
        return label;
    }

    public static TextView createTagView(Context context, String label, boolean pressed) {
        int paddingX = getDimensPx(context, R.dimen.dp_5);
        int paddingY = getDimensPx(context, R.dimen.dp_2);
        TextView tagView = new TextView(context);
        tagView.setText(label);
        // The size is passed in pixels, so the resource value is applied as is, without sp
        // scaling.
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getDimensPx(context,R.dimen.smallTagsTextSize));
        if (pressed) {
            tagView.setBackgroundResource(R.drawable.tag_bg);
        } else {
            tagView.setBackgroundResource(R.drawable.tag_bg);
        }
        // This dp_5 by dp_2 padding is replaced in every view that comes through the two-argument
        // createTagView.
        tagView.setPadding(paddingX, paddingY, paddingX, paddingY);
        return tagView;
    }

    public static TextView createTitleView(Context context,String label){
        TextView tagView = new TextView(context);
        tagView.setText(label);
        tagView.setClickable(false);
        // Clearing the background removes the default frame, leaving a plain, non-clickable label.
        tagView.setBackground(null);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getDimensPx(context,R.dimen.text_size_14));
        tagView.setTextColor(ContextCompat.getColor(context, R.color.title_color));
        return tagView;
    }

    public static TextView createThemeTags(Context context, String label , Object value, View.OnClickListener clickListener) {
        int paddingX = getDimensPx(context, R.dimen.dp_20);
        int paddingY = getDimensPx(context, R.dimen.dp_10);
        TextView label1 = createTagView(context, label);
        // value is stored as the view tag, so the shared click listener can read it back from the
        // clicked view with getTag.
        label1.setTag(value);
        // Padding is set again after createTagView, widening the tag to dp_20 by dp_10.
        label1.setPadding(paddingX, paddingY, paddingX, paddingY);
        label1.setClickable(true);
        label1.setTextColor(ContextCompat.getColor(context, R.color.title_color));
        label1.setBackgroundResource(R.drawable.btn_selector_style);
        label1.setOnClickListener(clickListener);
        return label1;
    }

    public static TextView createSearchTagView(Context context,String label, View.OnClickListener clickListener){
        int paddingX = getDimensPx(context, R.dimen.dp_8);
        int paddingY = getDimensPx(context, R.dimen.dp_4);
        TextView label1 = new TextView(context);
        label1.setText(label);
        // The label text doubles as the tag, so the click listener can read the keyword back with
        // getTag.
        label1.setTag(label);
        label1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensPx(context, R.dimen.text_size_12));
        label1.setTextColor(ContextCompat.getColor(context, R.color.search_text_grey));
        label1.setBackgroundResource(R.drawable.tag_search_bg);
        label1.setPadding(paddingX, paddingY, paddingX, paddingY);
        label1.setOnClickListener(clickListener);
        return label1;
    }
}
