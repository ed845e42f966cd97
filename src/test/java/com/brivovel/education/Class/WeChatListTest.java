/*
 * Checks the panic-buying grid, which loads two items. A reload made to fail through the stub
 * server empties the grid and shows a network toast, and a second reload restores the items.
 * Tapping an item opens WebViewActivity with a details URL and the item's title.
 */
package com.brivovel.education.Class;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.brivovel.education.JobSupport;
import com.brivovel.education.R;
import com.brivovel.education.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WeChatListTest extends JobSupport {

	@Test
	public void panicBuyingItemOpensItsDetails() throws Exception {
		signIn("13800000001", "123456", 0);
		ActivityController<WeChatListActivity> controller = Robolectric.buildActivity(WeChatListActivity.class, new Intent()).setup();
		WeChatListActivity list = controller.get();
		GridView grid = (GridView) list.findViewById(R.id.gridView);
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// a failed reload on return leaves no stale items
		stub("_stub/fail?path=panicBuying/search");
		controller.pause().resume();
		// The toast appears asynchronously, so the test waits for it before checking the grid.
		waitFor(() -> "网络不给力，请检查".equals(toast()));
		assertEquals(0, grid.getCount());
		// The failure does not carry over: this second resume loads both items again.
		controller.pause().resume();
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// getView with a null convertView builds a fresh row bound to item 0, so its click
		// listener is reachable without laying out the grid.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.book_item_llt_readall).performClick();
		Intent details = nextStarted(list);
		assertEquals(WebViewActivity.class.getName(), details.getComponent().getClassName());
		assertTrue(details.getStringExtra("url").startsWith("http://app.example/panicBuying/details/1?"));
		assertEquals("少儿编程体验课", details.getStringExtra("title"));
	}
}
