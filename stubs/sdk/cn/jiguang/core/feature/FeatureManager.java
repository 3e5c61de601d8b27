// Stands in for the JPush SDK part cn.jiguang.core.feature.FeatureManager: which SDK features are on.
package cn.jiguang.core.feature;

public class FeatureManager {
	private static final FeatureManager instance = new FeatureManager();
	private boolean pushEnabled = true;
	private boolean serviceEnabled = true;

	public static FeatureManager getInstance() {
		return instance;
	}

	public boolean isPushEnabled() {
		return pushEnabled;
	}

	public boolean isServiceEnabled() {
		return serviceEnabled;
	}
}
