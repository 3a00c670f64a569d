package com.bribetor.emp.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static java.util.Arrays.asList;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.attachment.V2AttachmentListMyDownload;
import com.bribetor.emp.activity.main.MainActivity;
import com.bribetor.emp.activity.syncStudy.SyncStudyActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.bribetor.emp.util.FileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** A signed-in user's downloaded attachments (opened from sync study's download button): list, open, delete, search. */
@RunWith(RobolectricTestRunner.class)
public class MyDownloadsTest {
	private File lesson;

	@Before
	public void aDownloadedLesson() throws Exception {
		App.server();
		Users.login(Users.TEACHER);
		lesson = new File(FileHelper.getAttachmentClassToclassFilesDir() + "/" + Users.TEACHER, "分数的认识.pdf");
		lesson.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(lesson);
		out.write("%PDF-1.4".getBytes("UTF-8"));
		out.close();
	}

	static View row(V2AttachmentListMyDownload downloads, String title) {
		ListView list = downloads.findViewById(R.id.attach_search_list);
		return Screens.item(list, title);
	}

	@Test
	public void aDownloadedFileOpensInItsViewer() {
		V2AttachmentListMyDownload downloads = App.start(V2AttachmentListMyDownload.class);
		row(downloads, "分数的认识").findViewById(R.id.open_file_rl).performClick();
		Intent open = App.nextStarted();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/pdf", open.getType());
		assertEquals(lesson.getAbsolutePath(), open.getData().getPath());
	}

	@Test
	public void deletingAsksFirstThenRemovesTheFile() {
		V2AttachmentListMyDownload downloads = App.start(V2AttachmentListMyDownload.class);
		row(downloads, "分数的认识").findViewById(R.id.delete_btn).performClick();
		assertTrue(App.texts(App.dialog()).contains("亲~确认删除该文件吗？"));
		App.dialog().findViewById(R.id.yes_btn).performClick();
		App.settle();
		assertFalse(lesson.exists());
		assertFalse(Screens.texts(downloads.findViewById(R.id.attach_search_list)).contains("分数的认识"));
	}

	@Test
	public void aSearchListsTheMatchingAttachmentsAndSaysSoWhenNoneMatch() {
		// the school has ordered 同步学 for teachers (the function rights the main screen fetches)
		App.grant("video_sync_study");
		MainActivity main = Users.start(Users.TEACHER);
		App.click(main, R.id.btn_tab_3);
		while (App.nextStarted() != null) {
			// the first-use tips
		}
		Screens.tapItem((ListView) main.findViewById(R.id.data_lv), "同步学");
		SyncStudyActivity study = App.followTo(SyncStudyActivity.class);
		App.click(study, R.id.btn_3);
		App.click(study, R.id.top_btn_download);
		V2AttachmentListMyDownload downloads = App.followTo(V2AttachmentListMyDownload.class);
		App.type(downloads, R.id.search_edit, "分数");
		App.click(downloads, R.id.btnsearch);
		assertEquals("分数", App.server.last("Res_IFC/GetResList.ashx").param("keyword"));
		ListView list = downloads.findViewById(R.id.attach_search_list);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(Screens.texts(list).containsAll(asList("分数的认识", "分数乘法练习")));
		App.type(downloads, R.id.search_edit, "小数");
		App.click(downloads, R.id.btnsearch);
		assertEquals("亲~已加载所有知识点大全附件资源！", App.toast());
	}
}
