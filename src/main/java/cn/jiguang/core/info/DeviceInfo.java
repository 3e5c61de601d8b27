/*
 * Gathers device identifiers into a lazily created singleton whose getters return cached fields.
 * init runs collectDeviceInfo once, on the first call with a non-null context, and every getter
 * returns null until collection has run. collectDeviceInfo fills identifiers from DeviceHelper and
 * DeviceIdProvider and writes the getImei, getSecureId and getMacAddress2 results into CoreConfig.
 * It also joins several identifiers into the single string returned by getDeviceInfo.
 */
package cn.jiguang.core.info;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cn.jiguang.api.SdkType;
import cn.jiguang.core.service.DeviceIdProvider;
import cn.jiguang.core.service.SdkVersionRegistry;
import cn.jiguang.core.storage.CoreConfig;
import cn.jiguang.device.DeviceHelper;
import cn.jiguang.device.StringUtils;
import cn.jiguang.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DeviceInfo {
    private static DeviceInfo instance = null;
    private static final String[] strings = {decode(""), decode(""), decode(""), decode(""), decode("")};
    private String androidId;
    private String appId;
    private String deviceId;
    private transient AtomicBoolean initialized = new AtomicBoolean(false);
    private String sdkTypes;
    private String deviceInfo;
    private String subscriberId;

    private DeviceInfo() {
    }

    // Strings are stored XOR-masked with a repeating five-value mask and unmasked on class load.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 47;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static DeviceInfo getInstance() {
        if (null == instance) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    /**
     * The flag is set only after collection finishes, so a call with a null context leaves it
     * false and a later call with a real context still collects.
     */
    public final void init(Context context) {
        if (this.initialized.get() || context == null) {
            return;
        }
        collectDeviceInfo(context);
        this.initialized.set(true);
    }

    public final String getSdkTypes() {
        return this.sdkTypes;
    }

    /**
     * Public and not guarded by the initialized flag, so calling it directly re-reads every field
     * and overwrites the values in CoreConfig.
     */
    public final void collectDeviceInfo(Context context) {
        if (context == null) {
            Logger.warn(strings[4], strings[1]);
            return;
        }
        // The current appId is passed as the second argument, so a repeated collection hands
        // getImei the previously stored value.
        this.appId = DeviceHelper.getImei(context, this.appId);
        try {
            // Any exception from the secure settings lookup is swallowed; the empty check below
            // turns both a failed and a null lookup into an empty string.
            this.androidId = Settings.Secure.getString(context.getContentResolver(), strings[3]);
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(this.androidId)) {
            this.androidId = "";
        }
        this.deviceId = DeviceIdProvider.getDeviceId(context);
        this.subscriberId = DeviceIdProvider.getSubscriberId(context);
        StringBuilder stringBuilder = new StringBuilder();
        SdkVersionRegistry.getInstance();
        // The three version lookups for JPUSH, JANALYTICS and JSHARE are appended back to back,
        // each given a single space as its second argument, and the result is passed to
        // getDeviceInfo.
        stringBuilder.append(SdkVersionRegistry.getVersion(SdkType.JPUSH.name(), " ")).append("").append(SdkVersionRegistry.getVersion(SdkType.JANALYTICS.name(), " ")).append("").append(SdkVersionRegistry.getVersion(SdkType.JSHARE.name(), " "));
        this.sdkTypes = DeviceHelper.getDeviceInfo(context, stringBuilder.toString());
        String createdDeviceId = DeviceHelper.getOrCreateDeviceId(context);
        String androidId = DeviceHelper.getSecureId(context);
        String mac = DeviceHelper.getMacAddress2(context, " ");
        String imei = DeviceHelper.getImei(context, " ");
        String serial = Build.SERIAL;
        // Each missing value becomes a single space, so every field of the joined string below is
        // non-empty and the string always has the same number of separators.
        if (StringUtils.isEmpty(createdDeviceId)) {
            createdDeviceId = " ";
        }
        if (StringUtils.isEmpty(androidId)) {
            androidId = " ";
        }
        if (StringUtils.isEmpty(mac)) {
            mac = " ";
        }
        if (StringUtils.isEmpty(imei)) {
            imei = " ";
        }
        // The serial is also blanked when it equals strings[2] ignoring case, not only when it is
        // empty.
        if (StringUtils.isEmpty(serial) || strings[2].equalsIgnoreCase(serial)) {
            serial = " ";
        }
        CoreConfig.setImei(imei);
        CoreConfig.setAndroidId(androidId);
        CoreConfig.setMacAddress(mac);
        // Six parts in fixed order: idSource, created id, imei, androidId, mac, serial, with
        // strings[0] between each pair, giving five separators.
        this.deviceInfo = DeviceHelper.idSource + strings[0] + createdDeviceId + strings[0] + imei + strings[0] + androidId + strings[0] + mac + strings[0] + serial;
    }

    public final String getDeviceInfo() {
        return this.deviceInfo;
    }

    public final String getSubscriberId() {
        return this.subscriberId;
    }
}
