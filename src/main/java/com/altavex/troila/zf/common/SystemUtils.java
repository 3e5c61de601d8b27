/*
 * Static helpers for checking the device maker and building image display options.
 */
package com.altavex.troila.zf.common;

import android.os.Build;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class SystemUtils {

	//判断手机厂商（不区分大小写），如"xiaomi"
	public static boolean isMobileType(String type) {
		// type is the receiver of the call, so it must not be null; Build.MANUFACTURER is the
		// value that gets compared.
		return type.equalsIgnoreCase(Build.MANUFACTURER);
	}

	//图片加载参数：加载中（及地址为空）显示loadingRes，加载失败显示failRes
	public static DisplayImageOptions getDisplayImageOptions(int loadingRes, int failRes) {
		// Enables both the memory and the disk cache, so an image shown once can be served again
		// without downloading it.
		return new DisplayImageOptions.Builder().showImageOnLoading(loadingRes).showImageForEmptyUri(loadingRes).showImageOnFail(failRes)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}
}
