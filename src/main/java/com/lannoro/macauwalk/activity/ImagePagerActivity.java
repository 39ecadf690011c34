/*
 * Shows a swipeable, full-screen gallery of the image URIs passed in the launching intent, opening
 * at a given position and showing a "current of total" caption. initData reads the extras, drops
 * empty entries and hands the rest to the inner adapter. The adapter inflates one page per
 * position and starts an image load into a zoomable PhotoView. If a load fails, the page swaps the
 * photo for an error label. A page-change listener keeps the caption in step with the selected
 * page.
 */
package com.lannoro.macauwalk.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.imageloader.CustomImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 功能：图片浏览
 */
public class ImagePagerActivity extends CustomActivity {
    /**
     * Holds only the non-empty URIs; updateIndicator reads its count, so it must be set before the
     * first updateIndicator call.
     */
    private ImagePagerAdapter adapter;
    private ViewPager pager;
    private TextView indicator;

    //region Override of ActivityBase
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a transparent toolbar colour so the images are not covered by a solid bar.
        supportToolbar(R.color.transparent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_image_pager);
    }

    @Override
    protected void initData() {
        super.initData();
        // Defaults to the first page when the caller gives no index.
        int index = getIntent().getIntExtra("com.lannoro.macauwalk.ImageIndex", 0);
        final String[] images = getIntent().getStringArrayExtra("com.lannoro.macauwalk.Images");
        // finish() only schedules the close, so the method keeps running; the null check further
        // down still matters.
        if (images == null || images.length == 0) finish();

        pager = (ViewPager) findViewById(R.id.image_pager);
        indicator = (TextView) findViewById(R.id.indicator);

        List<String> imageList = new ArrayList<>();
        if (images != null) {
            for (String image : images) {
                // Skips null and "" entries, so ["a", "", "b"] gives two pages and a count of 2.
                if (!TextUtils.isEmpty(image))
                    imageList.add(image);
            }
        }

        adapter = new ImagePagerAdapter(imageList);
        pager.setAdapter(adapter);
        // The index is applied to the filtered list, so positions shift when empty entries were
        // removed before it.
        pager.setCurrentItem(index);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                updateIndicator(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // The listener fires only on later page changes, so the first caption is set here by hand.
        updateIndicator(index);
    }
    //endregion

    private void updateIndicator(int index) {
        int imageCount = adapter.getCount();
        // With zero or one image the caption is never set and keeps its layout text, so a single
        // picture shows no "1/1".
        if (imageCount > 1) {
            // Converts the 0-based page to 1-based: page 0 of 5 formats the string with 1 and 5.
            String indicatorText = getString(R.string.image_indicator, index + 1, imageCount);
            indicator.setText(indicatorText);
        }
    }

    //region ImagePagerAdapter
    private class ImagePagerAdapter extends PagerAdapter {
        private List<String> imageList = new ArrayList<>();
        private LayoutInflater inflater;

        public ImagePagerAdapter(List<String> imageList) {
            this.imageList = imageList;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the inflated page view returned by instantiateItem, so it can be
            // removed from the container directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        private String getItem(int position){
            // Returns null for a position at or past the end rather than throwing.
            return getCount() > position ? imageList.get(position) : null;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.image_pager_item, view, false);
            assert imageLayout != null;
            final View progressBar = imageLayout.findViewById(R.id.loading);
            final View tvError = imageLayout.findViewById(R.id.tv_error);
            final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);

            // Each page starts its own load, and the listener is handed this page's progress view.
            mImageLoader.loadImage(getItem(position), imageView, new CustomImageLoadingListener(progressBar){
                @Override
                public void onFailed(String uri, ImageView loadedView) {
                    super.onFailed(uri, loadedView);
                    // After the base listener's failure handling, hides the photo and shows the
                    // error text in its place.
                    imageView.setVisibility(View.GONE);
                    tvError.setVisibility(View.VISIBLE);
                }
            });

            // The page must be added to the container before it is returned, or the ViewPager has
            // nothing to show.
            view.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as its key.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, and restoreState ignores whatever it gets, so pages are
            // rebuilt from the intent after recreation.
            return null;
        }
    }

    //endregion

}
