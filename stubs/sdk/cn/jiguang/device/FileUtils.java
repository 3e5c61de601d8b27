// Stands in for the JPush SDK part cn.jiguang.device.FileUtils: reads a stream's lines.
package cn.jiguang.device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

final class FileUtils {
	static ArrayList<String> readLines(InputStream in) throws IOException {
		ArrayList<String> lines = new ArrayList<>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		for (String line; (line = reader.readLine()) != null; ) {
			lines.add(line);
		}
		reader.close();
		return lines;
	}
}
