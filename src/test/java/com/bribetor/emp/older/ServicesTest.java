package com.bribetor.emp.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.greenNet.GreenNetProvince;
import com.bribetor.emp.activity.greenNet.GreenNetService;
import com.bribetor.emp.activity.greenNet.ReadGreanNetProvinceConfig;
import com.bribetor.emp.activity.recommendation.YixinGroup;
import com.bribetor.emp.activity.v2hsyixin.DownloadPage;
import com.bribetor.emp.activity.wenta.wentaReceiverActivity;
import com.bribetor.emp.constant.GlobalVariables;
import com.bribetor.emp.constants.AppConstants;
import com.bribetor.emp.constant.ThirdPartAppConstant;
import com.bribetor.emp.entity.Contact;
import com.bribetor.emp.entity.ResInfo;
import com.bribetor.emp.service.AppdownloadService;
import com.bribetor.emp.service.ContactClient;
import com.bribetor.emp.service.DownloadService;
import com.bribetor.emp.service.EqualactivitiesClient;
import com.bribetor.emp.service.LeFuTongService;
import com.bribetor.emp.service.SysClient;
import com.bribetor.emp.service.YixinService;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import platform.PlatformServer;

/** The older services that fetch data for screens, against the server stand-in, for a logged-in parent (李强, child 李小明 in C101). */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private PlatformServer server;

	@Before
	public void parent() {
		server = App.server();
		Users.login(Users.PARENT);
	}

	@Test
	public void theClassTeachersComeByJsonAndBySoap() throws Exception {
		List<Contact> teachers = new ContactClient().getContactListByJson(GlobalVariables.STUDENT_CODE, 2, 20, 1);
		assertEquals(1, teachers.size());
		assertEquals("王芳", teachers.get(0).getName());
		assertEquals("T1001", teachers.get(0).getUserId());

		ResInfo soap = new ContactClient().getContactList(GlobalVariables.STUDENT_CODE, 1, 20, 1);
		assertEquals("0000", soap.getHeadInfo().getResultCode());
		assertEquals("王芳", soap.getResListMap().get(1).get("10105101200"));
		assertEquals("13800000001", soap.getResListMap().get(1).get("10105101202"));
	}

	@Test
	public void theClassPhotosComeNewestFirst() {
		List<Map<String, Object>> photos = new EqualactivitiesClient().getEqualactivitiesJavaInfer(1, 1, 20, "");
		assertEquals(2, photos.size());
		assertEquals("春游", photos.get(0).get("10112101203"));
		assertEquals("P2001", server.last("photo/getPhotoList").params.get("userId"));
	}

	@Test
	public void theYixinClassCircleAndTokens() throws Exception {
		YixinService yixin = new YixinService();
		YixinGroup circle = yixin.getYixinClassInfo();
		assertEquals("一年级(1)班", circle.getName());
		assertEquals("YXC101", circle.getYixinClassId());
		assertNotNull(circle.getToken());
		assertEquals(1, yixin.getYixinGroupList().size());
		assertNotNull(yixin.getToken());
	}

	@Test
	public void leFuTongIsUnpaidUntilOrdered() throws Exception {
		LeFuTongService lft = new LeFuTongService();
		assertEquals("0", lft.getLeFuTongIsOrder(lft.getLeFuTongJson()));
		server.state("older").getJSONArray("lefutongOrders").add("P2001");
		assertEquals("1", lft.getLeFuTongIsOrder(lft.getLeFuTongJson()));
	}

	@Test
	public void theGreenNetTokenNeedsAnOrderAndItsProvincesComeFromTheConfiguration() throws Exception {
		String refused = GreenNetService.getGreenNetJson(Users.PARENT, "61000000");
		assertEquals(-23, GreenNetService.getGreenNetCode(refused));
		server.state("older").getJSONArray("greenNetOrders").add(Users.PARENT);
		String granted = GreenNetService.getGreenNetJson(Users.PARENT, "61000000");
		assertEquals(200, GreenNetService.getGreenNetCode(granted));
		assertEquals(JSONObject.parseObject(granted).getString("token"), GreenNetService.getGreenNetToken(granted));

		List<GreenNetProvince> provinces = ReadGreanNetProvinceConfig.getGreenNetProvinces(App.app());
		assertEquals(2, provinces.size());
		assertEquals("51000000", provinces.get(1).getProvinceCode());
	}

	@Test
	public void errorReportsAndClickLogsReachTheServer() {
		SysClient.sendErrorMsg("brand", "model", "15", "35", "NullPointerException", Users.PARENT, "崩溃了");
		assertEquals("崩溃了", server.state("older").getJSONArray("errorReports").getJSONObject(0).getString("10100109107"));
		new SysClient().moduleClickCommonViewchild("营养配餐");
		assertEquals("营养配餐", server.state("older").getJSONArray("clickLogs").getJSONObject(0).getString("10100111106"));
	}

	@Test
	public void aThirdPartyAppIsDownloadedAndItsInstallerOpened() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent it = new Intent(App.app(), AppdownloadService.class).putExtra("remoteUrl", ThirdPartAppConstant.WENTA_DOWNLOAD_URL)
				.putExtra("huancunName", ThirdPartAppConstant.WENTA_NAME);
		Robolectric.buildService(AppdownloadService.class, it).create().startCommand(0, 1);
		App.settleUntil(() -> shadowOf(App.app()).peekNextStartedActivity() != null);
		Intent installer = App.nextStarted();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		File apk = new File(installer.getData().getPath());
		assertEquals("问作业.apk", apk.getName());
		assertEquals("wenta installer", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void yixinIsDownloadedFromItsPageAndItsInstallerOpened() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppConstants.isready = false;
		DownloadPage page = App.start(DownloadPage.class);
		App.click(page, R.id.yes);
		Intent started = shadowOf(App.app()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
		App.settleUntil(() -> shadowOf(App.app()).peekNextStartedActivity() != null);
		Intent installer = App.nextStarted();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("yixin installer", new String(Files.readAllBytes(new File(installer.getData().getPath()).toPath()), "UTF-8"));
		assertEquals(false, AppConstants.isYXinstalling);
	}

	@Test
	public void theAskHomeworkScreenOpensItsAppWithAToken() {
		App.start(wentaReceiverActivity.class);
		App.settleUntil(() -> shadowOf(App.app()).peekNextStartedActivity() != null);
		Intent wenta = App.nextStarted();
		assertEquals(ThirdPartAppConstant.WENTA_ACTIVITY, wenta.getComponent().getClassName());
		assertEquals("P2001", server.state("older").getJSONObject("tokens").getString(wenta.getStringExtra("token")));
		assertEquals(Users.PARENT, wenta.getStringExtra("userAccount"));
	}
}
