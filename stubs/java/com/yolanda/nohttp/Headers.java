// Stand-in for NoHttp's Headers: the response headers of one HTTP reply.
package com.yolanda.nohttp;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Headers {
	private final Map<String, String> values = new HashMap<>();

	Headers(Map<String, List<String>> fields) {
		if (fields == null)
			return;
		for (Map.Entry<String, List<String>> e : fields.entrySet())
			if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty())
				values.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
	}

	public String getValue(String name) {
		return values.get(name.toLowerCase(Locale.ROOT));
	}

	public String getContentType() {
		return getValue("Content-Type");
	}
}
