package com.jalrovio.fasiongongzhuchange;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

public class VIPStartActivity extends Activity  {

	private LinearLayout parentDialogLayout;

	private Dialog mCustomDialog = null;
	private TextView mTvFirst = null;

	private ImageView secondImage = null;
	private ImageView VIPImage = null;
	private ImageView exitImage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCustomDialog = new Dialog(this);

		initMyLayout();

		mCustomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mCustomDialog.setContentView(parentDialogLayout);
		Window window = mCustomDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		Display display = window.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = window.getAttributes();
		if (display.getWidth() > display.getHeight()) {
			lp.width = (int) (display.getHeight() * 0.9);  //设置宽度
		} else {
			lp.width = (int) (display.getWidth() * 0.9);
		}

		window.setAttributes(lp);
		mCustomDialog.setCanceledOnTouchOutside(false);

		// 屏蔽所有按键，对话框不能被关闭
		mCustomDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				return true;
			}
		});

		showDialog();

	}

	public void initMyLayout() {
		parentDialogLayout = new LinearLayout(this);
		LinearLayout.LayoutParams layoutWH = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		parentDialogLayout.setLayoutParams(layoutWH);
		parentDialogLayout.setOrientation(LinearLayout.VERTICAL);
		parentDialogLayout.setBackgroundColor(Color.WHITE);




		/******************************第一个TextView********************************/
		mTvFirst = new TextView(this);
		mTvFirst.setLayoutParams(layoutWH);
		mTvFirst.setGravity(Gravity.CENTER_HORIZONTAL);
		mTvFirst.setText("试用时间已到期");
		mTvFirst.setTextColor(Color.YELLOW);
		mTvFirst.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
		Typeface face =Typeface.defaultFromStyle(Typeface.BOLD);
		mTvFirst.setTypeface(face);
		parentDialogLayout.addView(mTvFirst);

		//介绍文字

		InputStream is = null;
		secondImage = new ImageView(this);
		secondImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		try {
			is = this.getAssets().open("VIPText" + ".png");

		} catch (Exception e) {

		}
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		secondImage.setImageBitmap(bitmap);
		parentDialogLayout.addView(secondImage);


		//开通VIP按钮
		VIPImage = new ImageView(this);
		try {
			is = this.getAssets().open("VIP" + ".png");

		} catch (Exception e) {

		}
		bitmap = BitmapFactory.decodeStream(is);
		VIPImage.setImageBitmap(bitmap);
		VIPImage.setOnClickListener(new VIPOnclickListener());

		parentDialogLayout.addView(VIPImage);
		//退出
		exitImage = new ImageView(this);
		try {
			is = this.getAssets().open("exit" + ".png");
		} catch (Exception e) {

		}
		bitmap = BitmapFactory.decodeStream(is);
		exitImage.setImageBitmap(bitmap);
		exitImage.setOnClickListener(new exitOnclickListener());
		parentDialogLayout.addView(exitImage);


	}

	public Dialog showDialog() {

		mCustomDialog.show();
		return mCustomDialog;
	}



	class exitOnclickListener implements View.OnClickListener {
		public void onClick(View v) {
			EventBus.getDefault().post(new FinishCallback(1));

			VIPStartActivity.this.finish();
		}

	}

	class VIPOnclickListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent it = new Intent(VIPStartActivity.this,VIPInfoActivity.class);
			VIPStartActivity.this.startActivity(it);
			VIPStartActivity.this.finish();

		}
	}
}
