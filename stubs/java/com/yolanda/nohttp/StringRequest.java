// Stand-in for NoHttp's StringRequest: a request whose reply is the body as text.
package com.yolanda.nohttp;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class StringRequest extends RestRequest<String> {

	public StringRequest(String url) {
		super(url);
	}

	public StringRequest(String url, RequestMethod method) {
		super(url, method);
	}

	@Override
	public String parseResponse(String url, Headers responseHeaders, byte[] responseBody) {
		return parseResponseString(url, responseHeaders, responseBody);
	}

	public static String parseResponseString(String url, Headers responseHeaders, byte[] responseBody) {
		if (responseBody == null)
			return "";
		Charset charset = StandardCharsets.UTF_8;
		String type = responseHeaders == null ? null : responseHeaders.getContentType();
		int at = type == null ? -1 : type.toLowerCase(Locale.ROOT).indexOf("charset=");
		if (at >= 0) {
			try {
				charset = Charset.forName(type.substring(at + 8).split(";")[0].trim().replace("\"", ""));
			} catch (Exception ignored) {
			}
		}
		return new String(responseBody, charset);
	}
}
