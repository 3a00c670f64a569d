/* Plain stand-in for AMap's AMapLocation (com.amap.api.location): one reported place, error code 0, or a failed fix (error code 12). */
package com.amap.api.location;

public class AMapLocation {
	private double latitude;
	private double longitude;
	private String province = "";
	private String city = "";
	private String district = "";
	private int errorCode = 12;

	/** The place in "latitude,longitude,province,city,district"; a failed fix for null or bad text. */
	static AMapLocation fromSetting(String setting) {
		AMapLocation location = new AMapLocation();
		String[] parts = setting == null ? new String[0] : setting.split(",", -1);
		if (parts.length == 5) {
			try {
				location.latitude = Double.parseDouble(parts[0].trim());
				location.longitude = Double.parseDouble(parts[1].trim());
				location.province = parts[2].trim();
				location.city = parts[3].trim();
				location.district = parts[4].trim();
				location.errorCode = 0;
			} catch (NumberFormatException e) {
				return new AMapLocation();
			}
		}
		return location;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
