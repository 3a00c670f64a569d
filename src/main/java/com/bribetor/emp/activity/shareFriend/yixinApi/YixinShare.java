/*
 * Share target: pengyouquan maps to scene 1; any other value, null included, maps to scene 0.
 */
package com.bribetor.emp.activity.shareFriend.yixinApi;

public enum YixinShare {
	pengyouquan,haoyou;
}
