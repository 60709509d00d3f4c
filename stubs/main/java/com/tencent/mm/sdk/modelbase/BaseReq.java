package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for WeChat's SDK (not served by any registry): a request sent to WeChat.
 */
public abstract class BaseReq {

	public String transaction;
}
