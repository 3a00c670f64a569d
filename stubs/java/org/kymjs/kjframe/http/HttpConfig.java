/* Stand-in for KJFrame's HttpConfig (org.kymjs.kjframe.http): KJHttp caches nothing, whatever cacheTime says. */
package org.kymjs.kjframe.http;

public class HttpConfig {
	public int cacheTime;
}
