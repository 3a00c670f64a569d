/*
 * Stand-in for ksoap2's SoapEnvelope (org.ksoap2), which no registry serves: a SOAP 1.1 envelope
 * holding the request body (bodyOut) and, after the call, the answer's body (bodyIn). The
 * transport sends toXml() and hands the answer to parse().
 */
package org.ksoap2;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public abstract String toXml();

	/** Reads an answer envelope into bodyIn; a SOAP fault is thrown as an IOException. */
	public abstract void parse(InputStream in) throws IOException, XmlPullParserException;
}
