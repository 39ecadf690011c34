/*
 * Shows the user's shopping cart. Cart items are loaded from the server into a list that backs a
 * RecyclerView adapter. The user ticks items either for paying or, in a delete mode switched from
 * the options menu, for removal. After each change a footer is recomputed with the count or price
 * and a pay or delete button. Each item keeps two flags, isSelect and isSelectDelete, and
 * isDeleteMode decides which one the checkboxes, footer and button use. Quantity changes on a row
 * are debounced and sent to the server. A failed update reloads the list, and a payment event
 * schedules a reload for the next onResume.
 */
package com.lannoro.macauwalk.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.VerifyJSONObjectCallback;
import com.lannoro.macauwalk.cache.RxSubscriber;
import com.lannoro.macauwalk.event.PayResultEvent;
import com.lannoro.macauwalk.model.ProductCartItem;
import com.lannoro.macauwalk.model.ProductItem;
import com.lannoro.macauwalk.model.ProductSettle;
import com.lannoro.macauwalk.model.ProductSku;
import com.lannoro.macauwalk.model.ProductSkuSettle;
import com.lannoro.macauwalk.rxsubscribe.AmountViewTextOnSubscribe;
import com.lannoro.macauwalk.ui.CustomSlidingView;
import com.lannoro.macauwalk.ui.product.AmountView;
import com.lannoro.macauwalk.util.BadgeUtils;
import com.lannoro.macauwalk.util.StringUtils;
import com.lannoro.macauwalk.util.ViewUtils;
import com.lannoro.view.recyclerview.CustomRecyclerView;
import com.lannoro.view.recyclerview.adapter.CustomRecyclerAdapter;
import com.lannoro.view.recyclerview.adapter.RecyclerViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProductCartActivity extends CustomActivity {
    @Bind(R.id.recycler_view)
    CustomRecyclerView recyclerView;
    @Bind(R.id.cb_all_select)
    CheckBox cbAllSelect;
    @Bind(R.id.tv_price)
    TextView tvPrice;
    @Bind(R.id.btn_pay)
    FancyButton btnPay;
    /**
     * Captured in onCreateOptionsMenu so that checkMenu can show or hide items later. It is null
     * until the menu exists, and hideMenu and showMenu check for that.
     */
    private Menu menu;
    /**
     * Created once in initRecycleView and handed to the adapter. After that it is only cleared,
     * added to and removed from in place, never reassigned.
     */
    private List<ProductCartItem> productCartItemList;
    private CustomRecyclerAdapter<ProductCartItem> mAdapter;
    /**
     * When false, selections mean "pay for this" and use isSelect. When true, they mean "delete
     * this" and use isSelectDelete.
     */
    private boolean isDeleteMode;
    /**
     * Each rxbindAmountView call assigns this field, so it refers to the subscription made for the
     * row bound last.
     */
    private Subscription mCartsSubscription;

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The options enable the event bus, which the @Subscribe method below needs in order to
        // receive PayResultEvent. The lint warning is suppressed because this overload is called
        // instead of super.onCreate(Bundle).
        super.onCreate(savedInstanceState, ActivityOptions.build().supportEventBus(true));
    }

    /**
     * Set by a payment result and consumed once in onResume, so the cart is refetched when the
     * user comes back after paying.
     */
    boolean reLoad;

    @Override
    protected void onResume() {
        super.onResume();
        if (reLoad) {
            // The flag is reset before reloading, so one event triggers exactly one reload.
            reLoad = false;
            onReload();
        }

    }

    @Override
    protected void onDestroy() {
        destoryCartsSubscription();
        // Cancels the HTTP requests this screen started with LOG_TAG as their tag.
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        // Runs while productCartItemList still holds the last loaded items, so the stored badge
        // count matches what the screen showed.
        saveCartProductNum();
        super.onDestroy();
    }

    @Subscribe()
    public void onEventMainThread(PayResultEvent event) {
        // Only sets the flag; the reload itself waits until onResume, when the activity is visible
        // again.
        reLoad = true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_product_cart, true, true);
        setToolbarTitle(getString(R.string.shopping_cart));
    }

    @Override
    protected void bindEvents() {
        // Applies select-all to every item under the current mode. The third argument is true only
        // when the box is checked and the SKU has stock. For example, an item with inventory 0
        // gets false even while select-all is checked.
        cbAllSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ProductCartItem p : productCartItemList) {
                    p.setSelectMode(isDeleteMode,
                            cbAllSelect.isChecked(),
                            cbAllSelect.isChecked() && p.productSku.inventory > 0);
                }
                // The footer is recomputed from the flags that were just written, and then the
                // rows are rebound so their checkboxes match.
                updateFootView();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // First load passes isReload false, so onFinish hides the full-screen loading view instead
        // of ending a pull-to-refresh.
        doProductCartList(false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // initRecycleView creates productCartItemList, which doProductCartList clears, so it must
        // run before the first load.
        showLoadingView();
        initRecycleView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated here; onPrepareOptionsMenu fills the menu each time it is prepared.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and reinflated so its items match the mode: product_cart_over in
        // delete mode and product_cart_menu otherwise. checkMenu then hides every item if the cart
        // is empty.
        menu.clear();
        getMenuInflater().inflate(isDeleteMode ? R.menu.product_cart_over : R.menu.product_cart_menu, menu);
        checkMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no items, or before anything has loaded, menu actions only show a toast and the
        // mode never changes.
        if (productCartItemList == null || productCartItemList.size() == 0) {
            showToast(R.string.no_product_cart);
        } else {
            // action_done leaves delete mode and action_edit enters it. Any other id leaves the
            // mode unchanged but still refreshes.
            switch (item.getItemId()) {
                case R.id.action_done:
                    isDeleteMode = false;
                    break;
                case R.id.action_edit:
                    isDeleteMode = true;
                    break;
            }
            // Invalidating swaps in the other menu. Rebinding makes each checkbox show the other
            // mode's flag, and the footer switches between the price display and the count
            // display.
            invalidateOptionsMenu();
            notifyDataSetChanged();
            updateFootView();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onReload() {
        // Shared by pull-to-refresh, the payment event and a failed quantity update. Passing true
        // makes onFinish end the refresh indicator.
        doProductCartList(true);
    }

    private void notifyDataSetChanged() {
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void hideMenu() {
        if (null != menu) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(false);
            }
        }
    }

    private synchronized void checkMenu() {
        // Items are shown only while the cart has at least one entry; a null or empty list hides
        // them all.
        if (productCartItemList == null || productCartItemList.isEmpty()) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    private void showMenu() {
        if (null != menu) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setVisible(true);
            }
        }
    }

    private void saveCartProductNum() {
        // Total pieces, not entries. For example, two entries with volumes 2 and 3 store 5.
        int numb = 0;
        for (ProductCartItem productCartItem : productCartItemList) {
            numb += productCartItem.volume;
        }
        BadgeUtils.putSharedPreferencesCartNum(numb, true);
    }

    private void destoryCartsSubscription() {
        if (mCartsSubscription != null && !mCartsSubscription.isUnsubscribed()) {
            mCartsSubscription.unsubscribe();
        }
    }


    private void initRecycleView() {
        productCartItemList = new ArrayList<>();
        // Read once and used in every bind to force each row's container to the full screen width.
        final int mScreenWidth = ScreenUtils.getScreenWidth(mContext);
        mAdapter = new CustomRecyclerAdapter<ProductCartItem>(
                mContext, R.layout.product_cart_list_item, productCartItemList) {
            @Override
            public void convert(RecyclerViewHolder holder, final int position, final ProductCartItem item) {
                final ProductItem productItem = item.productItem;
                final ProductSku productSku = item.productSku;

                final CheckBox checkbox = (CheckBox) holder.getView(R.id.cb_product_select);
                final AmountView amountView = (AmountView) holder.getView(R.id.amountView);

                holder.setText(R.id.tv_product_name, productItem.productName);
                holder.setText(R.id.tv_price, item.getCartPriceStr());
                // The checkbox shows the flag that belongs to the current mode. Rebinding a
                // recycled view therefore restores the right state; the previous item's listener
                // is dropped first so that this does not write into the previous item.
                checkbox.setOnCheckedChangeListener(null);
                checkbox.setChecked(isDeleteMode ? item.isSelectDelete : item.isSelect);
                // Image, name, price and SKU text each carry the product id as a tag. They share
                // itemOnClickListener, which opens that product's detail screen.
                mImageLoader.loadImage(productItem.getThumbnail(), holder.getImageView(R.id.iv_product));
                setItemViewListener(productItem.id, itemOnClickListener,
                        holder.getView(R.id.iv_product),
                        holder.getView(R.id.tv_product_name),
                        holder.getView(R.id.tv_price),
                        holder.getView(R.id.tv_product_sku));
                amountView.setEditAble(false);
                // Three cases. A product not on sale, or one whose SKU has no stock, hides the
                // amount control and shows its checkbox only in delete mode. Such rows can be
                // deleted but never ticked for paying. Stocked rows show both.
                if (!productItem.isSale()) {
                    amountView.setVisibility(View.INVISIBLE);
                    checkbox.setVisibility(isDeleteMode ? View.VISIBLE : View.INVISIBLE);
                    holder.setText(R.id.tv_product_sku, getString(R.string.message_product_soldout));
                } else if (productSku.inventory > 0) {
                    // The SKU inventory goes to setGoods_storage, and the item's current volume
                    // becomes the shown amount.
                    amountView.setGoods_storage(productSku.inventory);
                    amountView.setEditViewText(item.volume);
                    amountView.setVisibility(View.VISIBLE);
                    checkbox.setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_product_sku, getString(R.string.product_select, productSku.getSkuTag()));
                } else {
                    amountView.setVisibility(View.INVISIBLE);
                    checkbox.setVisibility(isDeleteMode ? View.VISIBLE : View.INVISIBLE);
                    holder.setText(R.id.tv_product_sku, getString(R.string.message_inventory_not_enough));
                }
                // The empty listener makes the container clickable, so taps on the row background
                // land here and do nothing.
                holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                holder.getView(R.id.container).getLayoutParams().width = mScreenWidth;
                // The row's root view is the sliding view; the delete handler below closes its
                // menu after a deletion.
                final CustomSlidingView slidingView = (CustomSlidingView) holder.itemView;
                // On a CompoundButton a click first toggles the state, which fires the
                // checked-change listener and writes the flag, and only then runs this click
                // listener. So the footer reads the new value.
                checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateFootView();
                    }
                });
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Writes the flag that belongs to whichever mode is active when the user
                        // taps.
                        item.setSelectMode(isDeleteMode, isChecked);
                    }
                });
                // Each bind subscribes to this row's amount changes, which are reported against
                // this bind's item.
                rxbindAmountView(amountView, item);
                holder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmDialog(R.string.message_delete_cart, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // After confirmation, deletes the one cart entry the adapter holds
                                // at this row's bound position, then closes the slid-open menu.
                                deleteCart(Arrays.asList(mAdapter.getItem(position).id));
                                slidingView.closeMenu();
                            }
                        });
                    }
                });
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Pull-to-refresh is the only gesture enabled (PULL_FROM_START), and it refetches the
        // whole list.
        recyclerView.setRefreshListener(new CustomRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onReload();
            }
        });
        recyclerView.setMode(CustomRecyclerView.Mode.PULL_FROM_START);
        recyclerView.setAdapter(mAdapter);
        // The empty-cart text is what recyclerView.showEmpty displays when the server returns no
        // items.
        ViewUtils.setRecyclerViewErrorText(recyclerView, getString(R.string.no_cart));
    }

    private void rxbindAmountView(final AmountView amountView, final ProductCartItem item) {
        int delayedTime = 750;
        // The pipeline filters out amounts equal to the item's current volume and debounces for
        // 750 ms on the main thread. It then switches to a network call on the io scheduler and
        // delivers results on the main thread. For example, tapping plus three times quickly, from
        // 1 to 4, sends one request with 4. switchMap drops the result of an earlier request once
        // a newer value arrives.
        mCartsSubscription = Observable
                .create(new AmountViewTextOnSubscribe(amountView))
                .filter(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer integer) {
                        return item.volume != integer;
                    }
                })
                .debounce(delayedTime, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .switchMap(new Func1<Integer, Observable<JSONObject>>() {
                    @Override
                    public Observable<JSONObject> call(final Integer volume) {
                        return Observable.create(new Observable.OnSubscribe<JSONObject>() {
                            @Override
                            public void call(Subscriber<? super JSONObject> subscriber) {
                                try {
                                    // The volume is stored before the request, so the footer can
                                    // use it right away. If the request fails, the reload in
                                    // onError restores the server's value.
                                    item.volume = volume;
                                    Response response = CustomHttpClient.changeProductCart(LOG_TAG, item.productSku.id, volume);
                                    if (response.isSuccessful()) {
                                        subscriber.onNext(new JSONObject(response.body().string()));
                                    } else {
                                        // A non-success status closes the body and fails with the
                                        // status code. A success parses the body as JSON.
                                        response.body().close();
                                        subscriber.onError(new Exception("operationProductCartErrorCode:" + response.code()));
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
                    public void onValue(JSONObject jsonObject) {
                        updateFootView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any failure refetches the whole cart, so the quantities shown match the
                        // server again.
                        onReload();
                    }

                    @Override
                    public void onCompleted() {
                        updateFootView();

                    }
                });
    }

    private final View.OnClickListener itemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only Long tags open the detail screen; a missing tag or a tag of any other type is
            // ignored.
            Object id = v.getTag(R.id.tag_product_cart);
            if (null != id && id instanceof Long) {
                IntentBuilder.startProductDetailActivity(ProductCartActivity.this, (Long) id);
            }
        }

    };

    private void setItemViewListener(Object tag, View.OnClickListener listener, View... views) {
        for (View view : views) {
            // The same tag key is used for every view, so itemOnClickListener can read the product
            // id from whichever view was clicked.
            view.setTag(R.id.tag_product_cart, tag);
            view.setOnClickListener(listener);
        }
    }

    private void onRefreshComplete() {
        recyclerView.onRefreshComplete();
    }

    @Override
    protected void showErrorView() {
        super.showErrorView();
        // An error screen hides the footer as well, so no stale totals remain visible.
        hideFootView();
    }

    private void hideFootView() {
        findViewById(R.id.foot_content).setVisibility(View.GONE);
    }

    private void showFootView() {
        findViewById(R.id.foot_content).setVisibility(View.VISIBLE);
    }

    private synchronized void updateFootView() {
        // In pay mode, only selected items that are on sale and in stock add to the count, price
        // and selectNum. Unavailable items go to notInventoryNum. For example, take three items: A
        // selected in stock, B selected but sold out, and C unselected in stock. That gives
        // selectNum 1 and notInventoryNum 1. The total of 2 is not 3, so select-all stays off.
        // Once C is selected as well, the total is 3 and the box turns on.
        int productSumNumber = 0;
        double price = 0;
        int selectNum = 0;
        int notInventoryNum = 0;
        if (productCartItemList.isEmpty()) {
            hideFootView();
        } else {
            for (ProductCartItem p : productCartItemList) {
                if (isDeleteMode ? p.isSelectDelete : p.isSelect) {
                    // In delete mode, every selected item counts, whether or not it is on sale or
                    // in stock.
                    if (isDeleteMode || (p.productItem.isSale() && p.productSku.inventory > 0)) {
                        productSumNumber += p.volume;
                        price += p.getCartPrice();
                        selectNum++;
                        continue;
                    } else {
                        notInventoryNum++;
                        continue;
                    }
                }
                // An unselected item still counts as unavailable when it is not on sale, or, in
                // pay mode only, when it has no stock. This keeps select-all checked even though
                // such items can never be selected for paying.
                if (!p.productItem.isSale() || (p.productSku.inventory <= 0 && !isDeleteMode)) {
                    notInventoryNum++;
                }
            }
            int productNum = selectNum + notInventoryNum;
            // selectNum > 0 keeps a cart made entirely of unavailable items from showing
            // select-all as checked.
            boolean checked = (productCartItemList.size() == productNum) && selectNum > 0;
            cbAllSelect.setChecked(checked);
            // Delete mode labels the button for deletion and highlights the total number of
            // pieces. Pay mode shows the pay label with the piece count and highlights the
            // formatted price.
            if (isDeleteMode) {
                btnPay.setText(getString(R.string.delete_select));
                ViewUtils.setSpecifiedTextsColor(tvPrice,
                        getString(R.string.product_sum_number, "" + productSumNumber),
                        "" + productSumNumber,
                        R.color.red_1);
            } else {
                btnPay.setText(getString(R.string.go_accounts, productSumNumber));
                String priceStr = StringUtils.getStrPrice(price);
                ViewUtils.setSpecifiedTextsColor(tvPrice,
                        getString(R.string.product_sum_price, priceStr),
                        priceStr,
                        R.color.red_1);
            }
            // The button gets its clickable style only when at least one counted item is selected.
            ViewUtils.setFancyButtonClickAbleRedStyle(btnPay, selectNum > 0);
        }
    }

    private void doProductCartList(boolean isReload) {
        // The old rows are cleared and the adapter refreshed before the request, so nothing stale
        // is shown while it loads.
        productCartItemList.clear();
        notifyDataSetChanged();
        CustomHttpClient.productCartList(LOG_TAG, new VerifyJSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                ArrayList<ProductCartItem> updateItem;
                // Items come from the "result" array. A null or empty decode result shows the
                // empty view and hides the footer.
                updateItem = ProductCartItem.decoding(response.optJSONArray("result"));
                if (updateItem != null && !updateItem.isEmpty()) {
                    productCartItemList.addAll(updateItem);
                    notifyDataSetChanged();
                    updateFootView();
                    showFootView();
                } else {
                    recyclerView.showEmpty();
                    notifyDataSetChanged();
                    hideFootView();
                }
            }

            @Override
            public void accessDenied() {
                reLogin();
            }

            @Override
            public void onFailError(String response) {
                showToast(R.string.message_network_error);
                showErrorView();
            }

            @Override
            public void onFinish() {
                // Ends whichever indicator this load started: the loading view for the first load,
                // the refresh spinner for a reload.
                if (!isReload) {
                    hideLoadingView();
                } else {
                    onRefreshComplete();
                }
                // Menu visibility is updated after success, failure and access denial alike.
                checkMenu();
            }
        });
    }

    private void deleteCart(final List<Long> ids) {
        CustomHttpClient.deleteProductCart(LOG_TAG, ids, new VerifyJSONObjectCallback(this) {
            @Override
            public void onSuccess(JSONObject response) {
                // Only ids that are still in the list are removed; the footer is recomputed
                // (hidden once nothing is left).
                List<ProductCartItem> removeList = new ArrayList<>();
                for (ProductCartItem p : productCartItemList) {
                    if (ids.contains(p.id)) {
                        removeList.add(p);
                    }
                }
                if (!removeList.isEmpty()) {
                    productCartItemList.removeAll(removeList);
                    notifyDataSetChanged();
                    updateFootView();
                }
            }

            @Override
            public void accessDenied() {
                reLogin();
            }

            @Override
            public void onFailError(String errorCode) {
                showToast(R.string.message_network_error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Deleting the last item hides the menu, because checkMenu then sees an empty
                // list.
                checkMenu();
            }
        });
    }

    private void deleteCartList() {
        // Collects every item whose delete flag is set; with none set, a toast asks the user to
        // choose.
        List<Long> ids = new ArrayList<>();
        for (ProductCartItem p : productCartItemList) {
            if (p.isSelectDelete) {
                ids.add(p.id);
            }
        }
        if (ids.isEmpty()) {
            showToast(getString(R.string.message_chose_please));
        } else {
            deleteCart(ids);
        }
    }

    private synchronized void orderSettle() {
        List<ProductSkuSettle> productSkuSettleList = new ArrayList<>();
        // Only items ticked for paying that are on sale and in stock are settled, each as its SKU
        // id and volume.
        for (ProductCartItem productCartItem : productCartItemList) {
            if (productCartItem.isSelect && productCartItem.productSku.inventory > 0 && productCartItem.productItem.isSale()) {
                ProductSkuSettle productSkuSettle = new ProductSkuSettle(productCartItem.productSku.id, productCartItem.volume);
                productSkuSettleList.add(productSkuSettle);
            }
        }
        if (productSkuSettleList.isEmpty()) {
            showToast(getString(R.string.message_chose_product));
        } else {
            CustomHttpClient.orderSettle(LOG_TAG, productSkuSettleList, new VerifyJSONObjectCallback(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    ProductSettle productSettle = new ProductSettle();
                    // The settleView object is decoded into a ProductSettle and passed to the
                    // settlement screen; if it is missing, a network error toast is shown instead.
                    JSONObject settleView = response.optJSONObject("settleView");
                    if (settleView != null) {
                        productSettle.decoding(settleView);
                        IntentBuilder.startProductSettleActivity(mContext, productSettle);
                    } else {
                        showToast(R.string.message_network_error);
                    }
                }

                @Override
                public void onFailError(String errorCode) {
                    // The two known server codes, PRODUCT_SOLDOUT and NO_ENOUGH_INVENTORY, get
                    // specific messages; any other code shows the generic network error.
                    switch (errorCode) {
                        case "PRODUCT_SOLDOUT":
                            showToast(R.string.message_product_soldout);
                            break;
                        case "NO_ENOUGH_INVENTORY":
                            showToast(R.string.message_inventory_not_enough);
                            break;
                        default:
                            showToast(R.string.message_network_error);
                            break;
                    }
                }

                @Override
                public void accessDenied() {
                    reLogin();
                }
            });
        }
    }

    @OnClick(R.id.btn_pay)
    public void onViewClicked() {
        // In pay mode the button settles the order. In delete mode it asks for confirmation and
        // then deletes every item flagged for deletion.
        if (!isDeleteMode) {
            orderSettle();
        } else {
            showConfirmDialog(R.string.message_delete_cart, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteCartList();
                }
            });
        }
    }
}
