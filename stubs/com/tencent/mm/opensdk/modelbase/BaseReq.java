// Stand-in for the WeChat open SDK (WeChat and its pay service are not here).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
