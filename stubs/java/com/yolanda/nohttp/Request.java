// Stand-in for NoHttp's Request<T>: url, method, form parameters and the parser of the reply body.
package com.yolanda.nohttp;

import java.util.Map;
import java.util.Set;

public abstract class Request<T> {
	private final String url;
	private final RequestMethod method;
	private volatile boolean canceled;

	public Request(String url, RequestMethod method) {
		this.url = url;
		this.method = method;
	}

	public String url() {
		return url;
	}

	public RequestMethod getRequestMethod() {
		return method;
	}

	protected abstract void put(String key, Object value);

	public void add(String key, String value) {
		put(key, value);
	}

	public void add(String key, int value) {
		put(key, value);
	}

	public void add(Map<String, String> params) {
		for (Map.Entry<String, String> e : params.entrySet())
			put(e.getKey(), e.getValue());
	}

	public abstract Set<String> keySet();

	public abstract Object value(String key);

	public String getAccept() {
		return "*/*";
	}

	public abstract T parseResponse(String url, Headers responseHeaders, byte[] responseBody);

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
