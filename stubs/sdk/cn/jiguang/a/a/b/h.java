// Stands in for the JPush SDK part cn.jiguang.a.a.b.h: an HTTP response holder.
package cn.jiguang.a.a.b;

import java.util.List;
import java.util.Map;

final class h {
	final int a;
	final String b;
	final Map<String, List<String>> c;

	h(int code, Map<String, List<String>> headers, String body) {
		a = code;
		b = body;
		c = headers;
	}
}
