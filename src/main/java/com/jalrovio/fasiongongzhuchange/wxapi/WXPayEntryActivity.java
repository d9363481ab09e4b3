/*
 * Receives the payment result intent and hands it to handleIntent, which calls onResp on this
 * activity. onResp wraps errCode in a WXPayEntryEntity, posts it on the default EventBus and
 * closes the activity.
 */
package com.jalrovio.fasiongongzhuchange.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.jalrovio.fasiongongzhuchange.VIPInfoActivity;
import com.jalrovio.fasiongongzhuchange.WXPayEntryEntity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat starts this activity with the payment result; it is handed on to VIPInfoActivity.payment.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, VIPInfoActivity.APP_ID);
		// Must run after api is created; it reads the incoming intent and dispatches to onReq or
		// onResp here.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only subscribers registered on the default EventBus receive this; if none are registered
		// when it is posted, the result goes nowhere.
		EventBus.getDefault().post(new WXPayEntryEntity(resp.errCode));
		// Finishes right after posting so control returns to the screen beneath.
		finish();
	}
}
