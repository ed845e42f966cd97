// Stand-in for NoHttp's Response<T>: the outcome of one request.
package com.yolanda.nohttp;

public final class Response<T> {
	private final String url;
	private final T result;
	private final Exception exception;
	private final int responseCode;
	private final long networkMillis;

	Response(String url, T result, Exception exception, int responseCode, long networkMillis) {
		this.url = url;
		this.result = result;
		this.exception = exception;
		this.responseCode = responseCode;
		this.networkMillis = networkMillis;
	}

	public String url() {
		return url;
	}

	public T get() {
		return result;
	}

	public boolean isSucceed() {
		return exception == null;
	}

	public Exception getException() {
		return exception;
	}

	public int responseCode() {
		return responseCode;
	}

	public long getNetworkMillis() {
		return networkMillis;
	}
}
