// Stand-in for the WeChat open SDK (WeChat and its pay service are not here).
package com.tencent.mm.opensdk.modelbase;

/**
 * Concrete here, unlike the SDK's abstract BaseResp; this stub's handleIntent creates one
 * directly.
 */
public class BaseResp {
	public static final int ERR_OK = 0;
	public static final int ERR_USER_CANCEL = -2;
	public int errCode;
	public String errStr;
}
