/*
 * Checks that CallServer's queue delivers replies to an HttpListener. A POST that succeeds reaches
 * onSucceed on the main thread with the what value given to add. A path the server rejects reaches
 * onFailed with code 404. Reply records whatever it receives, and what stays -1 until a callback
 * runs, which is what waitFor polls.
 */
package com.brivovel.education.dataService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.brivovel.education.JobSupport;
import com.brivovel.education.config.Config;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallServerTest extends JobSupport {

	/**
	 * The callback fields are filled on one call and read by the test afterwards; body stays null
	 * unless onSucceed runs.
	 */
	static class Reply implements HttpListener<JSONObject> {
		int what = -1;
		JSONObject body;
		int failedCode;
		/**
		 * Recorded so the test can compare the callback thread with the main looper's thread.
		 */
		Thread thread;

		@Override
		public void onSucceed(int what, Response<JSONObject> response) {
			this.what = what;
			body = response.get();
			thread = Thread.currentThread();
		}

		@Override
		public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
			this.what = what;
			failedCode = responseCode;
			thread = Thread.currentThread();
		}
	}

	@Test
	public void replyReachesOnSucceedOnTheUiThreadWithItsWhat() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Request<JSONObject> request = new FastJsonRequest(Config.host + "location/search", RequestMethod.POST);
		request.add("parentid", 0);
		Reply reply = new Reply();
		// The what value 7 is passed in so the test can check that the callback hands back that
		// same value.
		CallServer.getRequestInstance().add(activity, 7, request, reply, false, true);
		waitFor(() -> reply.what != -1);
		assertEquals(7, reply.what);
		// assertSame compares thread identity, so a callback on any worker thread fails here.
		assertSame(Looper.getMainLooper().getThread(), reply.thread);
		// For parentid 0 the server must report status 0 and a non-empty data array.
		assertEquals(0, reply.body.getIntValue("status"));
		assertTrue(reply.body.getJSONArray("data").size() > 0);
	}

	@Test
	public void refusedRequestReachesOnFailed() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Reply reply = new Reply();
		CallServer.getRequestInstance().add(activity, 3, new FastJsonRequest(Config.host + "no/such/path"), reply, false, false);
		waitFor(() -> reply.what != -1);
		assertEquals(3, reply.what);
		// A null body shows onSucceed never ran for the rejected path.
		assertNull(reply.body);
		assertEquals(404, reply.failedCode);
	}
}
