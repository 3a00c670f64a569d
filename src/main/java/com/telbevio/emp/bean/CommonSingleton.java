/*
 * Holds session state as public mutable fields on a single, eagerly created instance returned by
 * getInstance. Any code can read or write these fields directly, with no synchronization. Nothing
 * here saves them, so values such as the user, the ids and the payment flags are lost when the
 * process ends.
 */
package com.telbevio.emp.bean;

import com.telbevio.emp.domain.Subject;
import com.telbevio.emp.domain.User;

import java.util.ArrayList;
import java.util.List;

public class CommonSingleton {
    /**
     * The instance is created during class initialization, which the JVM runs once, so getInstance
     * needs no locking.
     */
    private static final CommonSingleton instance = new CommonSingleton();
    
    private CommonSingleton(){}
    
    public static CommonSingleton getInstance() {
      return instance;
    }
    
    public int  backKeyNum = 1;
    public int  aboutBackKeyNum = 1;
    public int  aboutUpdateVersionId = 1;
    public int  searchTopic = 1;
    public int  headPicUrl = 1;
    public String answer = "";
    
    public boolean payed = false;
    public int  fromWhereToPay = -1;
    public boolean isPhoto = false;
    public String mobile = null;
    public String stageName = null;
    public String gradeName = null;
    public String gradeId = null;
    public String subjectName = null;
    public String subjectId = null;
    public String topicName = null;
    public String userName = null;
    public int labelType = 0;
    public String  loginCode = null;
    public String  userId = null;
    public String  picName = null;
    public String  extraid = null;
    public String  userType = null;
    public String  teacherId = null;
    public String  flagtime = null;
	public List<Subject> subjectInfo = new ArrayList<Subject>();
	public User user; 
	public int userInfoState = 1;
	public String stuOrTeacher ;
}
