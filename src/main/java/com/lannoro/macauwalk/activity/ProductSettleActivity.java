package com.lannoro.macauwalk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lannoro.frame.activity.ActivityOptions;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.lannoro.macauwalk.activity.lib.IntentBuilder;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.dialog.ProductPayDialog;
import com.lannoro.macauwalk.event.AddressActionEvent;
import com.lannoro.macauwalk.model.AddressInfo;
import com.lannoro.macauwalk.model.Location;
import com.lannoro.macauwalk.model.ProductPayOrder;
import com.lannoro.macauwalk.model.ProductSettle;
import com.lannoro.macauwalk.model.ProductSettleInfo;
import com.lannoro.macauwalk.model.ProductSkuSettle;
import com.lannoro.macauwalk.util.StringUtils;
import com.lannoro.macauwalk.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Checkout of a settled cart: delivery to an address or pickup at the shop on a chosen date, a
 * memo, then order submission and payment through ProductPayDialog.
 */
public class ProductSettleActivity extends CustomActivity implements View.OnClickListener {

    private ProductSettle settle;
    private AddressInfo address;
    private Date pickUpDate;

    private RadioGroup rgShipment;
    private TextView tvAddress, tvPickUpTime, tvFreight, tvGoodsPrice, tvPaymentPrice;
    private EditText etMemo;

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, ActivityOptions.build().supportEventBus(true));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_product_settle, true, true);
        setToolbarTitle(getString(R.string.title_product_settle));
    }

    @Override
    protected void initViews() {
        super.initViews();
        rgShipment = (RadioGroup) findViewById(R.id.rg_shipment);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvPickUpTime = (TextView) findViewById(R.id.tv_pick_up_time);
        tvFreight = (TextView) findViewById(R.id.tv_freight);
        tvGoodsPrice = (TextView) findViewById(R.id.tv_goods_price);
        tvPaymentPrice = (TextView) findViewById(R.id.tv_payment_price);
        etMemo = (EditText) findViewById(R.id.et_memo);
        tvAddress.setOnClickListener(this);
        tvPickUpTime.setOnClickListener(this);
        findViewById(R.id.tv_shop_address).setOnClickListener(this);
        findViewById(R.id.tv_tax).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        rgShipment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateViews();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        settle = (ProductSettle) getIntent().getSerializableExtra("com.lannoro.macauwalk.product_settle");
        if (settle == null) {
            showToast(R.string.product_info_error);
            finish();
            return;
        }
        address = settle.addressViews != null && settle.addressViews.getId() > 0 ? settle.addressViews : null;
        pickUpDate = settle.predictReceiptTime;

        ViewGroup itemsLayout = (ViewGroup) findViewById(R.id.layout_items);
        for (ProductSettle.SettleItemsViews item : settle.settleItemsViews) {
            View view = getLayoutInflater().inflate(R.layout.product_order_detail_list_item, itemsLayout, false);
            mImageLoader.loadImage(item.getThumbnail(), (ImageView) view.findViewById(R.id.iv_product));
            ((TextView) view.findViewById(R.id.tv_product_name)).setText(item.productName);
            ((TextView) view.findViewById(R.id.tv_product_sku)).setText(StringUtils.appendSkuNameInfo(item.colorAttributeValue, item.sizeAttributeValue, 0));
            ((TextView) view.findViewById(R.id.tv_price)).setText(item.getPayPriceTotal());
            ((TextView) view.findViewById(R.id.tv_product_number)).setText(item.getXNumStr());
            itemsLayout.addView(view);
        }

        boolean canExpress = settle.shipmentTypes.contains(GlobalConsts.ShipmentTypes.EXPRESS) && !settle.noExpressFlag;
        boolean canToShop = settle.shipmentTypes.contains(GlobalConsts.ShipmentTypes.TO_SHOP);
        setVisibility(canExpress, findViewById(R.id.rb_express));
        setVisibility(canToShop, findViewById(R.id.rb_to_shop));
        ((TextView) findViewById(R.id.tv_shop_address)).setText(getString(R.string.to_shop_address, settle.toShopAddress));
        ((TextView) findViewById(R.id.tv_shop_phone)).setText(getString(R.string.to_shop_phone, settle.toShopPhone));
        ((TextView) findViewById(R.id.tv_tax)).setText(getString(R.string.product_tax_title, settle.taxMny));
        TextView tvDiscount = (TextView) findViewById(R.id.tv_discount);
        tvDiscount.setText(getString(R.string.settle_discount, StringUtils.getStrPrice(settle.totalDiscount)));
        setVisibility(settle.totalDiscount > 0, tvDiscount);
        rgShipment.check(canExpress || !canToShop ? R.id.rb_express : R.id.rb_to_shop);
        updateViews();
    }

    private boolean isExpress() {
        return rgShipment.getCheckedRadioButtonId() == R.id.rb_express;
    }

    private void updateViews() {
        if (settle == null) {
            return;
        }
        boolean express = isExpress();
        setVisibility(express, tvAddress, tvFreight);
        setVisibility(!express, findViewById(R.id.layout_to_shop));
        tvAddress.setText(address == null ? getString(R.string.settle_choose_address)
                : getString(R.string.order_receiver_name, address.getReceiver() + "  " + address.getMobile()) + "\n"
                + getString(R.string.order_receiver_address, address.getDetailAddressName()));
        tvPickUpTime.setText(getString(R.string.pick_up_time, pickUpDate == null
                ? getString(R.string.message_chose_please) : TimeUtils.formatDate(pickUpDate)));
        tvFreight.setText(getString(R.string.settle_freight, settle.getFreight()));
        tvGoodsPrice.setText(getString(R.string.settle_goods_price,
                StringUtils.getStrPrice(express ? settle.totalExpressPrice : settle.totalPrice)));
        tvPaymentPrice.setText(getString(R.string.product_sum_price,
                express ? settle.getPaymentExpressPrice() : settle.getPaymentPrice()));
    }

    @Subscribe
    public void onEventMainThread(AddressActionEvent event) {
        if (event.isSelect() || event.isNoAddress()) {
            address = event.isSelect() ? event.getAddressInfo() : null;
            updateViews();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && data != null) {
            pickUpDate = (Date) data.getSerializableExtra("com.lannoro.macauwalk.StartTime");
            updateViews();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_address:
                IntentBuilder.startAddressActivity(mContext, address == null ? 0 : address.getId());
                break;
            case R.id.tv_pick_up_time:
                IntentBuilder.startCalendarActivity(this, pickUpDate, settle.predictReceiptTime,
                        getString(R.string.settle_pick_up_date), GlobalConsts.Calendar.SINGLE_MODE);
                break;
            case R.id.tv_shop_address:
                if (settle.hasLatLong()) {
                    IntentBuilder.startMapActivity(mContext, getString(R.string.label_to_shop_address_1),
                            Location.build().address(settle.toShopAddress).latLong(settle.toShopLatitude, settle.toShopLongitude));
                }
                break;
            case R.id.tv_tax:
                if (!TextUtils.isEmpty(settle.taxNote)) {
                    showAlertDialog(settle.taxNote, true);
                }
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void submit() {
        boolean express = isExpress();
        if (express && address == null) {
            showToast(R.string.settle_choose_address);
            return;
        }
        if (!express && pickUpDate == null) {
            showToast(R.string.settle_choose_pick_up_time);
            return;
        }
        List<ProductSkuSettle> skus = new ArrayList<>();
        for (ProductSettle.SettleItemsViews item : settle.settleItemsViews) {
            skus.add(new ProductSkuSettle(item.skuId, item.num));
        }
        ProductSettleInfo settleInfo = ProductSettleInfo.build()
                .setShipmentType(express ? GlobalConsts.ShipmentTypes.EXPRESS : GlobalConsts.ShipmentTypes.TO_SHOP)
                .setAddressId(express ? address.getId() : 0)
                .setPredictReceiptTime(express ? null : pickUpDate)
                .setMemo(etMemo.getText().toString().trim())
                .setProductSkuSettleArrayList(skus);
        ProductPayDialog.showDialog(this, settleInfo, LOG_TAG, new ProductPayDialog.OnClickPayEvent() {
            @Override
            public void onStart() {
                showProgressDialog();
            }

            @Override
            public void onCompleted() {
                hideProgressDialog();
            }

            @Override
            public void onFail() {
                finish();
            }

            @Override
            public void onSuccess(ProductPayOrder orderInfo) {
                finish();
            }
        });
    }
}
