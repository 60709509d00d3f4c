package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for WeChat's SDK (not served by any registry): the app's link to WeChat.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
