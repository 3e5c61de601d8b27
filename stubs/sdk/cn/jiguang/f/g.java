// Stands in for the JPush SDK part cn.jiguang.f.g: reads a stream to its end.
package cn.jiguang.f;

import cn.jiguang.net.HttpUtils;

import java.io.IOException;
import java.io.InputStream;

public class g {
	public static byte[] a(InputStream in) throws IOException {
		return HttpUtils.readInputStream(in);
	}
}
