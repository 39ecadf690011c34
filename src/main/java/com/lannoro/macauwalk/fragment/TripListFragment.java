/*
 * Shows a two-column grid that combines the user's locally stored trips with trip templates
 * fetched from the server, under a header holding a banner and a create button. init builds the
 * grid and header, then loadData schedules both loads after one second, and each load ends in
 * notifyDataSetChanged, which hands both lists to the adapter together. Some trip events only set
 * flags in LoadControl, and onResume later acts on them by starting the sync service or reloading
 * local trips. Pull-to-refresh reruns loadData, and the template request's finish callback ends
 * the refresh and hides the loading view.
 */
package com.lannoro.macauwalk.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.imageloader.ImageLoader;
import com.lannoro.lib.okhttp.callback.JSONObjectCallback;
import com.lannoro.lib.util.NetworkUtils;
import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.adapter.TripTemplateAdapter;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.dialog.ShareDialog;
import com.lannoro.macauwalk.event.LoginEvent;
import com.lannoro.macauwalk.event.TripEvent;
import com.lannoro.macauwalk.fragment.lib.CustomFragment;
import com.lannoro.macauwalk.log.MyLog;
import com.lannoro.macauwalk.model.AppSetting;
import com.lannoro.macauwalk.model.Trip;
import com.lannoro.macauwalk.model.TripTemplate;
import com.lannoro.macauwalk.service.TripService;
import com.lannoro.macauwalk.sync.TripSyncService;
import com.lannoro.macauwalk.ui.product.TitleGridDecoration;
import com.lannoro.macauwalk.util.AndroidUtils;
import com.lannoro.macauwalk.util.DialogUtils;
import com.lannoro.macauwalk.util.WechatUtils;
import com.lannoro.view.recyclerview.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class TripListFragment extends CustomFragment {
    /**
     * Pending work set by trip events and carried out on the next onResume, not while the fragment
     * may be in the background.
     */
    private LoadControl loadControl = new LoadControl();

    @Bind(R.id.recycler_view)
    CustomRecyclerView mRecyclerView;
    private TripTemplateAdapter mAdapter;
    /**
     * Replaced wholesale by loadMyTrip; the adapter only sees the current reference because
     * doDateSet is called again on every refresh.
     */
    private List<Trip> mTrip = new ArrayList<>();
    /**
     * Cleared and refilled in place by onDataChanged when a template response arrives.
     */
    private List<TripTemplate> mTemplateTripList = new ArrayList<>();

    /**
     * Created in initRecycleView; updateHeaderView and the title-visibility callbacks read it, so
     * it must exist before they run.
     */
    private LinearLayout mRecyclerHeader;

    public TripListFragment() {
        super(R.layout.fragment_trip_list, ActivityOptions.build().supportButterKnife(true).supportEventBus(true));
    }

    @Override
    protected void init() {
        // Order matters: initRecycleView creates the header that updateHeaderView reads, and the
        // loading view is shown before loadData, whose template request hides it when it finishes.
        super.init();
        initRecycleView();
        updateHeaderView();
        showLoadingView();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A sync is pending after a trip was created or deleted: with a connection and a logged-in
        // user the sync service is started, otherwise only the local list is reloaded.
        if(loadControl.isSync) {
            loadControl.stopSync();

            if (NetworkUtils.isNetworkConnect(mActivity) && AppSetting.getInstance().isLogined()) {
                TripSyncService.startService(mActivity);
            } else {
                loadMyTrip();
            }
        }

        // Checked independently of the sync flag, so one resume can reload local trips twice when
        // both flags are set.
        if (loadControl.isLoadMyTrip) {
            loadControl.stopLoadMyTrip();
            loadMyTrip();
        }
    }

    @Subscribe
    public void onEventMainThread(TripEvent event) {
        if(event.isCreated || event.isDeleted) {
            loadControl.doSync();
        } else if (event.isSync || event.isUpdated){
            loadMyTrip();
        } else {
            loadControl.doLoadMyTrip();
        }
    }

    @Subscribe
    public void onEventMainThread(LoginEvent event) {
        // Reloads only when the event reports a logged-out state; login events are ignored here.
        if (event != null && !event.loginStatus) loadMyTrip();
    }

    @SuppressLint("InflateParams")
    private void initRecycleView() {
        // Inflated without a parent, so the lint warning about a null root is suppressed; the
        // adapter adds it as the grid's header.
        mRecyclerHeader = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.trip_header, null, false);

        mRecyclerView.setRefreshListener(new CustomRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // A fresh list is safe here because the adapter receives this list on each
        // notifyDataSetChanged rather than keeping it from construction.
        mTemplateTripList = new ArrayList<>();
        mAdapter = new TripTemplateAdapter(mActivity, mImageLoader);
        // The same two-span manager is passed to both the adapter and the recycler view.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
        mAdapter.setLayoutManager(gridLayoutManager);
        mAdapter.addHeaderView(mRecyclerHeader);
        mAdapter.setEventListener(new TripTemplateAdapter.EventListener() {
            @Override
            public void onTemplateTripClicked(TripTemplate trip) {
                if (trip != null)
                    IntentBuilder.startTripTemplateDetailActivity(mActivity,trip.id);
            }

            @Override
            public void onMyTripClick(Trip trip) {
                if (trip != null)
                    IntentBuilder.startTripDetailActivity(mActivity, trip);
            }

            @Override
            public void onShare(Trip trip) {
                // Sharing needs a member with a non-empty uid; a trip is shared only after it has
                // a sync id above zero and a share URL, otherwise the user is offered to start the
                // sync service.
                if (AppSetting.getInstance().getMember() == null ||
                        TextUtils.isEmpty(AppSetting.getInstance().getMember().uid)) {
                    reLogin();

                } else {
                    if (trip.syncId > 0
                            && !TextUtils.isEmpty(trip.shareUrl))
                        doShare(trip);
                    else
                        DialogUtils.showConfirmDialog(mActivity, getString(R.string.message_not_sysnc), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TripSyncService.startService(mActivity);
                            }
                        });
                }
            }

            @Override
            public void onDelete(final Trip trip) {
                doDelete(trip);
            }

            @Override
            public void myTripNull() {
                // Shows the header title when the adapter reports no own trips; posting to the
                // header runs the change on the UI thread after the current layout pass.
                if (mRecyclerHeader != null ){
                    final View view = mRecyclerHeader.findViewById(R.id.tv_title);
                    if( view != null ){
                        mRecyclerHeader.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }

            @Override
            public void hasMyTrip() {
                // Mirror of myTripNull: hides the header title once the adapter has own trips to
                // show.
                if (mRecyclerHeader != null ){
                    final View view = mRecyclerHeader.findViewById(R.id.tv_title);
                    if( view != null ){
                        mRecyclerHeader.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        });

        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // 10dp spacing; the decoration is given the adapter's titlePosMap so it can treat title
        // rows separately from grid cells.
        TitleGridDecoration itemDecoration = new TitleGridDecoration(getResources().getDimensionPixelSize(R.dimen.dp_10), true);
        itemDecoration.setTitlePosMap(mAdapter.titlePosMap);
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    @SuppressWarnings("deprecation")
    private void updateHeaderView(){
        ImageView view = (ImageView) mRecyclerHeader.findViewById(R.id.iv_banner);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();

        // 根据宽度来计算图片的最终高度
        if (AndroidUtils.isMoreThanAPI19()) {
            // Banner height follows screen width, e.g. a 1080px-wide screen gives (int) 637.2 =
            // 637px here and (int) 604.8 = 604px in the other branch.
            params.height = (int) (ScreenUtils.getScreenWidth(mActivity) * 0.59);
        } else {
            params.height = (int) (ScreenUtils.getScreenWidth(mActivity) * 0.56);
        }
        view.setLayoutParams(params);
        ImageLoader.loadImage(this,R.drawable.ic_trip_banner,view);

        // 创建我的行程
        View btnCreate = mRecyclerHeader.findViewById(R.id.btn_create);
        // The create button is optional in the header layout, so a missing view simply leaves no
        // listener.
        if( btnCreate != null){
            btnCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentBuilder.startNewTripActivity(mActivity);
                }
            });
        }
    }

    private void loadData(){
        // Both loads run together after a 1000 ms delay through mHandler; loadTemplates only
        // starts a request, while loadMyTrip reads local storage immediately.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadTemplates();
                loadMyTrip();
            }
        }, 1000);
    }

    private void loadMyTrip() {
        //本地加载我的行程
        mTrip = TripService.getInstance().findTrips(true);
        notifyDataSetChanged();
    }

    private void loadTemplates(){
        CustomHttpClient.getTripTemplate(LOG_TAG, new JSONObjectCallback() {
            @Override
            public void onError(Throwable t) {
                MyLog.e(LOG_TAG, "getTemplate", t);
            }

            @Override
            public void onResponse(JSONObject response) {
                // A missing success flag counts as failure, and only a successful response with a
                // result object replaces the templates; otherwise the old list stays.
                boolean isSuccess = response.optBoolean("success", false);
                if (isSuccess) {
                    JSONObject result = response.optJSONObject("result");
                    if (null != result) {
                        ArrayList<TripTemplate> TripTemplatelist = TripTemplate.decoding(result
                                .optJSONArray("content"));
                        onDataChanged(TripTemplatelist);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh and hides the loading view once the request completes,
                // whichever of onResponse or onError ran.
                onRefreshComplete();
                hideLoadingView();
            }
        });
    }

    private void doShare(final Trip trip) {
        // Repeats the share URL check so a trip without one shows a toast instead of an empty
        // share.
        if (trip != null && !TextUtils.isEmpty((trip.shareUrl))){
            ShareDialog.showDialog((AppCompatActivity) mActivity,LOG_TAG,
                    WechatUtils.ShareInfo.build().shareTitle(trip.title)
                    .shareUrl(trip.shareUrl)
            );
        } else {
            showToast(R.string.message_no_share);
        }
    }

    private void doDelete(final Trip trip) {
        // Deletes only after confirmation; the cancel button has no listener and just closes the
        // dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity, R.style.CustomAlertDialogStyle);
        dialog.setMessage(R.string.trip_confirm_delete);
        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Removes the trip from storage first, then from the in-memory list; mTrip.remove
                // matches by equals, so the list is refreshed from memory rather than reloaded.
                TripService.getInstance().deleteTrip(trip);
                showToast(getString(R.string.message_delete_trip_success));
                mTrip.remove(trip);
                notifyDataSetChanged();
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    private void onDataChanged(List<TripTemplate> list) {
        mTemplateTripList.clear();
        // Clearing then adding keeps the same list object while replacing its contents, e.g. 5 old
        // templates and 3 decoded ones leave 3.
        mTemplateTripList.addAll(list);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // The lists are handed over on the calling thread, while the redraw is sent to the UI
        // thread; runOnUiThread runs at once when already there.
        mAdapter.doDateSet(mTrip, mTemplateTripList);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void onRefreshComplete() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Restores pull-from-start mode before ending the refresh, so the next pull can
                // trigger loadData again.
                mRecyclerView.setMode(CustomRecyclerView.Mode.PULL_FROM_START);
                mRecyclerView.onRefreshComplete();
            }
        });
    }

    /**
     * Set-only flags: events call doSync and doLoadMyTrip, and onResume clears each one before
     * acting, so repeated events before a resume still cause one action.
     */
    protected class LoadControl {
        private boolean isSync;
        private boolean isLoadMyTrip;

        public void doSync() {
            isSync = true;
        }

        public void stopSync() {
            isSync = false;
        }

        public void doLoadMyTrip() {
            isLoadMyTrip = true;
        }

        public void stopLoadMyTrip() {
            isLoadMyTrip = false;
        }
    }
}
