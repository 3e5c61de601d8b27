/*
 * Runs once per app process at start. It reads the saved user fields from the private "sysini"
 * preferences and sets up the shared ImageLoader. It then registers for push with the Xiaomi SDK
 * on Xiaomi devices and with JPush elsewhere. The getters read the preferences each time and the
 * setters write both the field and the preferences, so the preferences hold the values that count.
 */
package com.altavex.troila.zf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.altavex.troila.zf.common.Constants;
import com.altavex.troila.zf.common.SystemUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.List;
import java.util.Set;

public class MyApplication extends Application {
	private MyApplication myApplication;
	private SharedPreferences sysInitSharedPreferences;
	private String userID;
	private String userName;
	private String appToken;
	private String orgDistrict;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before initImageLoader, whose getMemoryClass goes through this field.
		myApplication = this;
		sysInitSharedPreferences = getSharedPreferences("sysini", Context.MODE_PRIVATE);// 实例化SharedPreferences对象 
		userID=sysInitSharedPreferences.getString("userID", null);
		userName=sysInitSharedPreferences.getString("userName", null);
		appToken=sysInitSharedPreferences.getString("appToken", null);
		// orgDistrict falls back to the string "-1" when nothing was saved; the other three fall
		// back to null.
		orgDistrict=sysInitSharedPreferences.getString("orgDistrict", "-1");//默认为-1
		//初始化图片加载器
		initImageLoader(this);
		if(SystemUtils.isMobileType("xiaomi")){
			//小米推送
			StartXiaoMiPush();
			Log.e("king-->","StartXiaoMiPush");
			}
		else{
			Log.e("king-->","StartJpush");
			//极光推送
			StartJpush();
			}
	}
	
	public void StartJpush() {
		// Debug mode is turned on before init. The alias is the fixed string "demo_user" for every
		// install, and its callback ignores the result.
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		JPushInterface.setAlias(this, "demo_user", new TagAliasCallback() {
			
			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
				
			}
		});
	}
	
	public void StartXiaoMiPush() {
		// Registration runs only in the main process; the logger setup below runs in every process
		// that creates this Application.
		if (shouldInit()) {
			MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
			}
		LoggerInterface newLogger = new LoggerInterface() {
			@Override
			public void setTag(String tag) {
			// ignore
			}
			
			@Override
			public void log(String content, Throwable t) {
				Log.d("TAG", content, t);
			}
			
			@Override
			public void log(String content) {
				Log.d("TAG", content);
			}
		};
		Logger.setLogger(this, newLogger);
		
	}
	
	/**
	 * Returns true only when a running process has this process's pid and a name equal to the
	 * package name, meaning the code runs in the app's main process; otherwise it returns false.
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	public void initImageLoader(Context context) {
		File cacheDir = new File(Constants.CACHE_DIR_IMAGE);
		// Uses 70 percent of the per-app heap limit, which getMemoryClass gives in megabytes. A
		// class of 64 gives 1048576 × 64 × 0.7 = 46976204.8, rounded to 46976205 bytes.
		int memoryCache = Math.round(1024f * 1024f * 0.7f * getMemoryClass()); // bytes
		// Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2) and the newest request is
		// served first (LIFO). Only one size per image is kept in memory, and the disk cache under
		// Constants.CACHE_DIR_IMAGE has no size limit.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().memoryCache(new LRULimitedMemoryCache(memoryCache)).tasksProcessingOrder(QueueProcessingType.LIFO).diskCache(new UnlimitedDiscCache(cacheDir)).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	private int getMemoryClass() {
		return ((ActivityManager) myApplication.getSystemService(ACTIVITY_SERVICE)).getMemoryClass(); // 应用于为每个应用程序来配置
	}

	public SharedPreferences getSysInitSharedPreferences() {
		return sysInitSharedPreferences;
	}

	public void setSysInitSharedPreferences(SharedPreferences sysInitSharedPreferences) {
		this.sysInitSharedPreferences = sysInitSharedPreferences;
	}

	public String getOrgDistrict() {
		return sysInitSharedPreferences.getString("orgDistrict", "-1");
	}

	public void setOrgDistrict(String orgDistrict) {
		this.orgDistrict = orgDistrict;
		// commit writes to storage before returning, blocking the calling thread until it is done.
		sysInitSharedPreferences.edit().putString("orgDistrict", orgDistrict).commit();//提交数据
	}

	public String getAppToken() {
		return sysInitSharedPreferences.getString("appToken", null);
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
		sysInitSharedPreferences.edit().putString("appToken", appToken).commit();//提交数据
	}

	public String getUserID() {
		return sysInitSharedPreferences.getString("userID", null);
	}

	public void setUserID(String userID) {
		this.userID = userID;
		sysInitSharedPreferences.edit().putString("userID", userID).commit();//提交数据
	}

	public String getUserName() {
		return sysInitSharedPreferences.getString("userName", null);
	}

	public void setUserName(String userName) {
		this.userName = userName;
		sysInitSharedPreferences.edit().putString("userName", userName).commit();//提交数据
	}
}
