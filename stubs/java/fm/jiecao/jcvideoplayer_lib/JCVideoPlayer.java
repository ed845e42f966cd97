// Stand-in for JCVideoPlayer (fm.jiecao 1.x): a FrameLayout holding the video's thumbnail. setUp() takes the
// video, a tap starts it (the thumbnail gives way) or stops it, and releaseAllVideos() stops every player.
// No media is decoded.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class JCVideoPlayer extends FrameLayout implements View.OnClickListener {
	private static final List<WeakReference<JCVideoPlayer>> players = new ArrayList<>();
	public ImageView ivThumb;
	private String url;
	private boolean playing;

	public JCVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		ivThumb = new ImageView(context);
		ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(ivThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOnClickListener(this);
		synchronized (players) {
			players.add(new WeakReference<>(this));
		}
	}

	public void setUp(String url, String title, boolean ifShowTitle) {
		this.url = url;
		setContentDescription(title);
		stop();
	}

	@Override
	public void onClick(View v) {
		if (url == null)
			return;
		if (playing)
			stop();
		else {
			playing = true;
			ivThumb.setVisibility(View.GONE);
		}
	}

	public void onError(int what, int extra) {
		stop();
	}

	private void stop() {
		playing = false;
		ivThumb.setVisibility(View.VISIBLE);
	}

	public static void releaseAllVideos() {
		synchronized (players) {
			for (WeakReference<JCVideoPlayer> ref : players)
				if (ref.get() != null)
					ref.get().stop();
			players.removeIf(ref -> ref.get() == null);
		}
	}
}
