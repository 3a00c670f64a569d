/*
 * Contract for turning a province list read from a stream into GreenNetProvince objects, and for
 * writing such a list back as text.
 */
package com.bribetor.emp.activity.greenNet;

import java.io.InputStream;
import java.util.ArrayList;

public interface GreenNetProvinceParser {
	public ArrayList<GreenNetProvince> parser(InputStream is) throws Exception;
	
	public String serialize(ArrayList<GreenNetProvince> province) throws Exception;
}
