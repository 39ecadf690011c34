/*
 * Runs the search entry screen: it shows hot keywords, the user's saved search history and live
 * suggestions, and turns any chosen keyword into a search. Hot keywords come from the server and
 * fall back to a disk cache that is keyed separately for product and resource searches. History is
 * read again on every resume. Suggestions arrive through the parent's callbacks into suggustList,
 * which the adapter renders with the typed keyword coloured. A hot tag, a history tag and a
 * suggestion all lead to doSearch, which saves the keyword, then opens a list screen or returns
 * the keyword to the caller, and then closes this screen.
 */
package com.lannoro.macauwalk.activity;

import android.content.DialogInterface;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomSearchActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.API;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.cache.DiskCacheHelper;
import com.lannoro.macauwalk.cache.RxSubscriber;
import com.lannoro.macauwalk.event.SearchActionEvent;
import com.lannoro.macauwalk.util.EmptyUtils;
import com.lannoro.macauwalk.util.JSONUtils;
import com.lannoro.macauwalk.util.ViewUtils;
import com.lannoro.macauwalk.util.WidgetHelper;
import com.lannoro.view.custom.RowLayout;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索记录Activity
 */
public class SearchRecordActivity extends CustomSearchActivity {

    @Bind(R.id.rowlayout_hot)
    RowLayout rowLayoutHot;
    /**
     * Hot keywords currently shown; parseHotResult replaces the whole list and never appends to
     * it.
     */
    private List<String> hotTags = new ArrayList<>();
    @Bind(R.id.recyclerView_suggust)
    CustomRecyclerView suggustRecyclerView;
    private CustomRecyclerAdapter<String> mAdapter;
    /**
     * Backing list shared with mAdapter; it is created once in initRecyclerView and then changed
     * in place, so the adapter keeps seeing the same instance.
     */
    private List<String> suggustList;
    @Bind(R.id.rowlayout_history)
    RowLayout rowLayoutHistory;
    @Bind(R.id.tv_history_title)
    TextView tvHistoryTitle;
    @Bind(R.id.tv_hot_title)
    TextView hotTitleTextView;
    /**
     * Read from the intent in initViews, defaulting to false; it chooses which menu
     * onCreateOptionsMenu inflates.
     */
    private boolean showUndo;
    /**
     * When true for a non-product search, doSearch hands the keyword back to the caller as a
     * result instead of opening a list screen.
     */
    private boolean isFinishToResult;
    /**
     * Keyword the screen was opened with; it stays null when the intent carries none or an empty
     * one, and that changes what the cancel action does.
     */
    private String cacheKeyword;

    /**
     * Besides the parent's back handling, posts a finish event so that subscribers to
     * SearchActionEvent can react.
     */
    @Override
    protected void onBack() {
        super.onBack();
        postEvent(SearchActionEvent.build().setFinish(true));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_search_record, true, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_cancel:  // 取消键
                // If the screen was opened with a keyword, cancel leaves it at once with no
                // transition animation; if it was opened empty, cancel only clears the typed text
                // and the screen stays open.
                if (!TextUtils.isEmpty(cacheKeyword)) {
                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    clearSearchViewText();  // 清除搜索框文本
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (showUndo)
            getMenuInflater().inflate(R.menu.search_undo_menu, menu);
        else
            getMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }

    private void initRecyclerView() {
        // 初始化数据
        suggustList = new ArrayList<>();
        suggustRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // 初始化Adapter
        mAdapter = new CustomRecyclerAdapter<String>(mContext, R.layout.search_suggest_list_item, suggustList) {
            @Override
            public void convert(RecyclerViewHolder holder, int postion, String suggust) {
                final TextView suggustTextView = (TextView) holder.getView(R.id.textview_suggust);
                // Passes the current keyword so that ViewUtils can colour it inside the suggestion
                // text with red_1.
                ViewUtils.setSpecifiedTextsColor(suggustTextView, suggust, getKeyword(), R.color.red_1);
            }
        };
        mAdapter.setOnItemClickListener(new CustomRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder recyclerViewHolder, int i) {
                // A tapped suggestion is searched directly and goes through the same
                // save-and-navigate path as the tags.
                doSearch(mAdapter.getItem(i));
            }
        });

        // 设置RecyclerView分割线
        suggustRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        suggustRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initViews() {
        // 初始化搜索内容
        setSearchProduct(getIntent().getBooleanExtra("com.lannoro.macauwalk.SearchType", false));
        // 设置是否生成搜索提示
        setStartSuggest(true);
        // Runs after the search type and the suggestion flag have been applied; the intent flags
        // read next default to false when absent.
        super.initViews();
        showUndo = getIntent().getBooleanExtra("com.lannoro.macauwalk.show_undo", false);
        isFinishToResult = getIntent().getBooleanExtra("com.lannoro.macauwalk.searchFinshToResult", false);
        // Starts the hot-keyword request; its URL and its cache key both depend on isProduct.
        loadProductHotSearch();
        // Builds suggustList and mAdapter; until this runs, the null check in searchSuggestResport
        // skips any incoming suggestions.
        initRecyclerView();

        String keyword = getIntent().getStringExtra("com.lannoro.macauwalk.SearchKeyword");
        // Only a non-empty keyword is kept and shown in the search box, so cacheKeyword stays null
        // otherwise.
        if (!TextUtils.isEmpty(keyword))
            cacheKeyword = keyword;

        // 显示文本
        if (!TextUtils.isEmpty(keyword))
            setSearchEdittextTitle(keyword);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is reloaded on every resume, so keywords saved before the user comes back appear
        // without restarting the screen.
        loadSearchHistoryView();  // 初始化搜索历史
        showSoftInput();  // 显示软键盘
    }

    @OnClick({R.id.iv_remove})
    public void removeHistory() {
        // Nothing is cleared unless the user confirms; on confirm the stored history is cleared
        // and the section is hidden without being reloaded.
        showConfirmDialog(R.string.message_clear_history_notic, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                clearHistorySearch();
                hideHistoryViews();
            }
        });
    }

    /***
     * 显示热门搜索
     */
    private void loadSearchHotView() {
        // The row is rebuilt from scratch, so a second load (server, then cache) never duplicates
        // tag views; a null or empty list hides the title and the row.
        if (hotTags != null && !hotTags.isEmpty()) {
            // 清除热门标签
            rowLayoutHot.removeAllViews();
            // 生成tag标签
            int hotLength = hotTags.size();
            for (int i = 0; i < hotLength; i++) {
                // Every tag shares onClickListener, which searches the keyword stored as the tag
                // view's tag.
                rowLayoutHot.addView(WidgetHelper.createSearchTagView(this, hotTags.get(i), onClickListener));
            }
            showSearchHotView();
        } else {
            // 隐藏热门搜索
            hideSearchHotView();
        }
    }

    /***
     * 显示历史搜索
     */
    private void loadSearchHistoryView() {
        getHistorySearch(new RxSubscriber<JSONArray>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideHistoryViews();
            }

            @Override
            public void onValue(JSONArray historyTags) {
                try {
                    rowLayoutHistory.removeAllViews();
                    // When EmptyUtils reports the array as empty, the history section is hidden
                    // instead of being shown blank.
                    if (EmptyUtils.isEmptyJsonArray(historyTags)) {
                        hideHistoryViews();
                    } else {
                        showHistoryViews();
                        int historyLength = historyTags.length();
                        // Walks the array from its last element to its first, so ["a","b","c"] is
                        // shown as c, b, a, with the last stored keyword placed first.
                        for (int i = historyLength; i > 0; i--) {
                            rowLayoutHistory.addView(WidgetHelper.createSearchTagView(mContext, historyTags.getString(i - 1), onClickListener));
                        }
                    }
                } catch (JSONException e) {
                    // One unreadable entry hides the whole history section rather than leaving a
                    // partial row.
                    hideHistoryViews();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 隐藏历史搜索
     */
    private void hideHistoryViews() {
        rowLayoutHistory.removeAllViews();
        // Hides both the history container and its row, so the title and clear button disappear
        // together with the tags.
        setVisibility(false, findViewById(R.id.history_content), rowLayoutHistory);
    }

    /**
     * 显示历史搜索
     */
    private void showHistoryViews() {
        setVisibility(true, findViewById(R.id.history_content), rowLayoutHistory);
    }

    /**
     * 隐藏热门搜索
     */
    private void hideSearchHotView() {
        rowLayoutHot.removeAllViews();
        setVisibility(false, hotTitleTextView, rowLayoutHot);
    }

    /**
     * 显示热门搜索
     */
    private void showSearchHotView() {
        setVisibility(true, hotTitleTextView, rowLayoutHot);
    }

    @Override
    public void doSearch(String key) {
        // A null or empty keyword only shows a toast; nothing is saved and the screen stays open.
        if (TextUtils.isEmpty(key)) {
            // 提示用户输入
            showToast(getString(R.string.message_input_keyword));
        } else {
            // 保存历史记录
            saveHistorySearch(key);
            // 开启搜索列表
            if (isProduct)
                IntentBuilder.startProductSearchListActivity(mContext, key);
            else if (isFinishToResult) {
                // Reached only for non-product searches with isFinishToResult set; a product
                // search always opens the product list even when that flag is on.
                IntentBuilder.setSearchRecordActivityResult(this, key);
            } else
                IntentBuilder.startResourceSearchListActivity(mContext, key);
            // Every branch, including the result case, ends here: the screen closes with no
            // transition animation.
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * 缓存热门搜索关键词
     */
    private void cacheHotSearch(JSONArray result) {
        // Only non-empty results are written, so an empty reply never overwrites an earlier cached
        // list; product and resource hot keywords use separate keys.
        if (!EmptyUtils.isEmptyJsonArray(result))
            DiskCacheHelper.putJSONArray(mContext, (isProduct) ?
                    "com.lannoro.macauwalk.product_hot_search" : "com.lannoro.macauwalk.resource_hot_search", result);
    }

    /**
     * 获取热门搜索关键词
     */
    private void getCacheHotSearch() {
        // Fallback read of the last cached list for the current search type; a read error hides
        // the hot section.
        DiskCacheHelper.getJSONArray(mContext,
                (isProduct) ? "com.lannoro.macauwalk.product_hot_search" : "com.lannoro.macauwalk.resource_hot_search", new RxSubscriber<JSONArray>() {
                    @Override
                    public void onValue(JSONArray jsonArray) {
                        parseHotResult(jsonArray);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideSearchHotView();
                    }
                });
    }

    /**
     * 解析热门搜索结果
     */
    private void parseHotResult(JSONArray result) {
        // Replaces hotTags with the decoded strings and redraws the tag row from them.
        hotTags = JSONUtils.decodingList(result);
        loadSearchHotView();
    }

    /**
     * 加载热门搜索
     */
    private void loadProductHotSearch() {
        // Tries the server first: a non-empty result array is shown and cached, while a missing or
        // empty array, or a failed request, falls back to the cache.
        CustomHttpClient.doHotSearch(LOG_TAG, (isProduct) ? API.URL_PRODUCT_SEARCH_HOT : API.URL_RESOURCE_SEARCH_HOT, new VerifyJSONObjectCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                JSONArray results = response.optJSONArray("result");
                if (results != null && results.length() > 0) {
                    parseHotResult(results);
                    cacheHotSearch(results);
                } else
                    getCacheHotSearch();
            }

            @Override
            public void accessDenied() {

            }

            @Override
            public void onFailError(String errorCode) {
                getCacheHotSearch();
            }
        });
    }

    @Override
    public void searchSuggestResport(JSONObject jsonObject) {
        if (suggustList != null) {
            // Cleared before decoding, so old suggestions never mix with new ones, even when the
            // new list turns out empty.
            suggustList.clear();  // 先清除原来数据源
            List<String> list = JSONUtils.decodingList(jsonObject.optJSONArray("result"));
            // 检测是否为空
            if (list != null && !list.isEmpty()) {
                suggustList.addAll(list);
                // Visibility and the adapter refresh go through runOnUiThread, which runs at once
                // on the UI thread and queues the work otherwise, so this callback may arrive from
                // any thread.
                showSuggest();
                notifyDataSetChanged();
            } else
                hideSuggest();
        }
    }

    @Override
    public void searchSuggestResportFail() {
        // A failed suggestion request hides the list.
        hideSuggest();
    }

    @Override
    public void searchSuggestResportError(Throwable e) {
        super.searchSuggestResportError(e);
        bindsEditViewSuggest();
    }

    /**
     * 显示Suggest
     */
    private void showSuggest() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checks the current state first so that an unchanged view is not set again.
                if (suggustRecyclerView.getVisibility() != View.VISIBLE)
                    suggustRecyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 隐藏Suggest
     */
    private void hideSuggest() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (suggustRecyclerView.getVisibility() != View.GONE)
                    suggustRecyclerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * notifyDataSetChanged
     */
    private void notifyDataSetChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each tag view must carry its keyword as its view tag; the tag's toString() is the
            // text that gets searched.
            doSearch(view.getTag().toString());  // 点击进行搜索
        }
    };
}
