/*
 * Covers the class timetable screen: viewing its image in ImagePagerActivity and posting a new
 * timetable with a picked image. pickImage fakes the system picker by registering a content URI
 * with Robolectric's content resolver and returning it as the activity result. images reads the
 * image list the pager receives. The posting test checks the refusal without an image, the confirm
 * dialog and the success toast. It then checks that a pause/resume reload shows the new text and
 * an uploaded image URL in the pager.
 */
package com.brivovel.education.Class;

import static com.brivovel.education.Class.ClassNoticeTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.brivovel.education.JobSupport;
import com.brivovel.education.R;
import com.brivovel.education.models.AlbumGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class TimetableTest extends JobSupport {

	/**
	 * Bytes the fake picker serves for the picked URI.
	 */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");

	/** Taps the form's image and answers the picker with a small PNG. */
	static void pickImage(Activity form) {
		Uri uri = Uri.parse("content://test/picked.png");
		// The stream is registered before the picker is answered, so the form can read the URI
		// when the result arrives.
		shadowOf(form.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(PNG));
		click(form, R.id.img_iv);
		// Asserting GET_CONTENT confirms the tap opened a picker. The same intent is then answered
		// with RESULT_OK and the URI as its data.
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}

	@SuppressWarnings("unchecked")
	static ArrayList<AlbumGroup> images(Intent pager) {
		return (ArrayList<AlbumGroup>) pager.getSerializableExtra("imgUrl");
	}

	@Test
	public void headTeacherPostsATimetableThatShowsOnReturn() throws Exception {
		signIn("13800000005", "123456", 3);
		ActivityController<ClassTimetablesActivity> controller = Robolectric.buildActivity(ClassTimetablesActivity.class,
				new Intent().putExtra("cid", "101")).setup();
		ClassTimetablesActivity timetable = controller.get();
		TextView intro = (TextView) timetable.findViewById(R.id.timetable_tv);
		waitFor(() -> intro.getText().toString().equals("本学期课程表"));

		click(timetable, R.id.timetable_iv);
		Intent pager = nextStarted(timetable);
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(0, pager.getIntExtra("image_index", -1));
		assertEquals("http://app.example/img/timetable101.png", images(pager).get(0).getImgUrl());
		// Pausing and resuming stands in for coming back from the pager before the create button
		// is used.
		controller.pause().resume();

		click(timetable, R.id.header_btn_right);
		TimetablesCreateActivity create = open(nextStarted(timetable));
		type(create, R.id.content_et, "下学期课程表");
		click(create, R.id.but);
		// Publishing before an image is picked is refused with a toast, so the successful publish
		// below depends on pickImage.
		assertEquals("请选择图片", toast());
		pickImage(create);
		click(create, R.id.but);
		confirm("确定发布？");
		waitFor(create::isFinishing);
		assertEquals("发布成功", toast());

		controller.pause().resume();
		waitFor(() -> intro.getText().toString().equals("下学期课程表"));
		String url = ((NetworkImageView) timetable.findViewById(R.id.timetable_iv)).getImageURL();
		// Only the upload prefix is asserted; the rest of the path is not fixed by the test.
		assertTrue(url.startsWith("http://app.example/upload/"));
		click(timetable, R.id.timetable_iv);
		pager = nextStarted(timetable);
		// The pager receives exactly one image, the new one, not the old and new together.
		assertEquals(1, images(pager).size());
		assertEquals(url, images(pager).get(0).getImgUrl());
	}
}
