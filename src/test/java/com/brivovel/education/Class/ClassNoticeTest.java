/*
 * Tests the class notice list: opening a notice in the web view, searching, reloading on return,
 * and posting and deleting as the head-teacher account. confirm and find walk a dialog's view tree
 * by visible text, so they do not depend on the ids in the dialog's layout. ClassAlbumTest reuses
 * confirm for its own dialogs. notices() opens class 101's list and waits for its first rows.
 */
package com.brivovel.education.Class;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovel.education.JobSupport;
import com.brivovel.education.R;
import com.brivovel.education.models.HotNews;
import com.brivovel.education.search.SearchContentActivity;
import com.brivovel.education.webview.WebViewActivity;
import com.hyphenate.easeui.widget.EaseAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ClassNoticeTest extends JobSupport {

	/** Presses 确定 in the latest dialog (EaseAlertDialog stand-in). */
	static void confirm(String message) throws Exception {
		// Takes the newest dialog the shadow has recorded, so confirm must be called after the
		// action that opens it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog.getWindow().getDecorView();
		// The expected message must appear as a whole text in the dialog; if it is missing, the
		// failure names the text.
		assertTrue(message, find(root, message) != null);
		find(root, "确定").performClick();
		// Returns only after the dialog has closed, by which point the button's action has run.
		waitFor(() -> !dialog.isShowing());
	}

	static View find(View v, String text) {
		// Matches the whole text exactly and returns the first hit in depth-first order, or null
		// if nothing matches.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static View row(ListView list, int position) {
		// A null convert view gives a freshly bound row that is not one of the list's own views.
		return list.getAdapter().getView(position, null, list);
	}

	static String title(ListView list, int position) {
		return ((HotNews) list.getAdapter().getItem(position)).getTitle();
	}

	static ClassNoticeActivity notices() throws Exception {
		ClassNoticeActivity notices = open(ClassNoticeActivity.class, new Intent().putExtra("cid", "101"));
		ListView list = (ListView) notices.findViewById(R.id.area_lv);
		waitFor(() -> list.getAdapter().getCount() > 0);
		return notices;
	}

	@Test
	public void listOpensANoticeAndSearches() throws Exception {
		signIn("13800000001", "123456", 0);
		ClassNoticeActivity notices = notices();
		ListView list = (ListView) notices.findViewById(R.id.area_lv);
		// The fixture class holds two notices, the newest first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("本周五开家长会", title(list, 0));
		// This account gets no create button.
		assertEquals(View.GONE, notices.findViewById(R.id.header_btn_right).getVisibility());

		row(list, 0).findViewById(R.id.forum_item_llt_readall).performClick();
		Intent page = nextStarted(notices);
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The details URL carries query parameters after the notice id, so only the prefix is
		// checked.
		assertTrue(page.getExtras().getString("url").startsWith("http://app.example/classNews/details/1?"));

		EditText search = (EditText) notices.findViewById(R.id.search_ett_name);
		search.setText("春游");
		// Firing the search action on the box starts the results screen, which must hold one match
		// for this text.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SearchContentActivity found = open(nextStarted(notices));
		ListView results = (ListView) found.findViewById(R.id.search_lv);
		// The count is read only once the results list has an adapter.
		waitFor(() -> results.getAdapter() != null);
		assertEquals(1, results.getAdapter().getCount());
	}

	@Test
	public void refusedReloadOnReturnEmptiesTheList() throws Exception {
		signIn("13800000001", "123456", 0);
		ActivityController<ClassNoticeActivity> controller = Robolectric.buildActivity(ClassNoticeActivity.class,
				new Intent().putExtra("cid", "101")).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.area_lv);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Per its query, the stub server now refuses the searchFlag path, which the screen calls
		// when it reloads.
		stub("_stub/refuse?path=classNews/searchFlag");
		// The current dialog is remembered so the wait below can tell when a new one has opened.
		Dialog before = ShadowDialog.getLatestDialog();
		controller.pause().resume();
		// A new dialog that has already closed marks the end of the reload attempt.
		waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
		// A refused reload leaves the list empty instead of keeping the two old rows.
		assertEquals(0, list.getCount());
	}

	@Test
	public void headTeacherPostsANoticeThatHeadsTheList() throws Exception {
		signIn("13800000005", "123456", 3);
		ClassNoticeActivity notices = notices();
		click(notices, R.id.header_btn_right);
		ClassNoticeCreateActivity create = open(nextStarted(notices));
		// Opening the create screen also finishes the list, so the list shown after posting is a
		// new activity.
		assertTrue(notices.isFinishing());

		click(create, R.id.but);
		// An empty title stops the post with a toast.
		assertEquals("请输入标题", toast());
		type(create, R.id.title_et, "运动会通知");
		click(create, R.id.but);
		assertEquals("请输入内容", toast());
		// An empty content likewise stops with a toast, before any confirmation dialog opens.
		assertFalse(ShadowDialog.getLatestDialog() instanceof EaseAlertDialog);

		type(create, R.id.me_tip_ett_describe, "周五举行运动会。");
		click(create, R.id.but);
		confirm("确定发布？");
		// After confirmation the create screen starts a new notice list, headed by the new notice,
		// which makes three.
		Intent next = nextStarted(create);
		assertEquals("发布成功", toast());
		ClassNoticeActivity fresh = open(next);
		ListView list = (ListView) fresh.findViewById(R.id.area_lv);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("运动会通知", title(list, 0));
	}

	@Test
	public void headTeacherDeletesANoticeAndItLeavesTheList() throws Exception {
		signIn("13800000005", "123456", 3);
		ClassNoticeActivity notices = notices();
		ListView list = (ListView) notices.findViewById(R.id.area_lv);
		// A long press on a row's read-all area offers deletion, and confirming it leaves the
		// other notice alone.
		row(list, 0).findViewById(R.id.forum_item_llt_readall).performLongClick();
		confirm("确定删除？");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("春游通知", title(list, 0));
	}
}
