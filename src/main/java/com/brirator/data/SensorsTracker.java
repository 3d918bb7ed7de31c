/*
 * Holds identity context for analytics (game role, platform uid, platform) and sends events to the
 * Sensors Analytics SDK. The first getInstance call creates the tracker and initialises the SDK
 * with the server URL from Constants. Setters store the context, and track2 merges it into each
 * event's properties before sending. All three fields start null, so events tracked earlier carry
 * only the caller's properties.
 */
package com.brirator.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brirator.core.common.entity.BasicInfo;
import com.brirator.core.common.entity.RoleInfo;
import com.brirator.core.common.util.DebugUtils;
import com.brirator.core.common.util.Logger;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.event.type.Platform;
import com.brirator.data.constants.Constants;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class SensorsTracker {
	private static SensorsTracker instance;

	private RoleInfo userInfo; // 游戏内角色信息
	private String platformUId; // 平台uid
	private Platform platformInfo;
	private SensorsTracker() {
	}

	static SensorsTracker getInstance(Context context) {
		if (null == instance) {
			instance = new SensorsTracker();
			// Runs only on the first call; the Context passed to later calls is ignored.
			initSensors(context);
		}
		return instance;
	}

	static void initSensors(Context context) {
		String sa_serverUrl = Constants.getInstance().getServerHost();
		Log.d("LyLog","sa_serverUrl = " + sa_serverUrl);
		// Creates the SDK instance that the no-argument sharedInstance calls below and in track2
		// rely on.
		SensorsDataAPI.sharedInstance(context, sa_serverUrl);
		SensorsDataAPI.sharedInstance().enableLog(DebugUtils.getInstance().isEnableLog());
	}

	void track2(String eventId, Map<String, String> properties) {
		try {
			Logger.d("saEvent Id  = " + eventId);
			if (properties == null)
				properties = new HashMap<>();
			// Role values overwrite any same-named keys the caller supplied.
			if (userInfo != null) {
				properties.put("platformUId", userInfo.getPlatformUId());
				properties.put("serverId", userInfo.getServerId());
				properties.put("roleId", userInfo.getRoleId());
			}
			// The separate uid is only a fallback: with no role set and platformUId "u1", the
			// event gets "u1".
			if (TextUtils.isEmpty(properties.get("platformUId")) && !TextUtils.isEmpty(platformUId)) {
				properties.put("platformUId", platformUId);
			}
			if (platformInfo != null) {
				// Concatenating with "" turns the id into a string, because the map holds only
				// strings.
				properties.put("thirdId", "" + platformInfo.getPlatformId());
			}
			JSONObject jsonObject = new JSONObject(properties);
			// Dividing by 1000 gives whole seconds, so 1234567 ms becomes 1234.
			SensorsDataAPI.sharedInstance().track(eventId, jsonObject, GsonUtil.getInstance().toJson(BasicInfo.getInstance()), System.currentTimeMillis() / 1000);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	void setPlatformUId(String platformUId) {
		this.platformUId = platformUId;
	}

	void setUserInfo(RoleInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setPlatformInfo(Platform platformInfo) {
		this.platformInfo = platformInfo;
	}
}
