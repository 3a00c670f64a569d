/*
 * Builds the XML request documents the server expects, sends them through the web-service call,
 * and parses the XML replies into a ResHead and a list of parameter maps. The five builder methods
 * share one layout. Each writes a root element holding AppId, ModuleId and OptId, then a
 * ParamObject with one Param (a ParamId plus a ParamValue) per entry, but only when a parameter
 * map is given. The builders differ only in which common Params, read from GlobalVariables, they
 * write before the caller's entries. Callers chain a builder, then getResXml or getResUpdateXml,
 * then parserResProXml, which runs parserHead and parserResList as two separate passes over the
 * same reply string.
 */
package com.bribetor.emp.net;

import android.util.Xml;

import com.bribetor.emp.constant.CommonURL;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.entity.ResHead;
import com.bribetor.emp.entity.ResInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 请求协议对象
 */
public class ProtocolHelper {

	/**
	 * 封装请求协议对象
	 */
	public static String createReqProXml(String modelId, String optId, Map<String, Object> reqParamsMap) {

		// Each call creates its own serializer and writer, so nothing is carried from one request
		// to the next except the GlobalVariables values it reads. Any exception while writing is
		// printed and the method returns null instead of XML, so callers get null rather than an
		// exception.
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter stringWriter = new StringWriter();
		try {
			xmlSerializer.setOutput(stringWriter);
			xmlSerializer.startDocument("UTF-8", true);

			xmlSerializer.startTag("", "root");

			xmlSerializer.startTag("", "AppId");
			xmlSerializer.text(GlobalVariables.APP_ID);
			xmlSerializer.endTag("", "AppId");

			xmlSerializer.startTag("", "ModuleId");
			xmlSerializer.text(modelId);
			xmlSerializer.endTag("", "ModuleId");

			xmlSerializer.startTag("", "OptId");
			xmlSerializer.text(optId);
			xmlSerializer.endTag("", "OptId");

			// With a null map no ParamObject is written at all, so the common province and role
			// Params are left out too. An empty map still yields a ParamObject holding the two
			// common Params.
			if (null != reqParamsMap) {
				xmlSerializer.startTag("", "ParamObject");
				// 添加公共 省份 +用户角色
				xmlSerializer.startTag("", "Param");
				xmlSerializer.startTag("", "ParamId");
				xmlSerializer.text("10100000110");
				xmlSerializer.endTag("", "ParamId");

				// An empty PROVINCE_CODE is written unchanged, so both a null and an empty code
				// end up as an empty ParamValue.
				if (null != GlobalVariables.PROVINCE_CODE) {
					xmlSerializer.startTag("", "ParamValue");
					xmlSerializer.text(GlobalVariables.PROVINCE_CODE);
					xmlSerializer.endTag("", "ParamValue");
				} else {
					xmlSerializer.startTag("", "ParamValue");
					xmlSerializer.text("");
					xmlSerializer.endTag("", "ParamValue");
				}
				xmlSerializer.endTag("", "Param");

				xmlSerializer.startTag("", "Param");
				xmlSerializer.startTag("", "ParamId");
				xmlSerializer.text("10100000112");
				xmlSerializer.endTag("", "ParamId");

				xmlSerializer.startTag("", "ParamValue");
				xmlSerializer.text(GlobalVariables.USER_ROLE == null ? "" : GlobalVariables.USER_ROLE);
				xmlSerializer.endTag("", "ParamValue");
				xmlSerializer.endTag("", "Param");

				// Entries follow the map's key iteration order, which for a HashMap is not the
				// insertion order. Keys and values pass through String.valueOf, so an Integer 10
				// becomes "10" and a null value becomes the text "null". A caller key equal to a
				// common ParamId adds a second Param with that same ParamId; it does not replace
				// the first.
				Iterator<?> iterator = reqParamsMap.keySet().iterator();
				while (iterator.hasNext()) {
					Object object = iterator.next();
					xmlSerializer.startTag("", "Param");
					xmlSerializer.startTag("", "ParamId");
					xmlSerializer.text(String.valueOf(object));
					xmlSerializer.endTag("", "ParamId");

					xmlSerializer.startTag("", "ParamValue");
					xmlSerializer.text(String.valueOf(reqParamsMap.get(object)));
					xmlSerializer.endTag("", "ParamValue");
					xmlSerializer.endTag("", "Param");
				}

				xmlSerializer.endTag("", "ParamObject");
			}

			xmlSerializer.endTag("", "root");

			xmlSerializer.endDocument();

			String xml = stringWriter.toString();
			// clearXml compacts the serializer output before it is returned, which also strips
			// spaces at the start and end of every value.
			xml = clearXml(xml);

			return xml;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	// 省份代码传空值
	public static String createReqXiaoyituijianProXml(String modelId, String optId, Map<String, Object> reqParamsMap) {

		// Same layout as createReqProXml, except the province Param is always sent with an empty
		// value whatever PROVINCE_CODE holds. The role Param is still taken from USER_ROLE.
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter stringWriter = new StringWriter();
		try {
			xmlSerializer.setOutput(stringWriter);
			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag("", "root");
			xmlSerializer.startTag("", "AppId");
			xmlSerializer.text(GlobalVariables.APP_ID);
			xmlSerializer.endTag("", "AppId");
			xmlSerializer.startTag("", "ModuleId");
			xmlSerializer.text(modelId);
			xmlSerializer.endTag("", "ModuleId");
			xmlSerializer.startTag("", "OptId");
			xmlSerializer.text(optId);
			xmlSerializer.endTag("", "OptId");
			if (null != reqParamsMap) {
				xmlSerializer.startTag("", "ParamObject");
				xmlSerializer.startTag("", "Param");
				xmlSerializer.startTag("", "ParamId");
				xmlSerializer.text("10100000110");
				xmlSerializer.endTag("", "ParamId");
				xmlSerializer.startTag("", "ParamValue");
				xmlSerializer.text("");
				xmlSerializer.endTag("", "ParamValue");
				xmlSerializer.endTag("", "Param");
				xmlSerializer.startTag("", "Param");
				xmlSerializer.startTag("", "ParamId");
				xmlSerializer.text("10100000112");
				xmlSerializer.endTag("", "ParamId");
				xmlSerializer.startTag("", "ParamValue");
				xmlSerializer.text(GlobalVariables.USER_ROLE == null ? "" : GlobalVariables.USER_ROLE);
				xmlSerializer.endTag("", "ParamValue");
				xmlSerializer.endTag("", "Param");
				Iterator<?> iterator = reqParamsMap.keySet().iterator();
				while (iterator.hasNext()) {
					Object object = iterator.next();
					xmlSerializer.startTag("", "Param");
					xmlSerializer.startTag("", "ParamId");
					xmlSerializer.text(String.valueOf(object));
					xmlSerializer.endTag("", "ParamId");
					xmlSerializer.startTag("", "ParamValue");
					xmlSerializer.text(String.valueOf(reqParamsMap.get(object)));
					xmlSerializer.endTag("", "ParamValue");
					xmlSerializer.endTag("", "Param");
				}
				xmlSerializer.endTag("", "ParamObject");
			}
			xmlSerializer.endTag("", "root");
			xmlSerializer.endDocument();
			String xml = stringWriter.toString();
			xml = clearXml(xml);
			return xml;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 用户未取得省份的处理
	public static String createReqProXmlToken(String modelId, String optId, Map<String, Object> reqParamsMap) {

		// Writes the province Param as its only common Param, with no role Param, and never sends
		// the province empty.
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter stringWriter = new StringWriter();
		try {
			xmlSerializer.setOutput(stringWriter);
			xmlSerializer.startDocument("UTF-8", true);

			xmlSerializer.startTag("", "root");

			xmlSerializer.startTag("", "AppId");
			xmlSerializer.text(GlobalVariables.APP_ID);
			xmlSerializer.endTag("", "AppId");

			xmlSerializer.startTag("", "ModuleId");
			xmlSerializer.text(modelId);
			xmlSerializer.endTag("", "ModuleId");

			xmlSerializer.startTag("", "OptId");
			xmlSerializer.text(optId);
			xmlSerializer.endTag("", "OptId");

			if (null != reqParamsMap) {
				xmlSerializer.startTag("", "ParamObject");
				// 添加公共 省份
				xmlSerializer.startTag("", "Param");
				xmlSerializer.startTag("", "ParamId");
				xmlSerializer.text("10100000110");
				xmlSerializer.endTag("", "ParamId");

				xmlSerializer.startTag("", "ParamValue");
				// Both null and empty count as missing here and get a fixed default code, unlike
				// createRequestProXml, which sends an empty PROVINCE_CODE unchanged.
				if ("".equals(GlobalVariables.PROVINCE_CODE) || null == GlobalVariables.PROVINCE_CODE) {
					// 省份为空时使用默认省份代码
					xmlSerializer.text("14000000");
				} else {
					xmlSerializer.text(GlobalVariables.PROVINCE_CODE);
				}
				xmlSerializer.endTag("", "ParamValue");
				xmlSerializer.endTag("", "Param");

				Iterator<?> iterator = reqParamsMap.keySet().iterator();
				while (iterator.hasNext()) {
					Object object = iterator.next();
					xmlSerializer.startTag("", "Param");
					xmlSerializer.startTag("", "ParamId");
					xmlSerializer.text(String.valueOf(object));
					xmlSerializer.endTag("", "ParamId");

					xmlSerializer.startTag("", "ParamValue");
					xmlSerializer.text(String.valueOf(reqParamsMap.get(object)));
					xmlSerializer.endTag("", "ParamValue");
					xmlSerializer.endTag("", "Param");
				}

				xmlSerializer.endTag("", "ParamObject");
			}

			xmlSerializer.endTag("", "root");

			xmlSerializer.endDocument();

			String xml = stringWriter.toString();
			xml = clearXml(xml);

			return xml;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * WebService调用
	 */
	public static String createRequestProXml(String modelId, String optId, Map<String, Object> reqParamsMap) {

		// Sends a null PROVINCE_CODE as an empty value and adds no USER_ROLE Param.
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter stringWriter = new StringWriter();
		try {
			xmlSerializer.setOutput(stringWriter);
			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag("", "root");
			xmlSerializer.startTag("", "AppId");
			xmlSerializer.text(GlobalVariables.APP_ID);
			xmlSerializer.endTag("", "AppId");
			xmlSerializer.startTag("", "ModuleId");
			xmlSerializer.text(modelId);
			xmlSerializer.endTag("", "ModuleId");
			xmlSerializer.startTag("", "OptId");
			xmlSerializer.text(optId);
			xmlSerializer.endTag("", "OptId");
			if (null != reqParamsMap) {
				xmlSerializer.startTag("", "ParamObject");
				xmlSerializer.startTag("", "Param");
				xmlSerializer.startTag("", "ParamId");
				xmlSerializer.text("10100000110");
				xmlSerializer.endTag("", "ParamId");
				xmlSerializer.startTag("", "ParamValue");
				xmlSerializer.text(GlobalVariables.PROVINCE_CODE == null ? "" : GlobalVariables.PROVINCE_CODE);
				xmlSerializer.endTag("", "ParamValue");
				xmlSerializer.endTag("", "Param");
				Iterator<?> iterator = reqParamsMap.keySet().iterator();
				while (iterator.hasNext()) {
					Object object = iterator.next();
					xmlSerializer.startTag("", "Param");
					xmlSerializer.startTag("", "ParamId");
					xmlSerializer.text(String.valueOf(object));
					xmlSerializer.endTag("", "ParamId");
					xmlSerializer.startTag("", "ParamValue");
					xmlSerializer.text(String.valueOf(reqParamsMap.get(object)));
					xmlSerializer.endTag("", "ParamValue");
					xmlSerializer.endTag("", "Param");
				}
				xmlSerializer.endTag("", "ParamObject");
			}
			xmlSerializer.endTag("", "root");
			xmlSerializer.endDocument();
			String xml = stringWriter.toString();
			xml = clearXml(xml);
			return xml;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A null map gives a root with only AppId, ModuleId and OptId. An empty map gives an empty
	 * ParamObject element, because no common Params are written here.
	 */
	public static String createRequestProValCODEXml(String modelId, String optId, Map<String, Object> reqParamsMap) {
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter stringWriter = new StringWriter();
		try {
			xmlSerializer.setOutput(stringWriter);
			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag("", "root");
			xmlSerializer.startTag("", "AppId");
			xmlSerializer.text(GlobalVariables.APP_ID);
			xmlSerializer.endTag("", "AppId");
			xmlSerializer.startTag("", "ModuleId");
			xmlSerializer.text(modelId);
			xmlSerializer.endTag("", "ModuleId");
			xmlSerializer.startTag("", "OptId");
			xmlSerializer.text(optId);
			xmlSerializer.endTag("", "OptId");
			// 不添加公共参数，只传入的参数
			if (null != reqParamsMap) {
				xmlSerializer.startTag("", "ParamObject");

				Iterator<?> iterator = reqParamsMap.keySet().iterator();
				while (iterator.hasNext()) {
					Object object = iterator.next();
					xmlSerializer.startTag("", "Param");
					xmlSerializer.startTag("", "ParamId");
					xmlSerializer.text(String.valueOf(object));
					xmlSerializer.endTag("", "ParamId");
					xmlSerializer.startTag("", "ParamValue");
					xmlSerializer.text(String.valueOf(reqParamsMap.get(object)));
					xmlSerializer.endTag("", "ParamValue");
					xmlSerializer.endTag("", "Param");
				}

				xmlSerializer.endTag("", "ParamObject");
			}
			xmlSerializer.endTag("", "root");
			xmlSerializer.endDocument();
			String xml = stringWriter.toString();
			xml = clearXml(xml);
			return xml;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Sends the finished request XML through a new WsCallAdapter to the server URL and method name
	 * held in CommonURL, and returns the reply string exactly as wsCall gives it.
	 */
	public static String getResXml(String xml) {
		WsCallAdapter waCall = new WsCallAdapter();
		return waCall.wsCall(CommonURL.ServerUrl_property, CommonURL.method_property, xml);
	}

	/**
	 * Fills one ResInfo from the head pass and the list pass; each pass reparses the whole string
	 * from the start.
	 */
	public static ResInfo parserResProXml(String xmlStr) {
		ResInfo resInfo = new ResInfo();
		// Both parsers call getBytes on the string, so a null reply is turned into an empty string
		// first to keep them from throwing a NullPointerException.
		if (xmlStr == null) {
			xmlStr = "";
		}
		resInfo.setHeadInfo(parserHead(xmlStr));// 解析Head 包含返回码和返回码的描述
		resInfo.setResListMap(parserResList(xmlStr));
		// Only an empty or null reply clears the flag. A reply with no ParamObject still counts as
		// non-empty, with an empty list.
		if (xmlStr.equals("") || xmlStr == null) {
			resInfo.setIsnotEmpty(false);
		}
		return resInfo;
	}

	/**
	 * Scans the whole document for elements named ResultCode and ResultMsg at any depth. When one
	 * appears more than once, the last value wins; when one is missing, that ResHead field is left
	 * as a new ResHead holds it.
	 */
	public static ResHead parserHead(String xmlStr) {
		ResHead headInfo = new ResHead();
		XmlPullParser xmlPullParser = Xml.newPullParser();
		// getBytes and InputStreamReader both use the platform default charset, so the text
		// decodes back to the same characters.
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xmlStr.getBytes());
		InputStreamReader inputStreamReader = new InputStreamReader(byteArrayInputStream);
		try {
			xmlPullParser.setInput(inputStreamReader);
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("ResultCode".equals(xmlPullParser.getName())) {
							headInfo.setResultCode(xmlPullParser.nextText());
						}
						// nextText leaves the parser on the ResultCode end tag, whose name is
						// still ResultCode, so this test cannot also fire for the same element.
						if ("ResultMsg".equals(xmlPullParser.getName())) {
							headInfo.setResultMsg(xmlPullParser.nextText());
						}
						break;
				}
				try {
					eventType = xmlPullParser.next();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (XmlPullParserException e) {
			// A parse error ends the scan here, and the fields read before it are returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return headInfo;
	}

	/**
	 * Turns each ParamObject element into one map from ParamId text to ParamValue text and returns
	 * the maps in document order. The values are always Strings, even though the map type allows
	 * any Object. Example: two ParamObjects holding the pairs (a, 1) and (b, 2) yield [{a=1},
	 * {b=2}], and a reply with no ParamObject yields an empty list.
	 */
	public static List<Map<String, Object>> parserResList(String xmlStr) {
		List<Map<String, Object>> resList = new ArrayList<Map<String, Object>>();
		Map<String, Object> resMap = null;
		// resId and resValue are not reset after each Param, so a Param that lacks a ParamValue is
		// stored with the value of the Param before it.
		String resId = "";
		String resValue = "";
		XmlPullParser xmlPullParser = Xml.newPullParser();
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(xmlStr.getBytes());
		InputStreamReader inputStreamReader = new InputStreamReader(byteArrayInputStream);
		try {
			xmlPullParser.setInput(inputStreamReader);
			int eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:

						break;
					case XmlPullParser.START_TAG:
						if ("ParamObject".equals(xmlPullParser.getName())) {
							// A new map starts at each ParamObject start tag, so the Params of one
							// object never mix with those of the next.
							resMap = new HashMap<String, Object>();
						}
						if ("ParamId".equals(xmlPullParser.getName())) {
							resId = xmlPullParser.nextText();
						}
						if ("ParamValue".equals(xmlPullParser.getName())) {
							resValue = xmlPullParser.nextText();
						}

						break;
					case XmlPullParser.END_TAG:
						if ("Param".equals(xmlPullParser.getName())) {
							// The pair is stored at the Param end tag, after both ParamId and
							// ParamValue have been read. A ParamId repeated within one ParamObject
							// keeps only its last value.
							resMap.put(resId, resValue);
						}
						if ("ParamObject".equals(xmlPullParser.getName()) && resMap != null) {
							resList.add(resMap);
						}

						break;
				}

				try {
					eventType = xmlPullParser.next();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (XmlPullParserException e) {
			// After a parse error only the ParamObjects that reached their end tag are in the
			// list; a partly read object is dropped.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resList;
	}

	/**
	 * Compacts the serializer output. The loops repeat because one replace pass removes only one
	 * space per run. Example: "<a>  x  </a>" becomes "<a> x  </a>", then "<a>x  </a>", then "<a>x
	 * </a>", then "<a>x</a>". Spaces next to any tag are removed, including those at the start or
	 * end of a parameter value. All line breaks are then deleted. Only after that is each
	 * #newline#; marker turned into CRLF, so a value can carry a line break only through that
	 * marker.
	 */
	private static String clearXml(String str) {
		while (str.indexOf("> ") >= 0) {
			str = str.replace("> ", ">");
		}
		while (str.indexOf(" <") >= 0) {
			str = str.replace(" <", "<");
		}
		str = str.replace("\r\n", "");
		str = str.replace("\r", "");
		str = str.replace("\n", "");
		str = str.replace("#newline#;", "\r\n");
		return str;
	}

	// 判断列表中是否包含指定的key
	@SuppressWarnings("unused")
	private static boolean judgeCTDATA(List<String> ctDataList, String optId) {
		boolean flag = false;

		if (ctDataList != null && ctDataList.size() > 0) {
			if (ctDataList.contains(optId)) {
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * Works like getResXml but sends to CommonURL.updateServerUrl through wsCallUpdate, using the
	 * same method name.
	 */
	public static String getResUpdateXml(String xml) {
		WsCallAdapter waCall = new WsCallAdapter();
		String returnXml = waCall.wsCallUpdate(CommonURL.updateServerUrl, CommonURL.method_property, xml);

		return returnXml;
	}
}
