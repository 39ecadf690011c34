/*
 * Wires the views of the order-detail screen into a ProductOrderDetailActivity. bind looks up each
 * view by resource id in the source, casts it to the field's type and stores it on the target.
 * unbind clears the same seven fields, so the activity stops holding those views.
 */
package com.lannoro.macauwalk.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lannoro.macauwalk.R;
import com.lannoro.view.recyclerview.CustomRecyclerView;

import mehdi.sakout.fancybuttons.FancyButton;

public class ProductOrderDetailActivity$$ViewBinder<T extends ProductOrderDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the source, so the layout must contain
        // every id bound here; the quoted text names the field in that failure message.
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.btn_pay_or_evaluate, "field 'btnGoPayOrEvaluate'");
        target.btnGoPayOrEvaluate = finder.castView(view, R.id.btn_pay_or_evaluate, "field 'btnGoPayOrEvaluate'");
        view = finder.findRequiredView(source, R.id.btn_look_or_undo, "field 'btnLookOrUndo'");
        target.btnLookOrUndo = finder.castView(view, R.id.btn_look_or_undo, "field 'btnLookOrUndo'");
        view = finder.findRequiredView(source, R.id.btn_buy_again, "field 'btnBuyAgain'");
        target.btnBuyAgain = finder.castView(view, R.id.btn_buy_again, "field 'btnBuyAgain'");
        view = finder.findRequiredView(source, R.id.btn_express_info, "field 'btnExpressInfo'");
        target.btnExpressInfo = finder.castView(view, R.id.btn_express_info, "field 'btnExpressInfo'");
        view = finder.findRequiredView(source, R.id.btn_look_review, "field 'btnLookReview'");
        target.btnLookReview = finder.castView(view, R.id.btn_look_review, "field 'btnLookReview'");
        view = finder.findRequiredView(source, R.id.foot_content, "field 'footContent'");
        // footContent is declared as a plain View, so the found view is stored without a cast.
        target.footContent = view;
    }

    @Override
    public void unbind(T target) {
        // This list must match bind: a field set there but not cleared here stays referenced after
        // unbind.
        target.recyclerView = null;
        target.btnGoPayOrEvaluate = null;
        target.btnLookOrUndo = null;
        target.btnBuyAgain = null;
        target.btnExpressInfo = null;
        target.btnLookReview = null;
        target.footContent = null;
    }
}
