package com.bribetor.emp.settings;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.testing.App;

/** The part's state on the server stand-in. */
final class Me {
	private Me() {
	}

	static JSONObject user(String account) {
		return platform.CoreHandlers.user(App.server, account);
	}

	static JSONObject settings() {
		return App.server.state("settings");
	}
}
