package com.bribetor.emp.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.setting.JoinClassInfoActivity;
import com.bribetor.emp.testing.App;
import com.bribetor.emp.testing.Users;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.demo.CaptureActivity;
import com.zxing.demo.ZxingResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Scanning a QR code: from joining a class (JoinClassActivity's intent) the code opens the class, other text shows on the result screen. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

	/** A picture of the QR code of this text, as the gallery hands it back. */
	static Intent picture(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		File f = new File(App.app().getCacheDir(), "qr.png");
		ImageIO.write(img, "png", f);
		return new Intent().setData(Uri.fromFile(f));
	}

	@Test
	public void aScannedClassCodeOpensTheClassToJoin() throws Exception {
		App.server();
		Users.login(Users.PARENT);
		CaptureActivity scan = App.start(CaptureActivity.class,
				new Intent(App.app(), CaptureActivity.class).putExtra("fromType", "JOIN_CLASS"));
		App.click(scan, R.id.capture_album_Btn);
		Intent asked = shadowOf(scan).getNextStartedActivityForResult().intent;
		shadowOf(scan).receiveResult(asked, Activity.RESULT_OK, picture("C101"));
		App.settle();
		JoinClassInfoActivity info = App.followTo(JoinClassInfoActivity.class);
		assertEquals("C101", info.getIntent().getStringExtra("classCode"));
	}

	@Test
	public void otherTextShowsOnTheResultScreen() throws Exception {
		CaptureActivity scan = App.start(CaptureActivity.class);
		App.click(scan, R.id.capture_album_Btn);
		shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				picture("http://www.school-share.example/a"));
		App.settle();
		ZxingResultActivity result = App.followTo(ZxingResultActivity.class);
		assertEquals("http://www.school-share.example/a", App.texts(result).get(0));
	}

	@Test
	public void aScannedSecureLinkOpensInTheBrowser() throws Exception {
		CaptureActivity scan = App.start(CaptureActivity.class);
		App.click(scan, R.id.capture_album_Btn);
		shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				picture("https://www.school-share.example/a"));
		App.settle();
		ZxingResultActivity result = App.followTo(ZxingResultActivity.class);
		App.click(result, R.id.zxing_result_go_Btn);
		Intent view = App.nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.school-share.example/a", view.getDataString());
	}
}
