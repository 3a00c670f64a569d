package com.bribetor.emp.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.bribetor.emp.activity.R;
import com.bribetor.emp.activity.album.Bimp;
import com.bribetor.emp.activity.album.SelectPhotoFolderActivity;
import com.bribetor.emp.testing.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The album photo picker: folders, the limit the caller sets, the 5 MB cap, result 1 with Bimp.drr. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

	/** The device's image store (id, path, size, folder): two pictures in Camera (one of 6 MB), two in Download, unless a test puts others. */
	public static class Media extends ContentProvider {
		static final List<Object[]> ROWS = new ArrayList<Object[]>();

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			List<Object[]> rows = new ArrayList<Object[]>(ROWS);
			if (rows.isEmpty()) {
				rows.add(new Object[] { "1", "/sdcard/DCIM/a.jpg", 1000L, "Camera" });
				rows.add(new Object[] { "2", "/sdcard/DCIM/big.jpg", 6000000L, "Camera" });
				rows.add(new Object[] { "3", "/sdcard/Download/c.jpg", 2000L, "Download" });
				rows.add(new Object[] { "4", "/sdcard/Download/d.jpg", 2000L, "Download" });
			}
			List<String> order4 = Arrays.asList(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			MatrixCursor c = new MatrixCursor(columns);
			for (Object[] row : rows) {
				Object[] values = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					values[i] = row[order4.indexOf(columns[i])];
				}
				c.addRow(values);
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Opens the picker with this limit and the named folder. */
	public static SelectPhotoFolderActivity openFolder(String limit, String folder) {
		Robolectric.setupContentProvider(Media.class, "media");
		Intent intent = new Intent(App.app(), SelectPhotoFolderActivity.class).putExtra("limitCount", limit);
		SelectPhotoFolderActivity picker = App.start(SelectPhotoFolderActivity.class, intent);
		folder(picker, folder);
		return picker;
	}

	/** Taps the folder that shows this name. */
	public static void folder(SelectPhotoFolderActivity picker, String folder) {
		GridView grid = picker.findViewById(R.id.gridview);
		for (int i = 0; i < grid.getCount(); i++) {
			if (folder.equals(grid.getItemAtPosition(i))) {
				grid.performItemClick(null, i, i);
			}
		}
	}

	/** Taps the picture at this position of the open folder. */
	public static void tapImage(SelectPhotoFolderActivity picker, int position) {
		GridView grid = picker.findViewById(R.id.gridview);
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.image).performClick();
		App.settle();
	}

	@Test
	public void picksUpToTheLimitAndReturnsThePaths() {
		SelectPhotoFolderActivity picker = openFolder("1", "Download(2)");
		tapImage(picker, 0);
		tapImage(picker, 1);
		assertEquals("最多只能选择1张图片", App.toast());
		App.click(picker, R.id.top_btn_search);
		assertEquals(1, shadowOf(picker).getResultCode());
		assertEquals(Arrays.asList("/sdcard/Download/c.jpg"), Bimp.drr);
	}

	@Test
	public void refusesPicturesOverFiveMegabytes() {
		SelectPhotoFolderActivity picker = openFolder("9", "Camera(2)");
		tapImage(picker, 1);
		assertEquals("您选择的图片过大，只能上传5M以内的图片！", App.toast());
		App.click(picker, R.id.top_btn_search);
		assertEquals(0, Bimp.drr.size());
	}
}
