/*
 * Holds compile-time boolean switches, all static final, for the Gansu build, exception catching
 * and log output.
 */
package com.bribetor.emp.config;

public class AppConfig {

	// 是否为甘肃定制版
	public static final boolean IS_GANSU_APP = false;
	
	//是否使用捉取异常
	public static final boolean IS_CATCH_EXCEPTION = true;
	
	public static final boolean IS_SHOW_LOG = true;
	
}
