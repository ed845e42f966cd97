// Stand-in for NoHttp's RequestQueue: sends requests on background threads and answers on the main thread.
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
	private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "NoHttp-queue");
		t.setDaemon(true);
		return t;
	});
	private final List<Request<?>> pending = new CopyOnWriteArrayList<>();

	RequestQueue() {
	}

	public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
		pending.add(request);
		executor.execute(() -> {
			if (!request.isCanceled()) {
				post(request, () -> listener.onStart(what));
				final Response<T> response = NoHttp.startRequestSync(request);
				post(request, () -> {
					if (response.isSucceed())
						listener.onSucceed(what, response);
					else
						listener.onFailed(what, response.url(), null, response.getException(), response.responseCode(), response.getNetworkMillis());
				});
			}
			new Handler(Looper.getMainLooper()).post(() -> {
				pending.remove(request);
				listener.onFinish(what);
			});
		});
	}

	private void post(final Request<?> request, final Runnable r) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!request.isCanceled())
				r.run();
		});
	}

	public void cancelAll() {
		for (Request<?> request : pending)
			request.cancel();
		pending.clear();
	}
}
