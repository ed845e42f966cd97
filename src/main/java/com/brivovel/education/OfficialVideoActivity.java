/*
 * Adds a video player to the web detail page. After the parent has built its page, the page view
 * is moved into a vertical box under the player, and the box takes the page's old slot and layout
 * params. The player is set up from the videoUrl and title extras, and its thumbnail is loaded
 * from imgUrl.
 */
package com.brivovel.education;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivovel.education.webview.WebViewActivity;
import com.brivovel.education.widget.HongMengVideo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 带视频的详情页：WebViewActivity 的详情页上方播放 videoUrl（imgUrl 为缩略图）
 */
public class OfficialVideoActivity extends WebViewActivity {

	private HongMengVideo videoPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The video goes right above the page: the page view is wrapped with it in its own place.
		View page = findViewById(R.id.web_webview_content);
		ViewGroup parent = (ViewGroup) page.getParent();
		// The index and params are read before removal so that the box can go back into exactly
		// the same place.
		int index = parent.indexOfChild(page);
		ViewGroup.LayoutParams params = page.getLayoutParams();
		parent.removeView(page);
		LinearLayout box = new LinearLayout(this);
		box.setOrientation(LinearLayout.VERTICAL);
		videoPlayer = (HongMengVideo) getLayoutInflater().inflate(R.layout.activity_video_player, box, false);
		box.addView(videoPlayer);
		// Inside the box the page keeps its original height at full width.
		box.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, params.height));
		parent.addView(box, index, params);

		videoPlayer.setUp(getIntent().getStringExtra("videoUrl"), getIntent().getStringExtra("title"), true);
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("imgUrl"), videoPlayer.ivThumb);
	}

	@Override
	public void onStop() {
		// Videos are released on stop unless the player reports an error.
		if (!videoPlayer.isError()) {
			HongMengVideo.releaseAllVideos();
		}
		super.onStop();
	}
}
