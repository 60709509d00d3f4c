package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for WeChat's SDK (not served by any registry): the shared message.
 */
public class WXMediaMessage {

	public String title;
	public WXWebpageObject mediaObject;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
