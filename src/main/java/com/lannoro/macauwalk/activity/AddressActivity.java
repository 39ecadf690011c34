/*
 * Shows the member's addresses from doAddressList and marks the one whose id matches the selectId
 * extra. The same load runs at start, on reload, and whenever an add, update or delete
 * AddressActionEvent arrives on the event bus. Tapping a row posts a select event carrying that
 * address and closes the screen. If the list comes back empty, or the preselected id is no longer
 * in it, a no-address event is posted so other screens can drop their choice. The pending request
 * is cancelled by tag when the screen is destroyed.
 */
package com.lannoro.macauwalk.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.event.AddressActionEvent;
import com.lannoro.macauwalk.model.AddressInfo;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Delivery addresses of the member: tap one to choose it (posts AddressActionEvent select), edit
 * or add one; the list reloads after any add, update or delete.
 */
public class AddressActivity extends CustomActivity {

    /**
     * Id of the address to mark as chosen. 0 means none, and loadData resets it to 0 once that
     * address is found to be gone.
     */
    private long selectId;
    private final List<AddressInfo> addressList = new ArrayList<>();
    private CustomRecyclerAdapter<AddressInfo> mAdapter;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        // Event bus support is switched on so onEventMainThread receives AddressActionEvents.
        super.onCreate(savedInstanceState, ActivityOptions.build().supportEventBus(true));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_address, true, true);
        setToolbarTitle(getString(R.string.title_address));
    }

    @Override
    protected void initViews() {
        super.initViews();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new CustomRecyclerAdapter<AddressInfo>(mContext, R.layout.address_manage_list_item, addressList) {
            @Override
            public void convert(RecyclerViewHolder holder, int position, final AddressInfo item) {
                holder.setText(R.id.tv_receiver, item.getReceiver() + "  " + item.getMobile());
                // The default address gets the address_default text as a prefix.
                holder.setText(R.id.tv_address, (item.isDefaultFlag() ? getString(R.string.address_default) : "") + item.getDetailAddressName());
                ImageView ivSelect = holder.getView(R.id.iv_select);
                ivSelect.setImageResource(item.isSelect() ? R.drawable.ic_select_pressed : R.drawable.ic_select_normal);
                holder.getView(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentBuilder.startEditExpressInfo(mContext, false, item);
                    }
                });
            }
        };
        mAdapter.setOnItemClickListener(new CustomRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder viewHolder, int position) {
                // position indexes addressList directly, because the adapter was built on this
                // same list instance.
                AddressInfo info = addressList.get(position);
                info.setSelect(true);
                postEvent(AddressActionEvent.build().setSelect(true).setAddressInfo(info));
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.btn_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentBuilder.startAddExpressInfo(mContext);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Read before the first load, since loadData compares each id against it.
        selectId = getIntent().getLongExtra("com.lannoro.macauwalk.extra.selectId", 0);
        loadData();
    }

    @Override
    protected void onReload() {
        loadData();
    }

    @Override
    protected void onDestroy() {
        // The list request carries LOG_TAG, so cancelling that tag stops its callback from
        // touching this screen after it is gone.
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(AddressActionEvent event) {
        // Only add, update and delete events reload the list.
        if (event.isAdd() || event.isUpdate() || event.isDelete()) {
            loadData();
        }
    }

    private void loadData() {
        CustomHttpClient.doAddressList(LOG_TAG, new VerifyJSONObjectCallback(this) {
            @Override
            public void onSuccess(JSONObject response) {
                List<AddressInfo> list = AddressInfo.decoding(response.optJSONArray("result"));
                boolean found = false;
                for (AddressInfo info : list) {
                    // Each row's select flag is recomputed from selectId, so after a reload only
                    // the matching address, if any, is marked.
                    info.setSelect(info.getId() == selectId);
                    found |= info.isSelect();
                }
                // The same list object is cleared and refilled in place, since the adapter holds a
                // reference to it.
                addressList.clear();
                addressList.addAll(list);
                mAdapter.notifyDataSetChanged();
                setVisibility(list.isEmpty(), findViewById(R.id.tv_empty));
                // Example: selectId 7 with returned ids 3 and 5 leaves found false, so selectId
                // becomes 0 and a no-address event is posted. With selectId 0 and a non-empty
                // list, no event is sent.
                if (list.isEmpty() || (selectId > 0 && !found)) {
                    selectId = 0;
                    postEvent(AddressActionEvent.build().setNoAddress(true));
                }
            }

            @Override
            public void accessDenied() {
                reLogin();
            }

            @Override
            public void onFailError(String errorCode) {
                showErrorView();
            }
        });
    }
}
