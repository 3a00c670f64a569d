package com.bribetor.emp.appcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.main.ShowPluginDialogActivity;
import com.bribetor.emp.activity.main.ShowUpdateDialogActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import platform.PlatformServer;

/**
 * The optional-update dialog (download or ignore the version). The plugin dialog's countdown is no job: nothing
 * opens that dialog (README), so it is started with the extras it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndPluginDialogTest {
	private PlatformServer server;

	@Before
	public void phone() {
		server = App.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/** The intent MainActivity.showFullUpdateDialog builds from the update answer. */
	private ShowUpdateDialogActivity update() {
		Intent it = new Intent(App.app(), ShowUpdateDialogActivity.class);
		it.putExtra("newUpdateVersion", "2.0");
		it.putExtra("newUpdateDesc", "新增应用中心#修复已知问题");
		it.putExtra("newUpdateUrl", server.state("core").getJSONObject("release").getString("fulluri"));
		return App.start(ShowUpdateDialogActivity.class, it);
	}

	@Test
	public void updateDownloadsTheNewVersionAndOpensTheInstaller() throws Exception {
		ShowUpdateDialogActivity dialog = update();
		assertTrue(App.texts(dialog).toString(), App.texts(dialog).get(1).startsWith("新增应用中心\n修复已知问题"));
		App.click(dialog, R.id.btn_yes);
		App.settleUntil(() -> shadowOf(App.app()).peekNextStartedActivity() != null); // downloaded on a thread of its own
		Intent install = App.nextStarted();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("emp installer", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void ignoringTheVersionIsRemembered() {
		ShowUpdateDialogActivity dialog = update();
		App.click(dialog, R.id.ignore_uppdate_radio);
		assertEquals("2.0", PreferenceUtil.readString(App.app(), "is_ignore_update", "is_ignore_update_key"));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void pluginInstallCountsDownThenCloses() {
		Intent it = new Intent(App.app(), ShowPluginDialogActivity.class);
		it.putExtra("pluginDesc", "视频播放插件@直播插件");
		it.putExtra("pluginTotalSize", 3.5);
		ShowPluginDialogActivity dialog = App.start(ShowPluginDialogActivity.class, it);
		assertTrue(App.texts(dialog).contains("1.视频播放插件\n2.直播插件\n\n插件包共3.5M"));
		App.click(dialog, R.id.btn_yes);
		assertTrue(App.texts(dialog).toString(), App.texts(dialog).get(App.texts(dialog).size() - 1).startsWith("正在安装插件("));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(dialog.isFinishing());
		assertEquals("已完成安装！", App.texts(dialog).get(App.texts(dialog).size() - 1));
	}
}
