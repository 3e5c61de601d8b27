// Stands in for the JPush SDK part cn.jiguang.api.BaseLogger: a logger base naming its common tag.
package cn.jiguang.api;

public abstract class BaseLogger {
	public abstract String getCommonTag();
}
