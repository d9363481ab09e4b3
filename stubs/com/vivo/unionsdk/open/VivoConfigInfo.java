// Stand-in for the vivo union SDK (a sign-in service that is not here).
package com.vivo.unionsdk.open;

public class VivoConfigInfo {
	private boolean passPrivacy;

	public void setPassPrivacy(boolean passPrivacy) {
		this.passPrivacy = passPrivacy;
	}
}
