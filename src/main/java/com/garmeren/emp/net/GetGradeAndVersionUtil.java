/*
 * Loads the saved grade record (Nj) and turns it into the strings and arrays callers need. The
 * record is stored as JSON in the "UserGradeDataFile" shared preferences, under a key prefixed by
 * an identifier that depends on the logged-in user's role. Every public method re-reads and
 * re-parses that JSON on each call, so each result reflects whatever is currently saved.
 */
package com.garmeren.emp.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bribetor.emp.entity.Km;
import com.bribetor.emp.entity.Nj;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.util.StringHelper;
import com.bribetor.emp.util.UserHelper;

import java.util.List;

public class GetGradeAndVersionUtil {

	private Context context;

	public GetGradeAndVersionUtil(Context context) {
		this.context = context;
	}

	/**
	 * Returns "" rather than null when no grade is saved or when its id is null or empty.
	 */
	public String getNjId() {
		Nj nj = getNjFromSharePre();
		if (nj == null) {
			return "";
		} else if (StringHelper.isNotNullOrEmpty(nj.getId())) {
			return nj.getId();
		} else {
			return "";
		}
	}

	public String getKmIds() {
		Nj nj = getNjFromSharePre();
		String km_ids = "";
		if (nj != null) {
			List<Km> km = nj.getKmList();
			if (km != null && km.size() > 0) {
				for (Km subject : km) {
					String subjectId = subject.getId();
					// Only subjects with a real id (not null and not the text "null") and a
					// selected Jc are included, so with ids 3 and 7 both selected the result is
					// "3,7".
					if (subjectId != null && !subjectId.equals("null") && subject.getSelectedJc() != null) {
						km_ids = km_ids + subjectId + ",";
					}
				}
				// Any appended id leaves a trailing comma, so length > 1 holds exactly when
				// something was added.
				if (km_ids.length() > 1) {
					km_ids = km_ids.substring(0, km_ids.length() - 1);//去除结尾的逗号
				}
			}
		}
		return km_ids;
	}

	public String getJcIds() {
		String JcId = "";
		Nj nj = getNjFromSharePre();
		if (nj != null) {
			List<Km> km = nj.getKmList();
			if (km != null && km.size() > 0) {
				for (Km subject : km) {
					if (subject.getSelectedJc() != null) {
						JcId = JcId + subject.getSelectedJc().getId() + ",";
					}
				}
				if (JcId.length() > 1) {
					JcId = JcId.substring(0, JcId.length() - 1);//去除结尾的逗号
				}
			}
		}
		return JcId;
	}

	/**
	 * With hasxuanze the prompt entry takes index 0 and names shift by one, so 3 stored subjects
	 * yield 4 entries. With no grade or no subject list, a fixed nine-name list is used instead.
	 */
	public String[] getKmIdsByNj(boolean hasxuanze) {
		Nj nj = getNjFromSharePre();
		String kms[];
		if (nj != null) {
			List<Km> km = nj.getKmList();
			if (km == null) {
				if (hasxuanze) {
					kms = new String[10];
					kms[0] = "选择科目";
					kms[1] = "英语";
					kms[2] = "语文";
					kms[3] = "数学";
					kms[4] = "历史";
					kms[5] = "政治";
					kms[6] = "物理";
					kms[7] = "化学";
					kms[8] = "地理";
					kms[9] = "生物";
				} else {
					kms = new String[9];
					kms[0] = "英语";
					kms[1] = "语文";
					kms[2] = "数学";
					kms[3] = "历史";
					kms[4] = "政治";
					kms[5] = "物理";
					kms[6] = "化学";
					kms[7] = "地理";
					kms[8] = "生物";
				}
			} else {
				if (hasxuanze) {
					kms = new String[km.size() + 1];
					kms[0] = "选择科目";
					for (int i = 1; i <= km.size(); i++) {
						kms[i] = km.get(i - 1).getName();
					}
				} else {
					kms = new String[km.size()];
					for (int i = 0; i < km.size(); i++) {
						kms[i] = km.get(i).getName();
					}
				}
			}
		} else {
			if (hasxuanze) {
				kms = new String[10];
				kms[0] = "选择科目";
				kms[1] = "英语";
				kms[2] = "语文";
				kms[3] = "数学";
				kms[4] = "历史";
				kms[5] = "政治";
				kms[6] = "物理";
				kms[7] = "化学";
				kms[8] = "地理";
				kms[9] = "生物";
			} else {
				kms = new String[9];
				kms[0] = "英语";
				kms[1] = "语文";
				kms[2] = "数学";
				kms[3] = "历史";
				kms[4] = "政治";
				kms[5] = "物理";
				kms[6] = "化学";
				kms[7] = "地理";
				kms[8] = "生物";
			}
		}
		return kms;
	}

	/**
	 * 得到保存的年级数据
	 */
	private Nj getNjFromSharePre() {
		Gson gson = new Gson();
		// The role-based prefix keeps each user's grade data apart within one shared file.
		SharedPreferences sp_grade = context.getSharedPreferences("UserGradeDataFile", Context.MODE_PRIVATE);
		String userGradeJson = sp_grade.getString(getPrefix() + "_" + "UserGradeData", null);
		// Gson returns null when nothing is stored, which callers treat as "no grade".
		return gson.fromJson(userGradeJson, Nj.class);
	}

	// 按用户角色选择保存数据所用的前缀
	private String getPrefix() {
		String userId = "";
		if (UserHelper.isLogin()) {
			// CRM teachers are keyed by class code, CRM parents by student code, and registered
			// users by user id; any other case leaves the prefix empty.
			if (UserHelper.getSystemUserRole().equals(AppConstants.SYSTEM_USER_ROLE_CRM)) {
				if (UserHelper.getRoleId().equals(AppConstants.USER_ROLE_TEACHER)) {
					userId = GlobalVariables.CLASS_CODE;
				} else if (UserHelper.getRoleId().equals(AppConstants.USER_ROLE_PARENT)) {
					userId = GlobalVariables.STUDENT_CODE;
				}
			} else if (UserHelper.getSystemUserRole().equals(AppConstants.SYSTEM_USER_ROLE_REGISTER)) {
				userId = GlobalVariables.USER_ID;
			}
		}
		return userId;
	}

}
