package com.telbevio.emp.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Static helpers that read and switch the preferred APN through the telephony carriers provider.
 * All state is static and shared by every caller.
 */
public class ApnUtils {

	/**
	 * Preferred APN id saved by setNetApn before switching. resetDefault restores it only while it
	 * is above -1.
	 */
	static int default_id;

	private static final int CONNECTION_TIMEOUT = 1000 * 30;
	/**
	 * 30 000 ms. The one-argument createHttpClient uses it for both the connection timeout and the
	 * socket timeout.
	 */
	private static final int TIMEOUT = 1000 * 30;
	/**
	 * Id of the preferred APN as last read by getCurrentAPNFromSetting. The proxy lookups query by
	 * it, so they must call that method first. It is never cleared, so it keeps its old value when
	 * the preferred APN cannot be read.
	 */
	private static String curApnId = null;

	public static DefaultHttpClient createHttpClient(Context context) {
		return createHttpClient(context, TIMEOUT, TIMEOUT);
	}

	/**
	 * Builds a client for the first CONNECTED network. A mobile network whose APN name contains
	 * "wap" is routed through that APN's proxy. Any other connected network gets a client with
	 * only the timeouts. A timeout of -1 keeps the library default in those two branches, but not
	 * in the final fallback.
	 */
	public static DefaultHttpClient createHttpClient(Context context,
			int aConnectionTimeout, int aSocketTimeout) {

		if (context != null) {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetWorkInfo = connManager.getActiveNetworkInfo();
			NetworkInfo[] infoAll = connManager.getAllNetworkInfo();

			// Only the presence of an active network is checked here. The loop then takes the
			// first CONNECTED entry of getAllNetworkInfo, which need not be the active one.
			if (activeNetWorkInfo != null) {
				for (NetworkInfo ni : infoAll) {
					if (ni.getState() == NetworkInfo.State.CONNECTED) {
						if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
							// Must run before the query below because it refreshes curApnId.
							String apnName = getCurrentAPNFromSetting(context
									.getContentResolver());
							// contains is case-sensitive, while the name checks below ignore case.
							if (apnName != null && apnName.contains("wap")) {
								Cursor c = context.getContentResolver().query(
										APN_LIST_URI, null, " _id = ?",
										new String[] { curApnId }, null);
								String proxyHost = null;
								String proxyPortStr = null;

								if (c != null && c.moveToFirst()) {
									proxyHost = c.getString(c.getColumnIndex("proxy"));
									proxyPortStr = c.getString(c.getColumnIndex("port"));
								}
								c.close();

								// When the APN row has an empty proxy, a fixed host and port 80
								// are chosen by APN name. Unmatched names get the same host as
								// "cmwap".
								if (proxyHost.length() == 0) {
									if (apnName.equalsIgnoreCase("cmwap") || apnName.equalsIgnoreCase("3gwap")
											  || apnName.equalsIgnoreCase("uniwap")) {
										proxyHost = "10.0.0.172";
										proxyPortStr = "80";
									} else if (apnName.equalsIgnoreCase("ctwap")) {
										proxyHost = "10.0.0.200";
										proxyPortStr = "80";
									} else {
										proxyHost = "10.0.0.172";
										proxyPortStr = "80";
									}
								}
								
								// -1 lets HttpHost use the scheme's default port
								int proxyPort = -1;
								try {
									// A non-numeric port leaves -1.
									proxyPort = Integer.parseInt(proxyPortStr);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
								HttpParams params = new BasicHttpParams();
								params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
									
								if (aConnectionTimeout != -1) {
									HttpConnectionParams.setConnectionTimeout(params, aConnectionTimeout);
								}
								
								if (aSocketTimeout != -1) {
									HttpConnectionParams.setSoTimeout(params, aSocketTimeout);
								}
								// Only plain http on port 80 is registered with this client.
								SchemeRegistry schemeRegistry = new SchemeRegistry();
								schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
								return new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
							}

						}
						// Reached for a connected non-mobile network, or a mobile APN without
						// "wap": no proxy is set.
						HttpParams params = new BasicHttpParams();
						if (aConnectionTimeout != -1) {
							HttpConnectionParams.setConnectionTimeout(params,aConnectionTimeout);
						}
						
						if (aSocketTimeout != -1) {
							HttpConnectionParams.setSoTimeout(params, aSocketTimeout);
						}
						SchemeRegistry schemeRegistry = new SchemeRegistry();
						schemeRegistry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80));
						return new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
					}
				}
			}

		}
		// Reached with no context, no active network, or no CONNECTED entry.
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params,aConnectionTimeout);
		HttpConnectionParams.setSoTimeout(params, aSocketTimeout);
		return new DefaultHttpClient(params);
	}

	/**
	 * Uses the same selection as createHttpClient. Returns true only for a mobile "wap" APN, after
	 * writing its proxy host and port into the buffers. Otherwise returns false and leaves the
	 * buffers untouched.
	 */
	public static boolean getProxyInfo(Context context, StringBuffer aServerOut, StringBuffer aPortOut) {
		
		if (context != null) {
			ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetWorkInfo = connManager.getActiveNetworkInfo();
			NetworkInfo[] infoAll = connManager.getAllNetworkInfo();

			if (activeNetWorkInfo != null) {
				for (NetworkInfo ni : infoAll) {
					if (ni.getState() == NetworkInfo.State.CONNECTED) {
						if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
							String apnName = getCurrentAPNFromSetting(context.getContentResolver());
							if (apnName != null && apnName.contains("wap")) {
								Cursor c = context.getContentResolver().query(APN_LIST_URI, null, " _id = ?", new String[] { curApnId }, null);
								String proxyHost = null;
								String proxyPortStr = null;

								if (c != null && c.moveToFirst()) {
									proxyHost = c.getString(c.getColumnIndex("proxy"));
									proxyPortStr = c.getString(c.getColumnIndex("port"));
								}
								c.close();

								if (proxyHost.length() == 0) {
									if (apnName.equalsIgnoreCase("cmwap") || apnName.equalsIgnoreCase("3gwap")  
											  || apnName.equalsIgnoreCase("uniwap")) {
										proxyHost = "10.0.0.172";
										proxyPortStr = "80";
									} else if (apnName.equalsIgnoreCase("ctwap")) {
										proxyHost = "10.0.0.200";
										proxyPortStr = "80";
									} else {
										proxyHost = "10.0.0.172";
										proxyPortStr = "80";
									}
								}
								
								// Both buffers are cleared first, so a null value leaves them
								// empty instead of holding old text.
								aServerOut.setLength(0);
								if (proxyHost != null) {
									aServerOut.append(proxyHost);
								}
								
								aPortOut.setLength(0);
								if (proxyPortStr != null) {
									aPortOut.append(proxyPortStr);
								}
								
								return true;
							}

						}
					}
				}
			}

		}
		return false;
	}
	
	/**
	 * True whenever the active network is connected. Roaming does not change the result.
	 */
	public static boolean isNetWorkAvaiable(Context context) {
		boolean bRet = false;
		if (context != null) {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connMgr != null) {
				NetworkInfo actInfo = connMgr.getActiveNetworkInfo();
				if (actInfo != null && actInfo.isConnected()) {
					if (actInfo.isRoaming()) {
						bRet = true;
					} else {
						bRet = true;
					}
				}
			}
		}
		return bRet;
	}

	public static void printCursor(Cursor cur) {

		final int fields = cur.getCount();

		for (int i = 0; i < fields; i++) {
			cur.getColumnName(i);
		}
	}

	/**
	 * The preferapn row names the currently selected APN. The carriers table holds all APN rows.
	 */
	public static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	public static final Uri APN_LIST_URI = Uri.parse("content://telephony/carriers");

	/**
	 * Two steps: column 0 of the preferapn row gives the id, then the carriers row with that _id
	 * gives the "apn" column. Returns null when no row is found; exceptions are logged and
	 * swallowed.
	 */
	public static String getCurrentAPNFromSetting(ContentResolver resolver) {
		Cursor c = null;
		String apn = null;
		try {
			c = resolver.query(CURRENT_APN_URI, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				printCursor(c);
				curApnId = c.getString(0);
			}
			c.close();
			
			// If preferapn returned no row, the id kept from an earlier call is used here.
			if (curApnId != null) {
				c = resolver.query(APN_LIST_URI, null, " _id = ?", new String[] { curApnId }, null);
				if (c != null && c.moveToFirst()) {
					apn = c.getString(c.getColumnIndex("apn"));
				}   
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return apn;
	}

	/**
	 * Derives the "net" APN from a "wap" one, e.g. "cmwap" becomes "cmnet", and makes it
	 * preferred. Names without lowercase "wap" return false.
	 */
	@SuppressLint("DefaultLocale")
	public static boolean setnetApnFromWap(Context context, String apn_wap) {
		if (apn_wap.indexOf("wap") < 0) {
			return false;
		} else {
			String apn_net = apn_wap.toLowerCase().replace("wap", "net");
			return setNetApn(context, apn_net);
		}
	}

	/**
	 * Finds or creates the APN row, saves the current preferred id, then selects the row. Returns
	 * false when the row can be neither found nor created.
	 */
	public static boolean setNetApn(Context context, String apn_net) {

		int id = getApnId(context, apn_net);
		if (id == -1) {
			id = addNetApn(context, apn_net);
			if (id == -1) {
				return false;
			}
		}

		// Saved before switching so that resetDefault can restore it.
		default_id = getDefaultId(context);

		return setDefault(context, id);

	}

	/**
	 * Restores the saved APN once. Setting -1 afterwards turns later calls into no-ops.
	 */
	public static void resetDefault(Context context) {
		if (default_id > -1) {
			setDefault(context, default_id);
			default_id = -1;
		}
	}

	/**
	 * Returns the _id of the first row whose apn equals the name. Returns -1 if there is none or
	 * the query throws.
	 */
	private static int getApnId(Context context, String apn_net) {

		Cursor c = null;
		/* test for exists */
		int id = -1;
		try {
			c = context.getContentResolver().query(APN_LIST_URI, new String[] { "_id" }, "apn=?", new String[] { apn_net }, null);

			if (c.getCount() == 0) {
				id = -1;
			} else {
				c.moveToFirst();
				id = c.getInt(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return id;
	}

	private static String getNumberic(Context context) {
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getSimOperator();
	}

	/**
	 * Inserts an APN row keyed by the SIM operator code. The first three characters become mcc and
	 * the rest mnc, e.g. "12345" gives "123" and "45". The code must be at least three characters
	 * long. Returns the id read back, or -1.
	 */
	private static int addNetApn(Context context, String apn_net) {

		ContentValues values = new ContentValues();
		values.put("name", apn_net + "_fone");
		final String numeric = getNumberic(context);
		values.put("numeric", numeric);
		values.put("mcc", numeric.substring(0, 3));
		values.put("mnc", numeric.substring(3));
		values.put("apn", apn_net);
		values.put("user", "");
		values.put("password", "");
		values.put("server", "");
		values.put("proxy", "localhost");
		values.put("port", 40100);
		values.put("type", "default");
		values.put("mmsproxy", "");
		values.put("mmsport", 80);
		values.put("mmsc", "");
		values.put("roaming_protocol", "IP");
		values.put("protocol", "IP");

		context.getContentResolver().insert(APN_LIST_URI, values);

		return getApnId(context, apn_net);
	}

	/**
	 * Any non-negative update count, including 0, counts as success. The calling thread then
	 * sleeps for one second.
	 */
	private static boolean setDefault(Context context, int id) {
		ContentResolver resolver = context.getContentResolver();

		ContentValues values = new ContentValues();

		values.put("apn_id", id);

		int ret = resolver.update(CURRENT_APN_URI, values, null, null);
		if (ret > -1)
		{
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret > -1;
	}

	/**
	 * Returns the _id of the preferred APN row, or -1 when there is none or the query throws.
	 */
	private static int getDefaultId(Context context) {
		int id = -1;
		Cursor c = null;
		try {
			c = context.getContentResolver().query(CURRENT_APN_URI, null, null, null, null);
			if (c.getCount() <= 0) {
				id = -1;
			} else {
				c.moveToFirst();
				id = c.getInt(c.getColumnIndex("_id"));
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return id;
	}
}
