/*
 * A dropdown adapter of strings that marks one checked row with blue text on the selected
 * background and draws the other rows in the title colour on white. setCheckItem moves the mark
 * and redraws every row.
 */
package com.lannoro.macauwalk.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.lannoro.macauwalk.R;
import com.lannoro.view.adapter.CustomAdapter;
import com.lannoro.view.adapter.ViewHolder;

import java.util.List;

public class ListDropDownAdapter extends CustomAdapter<String> {
	/**
	 * The first row starts checked; a position outside the list highlights no row.
	 */
	private int checkItemPosition = 0;

	public ListDropDownAdapter(Context context, List<String> datas) {
		super(context, R.layout.common_dropdown_item, datas);
	}

	public void setCheckItem(int position) {
		checkItemPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder holder, final int position, String item) {
		TextView textView = holder.getView(R.id.tv_title);
		textView.setText(item);
		// Both branches set the text colour and the background, so a recycled view from the
		// checked row is fully reset.
		if (checkItemPosition == position) {
			textView.setTextColor(ContextCompat.getColor(mContext, R.color.blue_1));
			textView.setBackgroundResource(R.color.dropdown_selected);
		} else {
			textView.setTextColor(ContextCompat.getColor(mContext, R.color.title_color));
			textView.setBackgroundResource(R.color.white);
		}
	}
}
