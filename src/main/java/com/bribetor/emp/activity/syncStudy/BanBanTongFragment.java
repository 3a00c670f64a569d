package com.bribetor.emp.activity.syncStudy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.attachment.V2AttachmentListFirstActivity;
import com.bribetor.emp.activity.attachment.V2AttachmentListFourthActivity;
import com.bribetor.emp.activity.attachment.V2AttachmentListSecondActivity;
import com.bribetor.emp.activity.attachment.V2AttachmentListThirdActivity;
import com.bribetor.emp.util.CourseVersionUtils;

/**
 * 同步学, tab 班班通: the class-to-class resources, in the four modules of the resource server (one screen each,
 * V2AttachmentListFirst… to …FourthActivity), opened with the grade the user chose; what is downloaded there is
 * listed by the tab's download button (V2AttachmentListMyDownload).
 */
public class BanBanTongFragment extends Fragment {

	private static final Class<?>[] MODULES = { V2AttachmentListFirstActivity.class, V2AttachmentListSecondActivity.class,
			V2AttachmentListThirdActivity.class, V2AttachmentListFourthActivity.class };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ww_banbantong_fragment, container, false);
		ListView modules = (ListView) root.findViewById(R.id.banbantong_lv);
		modules.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.banbantong_modules)));
		modules.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), MODULES[position]);
				intent.putExtra("gradeId", CourseVersionUtils.getNjId(getActivity()));
				intent.putExtra("courseId", "");
				intent.putExtra("keyword", "");
				startActivity(intent);
			}
		});
		return root;
	}
}
