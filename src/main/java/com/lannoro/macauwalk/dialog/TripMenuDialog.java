/*
 * Shows a full-screen, transparent, lightly dimmed menu of text rows and reports the tapped row's
 * position to an optional listener. Callers add rows through chained addItem overloads, each of
 * which creates mItemList if it is still null. onCreate inflates the layout and builds the list
 * adapter over mItemList. Tapping a row notifies the listener and then dismisses; touching the
 * root layout also dismisses.
 */
package com.lannoro.macauwalk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.model.IconButtonBean;
import com.lannoro.view.adapter.CustomAdapter;
import com.lannoro.view.adapter.ViewHolder;

import java.util.ArrayList;

public class TripMenuDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so that addItem can resolve string resources before the dialog is created.
     */
    private Context mContext;
    private View mRootView;

    private ArrayList<IconButtonBean> mItemList;
    private CustomAdapter<IconButtonBean> mAdapter;
    private ListView mListView;
    private OnItemSelectedListener mListener;

    /**
     * Receives the zero-based index of the tapped row, in the order the rows were added.
     */
    public interface OnItemSelectedListener {
        void selected(int position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public TripMenuDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_trip_menu);

        // initViews looks up the list inside this root view, so the root must be found first.
        mRootView = findViewById(R.id.layout);
        initViews();

        final Window dialogWindow = getWindow();

        // A transparent background, 0.2 dim and a window that matches the parent in both
        // directions make the root layout cover the screen, so touches outside the list reach its
        // dismissing touch listener.
        dialogWindow.setBackgroundDrawableResource(R.drawable.transparent);
        dialogWindow.setDimAmount(0.2f);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    private void initViews() {
        mListView = (ListView) mRootView.findViewById(R.id.listView);

        // Covers the case where no item was added before onCreate.
        if (mItemList == null) mItemList = new ArrayList<>();

        mAdapter = new CustomAdapter<IconButtonBean>(
                mContext, R.layout.menu_trip_text_list_item, mItemList) {
            @Override
            public void convert(ViewHolder holder, int position, IconButtonBean item) {
                // Only the title is shown; any image resource stored with the item is not drawn by
                // this row layout.
                holder.setText(R.id.tv_title, item.title);
            }
        };

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is optional; without one, a tap only closes the menu.
                if (mListener != null) {
                    mListener.selected(position);
                }
                TripMenuDialog.this.dismiss();
            }
        });

        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TripMenuDialog.this.dismiss();
                // Returning false leaves the touch unconsumed while the dialog still dismisses.
                return false;
            }
        });
    }

    public TripMenuDialog addItem(String text) {
        // -1 stands for a row without an image.
        return addItem(text, -1);
    }

    public TripMenuDialog addItem(@StringRes int strRes, @DrawableRes int imageRes) {
        // Resolves the text through the context passed to the constructor.
        return addItem(mContext.getString(strRes), imageRes);
    }

    public TripMenuDialog addItem(String text, @DrawableRes int imageRes) {
        if (mItemList == null) mItemList = new ArrayList<>();

        mItemList.add(new IconButtonBean(text, imageRes));
        return this;
    }
}
