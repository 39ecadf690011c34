/*
 * Base class for activities with a search box in the toolbar. It inflates the search bar, and
 * turns the Enter key or the search menu item into a call to the subclass's doSearch. It also
 * keeps a search history in the disk cache. When startSuggest is set, typed text is debounced,
 * posted to a suggestion endpoint, and the parsed reply is handed to the searchSuggestResport
 * hooks on the main thread. The isProduct flag picks the hint, the suggestion URL and the history
 * cache key. mSearchEdittext only exists after setSearchBar has run.
 */
package com.lannoro.macauwalk.activity.custom;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.lib.util.KeyBoardUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.api.API;
import com.lannoro.macauwalk.cache.DiskCacheHelper;
import com.lannoro.macauwalk.cache.RxSubscriber;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.rxsubscribe.TextViewTextOnSubscribe;
import com.lannoro.macauwalk.util.EditTextFilterUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class CustomSearchActivity extends CustomActivity {

    /**
     * Last searched text. inputSearch stores it untrimmed, while doSearch receives the trimmed
     * copy.
     */
    public String keyword;
    /**
     * Selects product or resource mode for the hint, the suggestion URL and the history cache key.
     */
    public boolean isProduct;
    /**
     * Read only once, in bindsEditViewSuggest, so setting it after bindEvents never starts
     * suggestions.
     */
    public boolean startSuggest;
    /**
     * Suggestion stream, unsubscribed in onDestroy.
     */
    private Subscription subscription;
    public EditText mSearchEdittext;

    /**
     * History is trimmed only when it holds more than this many entries, for example 26.
     */
    private static final int MAX_CACHE_LENGTH = 25;
    /**
     * When trimming, the first this-many (oldest) entries are dropped and the rest are kept in
     * order.
     */
    private static final int KEEP_CACHE_LENGTH = 15;

    public void setSearchProduct(boolean isProduct) {
        this.isProduct = isProduct;
    }

    public void setStartSuggest(boolean suggest) {
        this.startSuggest = suggest;
    }

    @Override
    protected void setContentView() {
    }

    @Override
    protected void initViews() {
        super.initViews();
        setSearchBar();
        // Must follow setSearchBar, because the filter is attached to the EditText created there.
        EditTextFilterUtils.setEmojiFilter(mSearchEdittext, 12);
    }


    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Suggestions are wired only after initViews has created mSearchEdittext, which they
        // observe.
        bindsEditViewSuggest();
    }

    public void clearSearchViewText() {
        if (mSearchEdittext != null) {
            mSearchEdittext.setText("");
        }
    }

    public void setSearchEdittextTitle(String title) {
        if (!TextUtils.isEmpty(title) && mSearchEdittext != null) {
            mSearchEdittext.setText(title);
        }
    }

    public void showSoftInput() {
        if (mSearchEdittext != null) {
            mSearchEdittext.requestFocus();
            KeyBoardUtils.showSoftInput(mContext, mSearchEdittext);
        }
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before the activity goes to the background.
        KeyBoardUtils.hideSoftInput(mContext, mSearchEdittext);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_search:
                inputSearch();
                break;
            default:
                break;
        }


        // The search item is still passed to super, so the base handling runs as well.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes the box read-only: with no key listener and no focus, a tap can only trigger a
     * listener set through setSearchViewOnClick.
     */
    public void setSearchViewLoseWrite() {
        if (mSearchEdittext != null) {
            mSearchEdittext.setOnKeyListener(null);
            mSearchEdittext.setKeyListener(null);
            mSearchEdittext.setFocusable(false);
            mSearchEdittext.setFocusableInTouchMode(false);
        }
    }

    public void setSearchViewOnClick(View.OnClickListener onClickListenner) {
        if (mSearchEdittext != null && onClickListenner != null) {
            mSearchEdittext.setOnClickListener(onClickListenner);
        }
    }

    public String getKeyword() {
        // Returns the trimmed text, or an empty string when the view is absent or holds only
        // whitespace.
        return mSearchEdittext != null && !TextUtils.isEmpty(mSearchEdittext.getText().toString().trim()) ? mSearchEdittext.getText().toString().trim() : "";
    }

    public void setSearchBar() {
        LayoutInflater inflater = getLayoutInflater();
        final View viewActionBar = inflater.inflate(R.layout.common_search_bar, null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.START);
        mSearchEdittext = (EditText) viewActionBar.findViewById(R.id.et_search);
        // Enter triggers a search, the same as the toolbar search item.
        mSearchEdittext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP counts, so one Enter press starts one search instead of two.
                // Returning false lets the EditText still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    inputSearch();

                }
                return false;
            }
        });

        // The hint is chosen once here, so isProduct must already be set at this point to match.
        mSearchEdittext.setHint(getString(isProduct ? R.string.search_product : R.string.search_resource));
        mToolbar.addView(viewActionBar, params);
        // The toolbar navigation icon delegates to onBack.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
    }

    public void inputSearch() {
        // Requires setSearchBar to have run, because mSearchEdittext is not null-checked here.
        // Whitespace-only text passes the check and reaches doSearch as an empty string.
        final String text = mSearchEdittext.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            keyword = text;
            doSearch(text.trim());
        }
    }

    /**
     * Loads the cached history asynchronously, then appends history unless it is already present.
     * Empty input is ignored.
     */
    public void saveHistorySearch(final String history) {
        if (!TextUtils.isEmpty(history)) {
            getHistorySearch(new RxSubscriber<JSONArray>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // A failed read discards the stored list and restarts it with just this entry.
                    clearHistorySearch();
                    putHistoryCache(history, new JSONArray());
                }

                @Override
                public void onValue(JSONArray jsonArray) {
                    if (jsonArray == null) {
                        jsonArray = new JSONArray();
                    }
                    try {
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            // A duplicate leaves the list untouched, so a repeated term keeps its
                            // old position.
                            if (history.equals(jsonArray.getString(i))) {
                                return;
                            }
                        }
                        // With 26 entries, indices 25 down to 15 are copied into keeplist and then
                        // reversed into a new array. This keeps those 11 newest entries in their
                        // original order, and the append below makes 12.
                        if (jsonArray.length() > MAX_CACHE_LENGTH) {
                            List<String> keeplist = new ArrayList<>();
                            for (int i = length; i > KEEP_CACHE_LENGTH; i--) {
                                keeplist.add(jsonArray.getString(i - 1));
                            }
                            jsonArray = new JSONArray();
                            int keepLength = keeplist.size();
                            for (int i = keepLength; i > 0; i--) {
                                jsonArray.put(keeplist.get(i - 1));
                            }
                        }
                        // putHistoryCache appends the new term last and writes back the whole
                        // array.
                        putHistoryCache(history, jsonArray);
                    } catch (JSONException e) {
                        // A parse failure skips saving entirely.
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        // Stops the suggestion stream so no later reply reaches this destroyed activity.
        if (this.subscription != null && !this.subscription.isUnsubscribed()) {
            this.subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Cancels in-flight requests tagged with LOG_TAG, including suggestion calls.
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onStop();
    }

    protected void bindsEditViewSuggest() {
        if (startSuggest) {
            // Each text change is emitted, and debounce waits for 500 ms without typing. So typing
            // "abc" quickly sends a single request for "abc".
            this.subscription = Observable.create(new TextViewTextOnSubscribe(this.mSearchEdittext))
                    .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .filter(new Func1<CharSequence, Boolean>() {
                        @Override
                        public Boolean call(CharSequence charSequence) {
                            // Blank or whitespace-only text fires searchSuggestResportFail and
                            // sends no request.
                            boolean can = !TextUtils.isEmpty(charSequence.toString())
                                    && charSequence.toString().trim().length() > 0;
                            if (!can) searchSuggestResportFail();
                            return can;
                        }
                    }).switchMap(new Func1<CharSequence, Observable<JSONObject>>() {
                        @Override
                        public Observable<JSONObject> call(final CharSequence charSequence) {
                            // switchMap unsubscribes from the previous inner observable when newer
                            // text arrives, so only the latest text's reply is delivered.
                            return Observable.create(new Observable.OnSubscribe<JSONObject>() {
                                @Override
                                public void call(Subscriber<? super JSONObject> subscriber) {
                                    try {
                                        String url;
                                        // The URL is picked from isProduct at request time, not at
                                        // bind time.
                                        if (isProduct) {
                                            url = API.URL_PRODUCT_SEARCH_SUGGEST;
                                        } else {
                                            url = API.URL_RESOURCE_SEARCH_SUGGEST;
                                        }
                                        // A blocking call, run on the io scheduler set by
                                        // subscribeOn below.
                                        Response response = OkHttpUtils
                                                .post()
                                                .url(url)
                                                .tag(LOG_TAG)
                                                .addParams("keyword", charSequence.toString())
                                                .build()
                                                .execute();
                                        if (response.isSuccessful()) {
                                            JSONObject jsonObject = new JSONObject(response.body().string());
                                            subscriber.onNext(jsonObject);
                                        } else {
                                            // A non-success status becomes an error carrying the
                                            // code. Any error from a request terminates the whole
                                            // chain and arrives in onError below.
                                            response.body().close();
                                            subscriber.onError(new Exception(response.code() + ".onError"));
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        subscriber.onError(e);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        subscriber.onError(e);
                                    }

                                }
                            }).subscribeOn(Schedulers.io());
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxSubscriber<JSONObject>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // The default error hook falls back to searchSuggestResportFail.
                            searchSuggestResportError(e);
                        }

                        @Override
                        public void onValue(final JSONObject jsonObject) {
                            MyLog.i(LOG_TAG, ": " + jsonObject.toString());
                            // optBoolean yields false when the key is missing, so such replies are
                            // dropped without a callback.
                            if (jsonObject.optBoolean("success")) {
                                searchSuggestResport(jsonObject);
                            }
                        }
                    });
        }
    }

    /**
     * Appends history at the end of the array, so the newest entry is last, and stores it under
     * the current mode's key.
     */
    private void putHistoryCache(String history, JSONArray jsonArray) {
        if (!TextUtils.isEmpty(history)) {
            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }
            jsonArray.put(history);
            DiskCacheHelper.putJSONArray(mContext, isProduct ? "com.lannoro.macauwalk.SearchHistoryProduct" : "com.lannoro.macauwalk.SearchHistory", jsonArray);
        }
    }

    /**
     * The result is delivered through rxSubscriber, not returned.
     */
    public void getHistorySearch(RxSubscriber<JSONArray> rxSubscriber) {
        DiskCacheHelper.getJSONArray(mContext, isProduct ? "com.lannoro.macauwalk.SearchHistoryProduct" : "com.lannoro.macauwalk.SearchHistory", rxSubscriber);
    }

    public void clearHistorySearch() {
        DiskCacheHelper.remove(mContext, isProduct ? "com.lannoro.macauwalk.SearchHistoryProduct" : "com.lannoro.macauwalk.SearchHistory");
    }

    /**
     * Empty hook called with a successful suggestion reply, on the main thread.
     */
    public void searchSuggestResport(JSONObject js) {

    }

    /**
     * Empty hook called for blank input, and by default on request errors.
     */
    public void searchSuggestResportFail() {

    }

    public void searchSuggestResportError(Throwable e) {
        searchSuggestResportFail();
    }

    /**
     * Receives the trimmed text from inputSearch. That text can be empty if the box held only
     * whitespace.
     */
    public abstract void doSearch(String mKeywords);
}
