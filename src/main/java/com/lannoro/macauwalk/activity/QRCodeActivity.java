/*
 * Shows a pickup code as a QR image. initData reads the code string from the intent extra and
 * calls finish() when it is empty. setQrCode then renders the code with CodeUtils into a square
 * bitmap sized from the screen width.
 */
package com.lannoro.macauwalk.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.Bind;

import com.lannoro.lib.util.ScreenUtils;
import com.lannoro.macauwalk.R;
import com.lannoro.macauwalk.activity.custom.CustomActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class QRCodeActivity extends CustomActivity {

    private String code;

    @Bind(R.id.imageView_code)
    public ImageView codeImageView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_qrcode, true, true);
        setToolbarTitle(getString(R.string.title_pick_up_code));
    }

    @Override
    protected void initData() {
        super.initData();
        code = getIntent().getStringExtra("com.lannoro.macauwalk.product_code");

        if (TextUtils.isEmpty(code)) {
            // 没有二维码不用查看
            finish();
        }

        setQrCode();
    }

    /**
     * 设置二维码
     */
    private void setQrCode() {
        // The side is three sevenths of the screen width, using integer division: 1080 px gives
        // 1080*3/7 = 462 px.
        int codeWidth = ScreenUtils.getScreenWidth(mContext) * 3 / 7;
        Bitmap codeBitmap = CodeUtils.createImage(code, codeWidth, codeWidth, null);
        // A null bitmap leaves the ImageView as it is.
        if (codeBitmap != null)
            codeImageView.setImageBitmap(codeBitmap);
    }

}
