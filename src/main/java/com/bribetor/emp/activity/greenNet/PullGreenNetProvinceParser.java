/*
 * Reads and writes the province list as XML using Android's pull parser and serializer. parser
 * walks the events and starts a GreenNetProvince at each province tag. It fills the entry from the
 * id attribute or from the child id, provinceName and provinceCode elements, then adds it to the
 * list at the closing province tag. serialize writes the reverse form: a GreenNet root with one
 * province element per entry, carrying its id as an attribute.
 */
package com.bribetor.emp.activity.greenNet;

import android.util.Xml;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class PullGreenNetProvinceParser implements GreenNetProvinceParser {

	public PullGreenNetProvinceParser() {
		
	}
	
	@Override
	public ArrayList<GreenNetProvince> parser(InputStream is) throws Exception {
		ArrayList<GreenNetProvince> greenNetProvinces = null;
		GreenNetProvince greenNetProvince = null;
		// 由android.util.Xml创建一个XmlPullParser实例
		XmlPullParser parser = Xml.newPullParser();
		// 设置输入流 并指明编码方式
		parser.setInput(is, "UTF-8");
		// 产生第一个事件
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// 判断当前事件是否为文档开始事件
				greenNetProvinces = new ArrayList<GreenNetProvince>();
				break;
			case XmlPullParser.START_TAG: // 判断当前事件是否为标签元素开始事件
				if (parser.getName().equals("province")) {
					greenNetProvince = new GreenNetProvince();
					String idAttr = parser.getAttributeValue(null, "id");
					if (idAttr != null) {
						greenNetProvince.setProvinceId(Integer.parseInt(idAttr));
					}
				} else if (parser.getName().equals("id")) {
					// The child's value is read from the very next event, so the element must hold
					// its text directly. A child id element read here overrides the id attribute
					// set at the province tag.
					eventType = parser.next();
					greenNetProvince.setProvinceId(Integer.parseInt(parser.getText()));
				} else if (parser.getName().equals("provinceName")) {
					eventType = parser.next();
					greenNetProvince.setProvinceName(parser.getText());
				} else if (parser.getName().equals("provinceCode")) {
					eventType = parser.next();
					greenNetProvince.setProvinceCode(parser.getText());
				}
				break;
			case XmlPullParser.END_TAG: // 判断当前事件是否为标签元素结束事件
				if (parser.getName().equals("province")) {
					greenNetProvinces.add(greenNetProvince);
					greenNetProvince = null;
				}
				break;
			}
			// The loop advances after every event, including the text event already consumed for a
			// child element. The parser then lands on that child's END_TAG, which matches nothing.
			eventType = parser.next();
		}
		// Returns an empty list for a document with no province elements, since the list is
		// created at the first START_DOCUMENT event.
		return greenNetProvinces;
	}

	@Override
	public String serialize(ArrayList<GreenNetProvince> greenNetProvinces) throws Exception {
		// 由android.util.Xml创建一个XmlSerializer实例
		XmlSerializer serializer = Xml.newSerializer();
		// 将产生结果存放到stringWriter中
		StringWriter writer = new StringWriter();
		// 设置输出到stringWriter中
		serializer.setOutput(writer);
		// 开始文档 编码为UTF-8 是否独立
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", "GreenNet"); // 开始新标签GreenNet 无前缀
		for (GreenNetProvince greenNetProvince : greenNetProvinces) {
			// 开始标签province 没有前缀
			serializer.startTag("", "province");
			// 属性名id 属性值为省份id
			serializer.attribute("", "id", greenNetProvince.getProvinceId() + "");
			serializer.startTag("", "provinceName");
			serializer.text(greenNetProvince.getProvinceName());
			// 结束标签provinceName
			serializer.endTag("", "provinceName");
			serializer.startTag("", "provinceCode");
			serializer.text(greenNetProvince.getProvinceCode());
			serializer.endTag("", "provinceCode");
			// 结束标签province
			serializer.endTag("", "province");
		}
		// 结束标签GreenNet 
		serializer.endTag("", "GreenNet");
		serializer.endDocument();
		// 返回XML字符串
		return writer.toString();
	}

}
