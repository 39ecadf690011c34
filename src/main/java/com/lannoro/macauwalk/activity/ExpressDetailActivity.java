/*
 * Shows the tracking history for one shipment whose number comes in the intent. initData reads
 * that number and starts the first load, and a pull-to-refresh or a reload from the error view
 * repeats it. Each successful response with entries replaces mData and rebuilds the rows in
 * detailContent, with the first entry highlighted. The boolean passed to loadData chooses between
 * a blocking progress dialog and the swipe spinner, and onFinish stops whichever one was started.
 */
package com.lannoro.macauwalk.activity;

import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.SimpleCallback;
import com.lannoro.macauwalk.model.ExpressDetailBean;
import com.lannoro.macauwalk.util.EmptyUtils;
import com.lannoro.macauwalk.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExpressDetailActivity extends CustomActivity
{
    @Bind(R.id.detail) LinearLayout detailContent;
    @Bind(R.id.tv_express) TextView tvExpress;
    @Bind(R.id.tv_express_no) TextView tvExpressNo;
    @Bind(R.id.srl_layout) SwipeRefreshLayout srlLayout;

    /**
     * Tracking number from the intent, sent with every load.
     */
    private String logicNo;
    /**
     * Created in initViews. It holds the last non-empty list of entries and is kept when a later
     * response has none.
     */
    private List<ExpressDetailBean> mData;
    private int isChek;

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.activity_express_detail, true, true);
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        setToolbarTitle(getString(R.string.express_detail_title));
        mData = new ArrayList<>();
        // A pull-down reloads without the progress dialog, since the swipe indicator already shows
        // progress.
        srlLayout.setColorSchemeResources(R.color.colorAccent);
        srlLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                loadData(true);
            }
        });
    }

    @Override
    protected void onReload()
    {
        super.onReload();
        // Reached from the error view. It uses the progress dialog, like the first load.
        loadData(false);
    }

    private void onRefreshComplete()
    {
        srlLayout.setRefreshing(false);
    }

    private void loadData(final boolean isPullDown)
    {
        if (!isPullDown)
        {
            showProgressDialog("");
        }
        CustomHttpClient.orderLogistics(LOG_TAG, logicNo, new SimpleCallback()
        {
            @Override
            public void onSuccess(JSONObject response)
            {
                String express = JSONUtils.getString(response,"express");
                // Defaults to 1 when the response has no such field.
                isChek = response.optInt("ischek",1);
                if(!TextUtils.isEmpty(express))
                {
                    tvExpress.setText(express);
                }
                List<ExpressDetailBean> expressDetailBeans = ExpressDetailBean.decodingList(response.optJSONArray("logistics"));
                // An empty or missing list only shows a toast, and rows already on screen stay as
                // they are.
                if (EmptyUtils.isEmptyList(expressDetailBeans))
                {
                    showToast(getString(R.string.no_express_info));
                }
                else
                {
                    mData.clear();
                    mData.addAll(expressDetailBeans);
                    updataView();
                }
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                // Runs after either outcome, so the indicator started in loadData is always
                // stopped.
                if (isPullDown)
                {
                    onRefreshComplete();
                }
                else
                {
                    hideProgressDialog();
                }
            }

            @Override
            public void onFail(String errorCode)
            {
                // "Gain_Fail" gets a no-information toast. Any other code replaces the content
                // with the error view, from which onReload retries.
                if (errorCode.equals("Gain_Fail"))
                {
                    showToast(getString(R.string.no_express_info));
                }
                else
                {
                    showErrorView();
                }
            }
        });
    }

    @Override
    protected void initData()
    {
        super.initData();
        // Without a tracking number there is nothing to load, so the screen closes at once.
        if (getIntent().hasExtra("com.lannoro.macauwalk.product_logisticsNo"))
        {
            logicNo = getIntent().getStringExtra("com.lannoro.macauwalk.product_logisticsNo");
            loadData(false);
            tvExpressNo.setText(getString(R.string.express_no,logicNo));
        }
        else
        {
            showToast(getString(R.string.no_express_info));
            finish();
        }
    }

    private void addView(ExpressDetailBean bean, boolean isFirst)
    {
        // Each entry gets its own inflated row, appended to detailContent. isFirst restyles only
        // that row.
        View view = View.inflate(this, R.layout.express_detail_item, null);
        TextView detailText = (TextView) view.findViewById(R.id.tv_detail);
        TextView day = (TextView) view.findViewById(R.id.tv_day);
        detailText.setText(bean.getContext());
        if (isFirst)
        {
            detailText.setTextColor(ContextCompat.getColor(this, R.color.title_color));
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tick_pressed));
            // The width is set first and then copied to the height, so the tick is a square of
            // R.dimen.dp_20.
            imageView.getLayoutParams().width = getDimensionPixelSize(R.dimen.dp_20);
            imageView.getLayoutParams().height = imageView.getLayoutParams().width;
        }
        day.setText(bean.getTime());
        detailContent.addView(view);
    }

    private void updataView()
    {
        if (!EmptyUtils.isEmptyList(mData))
        {
            // Old rows are cleared first so a refresh does not append duplicates. Example: 3
            // entries give 3 rows, and only row 0 gets the title colour and the tick icon.
            detailContent.removeAllViews();
            int size = mData.size();
            for (int i = 0; i < size; i++)
            {
                addView(mData.get(i), i == 0);
            }
        }
    }
}
