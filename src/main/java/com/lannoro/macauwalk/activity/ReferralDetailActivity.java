/*
 * Shows one referral article. initData reads the id, title and alias from the intent, and loadData
 * fetches the detail by alias and decodes it into a Referral. updateDetailView then renders the
 * HTML in the WebView and fills the review and like counters. The like counter keeps its count in
 * its view tag, so doLike can add one after a successful request without reloading. The review
 * field sends a comment on the keyboard Send action, and a layout listener hides the counters
 * while the bottom bar is tall. Sharing reads referralDetail, so it works only after a successful
 * load.
 */
package com.lannoro.macauwalk.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.lib.util.KeyBoardUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.JSONObjectCallback;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.dialog.ShareDialog;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.Member;
import com.lannoro.macauwalk.model.Referral;
import com.lannoro.macauwalk.util.AndroidUtils;
import com.lannoro.macauwalk.util.EditTextFilterUtils;
import com.lannoro.macauwalk.util.StringUtils;
import com.lannoro.macauwalk.util.WechatUtils;

import org.json.JSONObject;

public class ReferralDetailActivity extends CustomActivity {

    /**
     * Starts from the intent extra (0 if absent) and is replaced by the loaded detail's id, which
     * likes, reviews and the review list then use.
     */
    private long referralId;
    /**
     * Key that loadData sends to fetch the article; the id is not used for the fetch.
     */
    private String alias;
    /**
     * Null until a load succeeds; the share item checks it.
     */
    private Referral referralDetail;
    @Bind(R.id.webView)
    WebView webView;
    @Bind(R.id.review_edittext)
    EditText reviewEdittext;
    @Bind(R.id.review_textview)
    TextView reviewTextview;
    @Bind(R.id.like_textview)
    TextView likeTextview;
    @Bind(R.id.bottom_bar)
    View bottomBar;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_referral_detail, true, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.referral_menu, menu);
        return true;
    }

    @Override
    protected void onBack() {
        super.onBack();
        // Hides the soft keyboard after the base back handling.
        KeyBoardUtils.hideSoftInput(mContext, reviewEdittext);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                // 检测文章是否有发布URL
                if (referralDetail != null && !TextUtils.isEmpty(referralDetail.shareUrl)) {
                    ShareDialog.showDialog(this, LOG_TAG,
                            WechatUtils.ShareInfo.build()
                                    .shareDescription(referralDetail.summary)
                                    .shareTitle(referralDetail.title)
                                    .shareUrl(referralDetail.shareUrl));
                } else
                    showToast(R.string.message_no_share);
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData() {
        super.initData();

        // 获取文章数据
        referralId = getIntent().getLongExtra("com.lannoro.macauwalk.ReferralId", 0);
        String title = getIntent().getStringExtra("com.lannoro.macauwalk.ReferralTitle");
        alias = getIntent().getStringExtra("com.lannoro.macauwalk.ReferralAlias");
        // 设置标题栏
        setToolbarTitle(title, true, R.color.title_color);

        // 加载数据
        loadData();
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Filters emoji from review text, with a limit argument of 1000.
        EditTextFilterUtils.setEmojiFilter(reviewEdittext, 1000);
        initWebView();
    }

    @Override
    protected void bindEvents() {
        // 监听是否软键盘弹起
        final View activityRootView = findViewById(R.id.layout);
        // On every layout pass, compares the bottom bar's height with dp_150. At or below it the
        // review and like counts are shown; above it they are hidden, leaving the taller bar to
        // the input.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = bottomBar.getHeight();
                if (height <= getResources().getDimensionPixelSize(R.dimen.dp_150)) { // 收起
                    // 显示评论数和赞数
                    setVisibility(true, reviewTextview, likeTextview);
                } else {
                    // 隐藏评论数和赞数
                    setVisibility(false, reviewTextview, likeTextview);
                }
            }
        });

        // Single-line text input, so the keyboard offers the Send action set below.
        reviewEdittext.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        reviewEdittext.setImeOptions(EditorInfo.IME_ACTION_SEND);
        reviewEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendReview();
                }
                // Returning false lets the default editor action handling run after sendReview.
                return false;
            }
        });
    }

    @Override
    protected void onReload() {
        // Reload from the error view repeats the same fetch by alias.
        loadData();
    }

    /**
     * 读取文章
     */
    private void loadData() {
        // The loading view shown here is hidden in onFinish, whatever the outcome.
        showLoadingView();
        CustomHttpClient.getReferralDetail(LOG_TAG, alias, new JSONObjectCallback() {
            @Override
            public void onError(Throwable e) {
                showErrorView();
            }

            @Override
            public void onResponse(JSONObject response) {
                JSONObject jsonObject = response.optJSONObject("detail");
                // Needs both success true and a "detail" object; anything else, including a
                // missing detail, shows the error view.
                if (response.optBoolean("success", false) && jsonObject != null) {
                    Referral referral = new Referral();
                    referral.decoding(jsonObject);
                    // Replaces the intent id with the server's id, so later like and review calls
                    // target the loaded article.
                    referralId = referral.id;
                    updateDetailView(referral);
                } else
                    showErrorView();
            }

            @Override
            public void onFinish() {
                hideLoadingView();
            }
        });
    }

    /**
     * 刷新文章明细
     *
     * @param referral 文章数据
     */
    private void updateDetailView(Referral referral) {
        // 设置 HTML 显示
        webView.loadData(StringUtils.getHtmlData(referral.content), "text/html; charset=UTF-8", null);
        // 设置评论数
        reviewTextview.setText(referral.reviewCount > 0 ? referral.reviewCount + "" : "0");
        // referralId is read at click time, so the review list opens for the id set by the most
        // recent load.
        reviewTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentBuilder.startReferralReviewListActivity(mContext, referralId);
            }
        });
        // 设置赞数量和图标
        updateLiked(referral.liked, referral.likeCount);

        // Stored last, so sharing becomes available only once the view is filled.
        referralDetail = referral;
    }

    /**
     * 更新文章赞状态
     *
     * @param liked 是否呗点赞
     */
    private void updateLiked(boolean liked, long likeCount) {
        // A count of zero or below is shown as "0".
        likeTextview.setText(likeCount > 0 ? likeCount + "" : "0");
        // The raw count is stored as a Long tag so doLike can increment it later.
        likeTextview.setTag(likeCount);
        if (liked) {
            AndroidUtils.setLeftDrawable(mContext, likeTextview, R.drawable.ic_like_pre);
            // Once liked, the counter has no click listener, so no second like can be sent from
            // it.
            likeTextview.setOnClickListener(null);
        } else {
            AndroidUtils.setLeftDrawable(mContext, likeTextview, R.drawable.ic_like);
            likeTextview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-in members send the like; everyone else goes to reLogin.
                    if (AppSetting.getInstance().isLogined())
                        doLike();
                    else
                        reLogin();
                }
            });
        }
    }

    /**
     * 点赞
     */
    private void doLike() {
        // Cancelling the progress dialog cancels every request tagged LOG_TAG, not only the like.
        showGeneralProgressDialog("", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                OkHttpUtils.getInstance().cancelTag(LOG_TAG);
            }
        });
        CustomHttpClient.likeReferral(LOG_TAG, referralId, new VerifyJSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The new count is the tagged count plus one: a tag of 7 gives 8, and no tag gives
                // 1.
                long likeCount = 1;
                Object tag = likeTextview.getTag();
                if (tag != null)
                    likeCount += (long) tag;
                // Updates the counter locally and marks it liked, which also removes its click
                // listener.
                updateLiked(true, likeCount);
            }

            @Override
            public void accessDenied() {
                reLogin();
            }

            @Override
            public void onFailError(String errorCode) {

            }

            @Override
            public void onFinish() {
                // The dialog is dismissed in onFinish whatever the result.
                hideProgressDialog();
            }
        });
    }

    /**
     * 发布文章回复
     */
    private void sendReview() {
        // Nothing is sent unless checkLogined passes; the review also needs a stored Member for
        // its identity.
        if (checkLogined()) {
            String content = reviewEdittext.getText().toString().trim();
            // Whitespace-only text counts as empty, and focus returns to the field.
            if (TextUtils.isEmpty(content)) {
                showToast(R.string.referral_review_hint);
                reviewEdittext.requestFocus();
            } else {
                Member member = AppSetting.getInstance().getMember();
                // Without a stored member, nothing is sent and no message is shown.
                if (member != null) {
                    showGeneralProgressDialog("", new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            OkHttpUtils.getInstance().cancelTag(LOG_TAG);
                        }
                    });
                    // Sends the text with member.getIdentify() and the current referralId, tagged
                    // LOG_TAG so the dialog's cancel can stop it.
                    CustomHttpClient.submitReferralReview(LOG_TAG, referralId,
                            member.getIdentify(), content,
                            new VerifyJSONObjectCallback() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    hideProgressDialog();
                                    showToast(R.string.review_submit_success);
                                    // 清空输入框
                                    reviewEdittext.setText("");
                                }

                                @Override
                                public void accessDenied() {
                                    reLogin();
                                }

                                @Override
                                public void onFailError(String errorCode) {
                                    showToast(R.string.review_submit_fail);
                                }

                                @Override
                                public void onFinish() {
                                    hideProgressDialog();
                                }
                            });
                }
            }
        }
    }


    @SuppressLint("NewApi")
    private void initWebView() {
        // Links clicked in the article load inside this WebView through CustomWebViewClient.
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new CustomWebChromeClient());
        //设置自适应屏幕，两者合用
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置 缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // The wide viewport with overview mode makes the page start zoomed out to the screen
        // width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // JavaScript is enabled, and CustomWebChromeClient answers the page's confirm() calls.
        webView.getSettings().setJavaScriptEnabled(true);
        // Uses TEXT_AUTOSIZING where AndroidUtils.isMoreThanAPI19() is true and NORMAL otherwise;
        // either choice replaces the SINGLE_COLUMN set above.
        if (AndroidUtils.isMoreThanAPI19()) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        //设置滚动条样式
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        //隐藏系统右侧滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * 定制WebViewClient
     */
    public class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the URL in this same view and returns true, so the system does not hand it to
            // another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    public class CustomWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Logs load progress after the default handling.
            MyLog.i(LOG_TAG, "onProgressChanged >> " + newProgress);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            MyLog.i(LOG_TAG, "onJsConfirm >> " + url);
            new AlertDialog.Builder(ReferralDetailActivity.this)
                    .setTitle(R.string.message)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    })
                    .create()
                    .show();
            return true;
        }
    }

}
