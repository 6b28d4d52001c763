/*
 * Gathers device, build, network and app-version details once, when the first getInstance call
 * builds the singleton from the application context, and exposes them as public fields.
 * Identifiers the platform may withhold (IMEI, MAC) fall back to the value saved in PrefsStore and
 * then to a random UUID. The result is saved back, so later launches report the same value. Empty
 * values are stored as the literal string "null". toJsonString URL-encodes the fields into a JSON
 * report and adds a few live checks, such as resolution and Bluetooth presence.
 */
package com.garnorio.ccpay.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 设备信息获取类<br>
 * wifi权限 READ_PHONE_STATE 权限
 */
public class DeviceInfo {


    /**
     * Placeholder until init overwrites it with the resolved identifier.
     */
    public String imei = "0000000000000000";
    public String imsi = "";
    public String MANUFACTURER = "";
    public String MODEL = "";
    public String deviceCode = "";
    /**
     * sdkVersion and densityDpi keep these defaults, like the other build fields, if loadBuildInfo
     * throws before assigning them.
     */
    public int sdkVersion = 3;
    public int densityDpi = 160;
    public String networkType = "";
    public String ANDROID_ID = "";
    public String HARDWARE = "default";
    public String display = "unknown";
    public String osVersion = null;
    public String osRelease = "unknown";
    public String boardName = "unknown";
    public String RESOLUTION = "";
    public int versionCode = 0;
    public String versionName;
    public String macAddress;
    public boolean isArmCpu;
    public String cpuAbi = "";

    private Context mContext;
    public PrefsStore prefs;

    /**
     * Set lazily by getInstance and kept for the life of the process once created.
     */
    private static DeviceInfo instance = null;

    private DeviceInfo(Context context) {
        mContext = context;
        // prefs must exist before init runs, because getImei and getMacAddress read and write it.
        prefs = new PrefsStore(mContext);
        init();
    }


    /**
     * The context passed to the first call wins; later calls return the same instance whatever
     * context they pass.
     */
    public static DeviceInfo getInstance(Context c) {
        if (instance == null) {
            instance = new DeviceInfo(c.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns 0 when the package manager cannot find this package.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        return versionCode;
    }

    /**
     * 检查是否能获取传感器服务
     *
     * @param context
     * @return 系统提供传感器服务时返回true
     */
    public static boolean hasGravitySensor(Context context) {
        SensorManager sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        // Returns true whenever the sensor service exists; no specific sensor is queried.
        return sensorManager != null;
    }

    /**
     * used for make no null value
     */
    private String valueOrNull(String val) {
        // Both null and "" become the four-letter string "null", so JSON consumers see text rather
        // than an empty field.
        return TextUtils.isEmpty(val) ? "null" : val;
    }

    /**
     * URL编码
     */
    private String encode(String content) {
        String encoded = "";
        try {
            encoded = URLEncoder.encode(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // The fallback uses the platform default encoding.
            encoded = URLEncoder.encode(content);
        }
        return encoded;
    }


    private void init() {
        imei = valueOrNull(getImei());
        imsi = valueOrNull(getImsi());
        ANDROID_ID = valueOrNull(getPlatformId());

        // Only TYPE_WIFI maps to "wifi"; every other result from NetworkUtils is labelled "2g/3g".
        if (NetworkUtils.getNetworkType(mContext) == ConnectivityManager.TYPE_WIFI) {
            networkType = "wifi";
        } else {// unicom, mobile, telecom
            networkType = "2g/3g";
        }

        versionCode = getVersionCode(mContext);
        versionName = valueOrNull(getVersionName(mContext));
        cpuAbi = valueOrNull(Build.CPU_ABI);
        // A substring match: "armeabi" and "armeabi-v7a" give true, while "arm64-v8a" and "x86"
        // give false.
        isArmCpu = cpuAbi.contains("armeabi");
        RESOLUTION = valueOrNull(getResolution());
        loadBuildInfo();
        macAddress = valueOrNull(getMacAddress());
    }

    private String getImei() {
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        try {
            imei = tm.getDeviceId();
            if (TextUtils.isEmpty(imei))
                imei = tm.getSimSerialNumber();
        } catch (SecurityException e) {
            // no phone-state permission, or Android 10+: the saved value or a new UUID follows
        }
        // The fallback order is device ID, then SIM serial, then the saved "IMEI" preference, then
        // a fresh UUID. Whichever value wins is saved, so a generated UUID repeats on the next
        // launch.
        if (TextUtils.isEmpty(imei))
            imei = prefs.getString("IMEI", imei);
        if (TextUtils.isEmpty(imei))
            imei = UUID.randomUUID().toString();
        prefs.saveString("IMEI", imei);
        return imei;

    }

    private void loadBuildInfo() {
        try {
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            densityDpi = metrics.densityDpi;
            sdkVersion = android.os.Build.VERSION.SDK_INT;
            osVersion = android.os.Build.VERSION.RELEASE;// 系统版本
            valueOrNull(osVersion);
            MANUFACTURER = valueOrNull(Build.MANUFACTURER);
            MODEL = valueOrNull(Build.MODEL);
            deviceCode = valueOrNull(Build.DEVICE);
            HARDWARE = valueOrNull(Build.HARDWARE);
            display = valueOrNull(Build.DISPLAY);
            osRelease = valueOrNull(android.os.Build.VERSION.RELEASE);//版本
            boardName = valueOrNull(Build.BOARD);
        } catch (Exception e) {
            // A failure part-way through leaves the remaining fields at their initial defaults,
            // such as "unknown" or 160.
            e.printStackTrace();
        }
    }

    public static String getDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        // A case-sensitive prefix test: manufacturer "Acme" with model "Acme X1" gives "Acme X1",
        // while model "X1" gives "Acme X1" by joining the two with a space.
        if (model.startsWith(manufacturer)) {
            return StringUtils.capitalize(model);
        } else {
            return StringUtils.capitalize(manufacturer) + " " + model;
        }
    }

    private String getMacAddress() {
        WifiManager wifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String mac = "";
        if (wifiInfo != null)
            mac = wifiInfo.getMacAddress();
        // Same fallback chain as getImei, stored under the "MAC" key.
        if (TextUtils.isEmpty(mac))
            mac = prefs.getString("MAC", mac);
        if (TextUtils.isEmpty(mac))
            mac = UUID.randomUUID().toString();
        prefs.saveString("MAC", mac);
        return mac;
    }

    /**
     * A null TelephonyManager would throw here; toJsonString catches that around its call.
     */
    private int getPhoneType() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getPhoneType();
    }

    private String getImsi() {
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = null;
        try {
            imsi = tm.getSubscriberId();
        } catch (SecurityException e) {
            // no phone-state permission, or Android 10+
        }
        // An empty result returns "", which init then turns into "null" through valueOrNull.
        if (TextUtils.isEmpty(imsi))
            return "";
        return imsi;
    }

    /**
     * Returns "" if the package is not found, and otherwise the versionName the package declares.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    private String getPlatformId() {
        return PlatformHelper.getPlatformId();
    }

    // 获取分辨率
    private String getResolution() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displayMetrics);
        // Height comes first: a portrait display 1080 wide and 1920 tall gives "1920x1080".
        return displayMetrics.heightPixels + "x" + displayMetrics.widthPixels;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();

        // Any exception that escapes the inner guards ends this outer try, so the returned JSON
        // keeps only the keys put before it.
        try {
            json.put("imei", encode(imei));// imei号
            json.put("version_name", encode(versionName));// 游戏版本号
            json.put("platform", encode(cpuAbi));// CPU架构
            json.put("os_version", encode(osVersion));// 平台版本号
            json.put("model_name", encode(MODEL));// 手机型号
            json.put("version_code", versionCode);// 游戏版本号
            json.put("wifi_mac", encode(macAddress));// mac地址
            json.put("imsi", encode(imsi));// 手机卡号
            // The manufacturer is read directly from Build here, not from the valueOrNull field,
            // and encoded from that value.
            json.put("manufacturer", encode(Build.MANUFACTURER));// 厂商
            json.put("module_name", encode(Build.PRODUCT));// 产品名称
            json.put("language", encode(Locale.getDefault().getLanguage()));// 语言
            json.put("package_name", encode(mContext.getPackageName()));// 游戏包名
            json.put("channel_name", encode(ChannelUtils.getInstance(mContext).getChannel()));// 游戏渠道号
            // Always true; no device check backs it.
            json.put("is_mobiledevice", true);// 是否移动设备
            // Optional probes sit in their own try blocks, so one failure leaves out just that key
            // and the report continues.
            try {
                json.put("phone_type", getPhoneType());// 0=未知，1=GSM，2=CDMA，3=SIP
            } catch (Exception e) {
                e.printStackTrace();
            }
            json.put("resolution", encode(getResolution()));// 分辨率
            json.put("have_wifi", NetworkUtils.hasWifi(mContext));// 是否有wifi
            try {
                // have_gps and have_bt report whether a service or adapter is present, not whether
                // it is enabled.
                json.put("have_gps", ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)) != null);// 是否有定位服务
            } catch (Exception e) {
            }
            json.put("device_name", encode(getDeviceName()));// 设备名称
            try {
                json.put("have_bt", BluetoothAdapter.getDefaultAdapter() != null);// 是否有蓝牙硬件
            } catch (Exception e) {
            }
            try {
                json.put("have_gravity", hasGravitySensor(mContext));// 是否有传感器服务
            } catch (Exception e) {
            }
            try {//基站信息
                // cell is stored as the string "{}", not as a nested JSON object.
                json.put("cell", "{}");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

}
