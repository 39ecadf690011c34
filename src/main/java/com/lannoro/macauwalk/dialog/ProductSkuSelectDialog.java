/*
 * Bottom dialog for choosing a product SKU by color and size tags plus an amount, then passing the
 * chosen SKU id and amount to a listener. showDialog packs the item and action into arguments, and
 * getBundleData reads them back; initView depends on the fields getBundleData sets. Each tag click
 * updates selectColor or selectSize and recomputes which tags of the other dimension are out of
 * stock. It restyles both rows and then looks for a matching SKU to enable the button, set the
 * stock limit and show that SKU's price. The action button re-checks the selection and amount
 * before it dismisses the dialog and calls the listener.
 */
package com.lannoro.macauwalk.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.coorchice.library.SuperTextView;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.consts.GlobalConsts;
import com.lannoro.macauwalk.model.ProductItem;
import com.lannoro.macauwalk.model.ProductSku;
import com.lannoro.macauwalk.ui.product.AmountView;
import com.lannoro.macauwalk.util.DialogUtils;
import com.lannoro.macauwalk.util.StringUtils;
import com.lannoro.macauwalk.util.ViewUtils;
import com.lannoro.macauwalk.util.WidgetHelper;
import com.lannoro.view.custom.RowLayout;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import rx.Observable;

/**
 * 商品规格及购买
 */
public class ProductSkuSelectDialog extends CustomBottomDialog {
    /**
     * An empty string means nothing is chosen in that dimension yet; selectSku is filled only when
     * verifySku passes.
     */
    private String selectColor = "";
    private String selectSize = "";
    private long selectSku = 0;

    /**
     * Only the value "PRODUCT_ACTION_BUY" switches the button label to buy-now; any other
     * non-empty value shows the join-cart label.
     */
    private String productAction = "";
    /**
     * This one handler is shared by every color and size tag view. colorList is checked first, so
     * a value in both lists counts as a color. A tag in neither list returns early, but the amount
     * buttons have already been enabled by then.
     */
    private View.OnClickListener onClickListener = v -> {
        this.amountView.setBtnOnClickAble(true);
        if (v.getTag() != null) {
            String tag = (String) v.getTag();
            if (this.colorList.contains(tag)) {
                selectColor = tag;
            } else if (this.sizeList.contains(tag)) {
                selectSize = tag;
            } else {
                return;
            }
            // Restyling must come before sortProduct, because sortProduct may grey out the clicked
            // view when its SKU has no stock, and a later restyle would overwrite that.
            doUnAbleSelectTags();
            sortProduct((TextView) v);
        }
    };

    @Bind(R.id.amountView)
    AmountView amountView;
    @Bind(R.id.tv_price)
    TextView tvPrice;
    @Bind(R.id.tv_select_info)
    TextView tvSelectInfo;
    @Bind(R.id.row_color_type)
    RowLayout rowColorView;
    @Bind(R.id.row_size_type)
    RowLayout rowSizeView;
    @Bind(R.id.btn_join_cart)
    FancyButton btnAction;
    @Bind(R.id.iv_photo)
    SuperTextView ivPhoto;
    @Bind(R.id.scroll_view)
    ScrollView scrollView;

    /**
     * Placeholder that getBundleData replaces with the item from the arguments.
     */
    private ProductItem productItem = new ProductItem();
    private ArrayList<ProductSku> productSkuArrayList;
    /**
     * Tag values to grey out for the current selection; doUnAbleSelectTags clears and refills it
     * each time it runs.
     */
    private List<String> unAbleSelectSkuTags = new ArrayList<>();
    private List<String> colorList = new ArrayList<>();
    private List<String> sizeList = new ArrayList<>();

    /**
     * Views are kept in the same order they were added to each row, so updateRowLayout can restyle
     * a whole row by walking these lists.
     */
    private List<TextView> colorViews = new ArrayList<>();
    private List<TextView> sizeViews = new ArrayList<>();

    private OnProductEventListener onProductEventListener;

    public interface OnProductEventListener {
        void onProductEventListener(long skuId, int amount);
    }

    /**
     * LOG_TAG is used as the fragment tag. A null listener leaves none set, so the button then
     * only runs verifySku.
     */
    public static void showDialog(AppCompatActivity activity, ProductItem productItem, String actionTag, String LOG_TAG, OnProductEventListener onProductEventListener) {
        ProductSkuSelectDialog productSkuSelectDialog = new ProductSkuSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.lannoro.macauwalk.product_item", productItem);
        bundle.putString("com.lannoro.macauwalk.product_action", actionTag);
        productSkuSelectDialog.setArguments(bundle);
        if (null != onProductEventListener) {
            productSkuSelectDialog.setOnProductEventListener(onProductEventListener);
        }
        productSkuSelectDialog.show(activity.getSupportFragmentManager(),LOG_TAG);
    }

    @Override
    public int initContentView() {
        return R.layout.dialog_product_param_select;
    }

    @Override
    public void getBundleData(Bundle savedInstanceState) {
        // The keys match those written by showDialog. If the item, its SKU list or the action is
        // missing, the dialog is dismissed.
        productItem = (ProductItem) savedInstanceState.getSerializable("com.lannoro.macauwalk.product_item");
        productSkuArrayList = productItem != null ? productItem.getProductSkuArrayList() : null;
        productAction = savedInstanceState.getString("com.lannoro.macauwalk.product_action");

        if (productItem == null || productSkuArrayList == null || TextUtils.isEmpty(productAction))
            dismiss();
    }

    @Override
    public void initView() {
        // The item-level price shows at first; sortProduct replaces it with the matched SKU's
        // price.
        tvPrice.setText(productItem.getExpressPrice());
        tvSelectInfo.setText(getString(R.string.product_select, productItem.productName));
        ivPhoto.setUrlImage(productItem.getThumbnail());
        btnAction.setText(getString((isActionBuy() ? R.string.buy_now : R.string.btn_sure_join)));

        initSkuTagView();
        // The button starts styled as disabled and shows the select-type prompt until a stocked
        // SKU is matched.
        changeCartButtonStatus(false);

        amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {

            }

            // Shows the out-of-stock toast when AmountView reports that the stock limit passed to
            // setGoods_storage was reached.
            @Override
            public void onMaxGoods(int goods_storage) {
                DialogUtils.showToast(R.string.message_inventory_not_enough);
            }
        });

        // The amount can change only through AmountView's buttons, and those stay off until a tag
        // click calls setBtnOnClickAble(true).
        amountView.getEtAmount().setFocusable(false);
        amountView.getEtAmount().setClickable(false);
        amountView.setBtnOnClickAble(false);
    }

    @Override
    public void bindEvents() {
        tvPrice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable. The touch closes the
                // dialog when its x lies past width minus right padding minus icon width; for
                // example, width 300, padding 10 and icon 24 give x > 266. Any touch action
                // counts, and returning false leaves the event unconsumed.
                Drawable drawable = tvPrice.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //点击位置落在右侧图片上时关闭
                if (event.getX() > tvPrice.getWidth() - tvPrice.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    dismiss();
                }
                return false;
            }
        });
    }

    private boolean isActionBuy() {
        return !TextUtils.isEmpty(productAction) && productAction.equals("PRODUCT_ACTION_BUY");
    }

    /**
     * Builds one row per dimension from the lists ProductSku.sortSkuList returns: a full-width
     * title view, then one tag view per value. Each view's tag is its value, which lets the click
     * handler and updateRowLayout map a view back to colorList or sizeList.
     */
    private void initSkuTagView() {
        if (productSkuArrayList != null) {
            colorList = ProductSku.sortSkuList(productSkuArrayList, GlobalConsts.ProductSkuType.SKU_COLOR);
            sizeList = ProductSku.sortSkuList(productSkuArrayList, GlobalConsts.ProductSkuType.SKU_SIZE);

            if (colorList != null && !colorList.isEmpty()) {
                TextView textViewTitle = WidgetHelper.createTitleView(getContext(), GlobalConsts.ProductSkuType.SKU_COLOR);
                rowColorView.addView(textViewTitle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                for (String colorTag : colorList) {
                    TextView tv = WidgetHelper.createProductSkuView(getContext(), colorTag);
                    tv.setTag(colorTag);
                    tv.setOnClickListener(onClickListener);
                    rowColorView.addView(tv);
                    colorViews.add(tv);
                }
            }

            if (sizeList != null && !sizeList.isEmpty()) {
                TextView textViewTitle = WidgetHelper.createTitleView(getContext(), GlobalConsts.ProductSkuType.SKU_SIZE);
                rowSizeView.addView(textViewTitle, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                for (String sizeTag : sizeList) {
                    TextView tv = WidgetHelper.createProductSkuView(getContext(), sizeTag);
                    tv.setTag(sizeTag);
                    tv.setOnClickListener(onClickListener);
                    rowSizeView.addView(tv);
                    sizeViews.add(tv);
                }
            }

            // Runs once with nothing selected, so a product with a single dimension has its
            // out-of-stock values greyed straight away.
            doUnAbleSelectTags();
        }
    }

    /**
     * true shows the buy or join label in the clickable style; false shows the select-type prompt
     * in the disabled style.
     */
    private void changeCartButtonStatus(boolean isClick) {
        ViewUtils.setSkuFancyButtonClickAbleStyle(btnAction, isClick);
        btnAction.setText(isClick ? getString(isActionBuy() ? R.string.buy_now : R.string.btn_sure_join) : getString(R.string.message_select_type));
    }

    /**
     * With only one dimension, every SKU with inventory <= 0 contributes its value. With both
     * dimensions, the selected color greys the sizes whose SKU with that color has no stock, and
     * the selected size does the same for colors. For example, with SKU red-M at inventory 0,
     * choosing red adds M, so M is greyed in the size row.
     */
    private void doUnAbleSelectTags() {
        unAbleSelectSkuTags.clear();
        boolean isColorNull = (colorList == null || colorList.isEmpty());
        boolean isSizeNull = (sizeList == null || sizeList.isEmpty());
        boolean isColorOnly = (!isColorNull && isSizeNull);
        boolean isSizeOnly = (isColorNull && !isSizeNull);

        //只有颜色或只有尺寸时，提取无库存的颜色或尺寸
        if (isColorOnly || isSizeOnly) {
            for (ProductSku sku : productSkuArrayList) {
                if (sku.inventory <= 0) {
                    unAbleSelectSkuTags.add(isColorOnly ? sku.colorAttributeValue : sku.sizeAttributeValue);
                }
            }
            // Only the row that has values is restyled: true for colors, false for sizes.
            updateRowLayout(isColorOnly);
        } else {
            for (ProductSku sku : productSkuArrayList) {
                if (!TextUtils.isEmpty(selectColor) && TextUtils.equals(sku.colorAttributeValue, selectColor)) {
                    if (sku.inventory <= 0 && !TextUtils.isEmpty(sku.sizeAttributeValue)) {
                        unAbleSelectSkuTags.add(sku.sizeAttributeValue);
                    }
                }
                if (!TextUtils.isEmpty(selectSize) && TextUtils.equals(sku.sizeAttributeValue, selectSize)) {
                    if (sku.inventory <= 0 && !TextUtils.isEmpty(sku.colorAttributeValue)) {
                        unAbleSelectSkuTags.add(sku.colorAttributeValue);
                    }
                }
            }
            updateRowLayout(true);
            updateRowLayout(false);
        }

    }

    /**
     * Acts only when mateSkuId returns a positive id. A stocked SKU enables the button, caps the
     * amount at its inventory and shows its price. An empty SKU disables the button, shows a toast
     * and greys the clicked tag.
     */
    private void sortProduct(TextView textView) {
        long skuId = mateSkuId();
        if (skuId > 0 && !productSkuArrayList.isEmpty()) {
            // Without a scheduler this chain runs synchronously on the calling thread, so the
            // views are updated before the click handler returns.
            Observable.from(productSkuArrayList)
                    .filter(productSku -> productSku.id == skuId)
                    .subscribe(productSku -> {
                        if (productSku.inventory > 0) {
                            changeCartButtonStatus(true);
                            amountView.setGoods_storage(productSku.inventory);
                            tvPrice.setText(productSku.getExpressPrice());
                        } else {
                            changeCartButtonStatus(false);
                            DialogUtils.showToast(getString(R.string.message_inventory_not_enough));
                            skuViewNotClick(textView);
                        }
                    });
        }
    }

    /**
     * The SKU check comes before the amount check, so only one toast appears. selectSku is written
     * only when both checks pass.
     */
    private boolean verifySku() {
        boolean isPass = false;
        long skuId = mateSkuId();
        if (skuId <= 0) {
            DialogUtils.showToast(getString(R.string.message_select_type));
        } else if (amountView.getEditViewNumber() <= 0) {
            DialogUtils.showToast(getString(R.string.message_select_number));
        } else {
            isPass = true;
            selectSku = skuId;
        }
        return isPass;
    }

    /**
     * SKUs flagged by isColorAndSizeNull are skipped. A SKU matches when both its values equal
     * both selections, or when it has no color and its size equals selectSize, or when it has no
     * size and its color equals selectColor. For example, a SKU with color "" and size "M" matches
     * selectSize "M" whatever color is selected. The first match in list order wins, and 0 means
     * no match.
     */
    private long mateSkuId() {
        String _color, _size;
        for (ProductSku productSku : productSkuArrayList) {
            if (productSku.isColorAndSizeNull())
                continue;
            _color = productSku.colorAttributeValue;
            _size = productSku.sizeAttributeValue;

            boolean colorNone = StringUtils.isEmpty(_color), sizeNone = StringUtils.isEmpty(_size), selectColorNone = StringUtils.isEmpty(selectColor), selectSizeNone = StringUtils.isEmpty(selectSize);

            if (!colorNone && !selectColorNone && !sizeNone && !selectSizeNone && _color.equals(selectColor) && _size.equals(selectSize)) {
                return productSku.id;
            } else if (colorNone && !selectSizeNone && _size.equals(selectSize)) {
                return productSku.id;
            } else if (sizeNone && !selectColorNone && _color.equals(selectColor)) {
                return productSku.id;
            }
        }
        return 0;
    }

    @OnClick(R.id.btn_join_cart)
    public void onViewClicked() {
        if (verifySku() && null != onProductEventListener) {
            dismiss();
            onProductEventListener.onProductEventListener(selectSku, amountView.getEditViewNumber());
        }
    }

    /**
     * The selected value always gets the selected style, even when it is in unAbleSelectSkuTags.
     * The other tags are greyed if listed there and reset to default otherwise.
     */
    private void updateRowLayout(boolean isColor) {
        List<TextView> list = isColor ? colorViews : sizeViews;
        for (TextView textView : list) {
            Object _tag = textView.getTag();
            if (_tag != null) {
                if (isColor ? !TextUtils.equals((String) _tag, selectColor) : !TextUtils.equals((String) _tag, selectSize)) {
                    if (unAbleSelectSkuTags.contains(_tag)) {
                        skuViewNotClick(textView);
                    } else {
                        skuViewDefault(textView);
                    }
                } else {
                    skuViewSelect(textView);
                }
            }
        }
    }

    private void skuViewSelect(TextView textView) {
        if (textView.getTag() != null) {
            textView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.product_sku_select));
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.light_red));
            textView.setClickable(true);
        }
    }

    /**
     * Greyed tags are made unclickable, so they cannot be chosen until a later restyle sets them
     * back to default.
     */
    private void skuViewNotClick(TextView textView) {
        if (textView.getTag() != null) {
            textView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.product_sku_not_click));
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.grey_8));
            textView.setClickable(false);
        }
    }

    private void skuViewDefault(TextView textView) {
        if (textView.getTag() != null) {
            textView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.product_sku_selector));
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.black_4));
            textView.setClickable(true);
        }
    }

    /**
     * A null argument is ignored and any earlier listener is kept.
     */
    public void setOnProductEventListener(OnProductEventListener onProductEventListener) {
        if (null != onProductEventListener)
            this.onProductEventListener = onProductEventListener;
    }

}
