package com.bribetor.emp.activity.greenNet;

/**
 * 绿色上网开通的省份（绿网省份配置文件中的一个 province）
 */
public class GreenNetProvince {
	private int provinceId;
	private String provinceName;
	private String provinceCode;

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	@Override
	public String toString() {
		return "GreenNetProvince[id=" + provinceId + ", name=" + provinceName + ", code=" + provinceCode + "]";
	}
}
