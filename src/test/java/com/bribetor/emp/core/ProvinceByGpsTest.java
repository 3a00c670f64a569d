package com.bribetor.emp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.core.ChoseProvinceByGps;
import com.bribetor.emp.testing.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A guest picks the province the main screen's top bar shows (started as the main screen starts it, for result 900). */
@RunWith(RobolectricTestRunner.class)
public class ProvinceByGpsTest {

	@Test
	public void aGuestPicksAProvince() {
		App.server();
		ChoseProvinceByGps screen = App.start(ChoseProvinceByGps.class);
		ListView list = (ListView) screen.findViewById(R.id.listview_province);
		assertEquals("the located row, then the provinces of province_gps.json", 32, list.getAdapter().getCount());
		assertTrue(App.texts(screen).contains("当前定位省份"));

		list.performItemClick(null, 27, 27);
		assertEquals(900, shadowOf(screen).getResultCode());
		assertEquals("陕西省", App.app().getSharedPreferences("locationInformation", 0).getString("province", ""));
		assertEquals("61000000", App.app().getSharedPreferences("locationInformation", 0).getString("province_code", ""));
	}
}
