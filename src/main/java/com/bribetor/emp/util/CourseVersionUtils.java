package com.bribetor.emp.util;

import android.content.Context;

import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CourseBean;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.entity.GradeBean;
import com.bribetor.emp.entity.TeachingMaterialBean;
import com.bribetor.emp.oper.InformationDeal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课本对象获取
 */
public class CourseVersionUtils {

    public static String getNjId(Context aty) {
        GradeBean data = getGradeData(aty);
        return data != null ? data.getId().toString() : "";
    }

    public static String getKmIds(Context aty) {
        GradeBean nj = getGradeData(aty);
        String kmIds = "";
        if (nj != null) {
            List<CourseBean> kmList = nj.getKmList();
            if (kmList != null && kmList.size() > 0) {
                for (CourseBean km : kmList) {
                    String kmId = km.getId();
                    if (kmId != null && !kmId.equals("null")
                            && km.getSelectedJc() != null
                            && km.getSelectedJc().isChecked()) {
                        kmIds += kmId + ",";
                    }
                }
                if (kmIds.length() > 1) {
                    kmIds = kmIds
                            .substring(0, kmIds.length() - 1);
                }
                return kmIds;
            }
        }
        return kmIds;
    }

    public static String getJcIds(Context aty) {
        String jcIds = "";
        GradeBean nj = getGradeData(aty);
        if (nj != null) {
            List<CourseBean> kmList = nj.getKmList();
            if (kmList != null && kmList.size() > 0) {
                for (CourseBean km : kmList) {
                    if (km.getSelectedJc() != null && km.getSelectedJc().isChecked()) {
                        String jcId = km.getSelectedJc().getId();
                        jcIds += jcId + ",";
                    }
                }
                if (jcIds.length() > 1) {
                    jcIds = jcIds.substring(0, jcIds.length() - 1);
                }
                return jcIds;
            }
        }
        return jcIds;
    }

    public static String[] getKmIdsByNj(Context aty, boolean hasAll) {
        GradeBean nj = getGradeData(aty);
        String[] kmIds;
        if (nj != null) {
            List<CourseBean> kmList = nj.getKmList();
            if (kmList != null && !kmList.isEmpty()) {
                if (hasAll) {
                    kmIds = new String[kmList.size() + 1];
                    kmIds[0] = "全部科目";
                    for (int i = 1; i <= kmList.size(); i++) {
                        kmIds[i] = kmList.get(i - 1).getName();
                    }
                    return kmIds;
                } else {
                    kmIds = new String[kmList.size()];
                    for (int i = 0; i < kmList.size(); i++) {
                        kmIds[i] = kmList.get(i).getName();
                    }
                    return kmIds;
                }
            }
        }
        if (hasAll) {
            kmIds = new String[]{"全部科目", "英语", "语文", "数学", "历史", "政治", "物理", "化学", "地理", "生物"};
        } else {
            kmIds = new String[]{"英语", "语文", "数学", "历史", "政治", "物理", "化学", "地理", "生物"};
        }
        return kmIds;
    }

    /**
     * 获取年级对象
     */
    public static GradeBean getGradeData(Context aty) {
        Map<String, Object> map = new HashMap<>();
        String str = getGradeDate(aty);
        if (str != null) {
            map = JsonTool.toMap(str);
        }
        if (!map.isEmpty()) {
            GradeBean mJniorGrade = new GradeBean();
            mJniorGrade.setId(map.get("id").toString());
            mJniorGrade.setName(map.get("name").toString());
            mJniorGrade.setChecked((boolean) map.get("isChecked"));
            List<CourseBean> temp = new ArrayList<>();
            List<Map<String, Object>> result = (List<Map<String, Object>>) map.get("kmList");
            if (result != null && !result.isEmpty()) {
                for (Map<String, Object> map1 : result) {
                    CourseBean tempC = new CourseBean();
                    tempC.setId(map1.get("id").toString());
                    tempC.setName(map1.get("name").toString());
                    tempC.setChecked((boolean) map1.get("isChecked"));
                    if (tempC.isChecked()) {
                        Map<String, Object> map3 = (Map<String, Object>) map1.get("selectedJc");
                        TeachingMaterialBean tempM = new TeachingMaterialBean();
                        if (map3.containsKey("id")) {
                            tempM.setId(map3.get("id").toString());
                        }
                        if (map3.containsKey("name")) {
                            tempM.setName(map3.get("name").toString());
                        }
                        if (map3.containsKey("wwcode")) {
                            tempM.setWwcode(map3.get("wwcode").toString());
                        }
                        if (map3.containsKey("isChecked")) {
                            tempM.setChecked((boolean) map3.get("isChecked"));
                        }
                        tempC.setSelectedJc(tempM);
                    }
                    List<TeachingMaterialBean> tempTList = new ArrayList<TeachingMaterialBean>();
                    if (map1.get("jcList") != null) {
                        for (Map<String, Object> map2 : (List<Map<String, Object>>) map1.get("jcList")) {
                            TeachingMaterialBean tempM = new TeachingMaterialBean();
                            if (map2.containsKey("id")) {
                                tempM.setId(map2.get("id").toString());
                            }
                            if (map2.containsKey("name")) {
                                tempM.setName(map2.get("name").toString());
                            }
                            if (map2.containsKey("wwcode")) {
                                tempM.setWwcode(map2.get("wwcode").toString());
                            }
                            if (map2.containsKey("isChecked")) {
                                tempM.setChecked((boolean) map2.get("isChecked"));
                            }
                            tempTList.add(tempM);
                        }
                    }
                    tempC.setJcList(tempTList);
                    temp.add(tempC);
                }
            }
            mJniorGrade.setKmList(temp);
            return mJniorGrade;
        }
        return null;
    }

    public static String getPrefix(Context aty) {
        String prefix = "";
        if (!StringUtils.isEmpty(CurrentUserInfo.getInstance().getAccount(aty))) {
            if (AppConstants.SYSTEM_USER_ROLE_CRM.equals(CurrentUserInfo.getInstance().getSystemUserRole(aty))) {
                if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(aty))) {
                    prefix = InformationDeal.getInstance().getCurrentUserInformation(aty, "STUDENT_CODE");
                } else if (AppConstants.USER_ROLE_TEACHER.equals(CurrentUserInfo.getInstance().getRoleId(aty))) {
                    prefix = InformationDeal.getInstance().getCurrentUserInformation(aty, "CLASS_CODE");
                }
            } else if (AppConstants.SYSTEM_USER_ROLE_REGISTER.equals(CurrentUserInfo.getInstance().getSystemUserRole(aty))) {
                prefix = InformationDeal.getInstance().getCurrentUserInformation(aty, "USER_ID");
            }
        }
        return prefix;
    }

    public static String getGradeDate(Context aty) {
        return PreferenceUtil.readString(aty, "UserGradeDataFile", getPrefix(aty) + "_" + "UserGradeData");
    }
}
