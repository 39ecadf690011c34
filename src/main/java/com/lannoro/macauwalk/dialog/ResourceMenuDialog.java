/*
 * Full-screen, dimmed dialog that shows a list of title-and-icon menu entries. Callers queue
 * entries with chained addItem calls; onCreate then builds a list adapter over that same list.
 * Tapping an entry passes its position to the optional listener and closes the dialog, and
 * touching the root layout also closes it.
 */
package com.lannoro.macauwalk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.model.IconButtonBean;
import com.lannoro.view.adapter.CustomAdapter;
import com.lannoro.view.adapter.ViewHolder;

import java.util.ArrayList;

public class ResourceMenuDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private View mRootView;
    private ListView mListView;

    private CustomAdapter<IconButtonBean> mAdapter;
    /**
     * Filled by addItem and handed to the adapter in initViews, so entries must be added before
     * the dialog is created.
     */
    private ArrayList<IconButtonBean> mItemList;

    public ResourceMenuDialog(Context context) {
        super(context);
        mContext = context;
    }

    private OnItemSelectedListener mListener;

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_resource_menu);
        mRootView = findViewById(R.id.layout);
        initViews();
        //设置透明背景、居中并铺满全屏
        Window w = getWindow();
        w.setBackgroundDrawableResource(R.drawable.transparent);
        w.setDimAmount(0.8f);
        w.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = w.getAttributes();
        // MATCH_PARENT in both directions makes the root layout span the screen, so its touch
        // listener can close the dialog from anywhere the list does not cover.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    private void initViews() {
        mListView = (ListView) mRootView.findViewById(R.id.listView);

        // The dialog can be created with no entries; the list then shows empty.
        if (mItemList == null) {
            mItemList = new ArrayList<>();
        }

        mAdapter = new CustomAdapter<IconButtonBean>(mContext, R.layout.menu_list_item, mItemList) {
            @Override
            public void convert(ViewHolder helper, int position, IconButtonBean item) {
                helper.setText(R.id.tv_name, item.title);
                helper.setImageResource(R.id.image, item.imageRes);
            }
        };

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is optional, but the dialog is dismissed after every item tap
                // either way.
                if (mListener != null) {
                    mListener.selected(position);
                }
                dismiss();
            }
        });

        mRootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                // Every touch action on the root, including the first down event, closes the
                // dialog, and returning false leaves the event unconsumed.
                return false;
            }
        });
    }

    /**
     * Resolves the string resource through the stored context, then delegates to the String
     * overload.
     */
    public ResourceMenuDialog addItem(int titleRes, int imageRes) {
        return addItem(mContext.getString(titleRes), imageRes);
    }

    /**
     * Returns this so entries can be chained, for example addItem(a, icon1).addItem(b, icon2).
     */
    public ResourceMenuDialog addItem(String title, int imageRes) {
        if (mItemList == null) {
            mItemList = new ArrayList<>();
        }
        mItemList.add(new IconButtonBean(title, imageRes));
        return this;
    }

    public interface OnItemSelectedListener {
        void selected(int index);
    }

}
