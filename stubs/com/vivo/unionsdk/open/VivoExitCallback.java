// Stand-in for the vivo union SDK (a sign-in service that is not here).
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
	void onExitConfirm();

	void onExitCancel();
}
