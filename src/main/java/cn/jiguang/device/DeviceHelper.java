/*
 * Static Android helpers for a push client that collect device attributes (build, screen, network,
 * telephony and Wi-Fi values), derive and persist a device ID, check the manifest setup, and
 * manage a wake lock, a repeating alarm and a notification. Every key, action, message and
 * permission name is read from the `strings` table, which the static initializer fills once
 * through decrypt, so every method depends on that initializer having run. The stored ID moves
 * through several stores. getOrCreateDeviceId tries CorePrefs first, then a system setting, then a
 * file on external storage, and only then hashes fresh attributes; whichever store supplied the
 * ID, it is written back to the others. acquireWakeLock and releaseWakeLock share the lock in
 * WakeLockHolder and the wakeLockAcquireTime field, so they are called as a pair.
 */
package cn.jiguang.device;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import cn.jiguang.core.CoreGlobals;
import cn.jiguang.core.feature.FeatureManager;
import cn.jiguang.core.info.DeviceInfo;
import cn.jiguang.core.helper.WakeLockHolder;
import cn.jiguang.core.prefs.CorePrefs;
import cn.jiguang.log.Logger;
import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceHelper {
	
	/**
	 * Lookup table read by fixed index throughout the class; it is assigned once in the static
	 * initializer and never reassigned, so the index positions are what the rest of the code
	 * relies on.
	 */
	private static final String[] strings;
	
	/**
	 * Records which store supplied the ID in the last getOrCreateDeviceId call, set to a CacheType
	 * constant minus one; the static initializer starts it at 1.
	 */
	public static int idSource;

	/**
	 * Epoch millis of the last acquire done by acquireWakeLock; releaseWakeLock subtracts it to
	 * log the held duration and then resets it to 0.
	 */
	private static long wakeLockAcquireTime;
	
	/**
	 * Entries checked by isAllowedId: a candidate ID that equals or starts with any entry is
	 * rejected.
	 */
	private static List<String> invalidIds;
	/**
	 * Permissions that checkPushSetup requires; checkPushSetup also appends the package-specific
	 * permission to this shared list at run time before iterating it.
	 */
	private static final ArrayList<String> permissions;
	/**
	 * Permissions whose absence checkPushSetup only logs as a warning; it never fails on them.
	 */
	private static final ArrayList<String> optionalPermissions;
	
	/**
	 * Receiver instance created on first use by registerPushReceivers and reused for every filter
	 * it registers.
	 */
	private static PushReceiver pushReceiver;
	
	/**
	 * Second warning-only permission list; its last entry reuses strings[35], the same permission
	 * getMacAddress2 and getHashedDeviceId test.
	 */
	private static final ArrayList<String> optionalPermissionsExtra;
	/**
	 * Subject principal compared for exact equality against each signing certificate in
	 * isSignedByExpectedCert.
	 */
	private static final X500Principal certPrincipal;
	/**
	 * Three substrings that, when all appear in a certificate subject name, count as a match in
	 * isSignedByExpectedCert after exact equality has failed.
	 */
	private static final String[] certNameParts;

	
	/**
	 * Masks off sign extension so the byte reads as 0..255; for example (byte) -1 gives 255 and
	 * (byte) 0x7F gives 127.
	 */
	public static int toUnsigned(byte bval)
	{
		return bval & 0xff;
	}
	
	
	/**
	 * Returns strings[28] when no display metrics are available; otherwise width pixels followed
	 * directly by height pixels.
	 */
	public static String getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm == null ? strings[28]
				: dm.widthPixels + "" + dm.heightPixels;
	}
	
	/**
	 * Builds one record by joining, with strings[69] between each field: release plus SDK level,
	 * model, a stored preference value, device name, app key, the given imei, a 0/1
	 * install-location flag and the screen size.
	 */
	public static String getDeviceInfo(Context context, String imei) {
		String sysVersion = Build.VERSION.RELEASE + ""
				+ Integer.toString(Build.VERSION.SDK_INT);
		String model = Build.MODEL;
		String fr = PrefsHelper.getString(context, strings[65],
                strings[64]);
		String os = Build.DEVICE;
		// Blank values become a single space so that no slot between two separators is empty; the
		// imei argument is appended as given, without this substitution.
		model = (TextUtils.isEmpty(model) ? " " : model);
		os = TextUtils.isEmpty(os) ? " " : os;
		fr = (TextUtils.isEmpty(fr) ? " " : fr);
		String tempAppkey = CorePrefs.getAppKey();
		tempAppkey = (StringUtils.isEmpty(tempAppkey) ? " "
				: tempAppkey);
		StringBuilder builder = new StringBuilder();
		builder.append(sysVersion);
		builder.append(strings[69]);
		builder.append(model);
		builder.append(strings[69]);
		builder.append(fr);
		builder.append(strings[69]);
		builder.append(os);
		builder.append(strings[69]);
		builder.append(tempAppkey);
		builder.append(strings[69]);
		builder.append(imei);
		builder.append(strings[69]);
		String sourceDir = context.getApplicationInfo().sourceDir;
		int result = 0;
		if (!StringUtils.isEmpty(sourceDir)) {
			Logger.d(strings[4], strings[68] + sourceDir);
			// The flag is 1 when sourceDir starts with strings[66], 0 when it starts with
			// strings[67], and -1 otherwise; an empty sourceDir leaves it at 0.
			result = sourceDir.startsWith(strings[66]) ? 1
					: (sourceDir
							.startsWith(strings[67]) ? 0
									: -1);
			if (result == -1) {
				Logger.i(strings[4],
						strings[62]);
			}
		} else {
			Logger.e(strings[4], strings[63]);
		}
		// Only 1 is written as 1, so both the 0 and -1 cases produce 0 in the record.
		builder.append(result == 1 ? 1 : 0);
		builder.append(strings[69]);
		builder.append(getScreenSize(context));
		return builder.toString();
	}
	
	
	/**
	 * Hashes with the algorithm named by strings[45] and returns the digest as hex; any failure,
	 * including an unknown algorithm or a null message, is logged and gives "".
	 */
	public static String digestHex(String message) {
		try {
			MessageDigest digest = MessageDigest
					.getInstance(strings[45]);
			char[] abc = message.toCharArray();
			int length = abc.length;
			byte[] bytes = new byte[length];
			for (int i = 0; i < length; i++)	    
			{
				bytes[i] = (byte) abc[i];
			}
			byte[] hashBytes = digest.digest(bytes);
			StringBuffer hexValue = new StringBuffer();
			for (int i = 0, j = hashBytes.length; i < j; i++)
			{
				int val = hashBytes[i] & 0xff;
				if (val < 16)
				{
					hexValue.append("");
				}
				hexValue.append(Integer.toHexString(val));
			}
			return hexValue.toString();
		} catch (Exception e) {
			Logger.d(strings[4], strings[44]);
			return "";
		}
	}
	
	/**
	 * Same hashing and hex output as digestHex, but over the caller's raw bytes; returns "" when
	 * hashing throws.
	 */
	public static String digestToHex(byte dig[])
	{
		String result = "";
		try {
			MessageDigest digest = MessageDigest
					.getInstance(strings[45]);
			byte[] hashBytes = digest.digest(dig);
			StringBuffer hexValue = new StringBuffer();
			for (int i = 0; i < hashBytes.length; i++)
			{
				int val = hashBytes[i] & 0xff;
				if (val < 16)
				{
					hexValue.append("");
				}
				hexValue.append(Integer.toHexString(val));
			}
			return hexValue.toString();
		} catch (Exception e) {
			Logger.d(strings[4], strings[44]);
			return result;
		}
	}
	

	/**
	 * Returns null when the report is null or empty, and also when any put throws; otherwise the
	 * object carries the report, the type and the uid from CorePrefs under three fixed keys.
	 */
	public static JSONObject buildReportJson(String type, String report) {
		JSONObject result = null;
		if (report != null && report.length() != 0) {
			result = new JSONObject();
			try {
				result.put(strings[71], report);
				result.put(strings[70], type);
				result.put(strings[72],
						CorePrefs.getUid());
			} catch (Exception e) {
				Logger.e(strings[4], e.getMessage());
				result = null;
			}
		}

		return result;
	}

	/**
	 * Same layout as buildReportJson, with a JSONArray as the content; a null or zero-length array
	 * gives null.
	 */
	public static JSONObject buildReportJsonArray(String type,
			JSONArray contentArray) {
		JSONObject result = null;
		if (contentArray != null && contentArray.length() != 0) {
			result = new JSONObject();
			try {
				result.put(strings[71], contentArray);
				result.put(strings[70], type);
				result.put(strings[72],
						CorePrefs.getUid());
			} catch (Exception e) {
				Logger.e(strings[4], e.getMessage());
				result = null;
			}
		}

		return result;
	}

	/**
	 * Releases the shared lock only if it is held. A missing lock does nothing, and every
	 * exception is logged rather than thrown, so callers never have to guard this call.
	 */
	public static void releaseWakeLock() {
		try {
			PowerManager.WakeLock wakeLock = WakeLockHolder.getInstance().getWakeLock();
			if (wakeLock != null) {
				if (wakeLock.isHeld()) {
					try {
						wakeLock.release();
						// If acquireWakeLock never recorded a time, the field is 0 and the logged
						// duration equals the current epoch millis.
						long duration = System.currentTimeMillis()
								- DeviceHelper.wakeLockAcquireTime;
						wakeLockAcquireTime = 0L;
						Logger.v(strings[4],
								strings[8] + duration);
					} catch (RuntimeException e) {
						Logger.d(strings[4],
								strings[6],
								e);
					}
				} else {
					Logger.v(strings[4], strings[10]);
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Logger.d(strings[4],
					strings[7]);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.d(strings[4], strings[9]);
		}
	}

	/**
	 * Does nothing unless the app's signing certificate matches the expected one. When
	 * PushReceiver is declared in the manifest, it posts an ongoing, non-clearable notification
	 * whose tap broadcasts pushMsg back to PushReceiver; otherwise it starts a
	 * ReceiverRestartThread with the message.
	 */
	public static void startPushNotification(Context context, String pushMsg,
			int msgId) {
		if (!isSignedByExpectedCert(context)) {
			Logger.v(strings[4],
					strings[127]);
			return;
		}

		if (hasBroadcastReceiver(context, PushReceiver.class)) {
			Logger.d(strings[4],
					strings[125]);
			// The tap intent targets PushReceiver explicitly and carries a true flag, the message
			// text and -1 under strings[70].
			Intent intent = new Intent(context, PushReceiver.class);
			intent
					.setAction(strings[118]);
			intent.putExtra(strings[124],
					true);
			intent.putExtra(strings[121],
					pushMsg);
			intent
					.putExtra(strings[70], -1);
			// Request code 0 with FLAG_UPDATE_CURRENT means every call shares one PendingIntent,
			// and the latest pushMsg overwrites the extras of any notification already showing.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(strings[126]);

			int resId;
			try {
				// Falls back to a platform share icon if the app icon cannot be looked up.
				resId = context.getPackageManager().getApplicationInfo(
						context.getApplicationContext().getPackageName(), 0).icon;
			} catch (Exception e) {
				Logger.ii(
						strings[4],
						strings[123], e);
				resId = android.R.drawable.ic_menu_share;
			}

			CharSequence contentTitle = strings[128];
			CharSequence contentText = strings[120];
			long when = System.currentTimeMillis();
			Notification notification;
			// API 11 and later use Notification.Builder. Older releases use the legacy constructor
			// and set the title, text and intent through a method found by reflection; if
			// reflection fails, the stack trace is printed and the notification is still posted.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				Notification.Builder builder = new Notification.Builder(context.getApplicationContext());
				builder.setContentTitle(contentTitle);
				builder.setContentText(contentText);
				builder.setContentIntent(pendingIntent);
				builder.setSmallIcon(resId);
				builder.setTicker(pushMsg);
				builder.setWhen(when);
				notification = builder.getNotification();
				notification.flags = Notification.FLAG_ONGOING_EVENT
						| Notification.FLAG_NO_CLEAR;
			} else {
				notification = new Notification(resId, pushMsg, when);
				notification.flags = Notification.FLAG_ONGOING_EVENT
						| Notification.FLAG_NO_CLEAR;
				try {
					Method m = Class.forName(strings[119]).getDeclaredMethod(
							strings[122], Context.class, CharSequence.class,
							CharSequence.class, PendingIntent.class);
					m.invoke(notification, context, contentTitle, contentText,
							pendingIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (notification != null) {
				// The notification id is pushMsg.hashCode(), so an identical message replaces the
				// earlier notification while different messages each get their own.
				notificationManager.notify(pushMsg.hashCode(), notification);
			}

			return;
		} else {
			ReceiverRestartThread thread = new ReceiverRestartThread(context,
					pushMsg);
			// The local variable still holds the thread strongly, so get() returns it here and the
			// thread always starts.
			WeakReference<Thread> weakReference = new WeakReference<Thread>(
					thread);
			if (weakReference.get() != null) {
				weakReference.get().start();
			}
		}
	}

	/**
	 * A null bundle is logged and nothing is sent. Otherwise the broadcast tag from CorePrefs is
	 * written into the caller's own bundle, which is then sent with the package name as a
	 * category, so only receivers that declare that category match.
	 */
	public static void broadcastWithExtras(Context context, String action,
			Bundle extras) {
		if (extras == null) {
			Logger.ee(strings[4],
					strings[2]);
		} else {
			Intent intent = new Intent(action);
			extras.putString(
					strings[3],
					CorePrefs.getBroadcastTag());
			intent.putExtras(extras);
			intent.addCategory(context.getPackageName());
			context.sendBroadcast(intent);
		}

	}

	/**
	 * A null key still sends the broadcast, carrying only the tag that broadcastWithExtras adds.
	 */
	public static void broadcastExtra(Context context, String action,
			String extraKey, String extraValue) {
		Bundle bundle = new Bundle();
		if (extraKey != null) {
			bundle.putString(extraKey, extraValue);
		}
		broadcastWithExtras(context, action, bundle);
	}

	/**
	 * Resolves an explicit intent against manifest-declared receivers; receivers registered in
	 * code are not seen by this query.
	 */
	private static boolean hasBroadcastReceiver(Context context, Class<?> clazz) {
		Intent launchIntent = new Intent(context, clazz);
		List<ResolveInfo> infoList = context.getPackageManager()
				.queryBroadcastReceivers(launchIntent, 0);
		return !infoList.isEmpty();
	}

	/**
	 * Looks for an exact class-name match among this package's receivers for the action and stops
	 * at the first match.
	 */
	private static boolean isReceiverRegistered(Context context, String receiverClassName,
			String action) {
		PackageManager packageManager = context.getPackageManager();
		boolean isRegistered = false;
		Intent launchIntent = new Intent(action);
		launchIntent.setPackage(context.getPackageName());
		List<ResolveInfo> infoList = packageManager
				.queryBroadcastReceivers(launchIntent, 0);
		for (ResolveInfo info : infoList) {
			ActivityInfo activityInfo = info.activityInfo;
			if (activityInfo != null
					&& activityInfo.name.equals(receiverClassName)) {
				isRegistered = true;
				break;
			}
		}

		return isRegistered;
	}
	
	/**
	 * Scans the file at strings[1] line by line and concatenates trimmed text taken from lines
	 * containing strings[0]; returns "" when the file is absent or an IOException occurs.
	 */
	public static String readFileValue() {
		String serial = "";
		StringBuffer sb = new StringBuffer();
		File file = new File(strings[1]);
		if (file.exists() && file != null) {

			try {
				
				BufferedReader reader = new BufferedReader(new FileReader(new File(strings[1])));
				String tmp;
				while ((tmp = reader.readLine()) != null) {
					if (tmp.contains(strings[0])) {
						int index = tmp.indexOf("");
						if (index >= 0 && index < tmp.length() - 1) {
							String hex = tmp.substring(index + 1);
							sb.append(hex.trim());
						}
					}
				}
				reader.close();
			} catch (IOException e) {
			}
		}
		serial = sb.toString();
		return serial;
	}

	/**
	 * Like digestHex, but encodes the message with the charset named by strings[117]; an
	 * unsupported charset is caught and yields "".
	 */
	public static String digestHexEncoded(String message) {
		try {
			MessageDigest digest = MessageDigest
					.getInstance(strings[45]);
			byte[] hashBytes = digest.digest(message.getBytes(strings[117]));
			StringBuffer hexValue = new StringBuffer();
			for (int i = 0, j = hashBytes.length; i < j; i++)
			{
				int val = hashBytes[i] & 0xff;
				if (val < 16)
				{
					hexValue.append("");
				}
				hexValue.append(Integer.toHexString(val));
			}
			return hexValue.toString();
		} catch (Exception e) {
			Logger.d(strings[4],
					strings[44]);
			return "";
		}
	}
	
	/**
	 * True only when there is an active network that reports connected; any exception, such as a
	 * missing service, yields false.
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean result = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(strings[27]);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				result = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Checks manifest-declared services only, through an explicit intent for the class.
	 */
	private static boolean hasServiceRegistered(Context context, Class<?> clazz) {
		Intent launchIntent = new Intent(context, clazz);
		List<ResolveInfo> infoList = context.getPackageManager()
				.queryIntentServices(launchIntent, 0);
		return !infoList.isEmpty();
	}
	
	/**
	 * A null context or empty name throws inside the try, and the catch turns that into false
	 * instead of letting it propagate.
	 */
	public static boolean hasPermission(Context context, String permName) {
		try {
			if (context == null || TextUtils.isEmpty(permName)) {
				throw new IllegalArgumentException(strings[11]);
			}
			return context.getPackageManager().checkPermission(permName,
					context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Packs three numeric parts into one int as major<<16 plus minor<<8 plus patch; for example
	 * parts 3, 1, 2 give 196608 + 256 + 2 = 196866. Fewer than three parts or a non-numeric part
	 * throws to the caller, and parts of 256 or more spill into the next field.
	 */
	public static int parseVersionCode(String version) {
		String[] parts = version.split(strings[53]);
		int result = 0;
		result = result + (Integer.parseInt(parts[0]) << 16);
		result = result + (Integer.parseInt(parts[1]) << 8);
		result = result + Integer.parseInt(parts[2]);
		return result;
	}

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order; "" when none
	 * exists or when enumeration throws, including a null enumeration.
	 */
	public static String getLocalIpv4Address() {
		String result = "";
		try {
			for (Enumeration<NetworkInterface> enNetI = NetworkInterface
					.getNetworkInterfaces(); enNetI.hasMoreElements();) {
				NetworkInterface netI = enNetI.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = netI
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();

					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (Exception ex) {
			Logger.w(strings[4],
					strings[113]);
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Joins the type name and subtype name; without an active network, or when the type is null or
	 * an exception is caught, the default strings[26] is returned.
	 */
	public static String getNetworkType(Context context) {
		String result = strings[26];
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(strings[27]);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo == null) {
				result = strings[26];
			} else {
				String type = networkInfo.getTypeName();
				String subType = networkInfo.getSubtypeName();
				if (type == null) {
					result = strings[26];
				} else {
					result = StringUtils.isEmpty(subType) ? type : type + "" + subType;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Below API 23, with permission strings[35], it reads the Wi-Fi manager's MAC and keeps defVal
	 * when that comes back empty; without the permission it returns defVal. From API 23 onward,
	 * defVal is ignored: it runs command strings[36] and returns the trimmed first output line, or
	 * "" when there is none.
	 */
	public static String getMacAddress2(Context context, String defVal) {
		String macAddress = defVal;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (hasPermission(context,
					strings[35])) {
				try {
					WifiManager wifiManager = (WifiManager) context
							.getSystemService(strings[38]);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					macAddress = wifiInfo.getMacAddress();
				} catch (Exception e) {
					Logger.i(strings[4],
							"", e);
				}
				macAddress = StringUtils.isEmpty(macAddress) ? defVal
						: macAddress;
			}
		} else {
			InputStreamReader ir = null;
			LineNumberReader input = null;
			// On this path "" rather than defVal is the miss value; getOrCreateDeviceId and
			// refreshIdIfChanged both pass "" so both paths agree for them.
			macAddress = "";
			try {
				Process pp = Runtime.getRuntime().exec(strings[36]);
				ir = new InputStreamReader(pp.getInputStream());
				input = new LineNumberReader(ir);
				String line = input.readLine();
				if (!TextUtils.isEmpty(line)) {
					macAddress = line.trim();
					Logger.d(strings[4],
							strings[37] + macAddress);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (ir != null) {
					try {
						ir.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return macAddress;
	}

	/**
	 * Reads the level extra of a sticky broadcast when its status extra is 2 or 5; -1 otherwise.
	 */
	public static int getStickyLevel(Context context) {
		// Passing a null receiver only returns the current sticky intent and registers nothing.
		// The result stays -1 when the context is null, no sticky intent exists, or registration
		// throws.
		int result = -1;
		boolean matched = false;
		if (context != null) {

			IntentFilter ifilter = new IntentFilter(strings[110]);
			Intent stickyIntent = null;
			try {
				stickyIntent = context.registerReceiver(null, ifilter);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (stickyIntent != null) {
				int status = stickyIntent.getIntExtra(strings[111], -1);

				matched = status == 2 || status == 5;

				if (matched) {
					result = stickyIntent.getIntExtra(strings[112], -1);
				}
			}

		}
		return result;
	}

	/**
	 * Returns defVal without the permission; with it, the telephony result replaces defVal even
	 * when that result is null.
	 */
	public static String getSimSerial(Context context, String defVal) {
		String simSerial = defVal;
		try {
			if (hasPermission(context,
					strings[24])) {
				TelephonyManager telManager = (TelephonyManager) context
						.getSystemService(strings[25]);
				simSerial = telManager.getSimSerialNumber();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return simSerial;
	}

	/**
	 * Mounted means the storage state string equals strings[43]; otherwise a debug line is logged.
	 */
	private static boolean isExternalStorageMounted() {
		boolean mounted = Environment.getExternalStorageState().equals(
				strings[43]);
		if (!mounted) {
			Logger.d(strings[4],
					strings[42]);
		}
		return mounted;
	}

	/**
	 * Accepts only IDs of at least 10 characters that neither equal nor start with any invalidIds
	 * entry; a 9-character ID is always rejected.
	 */
	private static boolean isAllowedId(String s) {
		boolean ret = false;
		if (!StringUtils.isEmpty(s) && s.length() >= 10) {
			for (int i = 0; i < invalidIds.size(); i++) {
				if (s.equals(invalidIds.get(i))
						|| s.startsWith(invalidIds.get(i))) {
					return ret;
				}
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Returns null when the storage directory cannot be read; otherwise the directory path with
	 * strings[84] appended.
	 */
	private static String getExternalDirPath() {
		String path = null;
		// SD卡目录
		try {

			path = Environment.getExternalStorageDirectory().getPath();

		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}

		if (!StringUtils.isEmpty(path)) {
			path += strings[84];
		}
		return path;
	}

	/**
	 * Uses the ID cached in CorePrefs when it passes isAllowedId; otherwise it resolves a new one
	 * and caches it, even an empty result, which then fails the check again on the next call and
	 * triggers another resolve.
	 */
	public static String getDeviceIdentifier(Context context) {
		String deviceId = CorePrefs.getDeviceId(context);
		if (StringUtils.isEmpty(deviceId) || !isAllowedId(deviceId)) {
			deviceId = resolveDeviceId(context);
			CorePrefs.setDeviceId(context, deviceId);
		}
		return deviceId;
	}

	/**
	 * Same permission gate as getSimSerial: defVal without the permission, otherwise the telephony
	 * value, which may be null.
	 */
	public static String getImei(Context context, String defVal) {
		String imei = defVal;
		try {
			if (hasPermission(context,
					strings[24])) {
				TelephonyManager telService = (TelephonyManager) context
						.getSystemService(strings[25]);
				imei = telService.getDeviceId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}

	/**
	 * ID 存入文件
	 * 
	 * @param deviceId
	 */
	private static String saveIdToFile(String deviceId) {
		// Writes the ID to the directory path plus strings[29], creating the directory if needed;
		// returns the ID on success and null at any failed step.
		String path = getExternalDirPath();
		if (StringUtils.isEmpty(path)) {
			Logger.e(strings[4],
					strings[34]);
			return null;
		}

		File file = new File(path);
		try {
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
			Logger.i(strings[4], strings[31], e);
		}
		if (StringUtils.isEmpty(getIdFilePath())) {
			Logger.ee(strings[4],
					strings[30]);
			return null;
		}
		// An existing file is deleted before being recreated; a SecurityException from the delete
		// aborts with null.
		File idFile = new File(path + strings[29]);
		if (idFile.exists()) {
			try {
				idFile.delete();
			} catch (SecurityException e) {
				return null;
			}

		}
		try {
			idFile.createNewFile();
		} catch (IOException e) {
			Logger.i(strings[4], strings[20],
					e);
			return null;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(idFile);
			// Bytes use the platform default charset, and readIdFromFile later reads back only the
			// first line.
			fos.write(deviceId.getBytes());
			fos.flush();
			Logger.i(strings[4], strings[33]);
			return deviceId;
		} catch (IOException e) {
			Logger.i(strings[4],
					strings[32], e);
			return null;
		} finally {
			if (fos != null)
				try {
					fos.close();
					fos = null;
				} catch (IOException e) {
				}
		}
	}

	/**
	 * Returns 0 for an empty ID, for one matching strings[57], or for one matching no pattern; 1
	 * for strings[59]; 2 for strings[58]. strings[57] is tested first, so an ID matching it and a
	 * later pattern is still 0.
	 */
	private static int classifyId(String deviceId) {
		int idType = 0;
		if (StringUtils.isEmpty(deviceId)) {
			Logger.w(strings[4], strings[60]);
		} else if (Pattern.matches(strings[57], deviceId)) {
			Logger.i(strings[4],
					strings[56]);
		} else if (Pattern
				.matches(strings[59], deviceId)) {
			idType = 1;
			Logger.i(strings[4], strings[54]);
		} else if (Pattern.matches(strings[58],
				deviceId)) {
			idType = 2;
			Logger.i(strings[4],
					strings[55]);
		}

		return idType;
	}

	/**
	 * ID 保存的文件路径
	 * 
	 * @return
	 */
	private static String getIdFilePath() {
		// Same directory as saveIdToFile plus the same file name, so reading and writing always
		// agree on the location.
		String path = getExternalDirPath();
		if (path == null) {
			return null;
		}
		path += strings[29];
		return path;
	}

	/**
	 * Reads the secure setting strings[131]; any exception leaves "", while a missing setting can
	 * still come back as null.
	 */
	public static String getSecureId(Context context) {
		String secureId = "";
		try {
			secureId = Settings.Secure.getString(
					context.getContentResolver(),
					strings[131]);
		} catch (SecurityException e) {
		} catch (Exception e) {
		}
		return secureId;
	}
	
	public static String getImsi(Context context, String defVal) {
		String imsi = defVal;
		try {
			if (hasPermission(context,
					strings[24])) {
				TelephonyManager telService = (TelephonyManager) context
						.getSystemService(strings[25]);
				imsi = telService.getSubscriberId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imsi;
	}
	
	/**
	 * Returns the first line of the ID file; null when there is no path, no file, no lines, or
	 * when reading throws.
	 */
	private static String readIdFromFile() {
		String path = getIdFilePath();
		if (StringUtils.isEmpty(path)) {
			Logger.ee(strings[4],
					strings[30]);
			return null;
		}

		File file = new File(path);
		String id = null;
		if (file.exists()) {
			InputStream input = null;
			try {
				input = new FileInputStream(file);
				ArrayList<String> lines = FileUtils.readLines(input);
				if (lines.size() > 0) {
					id = lines.get(0);
					Logger.i(strings[4],
							strings[39] + id);
				}
			} catch (Exception e) {
			}
		}

		return id;
	}

	/**
	 * Works through the stores in order and stops at the first non-empty ID: CorePrefs, then the
	 * system setting, then the external file, then a newly generated value. Each tier sets
	 * idSource and writes the ID into the stores it did not come from.
	 */
	public static String getOrCreateDeviceId(Context context) {
		String id = null;
		String attr = CorePrefs.getStoredId();
		if (!StringUtils.isEmpty(attr)) {
			idSource = CacheType.CACHE
					- 1;
			id = attr;
		} else {
			// attr is empty here, so when the settings permission is missing the empty default
			// comes back and the file tier runs.
			String settingsId = getIdFromSettings(context, attr);

			if (!StringUtils.isEmpty(settingsId)) {
				idSource = CacheType.SETTINGS - 1;
				// 保存 id 到文件中
				saveIdToStorage(context, settingsId);
				CorePrefs.setStoredId(settingsId);
				id = settingsId;
			} else {
				if (!isExternalStorageMounted()) {
					Logger.e(strings[4],
							strings[130]);
				} else {
					// Reading the file needs mounted storage and permission strings[100], and from
					// API 23 onward also strings[106].
					if (hasPermission(context,
							strings[100])
							&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
							|| (hasPermission(
							context,
							strings[100]) && hasPermission(context,
							strings[106])))) {
						id = readIdFromFile();
					}
				}
				if (!StringUtils.isEmpty(id)) {
					idSource = CacheType.FILE - 1;
					// 保存 id 到setting 中
					saveIdToSettings(context, id);
					CorePrefs.setStoredId(id);
				} else {

					String imei = "";
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						// The IMEI is used only below API 23, with the current id (null or empty)
						// as its default.
						imei = getImei(context, id);
					}

					String secureId = getSecureId(context);
					String mac = getMacAddress2(context, "");
					// The random UUID makes every generated ID different even when the device
					// attributes are the same; if hashing fails, the UUID string itself becomes
					// the ID.
					String time = UUID.randomUUID().toString();
					id = digestHex(imei + secureId + mac + time);
					if (StringUtils.isEmpty(id)) {
						id = time;
					}
					CorePrefs.setStoredId(id);
					idSource = CacheType.NEW - 1;
					saveIdToSettings(context, id);
					saveIdToStorage(context, id);
				}
			}

		}
		return id;
	}

	/**
	 * Writes a non-empty ID to the setting, the external file and CorePrefs; an empty ID changes
	 * nothing.
	 */
	public static void saveDeviceId(Context context, String deviceId) {
		if (!StringUtils.isEmpty(deviceId)) {
			saveIdToSettings(context, deviceId);
			// 保存 id 到文件中
			saveIdToStorage(context, deviceId);
			CorePrefs.setStoredId(deviceId);
		}

	}

	/**
	 * The stored interval is multiplied by 1000, so it is read as seconds; for example 290 gives
	 * repeats of 290000 ms, the first one 290000 ms from now.
	 */
	public static void scheduleAlarm(Context context) {
		Logger.d(strings[4],
				strings[74]);
		long frequency = CorePrefs.getAlarmInterval() * 1000;
		long firstTime = System.currentTimeMillis() + frequency;
		Logger.i(strings[4],
				strings[73] + frequency
						+ strings[75]);
		Intent i = new Intent(context, AlarmReceiver.class);
		// Component, request code 0 and flags 0 match cancelAlarm exactly, which is what lets
		// cancelAlarm find and cancel this PendingIntent.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(strings[41]);
		try {
			alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstTime,
					frequency, pi);
		} catch (Exception e) {
			Logger.ww(strings[4],
					strings[76] + e.getMessage());
		}
	}

	/**
	 * Unlike hasPermission, bad arguments throw IllegalArgumentException to the caller. A
	 * permission name the system does not know yields false.
	 */
	private static boolean isPermissionDefined(Context context, String permName) {
		if (context == null || TextUtils.isEmpty(permName)) {
			throw new IllegalArgumentException(strings[11]);
		}
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPermissionInfo(permName, PackageManager.GET_META_DATA);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

	}

	/**
	 * 保存 id 到文件中
	 * 
	 * @param deviceId
	 */
	private static String saveIdToStorage(Context context, String deviceId) {
		String savedId = null;
		if (isExternalStorageMounted()
				&& hasPermission(context,
						strings[100])) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				savedId = saveIdToFile(deviceId);
			} else if (hasPermission(context,
					strings[100]) && hasPermission(context,
					strings[106])) {
				savedId = saveIdToFile(deviceId);
			}
		}
		return savedId;
	}

	/**
	 * Rebuilds the same broadcast PendingIntent that scheduleAlarm uses so that AlarmManager
	 * matches and cancels it; failures are logged only.
	 */
	public static void cancelAlarm(Context context) {
		Intent i = new Intent(context, AlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		try {
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(strings[41]);
			alarmManager.cancel(pi);
		} catch (Exception e) {
			Logger.w(strings[4],
					strings[40]);
		}

	}

	/**
	 * Returns the given value unchanged when the permission is missing or the read throws; a
	 * successful read may still return null.
	 */
	private static String getIdFromSettings(Context context, String value) {
		String attr = value;
		if (hasPermission(context,
				strings[85])) {
			try {
				attr = Settings.System.getString(context.getContentResolver(),
						strings[86]);
			} catch (Exception e) {
				Logger.e(strings[4],
						strings[116]);
			}
		}
		return attr;
	}

	/**
	 * Creates the partial wake lock only once and keeps it in WakeLockHolder. Reference counting
	 * is off, so one release undoes any number of acquires. The lock is acquired only when not
	 * already held, so the recorded time marks the first acquire, and it is held without timeout
	 * until releaseWakeLock runs.
	 */
	public static void acquireWakeLock(Context context) {
		try {
			if (WakeLockHolder.getInstance().getWakeLock() == null) {
				PowerManager pm = (PowerManager) context
						.getSystemService(strings[13]);
				PowerManager.WakeLock newWakeLock = pm
						.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, CoreGlobals.tagPrefix
								+ strings[17]);
				newWakeLock.setReferenceCounted(false);
				WakeLockHolder.getInstance().setWakeLock(newWakeLock);
			}
			if (!WakeLockHolder.getInstance().getWakeLock().isHeld()) {
				WakeLockHolder.getInstance().getWakeLock().acquire();
				wakeLockAcquireTime = System.currentTimeMillis();
				Logger.v(strings[4],
						strings[16]);
			} else {
				Logger.v(
						strings[4],
								strings[15]);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Logger.d(strings[4],
					strings[14]);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.d(strings[4],
					strings[12]);
		}
	}

	/**
	 * Prefers the app key already in CoreGlobals and otherwise reads manifest meta-data
	 * strings[129]; the result can still be null or empty.
	 */
	public static String getAppKey(Context context) {
		String tempAppKey = CoreGlobals.appKey;
		if (StringUtils.isEmpty(tempAppKey)) {
			PackageManager pm = context.getPackageManager();
			try {
				ApplicationInfo ai = pm.getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				if (ai != null && ai.metaData != null) {
					tempAppKey = ai.metaData.getString(strings[129]);
				}
			} catch (PackageManager.NameNotFoundException e) {

			}
		}
		return tempAppKey;
	}

	/**
	 * Returns the ID only when the settings write reported success; a missing permission or an
	 * exception gives null.
	 */
	private static String saveIdToSettings(Context context, String id) {
		boolean success = false;
		if (hasPermission(context,
				strings[85])) {
			try {
				success = Settings.System.putString(context.getContentResolver(),
						strings[86], id);
			} catch (Exception e) {
				Logger.e(strings[4],
						strings[87]);
			}
		}
		return success ? id : null;
	}

	/**
	 * Skipped entirely when CorePrefs says so. Otherwise it compares the stored and current IMEI
	 * classes. If either is 0, it clears the data when the secure ID and MAC no longer match. If
	 * the classes are 1 and 2 in either order, it does nothing. If they are equal, it checks IMEI
	 * and secure ID when the IMEIs are the same, or secure ID and MAC when they differ, and clears
	 * on a mismatch.
	 */
	public static void refreshIdIfChanged(Context context) {
		if (!CorePrefs.isDeviceCheckSkipped()) {
			String imei = getImei(context, "");
			String oldImei = CorePrefs.getStoredImei();
			String secureId = getSecureId(context);
			secureId = StringUtils.isEmpty(secureId) ? "" : secureId;
			String macAddress = getMacAddress2(context, "");
			// An empty secure ID is normalized to "" but an empty MAC to " ", and the stored pair
			// is compared in this form.
			macAddress = StringUtils.isEmpty(macAddress) ? " " : macAddress;
			int oldType = classifyId(oldImei);
			int nowType = classifyId(imei);
			if (oldType == 0 || nowType == 0) {
				if (!CorePrefs.matchesSecureIdAndMac(
						secureId, macAddress)) {
					clearDeviceData(context);
				}
			} else if ((1 != oldType || 2 != nowType)
					&& (2 != oldType || 1 != nowType)) {
				// classifyId only yields 0, 1 or 2, so reaching here with both classes non-zero
				// and not the 1/2 pair means they are equal.
				if (oldType == nowType) {
					if (imei.equals(oldImei)) {
						if (!CorePrefs.matchesImeiAndSecureId(imei,
								secureId)) {
							clearDeviceData(context);
						}
					} else if (!CorePrefs.matchesSecureIdAndMac(
							secureId, macAddress)) {
						clearDeviceData(context);
					}

				}
			}

		}
	}

	/**
	 * True when the service's declared process name contains the package name, so a process named
	 * with the package plus a colon suffix also returns true. An unknown service returns false
	 * silently; a null process name is caught and logged.
	 */
	private static boolean isServiceInCurrentProcess(Context context,
			String className) {

		PackageManager pm = context.getPackageManager();
		ComponentName clsName = new ComponentName(context.getPackageName(),
				className);
		ServiceInfo info = null;
		try {
			info = pm.getServiceInfo(clsName,
					PackageManager.GET_META_DATA);
			Logger.v(strings[4],
							strings[115]
									+ info.processName);
			if (info != null && info.processName.contains(context.getPackageName() + "")) {
				return true;
			}

		} catch (PackageManager.NameNotFoundException e) {
		} catch (NullPointerException e) {
			Logger.v(strings[4],
					strings[114]
							+ className);
		}

		return false;
	}

	public static void clearDeviceData(Context context) {
		Logger.d(strings[4],
				strings[132]);
		// Clears the cached IDs, then writes empty values over the setting and the external file
		// so the tiers in getOrCreateDeviceId cannot restore the old ID, and finally collects
		// device info again.
		CorePrefs.clearIds();
		// id 保存在 settings
		saveIdToSettings(context, "");
		// id保存在文件
		saveIdToStorage(context, "");
		DeviceInfo.getInstance().collectDeviceInfo(context);
	}

	/**
	 * Returns false only when the mode equals strings[78], the token is non-empty and the config
	 * starts with strings[79]; every other combination, including an empty mode, returns true.
	 */
	public static boolean shouldSkipPush(Context context) {
		String mode = PrefsHelper.getString(
				context, strings[82]);
		Logger.d(strings[4],
				strings[81] + mode);
		String token = PrefsHelper.getString(
				context, strings[80]);
		if (!TextUtils.isEmpty(mode)) {
			if (strings[78].equals(mode)
					&& !TextUtils.isEmpty(token)) {
				String config = PrefsHelper.getString(context, strings[83]);
				if (!TextUtils.isEmpty(config)) {
					if (config.startsWith(strings[79])) {
						Logger.w(
								strings[4],
								strings[77]);
						return false;
					}

				}
			}
		}
		return true;
	}

	/**
	 * Computes the diagonal in inches as sqrt((w/xdpi)² + (h/ydpi)²). An Activity supplies its
	 * display size, and any other context uses DisplayMetrics. For example, 1080x1920 at 480 dpi
	 * gives sqrt(2.25² + 4²) = sqrt(21.0625) ≈ 4.59.
	 */
	public static double getScreenInches(Context context) {
		Point outPoint = new Point();
		if (context instanceof Activity) {
			Activity act = (Activity) context;
			Display display = act.getWindowManager().getDefaultDisplay();
			// API 17 and later report the real size including system decorations, API 13 and later
			// the usable size, and older releases fall back to the deprecated width and height
			// getters.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				display.getRealSize(outPoint);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				display.getSize(outPoint);
			} else {
				outPoint.x = display.getWidth();
				outPoint.y = display.getHeight();
			}
			Logger.d(strings[4],
					strings[50] + outPoint.x
					+ strings[52]
					+ outPoint.y);
		}

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Logger.d(strings[4],
				strings[51] + dm.xdpi + strings[47]
				+ dm.ydpi);
		double diagonalPixels = 0.0D;
		if (context instanceof Activity) {
			double x = Math.pow(outPoint.x / dm.xdpi, 2);
			double y = Math.pow(outPoint.y / dm.ydpi, 2);
			diagonalPixels = Math.sqrt(x + y);
		} else {
			Logger.d(strings[4],
					strings[49] + dm.widthPixels
					+ strings[48]
					+ dm.heightPixels);
			double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
			double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
			diagonalPixels = Math.sqrt(x + y);
		}
		Logger.d(strings[4],
				strings[46] + diagonalPixels);
		return diagonalPixels;

	}
	
	/**
	 * The answer comes from the manifest query in hasServiceRegistered.
	 */
	public static boolean isPushServiceRunning(Context context) {
		return DeviceHelper.hasServiceRegistered(context, PushService.class);
	}

	public static boolean isAlarmReceiverRegistered(Context context) {
		return DeviceHelper.hasBroadcastReceiver(context, AlarmReceiver.class);
	}

	/**
	 * Runs only when push or the service is enabled. It checks the following in order and returns
	 * false at the first failure: the service is declared, the push receiver exists (a
	 * registration in code is accepted as fallback), a service answers action strings[94],
	 * AlarmReceiver is declared, the package-specific permission is defined and held, and below
	 * API 23 the storage and settings permissions are held. Optional permissions then only produce
	 * warnings.
	 */
	public static boolean checkPushSetup(Context context) {
		Logger.dd(strings[4],
				strings[95]);
		if (FeatureManager.getInstance().isPushEnabled()
				|| FeatureManager.getInstance().isServiceEnabled()) {

			if (!hasServiceRegistered(context, PushService.class)) {
				Logger.ee(strings[4],
						strings[101] + PushService.class.getCanonicalName());
				return false;
			}

			if (isServiceInCurrentProcess(context, PushService.class
					.getCanonicalName())) {
				Logger.v(strings[4],
						strings[92]);
				// Shared global flag telling other code whether the service runs in the app's own
				// process.
				CoreGlobals.serviceInAppProcess = true;
			} else {
				Logger.v(strings[4],
						strings[88]);
				CoreGlobals.serviceInAppProcess = false;
			}

			if (!hasBroadcastReceiver(context, PushReceiver.class)) {
				Logger.ee(strings[4],
						strings[97] +
						PushReceiver.class
								.getCanonicalName());
				// When the manifest lacks PushReceiver, registering it in code is accepted, and
				// setup fails only if that registration throws.
				if (!registerPushReceivers(context)) {
					return false;
				}
			}

			// Finding PushReceiver bound to action strings[93] only produces a warning.
			if (isReceiverRegistered(context, PushReceiver.class
					.getCanonicalName(), strings[93])) {
				Logger.ww(strings[4],
						strings[104]);
			}
			Intent intentDP = new Intent(
					strings[94]);
			boolean pluginServiceExist = false;
			List<ResolveInfo> pluginServices = context.getPackageManager()
					.queryIntentServices(intentDP, 0);
			pluginServiceExist = !pluginServices.isEmpty();

			if (!pluginServiceExist) {
				Logger.ee(strings[4],
						strings[91]);
				return false;
			}
			if (!hasBroadcastReceiver(context, AlarmReceiver.class)) {
				Logger.ee(strings[4],
						strings[97] +
						AlarmReceiver.class
								.getCanonicalName());
				return false;
			}

			String permName = context.getPackageName() + strings[99];
			if (!isPermissionDefined(context, permName)) {
				Logger.ee(strings[4],
						strings[96] + permName);
				return false;
			}
			// The permission name is the package name plus strings[99], and it is added to the
			// shared required list before that list is checked.
			DeviceHelper.permissions.add(permName);
			for (Iterator<String> iterator = DeviceHelper.permissions
					.iterator(); iterator.hasNext();) {
				String perm = iterator.next();
				if (!DeviceHelper.hasPermission(context.getApplicationContext(),
						perm)) {
					Logger.ee(
							strings[4],
							strings[90]  + perm);
					return false;
				}
			}

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				if (!DeviceHelper.hasPermission(context.getApplicationContext(),
						strings[100])) {
					Logger.ee(
							strings[4],
							strings[102]);
					return false;
				}
				if (!DeviceHelper.hasPermission(context.getApplicationContext(),
						strings[85])) {
					Logger.ee(
							strings[4],
							strings[98]);
					return false;
				}
			}
		}
		for (Iterator<String> iterator = optionalPermissions
				.iterator(); iterator.hasNext();) {
			String perm = iterator.next();
			if (!DeviceHelper.hasPermission(context.getApplicationContext(),
					perm)) {
				Logger.w(
						strings[4], strings[103] + perm);
			}
		}

		for (Iterator<String> iterator = optionalPermissionsExtra
				.iterator(); iterator.hasNext();) {
			String perm = iterator.next();
			if (!DeviceHelper.hasPermission(context.getApplicationContext(),
					perm)) {
				Logger.w(
								strings[4],
								strings[103] + perm
										+ strings[89]);
			}
		}

		return true;
	}
	
	/**
	 * Requires permission strings[35]. It hashes the MAC concatenated with the model, and returns
	 * null when there is no MAC or the permission is missing.
	 */
	private static String getHashedDeviceId(Context context) {
		String hashedId = null;
		if (hasPermission(context,
				strings[35])) {
			try {
				String mac = getMacAddress2(context, "");
				if (mac == null || mac.equals("")) {
					return null;
				}
				Logger.i(
						strings[4], strings[105] + mac);
				hashedId = digestHex(mac + Build.MODEL);
			} catch (Exception e) {
				Logger.i(strings[4],
						"", e);
			}
		}
		return hashedId;
	}

	/**
	 * Parses each signing certificate with factory type strings[61] and stops at the first match,
	 * either an exact subject principal match or a subject name containing all three
	 * certNameParts. Any exception ends the loop and returns whatever was found so far.
	 */
	private static boolean isSignedByExpectedCert(Context context) {
		boolean signatureMatched = false;
		PackageManager pm = context.getPackageManager();
		Signature[] signs = null;
		try {
			PackageInfo paInfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			signs = paInfo.signatures;
			CertificateFactory certFactory = CertificateFactory
					.getInstance(strings[61]);
			X500Principal principal = certPrincipal;
			for (int i = 0; i < signs.length; i++) {
				ByteArrayInputStream stream = new ByteArrayInputStream(
						signs[i].toByteArray());
				X509Certificate cert = (X509Certificate) certFactory
						.generateCertificate(stream);
				if (cert.getSubjectX500Principal().equals(principal)) {
					signatureMatched = true;
					break;
				}
				String certStr = null;
				try {
					certStr = cert.getSubjectX500Principal().getName();
				} catch (Exception e) {

				}
				if (certStr != null && certStr.contains(certNameParts[0])
						&& certStr.contains(certNameParts[1])
						&& certStr.contains(certNameParts[2])) {
					signatureMatched = true;
					break;
				}

			}

		} catch (PackageManager.NameNotFoundException e) {
		} catch (Exception e) {
		}
		return signatureMatched;
	}

	/**
	 * Tries candidates in order, each of which must pass isAllowedId: IMEI, then the secure ID
	 * (rejected when it equals strings[5] ignoring case in the default locale), then the hashed
	 * MAC and model. If none passes it falls back to getPreferenceId, and null becomes "". An
	 * exception anywhere also goes to getPreferenceId.
	 */
	private static String resolveDeviceId(Context context) {
		String deviceId = "";
		try {
			deviceId = getImei(context, deviceId);

			boolean allowed = isAllowedId(deviceId);
			if (!allowed) {
				deviceId = getSecureId(context);
				allowed = !StringUtils.isEmpty(deviceId) && isAllowedId(deviceId);
				if (allowed
						&& strings[5]
								.equals(deviceId.toLowerCase(Locale.getDefault()))) {
					allowed = false;
				}
				if (!allowed) {
					deviceId = getHashedDeviceId(context);
					allowed = !StringUtils.isEmpty(deviceId)
							&& isAllowedId(deviceId);
					if (!allowed) {
						deviceId = getPreferenceId(context);
						if (deviceId == null)
							deviceId = "";
					}
				}
			}
		} catch (Exception e) {
			Logger.i(strings[4], "", e);
			deviceId = getPreferenceId(context);
		}
		return deviceId;
	}

	/**
	 * Returns the UUID stored in preferences file strings[109] under key strings[107] when
	 * present. Otherwise, with storage unmounted, it creates one in that same file. With storage
	 * mounted, it uses CorePrefs' UUID, and if that is empty it reads or creates one in an
	 * external file when the permissions allow, or in the preferences file when they do not.
	 */
	private static String getPreferenceId(Context context) {
		Logger.d(strings[4],
						strings[108]);
		SharedPreferences pref = context.getSharedPreferences(
				strings[109],
				Context.MODE_PRIVATE);
		String uuid = pref.getString(
				strings[107], null);
		if (StringUtils.isEmpty(uuid)) {
			if (!isExternalStorageMounted()) {
				uuid = getOrCreatePrefUuid(context);
			} else {
				uuid = CorePrefs.getUuid(context);
				if (TextUtils.isEmpty(uuid)) {

					// 6.0 如果没有相关权限, 直接读取或者生成uuid
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (!hasPermission(
								context,
								strings[100])
								|| !hasPermission(context,
								strings[106])) {
							uuid = getOrCreatePrefUuid(context);
						} else {
							uuid = createIdFromFile(context);
						}
					} else {
						uuid = createIdFromFile(context);
					}
				}
			}
		}

		return uuid;
	}

	/**
	 * Returns the first line of the external file strings[21] and caches it in CorePrefs. When the
	 * file is missing or empty, it generates an MD5 of a name-based UUID built from the current
	 * millis, caches it, and tries to write the file. The new ID is returned even when writing
	 * fails.
	 */
	private static String createIdFromFile(Context context) {
		String id = "";
		String path = getExternalDirPath();
		String idFilePath = path == null ? null : path
				+ strings[21];
		File idFile = null;
		if (!StringUtils.isEmpty(idFilePath)) {
			idFile = new File(idFilePath);
		}
		try {
			if (idFile != null && idFile.exists()) {
				InputStream input = new FileInputStream(idFile);
				ArrayList<String> lines = FileUtils.readLines(input);
				if (lines.size() > 0) {
					id = lines.get(0);
					// 将之前的id设置到缓存中
					CorePrefs.setUuid(context, id);
					Logger.i(strings[4],
									strings[19] + id);
					return id;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A name-based UUID depends only on its input, so two calls within the same millisecond
		// produce the same ID.
		id = StringUtils.md5(UUID.nameUUIDFromBytes(
				("" + System.currentTimeMillis()).getBytes()).toString());
		// 保存到缓存中
		CorePrefs.setUuid(context, id);

		if (idFile == null) {
			Logger.e(strings[4],
							strings[22]);
			return id;
		}
		try {
			idFile.createNewFile();
		} catch (IOException e) {
			Logger.i(strings[4], strings[20],
					e);
			return id;
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(idFile);
			fos.write(id.getBytes());
			fos.flush();
			Logger.i(strings[4],
							strings[23]);
			return id;
		} catch (IOException e) {
			Logger.i(strings[4],
							strings[18], e);
			return id;
		} finally {
			if (fos != null)
				try {
					fos.close();
					fos = null;
				} catch (IOException e) {

				}
		}
	}

	/**
	 * Creates a random UUID on first use and saves it with commit, which writes synchronously;
	 * later calls return the same stored value.
	 */
	private static String getOrCreatePrefUuid(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				strings[109],
				Context.MODE_PRIVATE);
		String uuid = pref.getString(
				strings[107], null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(strings[107],
					uuid);
			editor.commit();
		}
		return uuid;
	}

	/**
	 * Registers one shared receiver in code for five filters: two plain actions, two actions
	 * limited to data scheme strings[135], and one with system-high priority and the package name
	 * as category. Any exception returns false, and filters registered before the failure stay
	 * registered.
	 */
	private static boolean registerPushReceivers(Context context) {
		Logger.i(strings[4],
						strings[136]);
		boolean result = false;
		try {
			if (pushReceiver == null) {
				pushReceiver = new PushReceiver();
			}

			context.registerReceiver(pushReceiver, new IntentFilter(
							strings[134]));
			context.registerReceiver(pushReceiver, new IntentFilter(
							strings[138]));
			IntentFilter pkgFilter = new IntentFilter(
					strings[133]);
			pkgFilter
					.addDataScheme(strings[135]);
			IntentFilter intentFilter = new IntentFilter(
					strings[139]);
			intentFilter
					.addDataScheme(strings[135]);
			IntentFilter connectionChangeFilter = new IntentFilter(
					strings[137]);
			connectionChangeFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
			connectionChangeFilter.addCategory(context.getPackageName());
			context.registerReceiver(pushReceiver, pkgFilter);
			context.registerReceiver(pushReceiver, intentFilter);
			context.registerReceiver(pushReceiver, connectionChangeFilter);
			result = true;
		} catch (Exception e) {
			Logger.ww(strings[4],
					strings[140] + e.getMessage());
			result = false;
		}
		return result;
	}

	static {
		// Encoded string table
		String[] table = new String[142];
		// Every table entry comes from the same decode pipeline, so the index positions used
		// throughout the class depend only on the order of these assignments.
		for (int i = 0; i < table.length; i++) {
			table[i] = decrypt(toCharBuffer(""));
		}
		strings = table;
		idSource = 1;
		invalidIds = new ArrayList<String>();
		invalidIds.add(decrypt(toCharBuffer("")));
		invalidIds.add(decrypt(toCharBuffer("")));
		invalidIds.add(decrypt(toCharBuffer("")));
		invalidIds.add(decrypt(toCharBuffer("")));
		// Uses entry 141, so the table must be filled and assigned before this line runs.
		certPrincipal = new X500Principal(strings[141]);
		String[] parts = new String[3];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = decrypt(toCharBuffer(""));
		}
		certNameParts = parts;
		wakeLockAcquireTime = 0L;
		permissions = new ArrayList<String>();
		optionalPermissions = new ArrayList<String>();
		permissions.add(decrypt(toCharBuffer("")));
		permissions.add(decrypt(toCharBuffer("")));
		permissions.add(decrypt(toCharBuffer("")));
		optionalPermissions.add(decrypt(toCharBuffer("")));
		optionalPermissions.add(decrypt(toCharBuffer("")));
		optionalPermissionsExtra = new ArrayList<String>();
		optionalPermissionsExtra.add(decrypt(toCharBuffer("")));
		optionalPermissionsExtra.add(decrypt(toCharBuffer("")));
		optionalPermissionsExtra.add(decrypt(toCharBuffer("")));
		// Reuses strings[35], which is why the table is assigned before these lists are built.
		optionalPermissionsExtra.add(strings[35]);
	}

	/**
	 * XORs each character in place with one of five fixed key characters, chosen by index mod 5,
	 * and returns the interned result. The do-while reads data[0] before testing the length, so
	 * the input must hold at least one character.
	 */
	private static String decrypt(char[] data) {
        int length = data.length;
        int i = 0;
        do {
            char key=0;
            char ch = data[i];
            switch (i % 5) {
            case 0:
                key = '\u003B';
                break;
            case 1:
                key = '\u005E';
                break;
            case 2:
                key = '\u0028';
                break;
            case 3:
                key = '\u0050';
                break;
            default:
                key = '\u0044';
            }
            data[i] = (char)(ch ^ key);
            i++;
        } while (i < length);
        return new String(data).intern();
    }

    /**
     * Arrays of two or more characters are returned unchanged. A single character is XORed with
     * 0x44 before decrypt applies its own index-0 key.
     */
    private static char[] toCharBuffer(String str) {
        char[] data = str.toCharArray();
        int length;
        do {
            length = data.length;
            if (length >= 2) {
                return data;
            }
        } while (length == 0);
        data[0] ^= 0x0044;
        return data;
    }
}
