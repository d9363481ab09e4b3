// Stand-in for the WeChat open SDK (WeChat and its pay service are not here).
// sendReq answers the way WeChat does, by starting <package>.wxapi.WXPayEntryActivity with the
// result: cancelled, as no one pays here, unless a test's own call has asked for a paid answer.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static boolean payNext;

	/** For tests only: the next payment answers paid. */
	public static void payNextForTest() {
		payNext = true;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// The req is never read, so none of its fields is checked or sent; only payNext
				// decides the answer, and each call clears it.
				String packageName = context.getPackageName();
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_ERR_CODE, payNext ? BaseResp.ERR_OK : BaseResp.ERR_USER_CANCEL);
				payNext = false;
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE))
					return false;
				// The handler gets a bare BaseResp holding only errCode, where the SDK answers a
				// payment with a PayResp carrying more fields.
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
