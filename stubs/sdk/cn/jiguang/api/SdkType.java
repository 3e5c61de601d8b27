// Stands in for the JPush SDK part cn.jiguang.api.SdkType: the SDK kinds.
package cn.jiguang.api;

public enum SdkType {
	JPUSH, JANALYTICS, JSHARE
}
