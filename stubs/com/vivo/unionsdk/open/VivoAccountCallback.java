// Stand-in for the vivo union SDK (a sign-in service that is not here).
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
	void onVivoAccountLogin(String openId, String authToken, String userName);

	void onVivoAccountLogout(int code);

	void onVivoAccountLoginCancel();
}
