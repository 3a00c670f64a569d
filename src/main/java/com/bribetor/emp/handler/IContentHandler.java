/*
 * Base SAX handler that buffers each element's text and, inside a tvmresponse element, copies the
 * action, response, application and time values into a ResponseHead. startDocument must run first
 * because it creates the buffer. After that, startElement clears the buffer, characters appends to
 * it, and the close of tvmresponse ends header capture. Subclasses return their parsed lists
 * through the two abstract methods.
 */
package com.bribetor.emp.handler;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * 数据解析基类
 */
public abstract class IContentHandler implements ContentHandler {

	/**
	 * Null until a tvmresponse element starts.
	 */
	protected ResponseHead responseHead;

	/**
	 * Created in startDocument; holds only the text seen since the last start tag.
	 */
	protected CharArrayWriter charWrite;

	protected String element;

	private boolean head;

	private boolean inElement;

	protected boolean is_ok;

	public ResponseHead getResponseHead() {
		return responseHead;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {
		// Clearing at every start tag keeps a parent's text out of the child's value.
		charWrite.reset();
		element = localName;
		inElement = true;
		// 加载头部信息
		if (element.equals(VideoXML.ELE_TVM_RESPONSE)) {
			responseHead = new ResponseHead();
			head = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		charWrite.write(ch, start, length);

		/**
		 * 为头部赋值
		 */
		if (head && inElement) {
			// Text may arrive in several chunks, so each call reassigns the field from the whole
			// buffer: chunks "ab" then "c" leave "abc".
			if (element.equals(VideoXML.ELE_ACTION)) {
				responseHead.action = (charWrite.toString());
			} else if (element.equals(VideoXML.ELE_RESPONSE)) {
				responseHead.response = (charWrite.toString());
			} else if (element.equals(VideoXML.ELE_APPLICATION)) {
				responseHead.application = (charWrite.toString());
			} else if (element.equals(VideoXML.ELE_TIME)) {
				responseHead.time = (charWrite.toString());
			}
			return;
		}
	}

	@Override
	public void startDocument() throws SAXException {
		charWrite = new CharArrayWriter();
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Text after a closing tag still enters the buffer but no longer reaches the head.
		inElement = false;
		if (localName.equals(VideoXML.ELE_TVM_RESPONSE)) {
			head = false;
		}
	}

	/**
	 * 获取List集合
	 * 
	 * @return
	 * @throws IOException
	 * @throws MalformedURLException
	 */
	public abstract ArrayList<?> getValueList() throws MalformedURLException,
			IOException;

	/**
	 * 根据参数获取List集合
	 * 
	 * @return
	 * @throws IOException
	 * @throws MalformedURLException
	 */
	public abstract ArrayList<?> getLevelThreeList(String element)
			throws MalformedURLException, IOException;

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {
	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
	}

	@Override
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
	}

	/**
	 * 是否有数据
	 * 
	 * @param numHits
	 * @return
	 */
	protected boolean hasData(String numHits) {
		// Only null and exactly "0" mean no data; "5" returns true.
		return numHits != null && !numHits.equals("0");
	}
}
