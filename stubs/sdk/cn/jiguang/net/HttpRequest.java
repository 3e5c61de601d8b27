// Stands in for the JPush SDK part cn.jiguang.net.HttpRequest: a URL with request headers.
package cn.jiguang.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {
	final String url;
	final Map<String, String> properties = new LinkedHashMap<>();

	public HttpRequest(String url) {
		this.url = url;
	}

	public void setRequestProperty(String name, String value) {
		properties.put(name, value);
	}
}
