/*
 * Builds the analytics server URL once and caches it in a lazily created singleton.
 */
package com.brirator.data.constants;

import com.brirator.core.common.util.AppUtil;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.firebase.FirebaseRemoteConfigHelper;

public class Constants {

	private static Constants instance;

	private String url;

	private Constants() {
		url = ResourceUtil.findStringByName(AppUtil.getApplicationContext(), "url_datareport");
		// A remote config value under this key replaces the resource value, which stays the
		// default.
		url = (String) FirebaseRemoteConfigHelper.getInstance().getConfig("sdk_url_datareport", FirebaseRemoteConfigHelper.STRING, url);
		// The URL is a format string whose placeholder takes the integer resource "briraTorId".
		url = String.format(url, ResourceUtil.findIntegerByName("briraTorId"));
		Logger.d("数据统计Url:" + url);
	}

	public static Constants getInstance() {
		if (null == instance) {
			instance = new Constants();
		}
		return instance;
	}

	public String getServerHost() {
		return url;
	}
}
