package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for WeChat's SDK (not served by any registry). There is no WeChat app here: the API
 * it makes keeps every request it is given in {@link #SENT}, so a run can read what was shared.
 */
public class WXAPIFactory {

	public static final List<BaseReq> SENT = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private boolean registered;

			@Override
			public boolean registerApp(String id) {
				registered = appId.equals(id);
				return registered;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (registered) {
					SENT.add(req);
				}
				return registered;
			}
		};
	}
}
