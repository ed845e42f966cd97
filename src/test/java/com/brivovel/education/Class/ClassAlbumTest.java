/*
 * Tests the class album screen against the stub server: paging, praise, the image viewer, upload
 * and delete, and the album badge on the class page after the album has been seen. album() builds
 * the screen for class 101 and waits for the first rows. grid, row and intro read the grid's
 * adapter directly, and row inflates a fresh view on each call. post adds entries straight through
 * the server, so a test can grow the album past one page. Each test signs in before opening any
 * screen.
 */
package com.brivovel.education.Class;

import static com.brivovel.education.Class.ClassNoticeTest.confirm;
import static com.brivovel.education.Class.TimetableTest.images;
import static com.brivovel.education.Class.TimetableTest.pickImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brivovel.education.JobSupport;
import com.brivovel.education.PullToRefresh.PullToRefreshView;
import com.brivovel.education.R;
import com.brivovel.education.config.Config;
import com.brivovel.education.models.ClassAlbum;
import com.brivovel.education.news.ClassNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class ClassAlbumTest extends JobSupport {

	static ActivityController<ClassAlbumActivity> album() throws Exception {
		// setup() brings the screen to resumed, which starts its first load; the wait ends as soon
		// as any row has arrived.
		ActivityController<ClassAlbumActivity> controller = Robolectric.buildActivity(ClassAlbumActivity.class,
				new Intent().putExtra("cid", "101")).setup();
		waitFor(() -> grid(controller.get()).getAdapter().getCount() > 0);
		return controller;
	}

	static GridView grid(ClassAlbumActivity album) {
		return (GridView) album.findViewById(R.id.gridView);
	}

	static View row(ClassAlbumActivity album, int position) {
		// A null convert view makes the adapter inflate and bind a new row, so the result is not
		// one of the views the grid shows.
		return grid(album).getAdapter().getView(position, null, grid(album));
	}

	static String intro(ClassAlbumActivity album, int position) {
		return ((ClassAlbum) grid(album).getAdapter().getItem(position)).getIntroduction();
	}

	/** Posts an album entry straight to the server as the signed-in user. */
	static void post(String introduction) throws Exception {
		// Opens the save endpoint; turning on output makes this request a POST.
		HttpURLConnection c = (HttpURLConnection) new URL(Config.API.getUrl(RuntimeEnvironment.getApplication(), "classAlbum/save")).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The introduction is URL-encoded so that non-ASCII text survives the form body;
			// ClassId fixes the entry to class 101.
			out.write(("Introduction=" + URLEncoder.encode(introduction, "UTF-8") + "&ClassId=101").getBytes("UTF-8"));
		}
		// getResponseCode sends the body and waits for the reply; any status other than 200 fails
		// the test.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}

	@Test
	public void albumPagesBySixAndIsMarkedSeen() throws Exception {
		signIn("13800000001", "123456", 0);
		// Five new entries plus the two the album already lists make seven: one first page of six,
		// then one more.
		for (int i = 0; i < 5; i++) {
			post("照片" + i);
		}
		ClassAlbumActivity album = album().get();
		// The first load stops at six of the seven entries.
		waitFor(() -> grid(album).getAdapter().getCount() == 6);
		// Calling the footer callback directly loads the next page without a drag gesture.
		album.onFooterRefresh((PullToRefreshView) album.findViewById(R.id.refreshable_view));
		waitFor(() -> grid(album).getAdapter().getCount() == 7);
		// The only entry on the second page is the older fixture, so the newest entries come
		// first.
		assertEquals("运动会照片", intro(album, 6));

		ClassNewsActivity page = open(ClassNewsActivity.class, new Intent().putExtra("cid", "101"));
		// Waiting for the notice badge makes sure the page's reply has arrived before the album
		// badge is checked.
		waitFor(() -> page.findViewById(R.id.classnews_unread_size).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.album_unread_size).getVisibility());
	}

	@Test
	public void praiseCountsOnceAndAnImageOpensAtItsIndex() throws Exception {
		signIn("13800000001", "123456", 0);
		ClassAlbumActivity album = album().get();
		View row = row(album, 1);
		// For this account the delete control on this row stays hidden.
		assertEquals(View.GONE, row.findViewById(R.id.user_delete).getVisibility());
		TextView count = (TextView) row.findViewById(R.id.praiseCount);
		assertEquals("1", count.getText().toString());
		row.findViewById(R.id.praise).performClick();
		// the praise request is answered off the UI thread
		assertEquals("1", count.getText().toString());
		// The count rises from 1 to 2 only once the reply arrives.
		waitFor(() -> count.getText().toString().equals("2"));
		row.findViewById(R.id.praise).performClick();
		// A second praise by the same user is refused with a toast, and the count stays at 2.
		waitFor(() -> "已点过赞".equals(toast()));
		assertEquals("2", count.getText().toString());

		GridView images = (GridView) row.findViewById(R.id.gridView);
		// Position 1 of the post's own image grid is its second image.
		images.performItemClick(images.getAdapter().getView(1, null, images), 1, 1);
		Intent pager = nextStarted(album);
		// The pager is told to open at index 1, and its image list holds the second URL at that
		// index.
		assertEquals(1, pager.getIntExtra("image_index", -1));
		assertEquals("http://app.example/img/album2.png", images(pager).get(1).getImgUrl());
		ImagePagerActivity viewer = open(pager);
		// The indicator counts from one, so index 1 of two images reads "2/2".
		assertEquals("2/2", text(viewer, R.id.indicator));
	}

	@Test
	public void headTeacherUploadsAPostThenDeletesIt() throws Exception {
		signIn("13800000005", "123456", 3);
		// Per its query, this sets album record 1's userId to 999 before the screen loads.
		stub("_stub/set?col=classAlbum&id=1&userId=999");
		ActivityController<ClassAlbumActivity> controller = album();
		ClassAlbumActivity album = controller.get();
		// the post without a user does not keep the recycled row of the head teacher's own post
		View own = row(album, 1);
		// Binding row 0 into the recycled view of the teacher's own row must hide the delete
		// control again, so the adapter resets it for every row.
		assertEquals(View.GONE, grid(album).getAdapter().getView(0, own, grid(album)).findViewById(R.id.user_delete).getVisibility());
		click(album, R.id.header_btn_right);
		ClassAlbumUploadActivity upload = open(nextStarted(album));
		type(upload, R.id.content_et, "六一合影");
		pickImage(upload);
		click(upload, R.id.but);
		confirm("确定发布？");
		// The upload screen finishes only after the confirmed post has been handled.
		waitFor(upload::isFinishing);

		// Pausing and resuming makes the album reload, which picks up the new post as a third
		// entry.
		controller.pause().resume();
		waitFor(() -> grid(album).getAdapter().getCount() == 3);
		assertEquals("六一合影", intro(album, 0));
		// The uploaded image's URL lies under the server's upload path.
		assertTrue(((ClassAlbum) grid(album).getAdapter().getItem(0)).getAlbumGroup().get(0).getImgUrl()
				.startsWith("http://app.example/upload/"));

		row(album, 0).findViewById(R.id.user_delete).performClick();
		confirm("确定删除？");
		// After the delete is confirmed the list shrinks back to two, and the older fixture heads
		// it again.
		waitFor(() -> grid(album).getAdapter().getCount() == 2);
		assertEquals("删除成功", toast());
		assertEquals("本学期课程表", intro(album, 0));
	}
}
