package com.bribetor.emp.service;

import com.bribetor.emp.constant.GlobalVariables;

/**
 * AppdownloadService for the recommended-app downloads of InitSchoolUserMenuConfig, which mark
 * a running download with GlobalVariables.isready; the mark is cleared when the service ends.
 */
public class V2downloadService extends AppdownloadService {

	@Override
	public void onDestroy() {
		GlobalVariables.isready = false;
		super.onDestroy();
	}
}
