/*
 * Shows a one-time run of full-screen tip images for a module code from the intent. The code picks
 * the image set, and for module 1 so does the current user's role. initView shows the first image,
 * and each next tap moves currentImage forward in the same array. On the last image, the small
 * skip and next buttons give way to one large skip button. Skipping or pressing back stores "0"
 * under a preference key tied to the module and role, then closes the screen.
 */
package com.bribetor.emp.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.EmpApplication;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.entity.CurrentUserInfo;
import com.bribetor.emp.util.FileHelper;
import com.bribetor.emp.util.PreferenceUtil;

public class TipsActivity extends Activity
  implements View.OnClickListener
{
  private ImageView tip_iv;
  private ImageView skip_tip_iv;
  private ImageView next_tip_iv;
  private ImageView skip_tip_big_iv;
  /**
   * Module selector: 1 picks a set by role, 3, 5 and 6 each have a fixed set, and any other value
   * sets no image and keeps the layout's default buttons.
   */
  private int currentModelCode = 0;

  /**
   * Index of the image on screen; initView shows index 0 and onClick increments it before each
   * display.
   */
  private int currentImage = 0;

  private int[] principalTipArray = { R.drawable.lz_xx_tip_teacher_1, R.drawable.lz_xx_tip_teacher_2 };

  private int[] teacherTipArray = { R.drawable.lz_xx_tip_teacher_1, R.drawable.lz_xx_tip_teacher_2 };

  private int[] parentTipArray = { R.drawable.lz_xx_tip_parent_1 };

  private int[] studentTipArray = { R.drawable.lz_xx_tip_parent_1 };

  private int[] zhxyTipArray = { R.drawable.lz_zhxy_tip_1 };

  private int[] appCenterTipArray = { R.drawable.lz_zhxy_tip_appcenter_1, R.drawable.lz_zhxy_tip_appcenter_2 };

  /**
   * The longest set, with four images, so next is offered on the first three.
   */
  private int[] xxPublishTipArray = { R.drawable.lz_xx_publish_tip_1, R.drawable.lz_xx_publish_tip_2, R.drawable.lz_xx_publish_tip_3, R.drawable.lz_xx_publish_tip_4 };

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    EmpApplication.getInstance().addActivity(this);
    setContentView(R.layout.lz_tips);

    initData();
    initView();
  }

  private void initData() {
    // Falls back to module 1 when the extra is missing.
    this.currentModelCode = getIntent().getIntExtra("currentModelCode", 1);
  }

  private void initView()
  {
    this.tip_iv = ((ImageView)findViewById(R.id.tip_iv));
    this.skip_tip_iv = ((ImageView)findViewById(R.id.skip_tip_iv));
    this.next_tip_iv = ((ImageView)findViewById(R.id.next_tip_iv));
    this.skip_tip_big_iv = ((ImageView)findViewById(R.id.skip_tip_big_iv));

    this.skip_tip_iv.setOnClickListener(this);
    this.next_tip_iv.setOnClickListener(this);
    this.skip_tip_big_iv.setOnClickListener(this);
    // Each branch shows image 0 and picks buttons by set size: multi-image sets get skip plus
    // next, single-image sets get only the big skip button.
    switch (this.currentModelCode) {
    case 1:
      if (AppConstants.USER_ROLE_TEACHER.equals(CurrentUserInfo.getInstance().getRoleId(this))) {
        FileHelper.setBackgroundByLocal(this, this.tip_iv, this.teacherTipArray[0]);
        this.skip_tip_iv.setVisibility(View.VISIBLE);
        this.next_tip_iv.setVisibility(View.VISIBLE);
        this.skip_tip_big_iv.setVisibility(View.GONE);
      } else if (AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(this))) {
        FileHelper.setBackgroundByLocal(this, this.tip_iv, this.principalTipArray[0]);
        this.skip_tip_iv.setVisibility(View.VISIBLE);
        this.next_tip_iv.setVisibility(View.VISIBLE);
        this.skip_tip_big_iv.setVisibility(View.GONE);
      } else if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(this))) {
        FileHelper.setBackgroundByLocal(this, this.tip_iv, this.parentTipArray[0]);
        this.skip_tip_iv.setVisibility(View.GONE);
        this.next_tip_iv.setVisibility(View.GONE);
        this.skip_tip_big_iv.setVisibility(View.VISIBLE);
      } else {
        FileHelper.setBackgroundByLocal(this, this.tip_iv, this.studentTipArray[0]);
        this.skip_tip_iv.setVisibility(View.GONE);
        this.next_tip_iv.setVisibility(View.GONE);
        this.skip_tip_big_iv.setVisibility(View.VISIBLE);
      }

      break;
    case 3:
      this.skip_tip_iv.setVisibility(View.GONE);
      this.next_tip_iv.setVisibility(View.GONE);
      this.skip_tip_big_iv.setVisibility(View.VISIBLE);
      FileHelper.setBackgroundByLocal(this, this.tip_iv, this.zhxyTipArray[0]);
      break;
    case 6:
      this.skip_tip_iv.setVisibility(View.VISIBLE);
      this.next_tip_iv.setVisibility(View.VISIBLE);
      this.skip_tip_big_iv.setVisibility(View.GONE);
      FileHelper.setBackgroundByLocal(this, this.tip_iv, this.appCenterTipArray[0]);
      break;
    case 5:
      this.skip_tip_iv.setVisibility(View.VISIBLE);
      this.next_tip_iv.setVisibility(View.VISIBLE);
      this.skip_tip_big_iv.setVisibility(View.GONE);
      FileHelper.setBackgroundByLocal(this, this.tip_iv, this.xxPublishTipArray[0]);
      break;
    }
  }

  public void onClick(View v)
  {
    int viewID = v.getId();
    switch (viewID) {
    case R.id.skip_tip_iv:
      tipOver();
      break;
    case R.id.skip_tip_big_iv:
      tipOver();
      break;
    case R.id.next_tip_iv:
      try {
        // Incremented before the image is chosen, so the first tap shows index 1.
        this.currentImage += 1;
        if (1 == this.currentModelCode) {
          // In module 1 only the teacher and principal sets hold more than one image, so other
          // roles are never shown the next button.
          if (AppConstants.USER_ROLE_TEACHER.equals(CurrentUserInfo.getInstance().getRoleId(this))) {
            FileHelper.setBackgroundByLocal(this, this.tip_iv, this.teacherTipArray[this.currentImage]);
            // On the last index only the big skip remains; with two teacher images, the first tap
            // reaches index 1 and ends the run.
            if (this.currentImage == this.teacherTipArray.length - 1) {
              this.skip_tip_iv.setVisibility(View.GONE);
              this.next_tip_iv.setVisibility(View.GONE);
              this.skip_tip_big_iv.setVisibility(View.VISIBLE);
            } else {
              this.skip_tip_iv.setVisibility(View.VISIBLE);
              this.next_tip_iv.setVisibility(View.VISIBLE);
              this.skip_tip_big_iv.setVisibility(View.GONE); } break;
          }if (!AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(this))) break;
          FileHelper.setBackgroundByLocal(this, this.tip_iv, this.principalTipArray[this.currentImage]);
          if (this.currentImage == this.principalTipArray.length - 1) {
            this.skip_tip_iv.setVisibility(View.GONE);
            this.next_tip_iv.setVisibility(View.GONE);
            this.skip_tip_big_iv.setVisibility(View.VISIBLE);
          } else {
            this.skip_tip_iv.setVisibility(View.VISIBLE);
            this.next_tip_iv.setVisibility(View.VISIBLE);
            this.skip_tip_big_iv.setVisibility(View.GONE);
          }

        }
        else if (5 == this.currentModelCode) {
          // With four images, taps one and two keep both small buttons, and tap three shows index
          // 3 and switches to the big skip.
          FileHelper.setBackgroundByLocal(this, this.tip_iv, this.xxPublishTipArray[this.currentImage]);
          if (this.currentImage == this.xxPublishTipArray.length - 1) {
            this.skip_tip_iv.setVisibility(View.GONE);
            this.next_tip_iv.setVisibility(View.GONE);
            this.skip_tip_big_iv.setVisibility(View.VISIBLE);
          } else {
            this.skip_tip_iv.setVisibility(View.VISIBLE);
            this.next_tip_iv.setVisibility(View.VISIBLE);
            this.skip_tip_big_iv.setVisibility(View.GONE);
          }
        }
        else if (6 == this.currentModelCode) {
          FileHelper.setBackgroundByLocal(this, this.tip_iv, this.appCenterTipArray[this.currentImage]);
          if (this.currentImage == this.appCenterTipArray.length - 1) {
            this.skip_tip_iv.setVisibility(View.GONE);
            this.next_tip_iv.setVisibility(View.GONE);
            this.skip_tip_big_iv.setVisibility(View.VISIBLE);
          } else {
            this.skip_tip_iv.setVisibility(View.VISIBLE);
            this.next_tip_iv.setVisibility(View.VISIBLE);
            this.skip_tip_big_iv.setVisibility(View.GONE);
          }
        }
      } catch (Exception e)
      {
        // An index past the end of an array, or any other failure, is printed, and the tip on
        // screen stays as it was.
        e.printStackTrace();
      }
    }
  }

  public void onBackPressed()
  {
    // The default back handling finishes the activity first; tipOver still writes the flag
    // afterwards, so back counts as having seen the tips.
    super.onBackPressed();
    tipOver();
  }

  /**
   * Writes "0" to the is_show_tips preferences under a key for the module and role, then finishes;
   * a module or role with no branch here writes nothing and leaves the activity open.
   */
  private void tipOver() {
    if (1 == this.currentModelCode) {
      if (AppConstants.USER_ROLE_PARENT.equals(CurrentUserInfo.getInstance().getRoleId(this))) {
        PreferenceUtil.write(this, "is_show_tips", "is_show_tips_xx_parent", "0");
        finish();
      } else if (AppConstants.USER_ROLE_STUDENT.equals(CurrentUserInfo.getInstance().getRoleId(this))) {
        PreferenceUtil.write(this, "is_show_tips", "is_show_tips_xx_student", "0");
        finish();
      } else if (AppConstants.USER_ROLE_TEACHER.equals(CurrentUserInfo.getInstance().getRoleId(this))) {
        PreferenceUtil.write(this, "is_show_tips", "is_show_tips_xx_teahcer", "0");
        finish();
      } else if (AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(this))) {
        PreferenceUtil.write(this, "is_show_tips", "is_show_tips_xx_principal", "0");
        finish();
      }
    } else if (3 == this.currentModelCode) {
      // Modules 3 and 6 each use a single key whatever the user's role.
      PreferenceUtil.write(this, "is_show_tips", "is_show_tips_zhxy", "0");
      finish();
    } else if (6 == this.currentModelCode) {
      PreferenceUtil.write(this, "is_show_tips", "is_show_tips_zhxy_appcenter", "0");
      finish();
    } else if (5 == this.currentModelCode) {
      // Module 5 keeps separate flags for teacher and principal only.
      if (AppConstants.USER_ROLE_TEACHER.equals(CurrentUserInfo.getInstance().getRoleId(this))) {
        PreferenceUtil.write(this, "is_show_tips", "is_show_tips_xx_publish_teahcer", "0");
        finish();
      } else if (AppConstants.USER_ROLE_PRINCIPAL.equals(CurrentUserInfo.getInstance().getRoleId(this))) {
        PreferenceUtil.write(this, "is_show_tips", "is_show_tips_xx_publish_principal", "0");
        finish();
      }
    }
  }
}
