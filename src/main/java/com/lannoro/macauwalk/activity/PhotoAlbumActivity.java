/*
 * Shows a list of image URLs passed in the Intent as a three-column grid, and opens a full-screen
 * pager at the tapped image. initData validates the extra, copies it into mData, and builds an
 * adapter that loads each URL with its progress view. It then attaches the layout manager, spacing
 * and adapter to the recycler view.
 */
package com.lannoro.macauwalk.activity;

import android.support.v7.widget.GridLayoutManager;

import com.lannoro.lib.util.DensityUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.imageloader.CustomImageLoadingListener;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.CustomWrapRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;
import com.lannoro.view.recyclerview.decoration.GridSpacingItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumActivity extends CustomActivity {
    private List<String> mData;
    private CustomRecyclerView mRecyclerView;
    private CustomRecyclerAdapter<String> mAdapter;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_photo_album, true);
        setToolbarTitle(getString(R.string.album));
    }


    @Override
    protected void initData() {
        super.initData();
        Serializable serializable = getIntent().getSerializableExtra("com.lannoro.macauwalk.Images");
        // The extra must be an ArrayList; anything else, or no extra at all, closes the screen
        // before any view is set up.
        if (serializable == null || !(serializable instanceof ArrayList)) {
            finish();
            return;
        }
        List<String> urls = (List<String>) serializable;
        // Copies the URLs into a list owned by this screen, which both the adapter and the click
        // handler read.
        mData = new ArrayList<>();
        mData.addAll(urls);
        mRecyclerView = (CustomRecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new CustomWrapRecyclerAdapter<String>(mContext, R.layout.photo_album_list_item, mData) {
            @Override
            public void convert(RecyclerViewHolder holder, int position, String item) {
                mImageLoader.loadImage(item, holder.getImageView(R.id.image),
                        new CustomImageLoadingListener(holder.getView(R.id.image_progress), true));
            }
        };
        mAdapter.setOnItemClickListener(new CustomRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, int position) {
                // Builds the array from mData at click time, so the pager receives every image and
                // starts at the tapped position; for example, position 2 of 5 opens the third
                // image.
                int size = mData.size();
                final String[] images = new String[size];
                for (int i = 0; i < size; i++) {
                    images[i] = mData.get(i);
                }
                IntentBuilder.startImagePagerActivity(mContext, images, position);
            }
        });
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Span count 3 matches the grid's three columns, and the 10dp spacing is converted to
        // pixels for this screen's density.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtils.dip2px(mContext, 10)));
        mRecyclerView.setAdapter(mAdapter);
    }
}
