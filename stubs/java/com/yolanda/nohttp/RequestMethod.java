// Stand-in for NoHttp's RequestMethod: the HTTP methods the app sends.
package com.yolanda.nohttp;

public enum RequestMethod {
	GET, POST
}
