/*
 * Checks the training-recommendation screens after signing in as identity 2. Every tile on
 * TrainScreenActivity must start TrainRecommendActivity and finish the tile screen. The detail
 * screen must show the fields of the first record from trainRecommend/search. Its address row must
 * open WebViewActivity with a map URL built from the record's coordinate.
 */
package com.brivovel.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.brivovel.education.models.TrainRecommend;
import com.brivovel.education.news.TrainRecommendActivity;
import com.brivovel.education.news.TrainRecommend_detailActivity;
import com.brivovel.education.screen.TrainScreenActivity;
import com.brivovel.education.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainScreensTest extends JobSupport {

	@Test
	public void trainScreenTilesReopenTheTrainingScreen() throws Exception {
		signIn("13800000004", "123456", 2);
		int[] tiles = {R.id.all_llt, R.id.trainType0_llt, R.id.trainType1_llt, R.id.trainType2_llt};
		// A new TrainScreenActivity is opened for each tile because each click finishes the
		// previous one.
		for (int tile : tiles) {
			TrainScreenActivity screen = open(TrainScreenActivity.class, new Intent());
			click(screen, tile);
			assertEquals(TrainRecommendActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void trainDetailShowsTheGivenItemAndItsAddressOpensTheMap() throws Exception {
		signIn("13800000004", "123456", 2);
		// stub returns the response body as a string; its data field is parsed into TrainRecommend
		// objects, and the first one is handed to the detail screen as the extra "TrainRecommend".
		String data = JSON.parseObject(stub("trainRecommend/search")).getString("data");
		TrainRecommend item = JSON.parseArray(data, TrainRecommend.class).get(0);
		TrainRecommend_detailActivity detail = open(TrainRecommend_detailActivity.class, new Intent().putExtra("TrainRecommend", item));
		assertEquals("启航英语", text(detail, R.id.search_content_title_tv));
		// A non-null drawable shows that the item's image was set on the view.
		assertNotNull(((ImageView) detail.findViewById(R.id.img_iv)).getDrawable());
		assertEquals("东城区和平里1号", text(detail, R.id.address_tv));
		assertEquals("01066660001", text(detail, R.id.phone_tv));
		// Trimmed because the introduction view may pad the text with whitespace.
		assertEquals("少儿英语培训。", text(detail, R.id.introduction_tv).trim());

		click(detail, R.id.address_llt);
		Intent map = nextStarted(detail);
		assertEquals(WebViewActivity.class.getName(), map.getComponent().getClassName());
		// The URL goes in as the message so a failure prints it; it must carry the item's
		// coordinate 116.41,39.95.
		assertTrue(map.getStringExtra("url"), map.getStringExtra("url").contains("trainRecommend/map?coordinate=116.41,39.95"));
	}
}
