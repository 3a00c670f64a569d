package com.bribetor.emp.activity.smartstudy;

import android.support.v4.app.Fragment;

/**
 * 智慧学习
 *
  */
public class SmartStudyActivity extends Fragment  {
}
