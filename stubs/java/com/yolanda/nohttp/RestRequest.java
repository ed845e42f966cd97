// Stand-in for NoHttp's RestRequest<T>: a Request whose parameters live in mParamMap.
package com.yolanda.nohttp;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class RestRequest<T> extends Request<T> {
	protected final Map<String, Object> mParamMap = new LinkedHashMap<>();

	public RestRequest(String url) {
		this(url, RequestMethod.GET);
	}

	public RestRequest(String url, RequestMethod method) {
		super(url, method);
	}

	@Override
	protected void put(String key, Object value) {
		mParamMap.put(key, value);
	}

	@Override
	public Set<String> keySet() {
		return mParamMap.keySet();
	}

	@Override
	public Object value(String key) {
		return mParamMap.get(key);
	}
}
