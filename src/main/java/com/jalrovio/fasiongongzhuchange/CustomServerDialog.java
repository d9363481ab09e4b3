/*
 * Builds the consent dialog entirely in the constructor and shows it only when showDialog is
 * called. The dialog holds a bold title, the agreement text and a row of two buttons. Each button
 * first dismisses the dialog and then hands control to the SplashActivity passed in: disagree
 * finishes it, agree calls its GetGDTAd.
 */
package com.jalrovio.fasiongongzhuchange;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * First-launch user agreement and privacy-policy consent. Agree goes on through
 * SplashActivity.GetGDTAd(), which stores the first-run time; disagree closes the app.
 */
public class CustomServerDialog {

	private Dialog mCustomDialog;
	/**
	 * The activity the buttons act on; it is held apart from the Context that the views are built
	 * with.
	 */
	private SplashActivity mActivity;

	public CustomServerDialog(Context context, SplashActivity activity) {
		mActivity = activity;
		mCustomDialog = new Dialog(context);
		mCustomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 返回键和点击外部都不能关闭
		mCustomDialog.setCancelable(false);
		mCustomDialog.setCanceledOnTouchOutside(false);

		LinearLayout parentDialogLayout = new LinearLayout(context);
		parentDialogLayout.setOrientation(LinearLayout.VERTICAL);
		parentDialogLayout.setBackgroundColor(Color.WHITE);
		// Padding values are raw pixels, not dp, so the margin looks smaller on denser screens.
		parentDialogLayout.setPadding(40, 30, 40, 30);

		TextView mTvTitle = new TextView(context);
		mTvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		mTvTitle.setText("用户协议与隐私政策");
		mTvTitle.setTextColor(Color.BLACK);
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		mTvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		parentDialogLayout.addView(mTvTitle);

		TextView mTvContent = new TextView(context);
		// The text tells the user that disagreeing exits, which the disagree handler carries out
		// by finishing the activity.
		mTvContent.setText("欢迎使用本游戏！在使用前，请您仔细阅读《用户协议》和《隐私政策》。"
				+ "我们会按照隐私政策收集和使用必要的设备信息，用于广告展示、VIP服务和实名认证。"
				+ "点击“同意”即表示您已阅读并同意上述协议；点击“不同意”将退出游戏。");
		mTvContent.setTextColor(Color.DKGRAY);
		mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTvContent.setPadding(0, 20, 0, 20);
		parentDialogLayout.addView(mTvContent);

		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		Button disagreeButton = new Button(context);
		disagreeButton.setText("不同意");
		disagreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before finish keeps the dialog's window from staying attached to an
				// activity that is being destroyed.
				mCustomDialog.dismiss();
				mActivity.finish();
			}
		});
		// Added first, so disagree sits to the left of agree in the centred row.
		buttonLayout.addView(disagreeButton);
		Button agreeButton = new Button(context);
		agreeButton.setText("同意");
		agreeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCustomDialog.dismiss();
				// After this call the dialog does nothing more; GetGDTAd carries the flow on.
				mActivity.GetGDTAd();
			}
		});
		buttonLayout.addView(agreeButton);
		parentDialogLayout.addView(buttonLayout);

		// Without a title feature the content view fills the whole dialog window.
		mCustomDialog.setContentView(parentDialogLayout);
	}

	public void showDialog() {
		mCustomDialog.show();
	}
}
