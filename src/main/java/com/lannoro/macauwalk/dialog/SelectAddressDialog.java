/*
 * Lets the user pick a province, then a city, then a county from a three-level tree of places. The
 * tree is read from a disk cache key, or fetched over HTTP and cached when the cache read fails or
 * is empty; parserDate then stores it and shows the province level. A horizontal title strip lists
 * the picks made so far followed by a "choose please" entry. A vertical body list shows the
 * choices for one level. Both lists are rebuilt from the shared selectAddress state by updateTitle
 * and updateBody. Tapping a body row records the pick and opens the next level, or posts an
 * EditDistrictEvent and dismisses when the row has no next level.
 */
package com.lannoro.macauwalk.dialog;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.coorchice.library.SuperTextView;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.JSONObjectCallback;
import com.lannoro.macauwalk.cache.DiskCacheHelper;
import com.lannoro.macauwalk.cache.RxSubscriber;
import com.lannoro.macauwalk.event.EditDistrictEvent;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.AddressInfo;
import com.lannoro.macauwalk.model.CitysBean;
import com.lannoro.macauwalk.model.CountysBean;
import com.lannoro.macauwalk.model.ProvinceInfo;
import com.lannoro.macauwalk.model.SelectAddress;
import com.lannoro.macauwalk.util.DialogUtils;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class SelectAddressDialog extends CustomBottomDialog {


    @Bind(R.id.recycler_horizontal)
    CustomRecyclerView horizontalRecyclerView;
    @Bind(R.id.recycler_address)
    CustomRecyclerView addressRecyclerView;

    /**
     * mAdapter renders addressBodyList and mTitleAdapter renders addressTitleList; both lists are
     * cleared and refilled in place, followed by notifyDataSetChanged.
     */
    private CustomRecyclerAdapter<ListData> mAdapter;
    private CustomRecyclerAdapter<ListData> mTitleAdapter;

    private List<ListData> addressTitleList;
    private List<ListData> addressBodyList;

    /**
     * Holds the whole province tree. updateBody indexes into it with the row positions stored in
     * selectAddress.
     */
    private ArrayList<ProvinceInfo> provinceInfoArrayList;

    private SelectAddress selectAddress;

    /**
     * Levels count down as the user goes deeper (province 2, city 1, county 0), so the next level
     * below a type is type - 1. Type 3 marks only the trailing placeholder title.
     */
    private final int COUNTRY_TYPE = 0;
    private final int CITY_TYPE = 1;
    private final int PROVINCE_TYPE = 2;
    private final int PLEASE_TYPE = 3;

    @Override
    public int initContentView() {
        return R.layout.dialog_select_address;
    }

    @Override
    public void getBundleData(Bundle bundle) {

    }

    @Override
    public void initView() {
        initBodyRecyclerView();
        initTitleRecyclerView();
    }

    private void initTitleRecyclerView() {
        addressTitleList = new ArrayList<>();

        mTitleAdapter = new CustomRecyclerAdapter<ListData>(getContext(),
                R.layout.address_list_title_item, addressTitleList) {
            @Override
            public void convert(RecyclerViewHolder holder, int position, ListData data) {
                // Logs every title entry as it is bound.
                MyLog.i(SelectAddressDialog.this.LOG_TAG, ": " + data.toString());
                SuperTextView titleTextView = holder.getView(R.id.tv_address_title);
                // A red title marks the level now shown in the body, plus the placeholder, which
                // is always red; setShowState2 is switched on for the same entries.
                if (data.isRed) {
                    titleTextView.setTextColor(ContextCompat.getColor(SelectAddressDialog.this.getContext(), R.color.light_red));
                    titleTextView.setShowState2(true);
                } else {
                    titleTextView.setTextColor(ContextCompat.getColor(SelectAddressDialog.this.getContext(), R.color.black_4));
                    titleTextView.setShowState2(false);
                }
                // isShowLeft is false for the province entry, and for the placeholder when it
                // stands alone, so the first entry in the strip drops its left state.
                titleTextView.setShowState(data.isShowLeft());
                holder.setText(R.id.tv_address_title, data.addressName);
            }
        };

        mTitleAdapter.setOnItemClickListener(new CustomRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, int position) {
                ListData mData = mTitleAdapter.getItem(position);
                String title = mData.addressName;
                // Tapping the placeholder does nothing. Tapping a picked level reopens it: a city
                // title (type 1) turns the city entry red and fills the body with the cities of
                // the chosen province.
                if (!title.equals(getString(R.string.lable_choose_please))) {
                    updateTitle(mData.getType());
                    updateBody(mData.getType());
                }
            }
        });

        LinearLayoutManager horizontalLayoutManager =
                new LinearLayoutManager(getContext());
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        horizontalRecyclerView.setLayoutManager(horizontalLayoutManager);
        horizontalRecyclerView.setAdapter(mTitleAdapter);
    }

    /**
     * Marks exactly the entries whose type matches; updateTitle calls this before appending the
     * placeholder, so the placeholder keeps its own red flag.
     */
    private void makeTitleRed(int type) {
        for (ListData mListData : addressTitleList) {
            mListData.setRed((mListData.type == type));
        }
    }

    private void initBodyRecyclerView() {
        provinceInfoArrayList = new ArrayList<>();
        addressBodyList = new ArrayList<>();
        mAdapter = new CustomRecyclerAdapter<ListData>(getContext(), R.layout.address_list_item, addressBodyList) {
            @Override
            public void convert(RecyclerViewHolder holder, int position, ListData s) {
                SuperTextView textView = holder.getView(R.id.tv_address);
                textView.setText(s.addressName);
                if (s.isRed()) {
                    textView.setTextColor(ContextCompat.getColor(SelectAddressDialog.this.getContext(), R.color.light_red));
                } else {
                    textView.setTextColor(ContextCompat.getColor(SelectAddressDialog.this.getContext(), R.color.black_4));
                }
            }
        };

        mAdapter.setOnItemClickListener(new CustomRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, int position) {
                ListData listData = mAdapter.getItem(position);

                // The type is read before selectAddress changes, because the next level is derived
                // from it.
                int type = listData.getType();
                switch (listData.getType()) {
                    case COUNTRY_TYPE:
                        // A county pick stores only the county. A city pick clears the county, and
                        // a province pick clears both city and county, so stale lower picks from
                        // an earlier path cannot survive. The stored position is what updateBody
                        // later uses to index the tree.
                        selectAddress.setCountysId(listData.addressName, listData.addressId, position);
                        break;
                    case CITY_TYPE:
                        selectAddress.setCitysId(listData.addressName, listData.addressId, position);
                        selectAddress.resetCounty();
                        break;
                    case PROVINCE_TYPE:
                        selectAddress.setProvinceId(listData.addressName, listData.addressId, position);
                        selectAddress.resetCity();
                        selectAddress.resetCounty();
                        break;
                }
                // A leaf row ends the selection. Otherwise the dialog steps one level down.
                // Example: a province (type 2) with cities calls updateTitle(1) and updateBody(1),
                // which list that province's cities.
                if (!listData.isHasNext()) {
                    selectOver();
                } else {
                    updateTitle(type - 1);
                    updateBody(type - 1);
                }
            }
        });

        addressRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        addressRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        addressRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initDatas() {
        // Starts each showing with an empty tree and a fresh selection before loading begins.
        provinceInfoArrayList = new ArrayList<>();
        selectAddress = new SelectAddress();

        showDickCache();
    }

    /**
     * The progress view is looked up on the dialog on every call rather than kept in a field.
     */
    private void showLoadingView() {
        dialog.findViewById(R.id.progress_view).setVisibility(View.VISIBLE);
    }

    private void hideLoadingView() {
        dialog.findViewById(R.id.progress_view).setVisibility(View.GONE);
    }

    /**
     * Uses the cache first. Both a read error and a null value fall back to loadData, and a value
     * goes straight to parserDate. The loading view is shown before the subscriber's own onStart
     * and hidden after onCompleted.
     */
    private void showDickCache() {
        DiskCacheHelper.getJSONArray(getContext(),
                "com.lannoro.macauwalk.provice_cache_key",
                new RxSubscriber<JSONArray>() {
                    @Override
                    public void onStart() {
                        showLoadingView();
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadData();
                    }

                    @Override
                    public void onValue(JSONArray jsonArray) {
                        if (jsonArray == null) {
                            loadData();
                        } else {
                            parserDate(jsonArray);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        hideLoadingView();
                    }
                });
    }

    /**
     * Must use the same key that showDickCache reads, or fetched data would never be found on the
     * next open.
     */
    private void putDickCache(JSONArray jsonArray) {
        DiskCacheHelper.putJSONArray(getContext(), "com.lannoro.macauwalk.provice_cache_key", jsonArray);
    }

    /**
     * Fetches the province tree over HTTP. An error, or a response without a "result" array, shows
     * a network toast, logs and closes the dialog, since it cannot work without the tree. A good
     * array is cached before it is parsed.
     */
    private void loadData() {
        CustomHttpClient.getProvince(LOG_TAG, new JSONObjectCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingView();
            }

            @Override
            public void onError(Throwable throwable) {
                DialogUtils.showToast(R.string.message_network_error);
                MyLog.e(LOG_TAG, "loadData: ", throwable);
                dismiss();
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                // optJSONArray returns null both when "result" is missing and when it is not an
                // array, so one null check covers both cases.
                JSONArray jsonArray = jsonObject.optJSONArray("result");
                if (jsonArray != null) {
                    putDickCache(jsonArray);
                    parserDate(jsonArray);
                } else {
                    DialogUtils.showToast(R.string.message_network_error);
                    MyLog.e(LOG_TAG, "loadData: jsonArray ==null");
                    dismiss();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoadingView();
            }
        });
    }

    /**
     * Replaces the tree, then shows the title strip with no level marked red (type 3 matches no
     * pick entry) and the province list in the body.
     */
    private void parserDate(JSONArray jsonArray) {
        provinceInfoArrayList.clear();
        provinceInfoArrayList.addAll(ProvinceInfo.decoding(jsonArray));
        updateTitle(PLEASE_TYPE);
        updateBody(PROVINCE_TYPE);
    }

    /**
     * Rebuilds the strip in province, city, county order, from only the picks that selectAddress
     * currently holds. It then reds the entry for nowType and appends the placeholder last.
     */
    private void updateTitle(int nowType) {
        addressTitleList.clear();
        if (selectAddress.hasProvinceId())
            addressTitleList.add(ListData.build().setType(PROVINCE_TYPE).setAddressName(selectAddress.provinceName)
                    .setAddressId(selectAddress.provinceId).setShowLeft(false));
        if (selectAddress.hasCitysId())
            addressTitleList.add(ListData.build().setType(CITY_TYPE).setAddressName(selectAddress.citysName)
                    .setAddressId(selectAddress.citysId).setShowLeft(true));
        if (selectAddress.hasCountysId())
            addressTitleList.add(ListData.build().setType(COUNTRY_TYPE).setAddressName(selectAddress.countysName)
                    .setAddressId(selectAddress.countysId).setShowLeft(true));
        makeTitleRed(nowType);

        // The placeholder gets a left state only when a pick entry comes before it.
        addressTitleList.add(ListData.build().setType(PLEASE_TYPE).setAddressName(getString(R.string.lable_choose_please))
                .setRed(true).setShowLeft(!addressTitleList.isEmpty()));

        mTitleAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the body for one level. Provinces come from the tree, cities from the province at
     * provinPosition, and counties from the city at citysPostion. Province and city rows are red
     * when their id equals the stored pick; county rows are never set red.
     */
    private void updateBody(int type) {
        addressBodyList.clear();
        switch (type) {
            case PROVINCE_TYPE:
                for (ProvinceInfo provinceInfo : provinceInfoArrayList)
                    addressBodyList.add(ListData.build().setType(PROVINCE_TYPE).setAddressName(provinceInfo.name)
                            .setAddressId(provinceInfo.id)
                            .setRed(provinceInfo.id == selectAddress.provinceId)
                            .setHasNext(provinceInfo.hasNextLevel()));
                break;
            case CITY_TYPE:
                // provinPosition is the tapped row's index; the province rows are built in tree
                // order, so that index is also the province's index in provinceInfoArrayList.
                for (CitysBean citysBean : provinceInfoArrayList.get(selectAddress.provinPosition).nextLevelAddress)
                    addressBodyList.add(ListData.build().setType(CITY_TYPE).setAddressName(citysBean.name)
                            .setAddressId(citysBean.id)
                            .setRed(citysBean.id == selectAddress.citysId)
                            .setHasNext(citysBean.hasNextLevel()));
                break;
            case COUNTRY_TYPE:
                for (CountysBean countysBean : provinceInfoArrayList.get(selectAddress.provinPosition)
                        .nextLevelAddress.get(selectAddress.citysPostion).nextLevelAddress) {
                    addressBodyList.add(ListData.build().setType(COUNTRY_TYPE).setAddressName(countysBean.name)
                            .setAddressId(countysBean.id)
                            .setHasNext(countysBean.hasNextLevel()));
            }
            break;
        }

        mAdapter.notifyDataSetChanged();
    }


    private void selectOver() {

        // Gathers the names and ids of all three levels from selectAddress into the event that
        // listeners receive.
        EditDistrictEvent editDistrictEvent = new EditDistrictEvent(
                AddressInfo.build()
                        .provinceName(selectAddress.provinceName)
                        .cityName(selectAddress.citysName)
                        .countyName(selectAddress.countysName)
                        .provinceId(selectAddress.provinceId)
                        .cityId(selectAddress.citysId)
                        .countyId(selectAddress.countysId)
        );
        EventBus.getDefault().post(editDistrictEvent);
        // Dismisses only after posting, so the event is sent before the dialog closes.
        dismiss();
    }


    /**
     * One row in either list. The fluent setters return this so that rows can be built in a single
     * chain. type holds one of the level constants.
     */
    public static class ListData {
        /**
         * 地址
         */
        private String addressName;
        /**
         * 类型
         */
        private int type;
        /**
         * 是否有下一级
         */
        private boolean hasNext;

        /**
         * isShowLeft is read only by the title adapter. addressId is compared with the ids stored
         * in selectAddress to decide which rows are red.
         */
        private boolean isRed;
        private boolean isShowLeft;
        private int addressId;

        public static ListData build() {
            return new ListData();
        }

        public boolean isRed() {
            return isRed;
        }

        public ListData setRed(boolean red) {
            isRed = red;
            return this;
        }

        public boolean isShowLeft() {
            return isShowLeft;
        }

        public ListData setShowLeft(boolean showLeft) {
            isShowLeft = showLeft;
            return this;
        }

        public String getAddressName() {
            return addressName;
        }

        public ListData setAddressName(String addressName) {
            this.addressName = addressName;
            return this;
        }

        public int getType() {
            return type;
        }

        public ListData setType(int type) {
            this.type = type;
            return this;
        }

        public boolean isHasNext() {
            return hasNext;
        }

        public ListData setHasNext(boolean hasNext) {
            this.hasNext = hasNext;
            return this;
        }

        public int getAddressId() {
            return addressId;
        }

        public ListData setAddressId(int addressId) {
            this.addressId = addressId;
            return this;
        }
    }

    /**
     * Shows the dialog without an arguments bundle; LOG_TAG becomes the fragment tag.
     */
    public static void showDialog(AppCompatActivity activity, String LOG_TAG) {
        SelectAddressDialog selectAddressDialog = new SelectAddressDialog();
        selectAddressDialog.show(activity.getSupportFragmentManager(), LOG_TAG);
    }

    @OnClick(R.id.iv_close)
    public void onViewClicked() {
        dismiss();
    }
}
