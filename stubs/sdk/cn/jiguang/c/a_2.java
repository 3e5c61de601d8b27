// Stands in for the JPush SDK part cn.jiguang.c.a (named a_2 beside package cn.jiguang.c.a): the SDK's app context.
package cn.jiguang.c;

import android.content.Context;

public class a_2 {
	public static Context e;
}
