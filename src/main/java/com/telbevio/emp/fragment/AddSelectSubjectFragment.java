/*
 * Lets the user pick one of four fixed subjects with radio buttons, showing the chosen name in a
 * header and storing it as CommonSingleton's subjectName. A button's click and its initial checked
 * state both go through setSubjectName, and subjectId is not written here.
 */
package com.telbevio.emp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telbevio.emp.R;
import com.telbevio.emp.bean.CommonSingleton;

public class AddSelectSubjectFragment extends Fragment {
	
	private RadioButton mMathRadioButton;
	private RadioButton mPhysicsRadioButton;
	private RadioButton mChemistryRadioButton;
	private RadioButton mEnglishRadioButton;
	private TextView mSubjectNameTextView;
	private String subjectName;
	private Context mContext;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mSubjectView = inflater.inflate(R.layout.ctb_add_select_subject_fragment, container, false);
		
		// The header is looked up before any button so setSubjectName can write to it during the
		// initial checked-state tests below.
		mSubjectNameTextView = (TextView) mSubjectView.findViewById(R.id.tv_add_select_subject_name);
		mMathRadioButton = (RadioButton) mSubjectView.findViewById(R.id.rb_select_subject_math);
		mMathRadioButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setSubjectName(R.string.algebra_lable_str);
			}
		});
		// Picks up the layout's default checked button so a subject is stored before any click; if
		// several start checked, the last one tested, chemistry, wins.
		if(mMathRadioButton.isChecked()){
			setSubjectName(R.string.algebra_lable_str);
		}
		
		mEnglishRadioButton = (RadioButton) mSubjectView.findViewById(R.id.rb_select_subject_english);
		mEnglishRadioButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setSubjectName(R.string.english_lable_str);
			}
		});
		if(mEnglishRadioButton.isChecked()){
			setSubjectName(R.string.english_lable_str);
		}
		
		mPhysicsRadioButton = (RadioButton) mSubjectView.findViewById(R.id.rb_select_subject_phisycs);
		mPhysicsRadioButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setSubjectName(R.string.physics_lable_str);
			}
		});
		if(mPhysicsRadioButton.isChecked()){
			setSubjectName(R.string.physics_lable_str);
		}
		
		mChemistryRadioButton = (RadioButton) mSubjectView.findViewById(R.id.rb_select_subject_chemistry);
		mChemistryRadioButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setSubjectName(R.string.chemistry_lable_str);
			}
		});
		if(mChemistryRadioButton.isChecked()){
			setSubjectName(R.string.chemistry_lable_str);
		}
		
		return mSubjectView;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}
	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	/**
	 * Resolves the label from resources, so the stored name follows the device's current language,
	 * then writes it to both the header and the singleton.
	 */
	private void setSubjectName(int strid){
		
		subjectName = getResources().getString(strid);
		mSubjectNameTextView.setText(subjectName);
		CommonSingleton.getInstance().subjectName = subjectName;
	}

}
