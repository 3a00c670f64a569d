/*
 * Reads the current user's saved grade record as JSON from preferences and turns it into a
 * GradeBean holding its subjects (CourseBean) and each subject's textbooks (TeachingMaterialBean),
 * then derives id strings and subject-name arrays from it. getGradeDate builds the preference key
 * from getPrefix, which picks a student code, class code or user id by the account's role, so each
 * user has their own stored record. getGradeData parses that record. getNjId, getKmIds, getJcIds
 * and getKmIdsByNj each call getGradeData again, so every call rereads and reparses the stored
 * JSON with nothing cached in between.
 */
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

    /**
     * Returns the grade id as text, or an empty string when getGradeData finds no stored grade.
     */
    public static String getNjId(Context aty) {
        GradeBean data = getGradeData(aty);
        return data != null ? data.getId().toString() : "";
    }

    /**
     * Joins, with commas, the ids of subjects whose selected textbook exists and is checked; e.g.
     * subjects 1, 2 and 3 where only 1 and 3 have a checked textbook give "1,3". Ids that are null
     * or the literal text "null" are skipped.
     */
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
                // Removes the trailing comma the loop leaves behind; when nothing matched, the
                // string stays empty.
                if (kmIds.length() > 1) {
                    kmIds = kmIds
                            .substring(0, kmIds.length() - 1);
                }
                return kmIds;
            }
        }
        // Reached with an empty string when there is no grade or its subject list is null or
        // empty.
        return kmIds;
    }

    /**
     * Same walk as getKmIds, but it collects the id of each checked selected textbook rather than
     * the subject id, e.g. "7,9", and without the null checks getKmIds applies to ids.
     */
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

    /**
     * Returns subject names, not ids. With hasAll, index 0 holds the all-subjects label and the
     * names shift up by one, so three stored subjects give an array of four.
     */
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
        // With no stored grade or no subjects, falls back to a fixed list of nine subject names,
        // and puts the all-subjects label first when hasAll is true.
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
        // Starts from an empty map so that a missing stored string leads to the null return below
        // instead of a parse.
        Map<String, Object> map = new HashMap<>();
        String gradeJson = getGradeDate(aty);
        if (gradeJson != null) {
            map = JsonTool.toMap(gradeJson);
        }
        // A non-empty map is taken as a grade. id, name and isChecked are read as required keys,
        // and isChecked must hold a Boolean for the cast.
        if (!map.isEmpty()) {
            GradeBean grade = new GradeBean();
            grade.setId(map.get("id").toString());
            grade.setName(map.get("name").toString());
            grade.setChecked((boolean) map.get("isChecked"));
            List<CourseBean> courses = new ArrayList<>();
            List<Map<String, Object>> courseMaps = (List<Map<String, Object>>) map.get("kmList");
            if (courseMaps != null && !courseMaps.isEmpty()) {
                for (Map<String, Object> courseMap : courseMaps) {
                    CourseBean course = new CourseBean();
                    course.setId(courseMap.get("id").toString());
                    course.setName(courseMap.get("name").toString());
                    course.setChecked((boolean) courseMap.get("isChecked"));
                    // Only a checked subject gets a selectedJc, built from its nested map; an
                    // unchecked one gets none here, and the two id getters need a checked
                    // selectedJc.
                    if (course.isChecked()) {
                        Map<String, Object> selectedMaterialMap = (Map<String, Object>) courseMap.get("selectedJc");
                        TeachingMaterialBean material = new TeachingMaterialBean();
                        // Each textbook field is copied only when its key is present, so absent
                        // keys leave the bean's defaults in place.
                        if (selectedMaterialMap.containsKey("id")) {
                            material.setId(selectedMaterialMap.get("id").toString());
                        }
                        if (selectedMaterialMap.containsKey("name")) {
                            material.setName(selectedMaterialMap.get("name").toString());
                        }
                        if (selectedMaterialMap.containsKey("wwcode")) {
                            material.setWwcode(selectedMaterialMap.get("wwcode").toString());
                        }
                        if (selectedMaterialMap.containsKey("isChecked")) {
                            material.setChecked((boolean) selectedMaterialMap.get("isChecked"));
                        }
                        course.setSelectedJc(material);
                    }
                    // Every parsed subject gets a jcList, which is empty when the JSON has no
                    // jcList.
                    List<TeachingMaterialBean> materials = new ArrayList<TeachingMaterialBean>();
                    if (courseMap.get("jcList") != null) {
                        for (Map<String, Object> materialMap : (List<Map<String, Object>>) courseMap.get("jcList")) {
                            TeachingMaterialBean material = new TeachingMaterialBean();
                            if (materialMap.containsKey("id")) {
                                material.setId(materialMap.get("id").toString());
                            }
                            if (materialMap.containsKey("name")) {
                                material.setName(materialMap.get("name").toString());
                            }
                            if (materialMap.containsKey("wwcode")) {
                                material.setWwcode(materialMap.get("wwcode").toString());
                            }
                            if (materialMap.containsKey("isChecked")) {
                                material.setChecked((boolean) materialMap.get("isChecked"));
                            }
                            materials.add(material);
                        }
                    }
                    course.setJcList(materials);
                    courses.add(course);
                }
            }
            grade.setKmList(courses);
            return grade;
        }
        return null;
    }

    /**
     * Chooses the per-user part of the preference key. For a logged-in CRM-role account it is the
     * student code for a parent or the class code for a teacher; for a register-role account it is
     * the user id. Every other case, including no account, gives an empty string, so the key
     * becomes "_" followed by the grade data name.
     */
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

    /**
     * Reads from the grade data preference file under prefix + "_" + USER_GRADE_DATA; getGradeData
     * handles a null result.
     */
    public static String getGradeDate(Context aty) {
        return PreferenceUtil.readString(aty, AppConstants.USER_GRADE_DATA_FILE, getPrefix(aty) + "_" + AppConstants.USER_GRADE_DATA);
    }
}
