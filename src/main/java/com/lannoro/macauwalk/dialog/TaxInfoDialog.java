/*
 * Bottom dialog that receives a product id through its arguments, requests that product's tax note
 * when its view is set up, and shows either the note text or a failure message; a close button
 * dismisses it. Pending OkHttp requests under LOG_TAG are cancelled when the view is destroyed.
 */
package com.lannoro.macauwalk.dialog;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.lannoro.lib.okhttp.OkHttpUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.api.CustomHttpClient;
import com.lannoro.macauwalk.api.SimpleCallback;

import org.json.JSONObject;

/**
 * Shows the tax note of a product, fetched by its id.
 */
public class TaxInfoDialog extends CustomBottomDialog {

    private String productId;

    public static void showDialog(AppCompatActivity activity, String LOG_TAG, String productId) {
        TaxInfoDialog dialog = new TaxInfoDialog();
        Bundle bundle = new Bundle();
        // getBundleData reads the id back under this same key, so both strings must match.
        bundle.putString("com.lannoro.macauwalk.product_id", productId);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), LOG_TAG);
    }

    @Override
    public int initContentView() {
        return R.layout.dialog_tax_info;
    }

    @Override
    public void getBundleData(Bundle bundle) {
        productId = bundle.getString("com.lannoro.macauwalk.product_id");
    }

    @Override
    public void initView() {
        final TextView tvNote = (TextView) dialog.findViewById(R.id.tv_tax_note);
        dialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // LOG_TAG is the same tag later handed to cancelTag in onDestroyView; both callbacks write
        // to tvNote, which was taken from this dialog's view.
        CustomHttpClient.getTagNote(LOG_TAG, productId, new SimpleCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // optString gives an empty string when the response has no taxNote key.
                tvNote.setText(json.optString("taxNote"));
            }

            @Override
            public void onFail(String errorCode) {
                tvNote.setText(R.string.message_data_failure);
            }
        });
    }

    @Override
    public void onDestroyView() {
        OkHttpUtils.getInstance().cancelTag(LOG_TAG);
        super.onDestroyView();
    }
}
