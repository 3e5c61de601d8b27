/*
 * Builds the image cache path once, when the class loads, under the external storage root.
 */
package com.altavex.troila.zf.common;

import android.os.Environment;

public class Constants {
	//图片缓存目录
	public static final String CACHE_DIR_IMAGE = Environment.getExternalStorageDirectory() + "/zqhtzf/cache/image/";
}
