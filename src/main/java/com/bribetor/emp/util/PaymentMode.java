package com.bribetor.emp.util;

import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.net.DoucumentResHttpCliet;

import org.json.JSONObject;

/**
 * 支付平台（net.DoucumentResHttpCliet.getPostMethodPayment 的主机）：下单与支付状态查询。
 * 请求体与资源平台相同，是 JsonInfo 字段中的 JSON。
 */
public class PaymentMode {

	private static final String ORDER_PATH = "/ecp/payment_order";
	private static final String STATE_PATH = "/ecp/payment_state";

	/**
	 * 下单，返回支付页面的 HTML 片段；失败时为 null
	 */
	public static String paymentMethod(String productId, String productName, String price) {
		try {
			JSONObject obj = baseRequest(productId);
			obj.put("ProductName", productName);
			obj.put("Price", price);
			return DoucumentResHttpCliet.getPostMethodPayment(ORDER_PATH, obj.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 查询当前用户对该产品的支付状态，返回应答的 ResCode（"0" 为已支付）；失败时为 null
	 */
	public static String searchPaymentState(String productId) {
		try {
			String result = DoucumentResHttpCliet.getPostMethodPayment(STATE_PATH, baseRequest(productId).toString(), "utf-8");
			return result == null ? null : new JSONObject(result).optString("ResCode", null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static JSONObject baseRequest(String productId) throws Exception {
		MyLittleTools tools = new MyLittleTools();
		JSONObject obj = new JSONObject();
		obj.put("StreamingNo", tools.getCharAndNumr(32));
		obj.put("TimeStamp", tools.getTimeStamp());
		obj.put("AppId", "20140104142217");
		obj.put("Source", "YXT-android");
		obj.put("UserAccount", GlobalVariables.USER_ACCOUNT);
		obj.put("ProductId", productId);
		return obj;
	}
}
