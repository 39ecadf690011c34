/*
 * A themed Dialog that shows a centred progress layout with an optional message line, and reports
 * a Back-key press to a registered listener after the dialog's own back handling.
 */
package com.lannoro.macauwalk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lannoro.macauwalk.R;

public class CustomProgressDialog extends Dialog {
	private OnDialogCancelListener cancelListener;
	private TextView               messText;

	public CustomProgressDialog(Context context) {
		// Uses ProgressDialogStyle as the default theme.
		this(context, R.style.ProgressDialogStyle);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);

		setContentView(R.layout.ui_custom_progress_dialog);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;

		messText = (TextView) findViewById(R.id.message);
	}

	public void setMessage(String message) {
		// An empty or null message hides the text view; a non-empty message sets the text
		// and makes the view visible.
		if (TextUtils.isEmpty(message)) {
			messText.setVisibility(View.GONE);
		} else {
			messText.setText(message);
			messText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// The default handling runs first and cancels the dialog if it is cancelable; the listener
		// is then given this dialog, and skipped when none was set.
		super.onBackPressed();

		if (null != cancelListener) {
			cancelListener.cancel(CustomProgressDialog.this);
		}
	}

	public void setOnDialogCancelListener(OnDialogCancelListener listener) {
		cancelListener = listener;
	}

	public interface OnDialogCancelListener {
		void cancel(Dialog dialog);
	}

}
