package com.telbevio.emp;

import com.telbevio.emp.utils.WrongUtility;

/**
 * Posts a form body to the module's server and gives back the reply text (null when it can't be reached).
 */
public class RestServer {

	public static String postRest(String url, String params) {
		return WrongUtility.PostConnect(null, params, url);
	}
}
