/*
 * Shows the member's messages in a pull-to-refresh list, filling it first from a disk cache keyed
 * by the member uid plus "-message" and then from the server. messageList is the single list the
 * adapter renders; every load, delete and mark-as-read callback changes it in place and then
 * notifies the adapter on the UI thread. A swipe-revealed delete button removes one message, and a
 * "have read" menu item marks all unread ones. checkMenu runs after every change, so that item is
 * visible only while some message is unread. Server calls are tagged with LOG_TAG and cancelled in
 * onDestroy.
 */
package com.lannoro.macauwalk.activity;

import android.content.DialogInterface;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.cache.DiskCacheHelper;
import com.lannoro.macauwalk.cache.RxSubscriber;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.MessageBean;
import com.lannoro.macauwalk.ui.CustomSlidingView;
import com.lannoro.macauwalk.util.TimeUtils;
import com.lannoro.macauwalk.util.ViewUtils;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 消息列表
 */

public class MessageListActivity extends CustomActivity {

    /**
     * Created once in initRecyclerView and handed to the adapter, so later code must clear and
     * refill this same instance; assigning a new list would leave the adapter showing the old one.
     */
    private List<MessageBean> messageList;
    private CustomRecyclerAdapter mAdapter;
    /**
     * Set by the generated ViewBinder from R.id.recycler_view.
     */
    @Bind(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_message_list, true);
        setToolbarTitle(getString(R.string.member_message));
    }

    @Override
    protected void initViews() {
        super.initViews();

        initRecyclerView();
    }

    @Override
    protected void onDestroy() {
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroy();
    }

    //==============================================================================================


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.message_menu, menu);
        // Kept so checkMenu can toggle the item later; checking now matches its first visibility
        // to whatever the list already holds.
        menuItem = menu.findItem(R.id.action_have_read);
        checkMenu();
        return true;
    }

    private MenuItem menuItem;

    private void showMenuItem() {
        // Posts only when the visibility would actually change, and does so on the UI thread
        // because this is reached from network and cache callbacks.
        if (menuItem != null && !menuItem.isVisible())
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    menuItem.setVisible(true);
                }
            });
    }

    private void hideMenuItem() {
        if (menuItem != null && menuItem.isVisible())
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    menuItem.setVisible(false);
                }
            });
    }

    // 有未读消息时显示“全部已读”菜单
    private synchronized void checkMenu() {
        // Shows the item at the first unread message and stops, while a null or fully read list
        // hides it. Example: for [read, unread, read] it shows on the second element.
        // Synchronized, so two callers cannot interleave the scan.
        if (messageList != null) {
            for (MessageBean mbean : messageList) {
                if (!mbean.readed) {
                    showMenuItem();
                    return;
                }
            }
        }
        hideMenuItem();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_have_read:{
                // The dialog appears only for a non-empty list. On confirm the list is checked
                // again, since it may have changed while the dialog was open, and only ids of
                // unread messages are sent; an empty list instead just refreshes the menu.
                if(messageList!=null && !messageList.isEmpty()) {
                    showConfirmDialog(R.string.message_sure_read, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (messageList != null && !messageList.isEmpty()) {
                                List<String> ids = new ArrayList<>();
                                for (MessageBean messageBean : messageList) {
                                    if (!messageBean.readed) {
                                        ids.add(messageBean.id.toString());
                                    }
                                }
                                alreadyReadMessage(ids);
                            } else
                                checkMenu();
                        }
                    });
                }
            }
            break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData() {
        // Starts the refresh indicator at once, then loads the cache and the network after
        // delayedExecuteOnMain's delay; loadNetData's onFinish is what stops the indicator.
        mRecyclerView.autoRefresh();

        delayedExecuteOnMain(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                loadDiskCacheDataAndNetData();
            }
        });
    }

    @Override
    protected void onReload() {
        // Pull-to-refresh also lands here, so a refresh rereads the cache before fetching.
        loadDiskCacheDataAndNetData();
    }

    //==============================================================================================

    /**
     * 初始化 MRecyclerView
     */
    private void initRecyclerView() {
        messageList = new ArrayList<>();

        mAdapter = new CustomRecyclerAdapter<MessageBean>(mContext, R.layout.member_message_item, messageList) {
            @Override
            public void convert(RecyclerViewHolder recyclerViewHolder, final int postion, final MessageBean messageBean) {

                // An empty title or a missing publish time shows as blank text. The tag view marks
                // unread rows, and INVISIBLE still reserves its space.
                recyclerViewHolder.setText(R.id.tv_title, TextUtils.isEmpty(messageBean.title) ? "" : messageBean.title);
                recyclerViewHolder.setText(R.id.tv_time, messageBean.publishTime == null ? "" : TimeUtils.formatDate(messageBean.publishTime));
                recyclerViewHolder.getView(R.id.tag_view).setVisibility(messageBean.readed ? View.INVISIBLE : View.VISIBLE);

                // The item layout's root must be a CustomSlidingView or this cast fails; the
                // listener callbacks are left empty.
                CustomSlidingView customSlidingView = (CustomSlidingView) recyclerViewHolder.itemView;
                // 滑动监听
                customSlidingView.setOnSlidingListener(new CustomSlidingView.OnSlidingListener() {
                    @Override
                    public void onMenuIsOpen(View view) {
                        // 菜单打开
                    }

                    @Override
                    public void onDownOrMove(CustomSlidingView slidingViewLayout) {
                        //滑动或者手指按下
                    }

                    @Override
                    public void onMenuIsClose(View view) {
                    }
                });
                // 必须得 设置宽度
                recyclerViewHolder.getView(R.id.container).getLayoutParams().width = ScreenUtils.getScreenWidth(mContext);

                // postion is the adapter position at bind time, and deleteMessage relies on it,
                // which is why it rebinds later rows after a removal.
                recyclerViewHolder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmDialog(R.string.message_delete_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes one id as a single removal and caches the shortened
                                // list.
                                deleteMessage(Collections.singletonList(messageBean.id.toString()), true, true, postion);
                            }
                        });
                    }
                });
            }
        };

        mRecyclerView.setRefreshListener(new CustomRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onReload();
            }
        });
        // Only pulling down from the top triggers a refresh; the listener above sends it to
        // onReload.
        mRecyclerView.setMode(CustomRecyclerView.Mode.PULL_FROM_START);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);

        // Text shown while the list has no rows.
        ViewUtils.setRecyclerViewErrorText(mRecyclerView, getString(R.string.no_message));
    }

    //==============================================================================================

    private void loadData() {
        // Every network load from this screen writes its result to the disk cache.
        loadNetData(true);
    }

    /**
     * 标记为已读
     */
    private void alreadyReadMessage(final List<String> ids) {
        CustomHttpClient.alreadyReadMessage(LOG_TAG, ids, new VerifyJSONObjectCallback(this) {
            @Override
            public void onSuccess(JSONObject response) {
                // Marks each local message whose id string matches a sent id, so the rows update
                // without refetching; onFinish then hides the menu item once no unread message
                // remains.
                for (MessageBean mBean : messageList) {
                    for (String id : ids) {
                        if (mBean.id.toString().equals(id))
                            mBean.readed = true;
                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public void accessDenied() {
                reLogin();
            }

            @Override
            public void onFailError(String errorCode) {
                showToast(R.string.message_network_error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                checkMenu();
            }
        });
    }

    /**
     * 删除消息
     */
    private void deleteMessage(List<String> ids, final boolean isSingle, final boolean isCache, final int position) {
        // The progress dialog stays up until onFinish, which runs after success or failure.
        showProgressDialog();
        CustomHttpClient.deleteMessage(LOG_TAG, ids, new VerifyJSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (isSingle) {
                    // 删除单条消息
                    mAdapter.removeData(position);
                    // Rows after the removed one shift up by one, so they are rebound to refresh
                    // the position each delete button captured. Example: with 5 rows, deleting
                    // position 1 leaves 4, and itemCount = 4 - 1 = 3 rows (positions 1 to 3) are
                    // rebound. Deleting the last row gives 0 and skips the call.
                    int itemCount = mAdapter.getItemCount() - position;
                    if (itemCount > 0)
                        mAdapter.notifyItemRangeChanged(position, itemCount);

                    // Writes messageList, re-encoded as JSON, to the cache so the next cache-first
                    // load shows the list as it now stands.
                    if (isCache)
                        diskCacheData(MessageBean.encodingJsonArray(messageList));
                } else {
                    loadData();// 删除多条消息后刷新列表
                }
            }

            @Override
            public void accessDenied() {
                reLogin();
            }

            @Override
            public void onFailError(String errorCode) {
                showToast(R.string.message_network_error);
            }

            @Override
            public void onFinish() {
                hideProgressDialog();
                checkMenu();
            }
        });
    }

    /**
     * 加载网络数据
     */
    private void loadNetData(final boolean isCache) {
        CustomHttpClient.getMembermMessage(LOG_TAG, new VerifyJSONObjectCallback() {
            @Override
            public void accessDenied() {
                reLogin();
            }

            @Override
            public void onFailError(String errorCode) {
                showToast(R.string.message_network_error);
            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh animation and recomputes the menu after every request,
                // whether it succeeded or failed.
                if (mRecyclerView.isRefreshing()) {
                    mRecyclerView.onRefreshComplete();
                }
                checkMenu();
            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONArray list = response.optJSONArray("list");
                // A missing "list" keeps the rows already shown, such as cached ones, instead of
                // clearing them. Otherwise the contents are replaced in place and the raw array
                // is cached.
                if (list != null) {
                    messageList.clear();
                    messageList.addAll(MessageBean.parseJsonArray(list));

                    if (isCache)
                        diskCacheData(list);
                }
                notifyDataSetChanged();
            }
        });
    }

    private void notifyDataSetChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void diskCacheData(JSONArray response) {
        // Nothing is cached without a uid. The key uid + "-message" is the same one
        // loadDiskCacheDataAndNetData reads, so the cache is per member.
        if (response != null && AppSetting.getInstance().hasUid())
            DiskCacheHelper.putJSONArray(mContext, AppSetting.getInstance().getMember().uid + "-message", response);
    }

    /**
     * 加载缓存数据，再加载网络数据
     */
    private void loadDiskCacheDataAndNetData() {
        // Without a uid there is no cache key, so only the network load runs. Otherwise cached
        // rows appear first, and the network load starts in onCompleted, after the cache read
        // ends.
        if (!AppSetting.getInstance().hasUid()) {
            loadData();
        } else {
            DiskCacheHelper.getJSONArray(mContext, AppSetting.getInstance().getMember().uid + "-message",
                    new RxSubscriber<JSONArray>() {
                        @Override
                        public void onCompleted() {
                            checkMenu();
                            loadData();
                        }

                        @Override
                        public void onValue(JSONArray jsonArray) {
                            // An empty or missing cache leaves the list untouched.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                messageList.clear();
                                messageList.addAll(MessageBean.parseJsonArray(jsonArray));
                                notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

}
