// Stands in for the JPush SDK part cn.jiguang.core.service.SdkVersionRegistry: versions of the SDKs present.
package cn.jiguang.core.service;

import java.util.HashMap;
import java.util.Map;

public class SdkVersionRegistry {
	private static final SdkVersionRegistry instance = new SdkVersionRegistry();
	private static final Map<String, String> versions = new HashMap<>();

	public static SdkVersionRegistry getInstance() {
		return instance;
	}

	public static String getVersion(String sdkName, String def) {
		String version = versions.get(sdkName);
		return version == null ? def : version;
	}
}
