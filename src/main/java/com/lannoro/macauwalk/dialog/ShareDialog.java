/*
 * Shows a grid offering two share targets, a WeChat chat and Moments. showDialog stores a
 * ShareInfo in the arguments bundle under a key that getBundleData reads back, and the dialog
 * dismisses itself when that value is missing. initView builds the two fixed items and a click
 * handler. The handler checks that WeChat is installed, sends the share with a flag that chooses
 * the target, shows a toast on failure and closes.
 */
package com.lannoro.macauwalk.dialog;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.coorchice.library.SuperTextView;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.util.WechatUtils;
import com.lannoro.view.adapter.CustomAdapter;
import com.lannoro.view.adapter.ViewHolder;
import com.lannoro.view.custom.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends CustomBottomDialog {

    @Bind(R.id.gridview)
    ExpandableHeightGridView gridView;

    private WechatUtils.ShareInfo mShareInfo;

    @Override
    public int initContentView() {
        return R.layout.activity_share;
    }

    @Override
    public void getBundleData(Bundle bundle) {

        // The key must match the one showDialog writes; with a different key the lookup gives null
        // and the dialog dismisses at once.
        mShareInfo = (WechatUtils.ShareInfo) bundle.getSerializable("com.lannoro.macauwalk.share_info_key");
        if (mShareInfo == null) {
            dismiss();
        }
    }

    @Override
    public void initView() {
        // Keeps the grid from taking focus.
        gridView.setFocusable(false);

        List<ListItem> list = new ArrayList<>();
        list.add(new ListItem(getString(R.string.share_wechat), R.drawable.share_icon_wechat));
        list.add(new ListItem(getString(R.string.share_moments), R.drawable.share_icon_moment));

        CustomAdapter<ListItem> gridAdapter = new CustomAdapter<ListItem>(getContext(), R.layout.share_list_item, list) {
            @Override
            public void convert(ViewHolder holder, int position, ListItem item) {
                SuperTextView superTextView = holder.getView(R.id.btn_share);
                superTextView.setDrawable(item.imageRes);
                superTextView.setText(item.name);
            }
        };
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                boolean b;
                // Positions follow the list order above: 0 sends to a chat (flag false) and 1 to
                // Moments (flag true).
                switch (position) {
                    case 0:
                        if (!WechatUtils.getInstance().isWXAppInstalled()) {
                            showToast(getString(R.string.login_wechat_noinstalled));
                            // Returning here skips the dismiss below, so the dialog stays open
                            // after the not-installed toast.
                            return;
                        }
                        b = WechatUtils.getInstance().sendToWeixin(getContext(), mShareInfo, false);
                        if (!b) {
                            // A failed send only shows a toast; the dialog still closes below.
                            showToast(getString(R.string.share_failure));
                        }
                        break;
                    case 1:
                        if (!WechatUtils.getInstance().isWXAppInstalled()) {
                            showToast(getString(R.string.login_wechat_noinstalled));
                            return;
                        }
                        b = WechatUtils.getInstance().sendToWeixin(getContext(), mShareInfo, true);
                        if (!b) {
                            showToast(getString(R.string.share_failure));
                        }
                        break;
                }
                // Reached after any send attempt, successful or not.
                dismiss();
            }
        });
    }

    public static void showDialog(AppCompatActivity activity, String LOG_TAG, WechatUtils.ShareInfo shareInfo) {
        ShareDialog dialog = new ShareDialog();

        Bundle bundle = new Bundle();
        bundle.putSerializable("com.lannoro.macauwalk.share_info_key", shareInfo);
        dialog.setArguments(bundle);

        dialog.show(activity.getSupportFragmentManager(), LOG_TAG);
    }

    /**
     * A grid cell's label and the drawable resource shown beside it.
     */
    private class ListItem {
        public String name;
        public int imageRes;

        public ListItem(String name, int imageRes) {
            this.name = name;
            this.imageRes = imageRes;
        }
    }
}
