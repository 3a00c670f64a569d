/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (org.ksoap2.serialization): writes a SoapObject
 * request as a SOAP 1.1 envelope and reads the answer back into SoapObjects and text values.
 * With dotNet set, the request's properties are written in the request's namespace.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the answer, a String or a SoapObject; null when it has none. */
	public Object getResponse() {
		if (bodyIn instanceof SoapObject) {
			SoapObject answer = (SoapObject) bodyIn;
			return answer.values.isEmpty() ? null : answer.values.get(0);
		}
		return bodyIn;
	}

	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
		write(sb, (SoapObject) bodyOut);
		return sb.append("</v:Body></v:Envelope>").toString();
	}

	private void write(StringBuilder sb, SoapObject object) {
		String ns = escape(object.namespace == null ? "" : object.namespace);
		if (dotNet) {
			sb.append('<').append(object.name).append(" xmlns=\"").append(ns).append("\">");
		} else {
			sb.append("<n0:").append(object.name).append(" xmlns:n0=\"").append(ns).append("\">");
		}
		for (int i = 0; i < object.names.size(); i++) {
			String name = object.names.get(i);
			Object value = object.values.get(i);
			sb.append('<').append(name).append('>');
			if (value instanceof SoapObject) {
				write(sb, (SoapObject) value);
			} else if (value != null) {
				sb.append(escape(value.toString()));
			}
			sb.append("</").append(name).append('>');
		}
		sb.append(dotNet ? "</" + object.name + ">" : "</n0:" + object.name + ">");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser p = Xml.newPullParser();
		p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		p.setInput(in, null);
		while (p.next() != XmlPullParser.END_DOCUMENT) {
			if (p.getEventType() == XmlPullParser.START_TAG && ENV.equals(p.getNamespace())
					&& "Body".equals(p.getName())) {
				p.nextTag();
				Object body = read(p);
				if (body instanceof SoapObject && "Fault".equals(((SoapObject) body).name)) {
					SoapObject fault = (SoapObject) body;
					int i = fault.names.indexOf("faultstring");
					throw new IOException("SOAP fault: " + (i < 0 ? fault : fault.values.get(i)));
				}
				bodyIn = body;
				return;
			}
		}
		throw new XmlPullParserException("no SOAP body in the answer");
	}

	/** Reads the element at the parser: text when it holds no elements, else a SoapObject. */
	private static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(p.getNamespace(), p.getName());
		StringBuilder text = new StringBuilder();
		boolean hasChildren = false;
		while (p.next() != XmlPullParser.END_TAG) {
			if (p.getEventType() == XmlPullParser.START_TAG) {
				hasChildren = true;
				String name = p.getName();
				object.addProperty(name, read(p));
			} else if (p.getEventType() == XmlPullParser.TEXT) {
				text.append(p.getText());
			}
		}
		return hasChildren ? object : text.toString();
	}
}
