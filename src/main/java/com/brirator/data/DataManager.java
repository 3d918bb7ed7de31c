/*
 * Receives login results, tracking messages and role updates through EventBus subscriber methods
 * run on the main thread, and forwards each to the SensorsTracker singleton, which keeps identity
 * context and sends analytics events. Two public methods offer the same tracking and uid setting
 * without going through events. The instance is created lazily, and only that creation registers
 * it with EventManager, so getInstance must run before any event can reach these handlers.
 */
package com.brirator.data;

import android.text.TextUtils;

import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.common.util.AppUtil;
import com.brirator.core.common.util.Logger;
import com.brirator.core.event.EventManager;
import com.brirator.core.event.RoleEvent;
import com.brirator.core.a.b.login.LoginResultEvent;
import com.brirator.core.a.b.message.EventMessage;
import com.brirator.core.event.type.LoginStatus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DataManager {
	private static DataManager instance;

	private DataManager() {
		EventManager.register(this);
	}

	public static DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSdkAccountResultEvent(LoginResultEvent event) {
		PaymentResult res = event.getRes();
		// Only a result whose code equals the success code stores the platform; any other result
		// leaves the earlier platform in place.
		if (LoginStatus.SUCCESS.getCode() == res.getCode()) {
			SensorsTracker.getInstance(AppUtil.getApplicationContext()).setPlatformInfo(event.getAccountPlatform());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTrackEvent(EventMessage event) {
		Map<String, String> properties = null;
		try {
			properties = event.properties;
		} catch (Exception e) {
			Logger.e(e.getMessage());
		}
		// Both values must be non-empty, so code "1001" with an empty description adds neither
		// key; a missing map is created so the pair can still be sent.
		if (!TextUtils.isEmpty(event.code) && !TextUtils.isEmpty(event.description)){ // code不为空，添加code、description信息
			if (properties == null) properties = new HashMap<>();
			properties.put("code", event.code);
			properties.put("description", event.description);
		}
		// track2 merges role, uid and platform fields into these properties before sending.
		SensorsTracker.getInstance(AppUtil.getApplicationContext()).track2(event.getEventType().eventId, properties);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUpdateRoleInfoEvent(RoleEvent event) {
		SensorsTracker.getInstance(AppUtil.getApplicationContext()).setUserInfo(event.getRoleInfo());
	}

	/**
	 * Properties may be null here, since track2 then starts from an empty map.
	 */
	public void sensorsTrack(String eventID, Map<String, String> properties) {
		SensorsTracker.getInstance(AppUtil.getApplicationContext()).track2(eventID, properties);
	}

	public void setPlatformUId(String platformUId) {
		SensorsTracker.getInstance(AppUtil.getApplicationContext()).setPlatformUId(platformUId);
	}
}
