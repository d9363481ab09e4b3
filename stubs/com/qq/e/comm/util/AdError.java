// Stand-in for the GDT ad SDK (an ad service that is not here): it serves plain placeholder ads.
package com.qq.e.comm.util;

public class AdError {
	public static final int NOT_INITIALIZED = 2001;
	public static final int DESTROYED = 2002;
	private final int errorCode;
	private final String errorMsg;

	public AdError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
