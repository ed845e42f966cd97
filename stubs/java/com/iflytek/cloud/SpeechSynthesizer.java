// Stand-in for iFlytek's SpeechSynthesizer: "speaks" a text on the main thread's clock (100 ms a character,
// at least one second): reports begun at once and completed when the time has run, with pause and resume.
// Once destroyed it speaks no more: startSpeaking returns an error code and reports nothing.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class SpeechSynthesizer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private SynthesizerListener listener;
	private Runnable completion;
	private long remaining;
	private long startedAt;
	private boolean destroyed;

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (initListener != null)
			initListener.onInit(0);
		return synthesizer;
	}

	public boolean setParameter(String key, String value) {
		return true;
	}

	public int startSpeaking(String text, SynthesizerListener listener) {
		if (destroyed)
			return -1;
		stopSpeaking();
		this.listener = listener;
		remaining = Math.max(1000, (text == null ? 0 : text.length()) * 100L);
		listener.onSpeakBegin();
		schedule();
		return 0;
	}

	private void schedule() {
		final SynthesizerListener l = listener;
		completion = () -> {
			completion = null;
			l.onSpeakProgress(100, 0, 0);
			l.onCompleted(null);
		};
		startedAt = SystemClock.uptimeMillis();
		handler.postDelayed(completion, remaining);
	}

	public void pauseSpeaking() {
		if (completion == null)
			return;
		handler.removeCallbacks(completion);
		completion = null;
		remaining = Math.max(0, remaining - (SystemClock.uptimeMillis() - startedAt));
		listener.onSpeakPaused();
	}

	public void resumeSpeaking() {
		if (completion != null || listener == null || remaining <= 0)
			return;
		listener.onSpeakResumed();
		schedule();
	}

	public void stopSpeaking() {
		if (completion != null)
			handler.removeCallbacks(completion);
		completion = null;
		listener = null;
	}

	public boolean destroy() {
		stopSpeaking();
		destroyed = true;
		return true;
	}
}
