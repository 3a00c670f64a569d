/*
 * Lists the subjects in CommonSingleton.subjectInfo as radio rows and tracks one selection by
 * position, starting at the first row. The adapter publishes the selection while rendering:
 * building the selected row writes its name and id into the singleton and the header. A tap only
 * changes changedInt and refreshes the list, so that write happens again.
 */
package com.telbevio.emp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telbevio.emp.R;
import com.telbevio.emp.bean.CommonSingleton;
import com.telbevio.emp.domain.Subject;
import com.telbevio.emp.views.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class AddSelectSubjectUrlFragment extends Fragment{

	private TextView mSubjectNameTextView;
	private String subjectName;
	private Context mContext;
	private CustomListView mSubjectListView;
	private SubjectAdapter subjectAdapter;
	private int changedInt = 0 ;
	private int subjectNum;
	public List<Subject> subjectInfo = new ArrayList<Subject>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Afterwards the fragment shares the singleton's list object rather than a copy, so
		// getCount reads its current size; subjectNum, though, is a snapshot taken here.
		if (subjectInfo != CommonSingleton.getInstance().subjectInfo) {
			subjectInfo.clear();
		}
		subjectInfo = CommonSingleton.getInstance().subjectInfo;
		subjectNum = subjectInfo.size();
		
		View mSubjectView = inflater.inflate(R.layout.ctb_add_select_subject_url_fragment, container, false);
		mSubjectNameTextView = (TextView) mSubjectView.findViewById(R.id.tv_add_select_subject_name);
		
		
		
		mSubjectListView =(CustomListView)mSubjectView.findViewById(R.id.lv_select_subject);
		subjectAdapter = new SubjectAdapter();
		mSubjectListView.setAdapter(subjectAdapter);
		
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
	
	private class SubjectAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return subjectInfo.size();
		}

		@Override
		public Object getItem(int position) {
			
			return subjectInfo.get(position);
		}

		
		@Override
		public long getItemId(int position) {
			return position;
		}

		
		@Override
		public View getView(final int position, View convertview,
				ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			if(convertview==null){
				convertview = LayoutInflater.from(mContext).inflate(R.layout.ctb_add_select_subject_item, null);
				holder.mSubjectRadioButton = (RadioButton) convertview.findViewById(R.id.rb_select_subject_item);
				holder.mLineView = convertview.findViewById(R.id.v_select_subject_line);
				convertview.setTag(holder);
			}else{
				holder = (ViewHolder) convertview.getTag();
			}
			Subject subject = subjectInfo.get(position);
			// subjectName ends up holding the last row rendered, which need not be the selected
			// one.
			subjectName = subject.getSubjectname();
			holder.mSubjectRadioButton.setText(subjectName);

			// With an empty list no row is built and nothing is written to the singleton. With
			// three subjects and a tap on the third row, changedInt becomes 2, and the refresh
			// renders row 2 with the clicked drawable and stores its id.
			if(position == changedInt){
				/* 当前选中的科目 */
				mSubjectNameTextView.setText(subjectName);
				CommonSingleton.getInstance().subjectName = subjectName;
				CommonSingleton.getInstance().subjectId = String.valueOf(subject.getSubjectid());
				holder.mSubjectRadioButton.setButtonDrawable(R.drawable.ctb_add_select_subject_radid_clicked);
			}else{
				holder.mSubjectRadioButton.setButtonDrawable(R.drawable.ctb_add_select_subject_radio);
			}
			// Hides the divider under the last row; with subjectNum 3 that is position 2.
			if(position==subjectNum-1){
				holder.mLineView.setVisibility(View.GONE);
			}else{
				holder.mLineView.setVisibility(View.VISIBLE);
			}
			
			// Set again on every bind because recycled rows serve other positions; each listener
			// captures its own final position.
			holder.mSubjectRadioButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					changedInt = position;
					subjectAdapter.notifyDataSetChanged();
				}
			});
			
			return convertview;
		}
	}
	
	private static class ViewHolder {
		RadioButton mSubjectRadioButton;
		View mLineView;
	}
}
