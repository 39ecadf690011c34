/*
 * Shows a full-screen, undimmed, untitled menu that lists title-and-icon items in a ListView and
 * reports the tapped row's index to a listener. Items come from the chainable addItem methods; the
 * item list is created lazily by whichever of addItem or initViews runs first, and the same list
 * is handed to the adapter. A tap on a row, or any touch that reaches the root layout, dismisses
 * the dialog.
 */
package com.lannoro.macauwalk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.coorchice.library.SuperTextView;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.model.IconButtonBean;
import com.lannoro.view.adapter.CustomAdapter;
import com.lannoro.view.adapter.ViewHolder;

import java.util.ArrayList;

public class ProductMenuDialog extends Dialog implements View.OnClickListener {
    private Context                      mContext;
    private View                         mRootView;
    private ListView                     mListView;
    private ArrayList<IconButtonBean>    mItemList;
    private CustomAdapter<IconButtonBean> mAdapter;
    private OnItemSelectedListener       mListener;

    /**
     * Receives the zero-based position of the tapped row, which matches the order the items were
     * added.
     */
    public interface OnItemSelectedListener {
        void selected(int pos);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public ProductMenuDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_product_menu);
        // mRootView must be set before initViews, which finds the list and attaches the touch
        // listener through it.
        mRootView = findViewById(R.id.layout);
        initViews();

        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(R.drawable.transparent);   //去背景
        // Zero dim leaves the screen behind undimmed, and MATCH_PARENT on both axes makes the root
        // layout cover the whole window, so touches around the list land on it.
        dialogWindow.setDimAmount(0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    private void initViews() {
        mListView = (ListView) mRootView.findViewById(R.id.listView);

        if (mItemList == null) {
            mItemList = new ArrayList<IconButtonBean>();
        }

        mAdapter = new CustomAdapter<IconButtonBean>(mContext, R.layout.menutext_list_item, mItemList) {
            @Override
            public void convert(ViewHolder holder, int position, IconButtonBean item) {
                holder.setText(R.id.tv_title, item.title);
                SuperTextView textView = (SuperTextView) holder.getView(R.id.tv_title);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.grey_8));
                // Non-positive image resources, such as the -1 passed by addItem(String), leave
                // the row without a drawable.
                if (item.imageRes > 0) {
                    textView.setDrawable( item.imageRes);
                }
            }
        };
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (mListener != null) {
                    mListener.selected(position);
                }
                // Dismisses after every row tap, whether or not a listener is set.
                dismiss();
            }
        });

        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dismiss();
                // Dismisses on the first touch event that reaches the root layout; returning false
                // leaves the event unconsumed.
                return false;
            }
        });
    }

    public ProductMenuDialog addItem(String title) {
        // -1 marks an item without an icon.
        return addItem(title, -1);
    }

    public ProductMenuDialog addItem(int titleRes, int imageRes) {
        return addItem(mContext.getString(titleRes), imageRes);
    }

    /**
     * Appends one item and returns this dialog so calls can be chained, e.g.
     * addItem("A").addItem("B") gives rows at positions 0 and 1.
     */
    public ProductMenuDialog addItem(String title, int imageRes) {
        if (mItemList == null) {
            mItemList = new ArrayList<IconButtonBean>();
        }
        mItemList.add(new IconButtonBean(title, imageRes));

        return this;
    }


}
