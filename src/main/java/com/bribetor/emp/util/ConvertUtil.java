/*
 * Maps the app's numeric and coded values to Chinese display names and back: grade codes, integer
 * grade numbers, album column numbers, ability levels per subject, and subject numbers. Unknown
 * input gives an empty string, or -1 from convertToSubject. Calls can be chained, e.g.
 * convertIntToGradeName(1) gives "G10", and convertToGradeName("G10") gives 七年级.
 */
package com.bribetor.emp.util;

/**
 * 格式转换
 */
public class ConvertUtil {
	
	/**
	 * 格式进行转换 如：g04 转换 一年级
	 * @param grade
	 * @return
	 */
	public String convertToGradeName(String grade){
		String gradeName="";
		// Exact, case-sensitive match, so only upper-case codes like G04 give a name; a null grade
		// throws NullPointerException.
		if(grade.equals("G04")){
			gradeName="一年级";
		}else if(grade.equals("G05")){
			gradeName="二年级";
		}else if(grade.equals("G06")){
			gradeName="三年级";
		}else if(grade.equals("G07")){
			gradeName="四年级";
		}else if(grade.equals("G08")){
			gradeName="五年级";
		}else if(grade.equals("G09")){
			gradeName="六年级";
		}else if(grade.equals("G10")){
			gradeName="七年级";
		}else if(grade.equals("G11")){
			gradeName="八年级";
		}else if(grade.equals("G12")){
			gradeName="九年级";
		}else if(grade.equals("G13")){
			gradeName="高一";
		}else if(grade.equals("G14")){
			gradeName="高二";
		}else if(grade.equals("G15")){
			gradeName="高三";
		}
		return gradeName;
	}
	/**
	 * 格式进行转换 如：1 转换 g10
	 * @param grade
	 * @return
	 */
	public String convertIntToGradeName(int  grade){
		String strGrade="";
		// Two numbering ranges: 9 to 14 map to G04 to G09 (primary) and 1 to 6 map to G10 to G15;
		// 7, 8 and anything else give an empty string.
		switch (grade) {
		case 9:
			strGrade="G04";
			break;
		case 10:
			strGrade="G05";
			break;
		case 11:
			strGrade="G06";
			break;
		case 12:
			strGrade="G07";
			break;
		case 13:
			strGrade="G08";
			break;
		case 14:
			strGrade="G09";
			break;
		case 1:
			strGrade="G10";
			break;
		case 2:
			strGrade="G11";
			break;
		case 3:
			strGrade="G12";
			break;
		case 4:
			strGrade="G13";
			break;
		case 5:
			strGrade="G14";
			break;
		case 6:
			strGrade="G15";
			break;

		default:
			break;
		}
		return strGrade;
	}
	
	/**
	 * 专辑栏目转化
	 * @param column
	 * @return
	 */
	public String convertToColumn(int  column){
		String strColumn="";
		// Only 1 to 7 and 26 are known; every other number gives an empty string.
		switch (column) {
		case 1:
			strColumn="要点梳理";
			break;
		case 2:
			strColumn="基础测控";
			break;
		case 3:
			strColumn="能力提升";
			break;
		case 4:
			strColumn="典题剖析";
			break;
		case 5:
			strColumn="综合训练";
			break;
		case 6:
			strColumn="名师讲堂";
			break;
		case 7:
			strColumn="对症下药";
			break;
		case 26:
			strColumn="错题本";
			break;
		default:
			break;
		}
		return strColumn;
	}
	
	/**
	 * 将数字程度转化为中文
	 * @param level
	 * @param subject
	 * @return
	 */
	public String convertToLevel(int  level,int subject){
		String levelString="";
		// The same level number names a different ability by subject: level 2 is 鉴赏 for subject 1
		// or 2, 阐述 for 4 or 5, and 计算 for 3, 6 to 9. A subject of 0 or outside 1 to 9 always gives
		// an empty string.
		if(subject==2||subject==1){
			//语文/英语
			//0识记1理解2鉴赏3阐述4应用
			switch (level) {
			case 0:
				levelString="识记";
				break;
			case 1:
				levelString="理解";
				break;
			case 2:
				levelString="鉴赏";
				break;
			case 3:
				levelString="阐述";
				break;
			case 4:
				levelString="应用";
				break;
			default:
				break;
			}
		}else if(subject==5||subject==4){
			//政治/历史
			// 0-4：识记、理解、阐述、应用、探究
			switch (level) {
			case 0:
				levelString="识记";
				break;
			case 1:
				levelString="理解";
				break;
			case 2:
				levelString="阐述";
				break;
			case 3:
				levelString="应用";
				break;
			case 4:
				levelString="探究";
				break;
			default:
				break;
			}
			
		}else if(subject==6||subject==7||subject==9){
			//物理/化学/生物 0：识记 1：理解 2：计算 3：应用 4：探究
			switch (level) {
			case 0:
				levelString="识记";
				break;
			case 1:
				levelString="理解";
				break;
			case 2:
				levelString="计算";
				break;
			case 3:
				levelString="应用";
				break;
			case 4:
				levelString="探究";
				break;
			default:
				break;
			}
			
		}else if(subject==3){
			//数学 0:识记 1：理解  2计算  3应用  4创新
			switch (level) {
			case 0:
				levelString="识记";
				break;
			case 1:
				levelString="理解";
				break;
			case 2:
				levelString="计算";
				break;
			case 3:
				levelString="应用";
				break;
			case 4:
				levelString="创新";
				break;
			default:
				break;
			}
			
		}else if(subject==8){
			//地理 0：识记 1：理解 2：计算 3:阐述 4：应用
			switch (level) {
			case 0:
				levelString="识记";
				break;
			case 1:
				levelString="理解";
				break;
			case 2:
				levelString="计算";
				break;
			case 3:
				levelString="阐述";
				break;
			case 4:
				levelString="应用";
				break;
			default:
				break;
			}
			
		}
		return levelString;
	}
	
	public String convertToSubjectName(int subject){
		String strSubject="";
		// Numbering matches convertToLevel's subject codes and is the inverse of convertToSubject,
		// so convertToSubject(convertToSubjectName(3)) returns 3.
		switch (subject) {
		case 0:
			strSubject="全部科目";
			break;
		case 1:
			strSubject="英语";
			break;
		case 2:
			strSubject="语文";
			break;
		case 3:
			strSubject="数学";
			break;
		case 4:
			strSubject="历史";
			break;
		case 5:
			strSubject="政治";
			break;
		case 6:
			strSubject="物理";
			break;
		case 7:
			strSubject="化学";
			break;
		case 8:
			strSubject="地理";
			break;
		case 9:
			strSubject="生物";
			break;

		default:
			break;
		}
		return strSubject;
		
	}
	
	public int convertToSubject(String subject){
		// Calling equals on the literal makes a null or unknown name return -1 rather than throw.
		int subjectCode=-1;
		if("全部科目".equals(subject)){
			subjectCode=0;
		}else if("英语".equals(subject)){
			subjectCode=1;
		}else if("语文".equals(subject)){
			subjectCode=2;
		}else if("数学".equals(subject)){
			subjectCode=3;
		}else if("历史".equals(subject)){
			subjectCode=4;
		}else if("政治".equals(subject)){
			subjectCode=5;
		}else if("物理".equals(subject)){
			subjectCode=6;
		}else if("化学".equals(subject)){
			subjectCode=7;
		}else if("地理".equals(subject)){
			subjectCode=8;
		}else if("生物".equals(subject)){
			subjectCode=9;
		}
		return subjectCode;
		
	}
}
