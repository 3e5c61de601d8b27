// Stands in for the JPush SDK part cn.jiguang.c.d.m: listener for the status of a report upload.
package cn.jiguang.c.d;

public interface m {
	void a(int status);
}
