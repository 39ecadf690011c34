/*
 * Shows a searchable, paged list of resources and opens the matching detail screen when a row is
 * tapped. initRecycleView builds the list model and an adapter that renders the rating, a
 * recommend badge, the distance, sub-category tags and a thumbnail for each resource. It also
 * wires pull-to-refresh to refreshData and load-more to pullLoadData. loadNetworkData sends the
 * current keyword, criteria and sorting to the search endpoint for one page. It then hands the
 * decoded resources and the total count to updateListData, so the adapter, list model, criteria
 * and sorting are shared state between the two methods.
 */
package com.lannoro.macauwalk.activity;

import android.graphics.Color;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomSearchListActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.JSONObjectCallback;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.imageloader.CustomImageLoadingListener;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.Categories;
import com.lannoro.macauwalk.model.Criteria;
import com.lannoro.macauwalk.model.Resource;
import com.lannoro.macauwalk.model.Sorting;
import com.lannoro.macauwalk.model.lib.BaseListModel;
import com.lannoro.macauwalk.util.ViewUtils;
import com.lannoro.macauwalk.util.WidgetHelper;
import com.lannoro.view.custom.RowLayout;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceSearchListActivity extends CustomSearchListActivity<Resource> {

    /**
     * Set by the view binder and cleared to null by its unbind, so it is only usable while the
     * activity is bound.
     */
    @Bind(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;

    /**
     * A single criteria object is reused for every request. Only its keyword is overwritten before
     * each search.
     */
    protected Criteria criteria = new Criteria();
    /**
     * Never assigned in this class and passed to the search call as it stands.
     */
    protected Sorting sorting;

    @Override
    public void initRecycleView() {

        mListModel = new BaseListModel<Resource>();

        mRecyclerView.setRefreshListener(new CustomRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        mRecyclerView.setOnMoreListener(new CustomRecyclerView.OnMoreListener() {
            @Override
            public void onLoadMore() {
                pullLoadData();
            }
        });

        mRecyclerView.setBackgroundColor(Color.WHITE);

        mListModel = new BaseListModel<>();
        mAdapter = new CustomRecyclerAdapter<Resource>(mContext, R.layout.resource_list_item,
                mListModel.getData()) {
            @Override
            public void convert(RecyclerViewHolder holder, int position, Resource model) {

                AppCompatRatingBar ratingBar = (AppCompatRatingBar) holder.getView(R.id.ratingBar);
                // A rating of 0 or less leaves the score text blank. A rating of 4.5, for example,
                // is formatted through R.string.resource_score.
                ratingBar.setRating(model.rating);
                holder.setText(R.id.textview_score, model.rating > 0 ?
                        getString(R.string.resource_score, model.rating) : "");
                holder.setText(R.id.tv_name, model.name);
                // The badge shows only at a rating of 5 or more. Otherwise it is hidden and its
                // text cleared, because a reused holder would still show the previous row's badge.
                if (model.rating >= 5f) {
                    holder.setVisibility(R.id.textview_recommend, View.VISIBLE);
                    holder.setText(R.id.textview_recommend, getString(R.string.resource_recommend));
                } else {
                    holder.setVisibility(R.id.textview_recommend, View.GONE);
                    holder.setText(R.id.textview_recommend, "");
                }

                // The distance row hides when the resource has no location or an empty distance
                // string.
                if (model.location != null && !TextUtils.isEmpty(model.location.distance)) {
                    holder.setText(R.id.distance, model.location.distance);
                    holder.setVisibility(R.id.distance, View.VISIBLE);
                } else {
                    holder.setText(R.id.distance, "");
                    holder.setVisibility(R.id.distance, View.GONE);
                }
                RowLayout rowLayout = (RowLayout) holder.getView(R.id.tag_layout);
                // Recycled holders still hold the previous item's tags, so they are removed first.
                // Without this, tags would pile up on each rebind.
                rowLayout.removeAllViews();
                if (model.subCategoriesList != null && !model.subCategoriesList.isEmpty()) {
                    for (Categories.SubCategories subCategories : model.subCategoriesList) {
                        TextView textView = WidgetHelper.createTagView(mContext, subCategories.name, true);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        rowLayout.addView(textView, layoutParams);
                    }
                }
                
                // The progress view is handed to the loading listener together with the image
                // view.
                mImageLoader.loadImage(model.getThumbnail(), (ImageView)holder.getView(R.id.image),
                        new CustomImageLoadingListener(holder.getView(R.id.image_progress)));
            }
        };

        mAdapter.setOnItemClickListener(new CustomRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, int position) {
                Resource model = mAdapter.getItem(position);
                // The resource type picks the detail screen. A resource that is none of the three
                // checked types does nothing when tapped.
                if (GlobalConsts.ResourceType.isAttr(model.resourceType)) {
                    IntentBuilder.startAttractionDetailActivity(mContext, model.id , model.operationTime, false);
                } else if (GlobalConsts.ResourceType.isHotel(model.resourceType)) {
                    IntentBuilder.startHotelDetailActivity(mContext, model.id , model.operationTime, false);
                } else if (GlobalConsts.ResourceType.isRest(model.resourceType)) {
                    IntentBuilder.startRestaurantDetailActivity(mContext, model.id , model.operationTime, false);
                }
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
        // Sets the text the recycler view shows when there are no resources.
        ViewUtils.setRecyclerViewErrorText(mRecyclerView, getString(R.string.no_resource));
    }

    @Override
    public void loadNetworkData(final int page, final boolean isPullToRefresh) {
        // This is the same as "not pull-to-refresh, or the list already has data". A
        // pull-to-refresh on an empty list sends no request and only ends the refresh.
        if (!isPullToRefresh || (isPullToRefresh && mListModel.isExistData())) {
            // The keyword is copied in just before each request, so every page and every refresh
            // searches with the current term.
            criteria.keyword = keyword;
            // The page size comes from the list model, so each call asks for one model-sized page
            // of results.
            CustomHttpClient.searchResource(LOG_TAG, criteria, sorting,
                    page, mListModel.getPageSize(), new JSONObjectCallback() {
                        @Override
                        public void onError(Throwable error) {
                            // Only a normal load switches to the error view. A failed
                            // pull-to-refresh leaves the list already on screen.
                            if (!isPullToRefresh) {
                                showErrorView();
                            }
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            MyLog.i(LOG_TAG, ": " + response.toString());
                            // A response without a success flag counts as a failure.
                            boolean success = response.optBoolean("success", false);
                            if (success) {
                                JSONObject result = response.optJSONObject("result");
                                // If success is true but there is no result object, updateListData
                                // is not called and the list stays as it was.
                                if (result != null) {
                                    JSONArray resources = result.optJSONArray("content");
                                    // A missing totalElements reads as 0.
                                    int totalElements = result.optInt("totalElements");
                                    ArrayList<Resource> resourceList = new ArrayList<>();
                                    resourceList.addAll(Resource.decodingList(resources));
                                    updateListData(totalElements, resourceList, isPullToRefresh);
                                }
                            } else {
                                // On failure the list is updated with a total of 0 and no items,
                                // so the model and adapter still see the load as finished.
                                updateListData(0, new ArrayList<Resource>(), isPullToRefresh);
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Loading view and progress dialog are hidden only for normal loads,
                            // since a pull-to-refresh does not use them.
                            if (!isPullToRefresh) {
                                hideLoadingView();
                                hideProgressDialog();
                            }
                            // Runs on success and on error alike, so the refresh indicator always
                            // stops once a request has been sent.
                            onRefreshComplete();
                        }
                    });
        } else {
            onRefreshComplete();
        }
    }
}
