/*
 * Compile-time switches; as final constants they are inlined into callers, so changing one means
 * recompiling the classes that read it.
 */
package com.bribetor.emp.constants;

public class AppConfig {
	public final static boolean IS_SHOW_LOG = false;// 是否显示日志
	public final static boolean IS_CATCH_EXCEPTION = true;// 是否捕获异常
	public final static int SHP_ROLE = 0;// sp共享参数分配
}
