// Stands in for the JPush SDK part cn.jiguang.f.d: joins files into one.
package cn.jiguang.f;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class d {
	public static void a(List<File> files, File target) throws IOException {
		try (OutputStream out = new FileOutputStream(target)) {
			byte[] buf = new byte[8192];
			for (File file : files) {
				try (InputStream in = new FileInputStream(file)) {
					for (int n; (n = in.read(buf)) > 0; ) {
						out.write(buf, 0, n);
					}
				}
			}
		}
	}
}
