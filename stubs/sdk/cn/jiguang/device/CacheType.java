// Stands in for the JPush SDK part cn.jiguang.device.CacheType: where a device id was found.
package cn.jiguang.device;

final class CacheType {
	static final int CACHE = 1;
	static final int SETTINGS = 2;
	static final int FILE = 3;
	static final int NEW = 4;
}
