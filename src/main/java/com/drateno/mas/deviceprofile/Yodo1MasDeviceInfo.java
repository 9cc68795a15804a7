package com.drateno.mas.deviceprofile;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Collects device hardware information from static Build constants,
 * Runtime APIs, and StatFs disk I/O. Values that do not change during
 * the process lifetime are cached after the first read.
 */
public final class Yodo1MasDeviceInfo {

    // -- Static cached values (immutable during process lifetime) -------------

    private static volatile String sManufacturer;
    /**
     * Each cache uses a sentinel (null, or -1 / -1f) meaning "not read yet". A failed read stores
     * 0 instead, so it is not retried.
     */
    private static volatile String sModel;
    private static volatile String sCpuArchitecture;
    private static volatile int sCpuCores = -1;
    private static volatile int sScreenWidthPixels = -1;
    private static volatile int sScreenHeightPixels = -1;
    private static volatile float sScreenDensity = -1f;
    private static volatile long sTotalDiskBytes = -1;
    private static volatile long sTotalMemoryBytes = -1;

    private Yodo1MasDeviceInfo() {
    }

    // -- Build info -----------------------------------------------------------

    public static String getManufacturer() {
        // A null from Build is stored as "" so the cache becomes non-null and is read only once.
        if (sManufacturer == null) {
            sManufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
        }
        return sManufacturer;
    }

    public static String getModel() {
        if (sModel == null) {
            sModel = Build.MODEL != null ? Build.MODEL : "";
        }
        return sModel;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE != null ? Build.VERSION.RELEASE : "";
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns true if the device is likely an emulator/simulator.
     * Checks Build fingerprint, model and hardware.
     */
    public static boolean isSimulator() {
        String fingerprint = Build.FINGERPRINT;
        if (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")) {
            return true;
        }
        String model = Build.MODEL;
        if (model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for x86")) {
            return true;
        }
        String hardware = Build.HARDWARE;
        if (hardware.contains("goldfish") || hardware.contains("ranchu")) {
            return true;
        }
        return false;
    }

    public static String getCpuArchitecture() {
        if (sCpuArchitecture == null) {
            // The first ABI is the device's preferred one. An empty or null list gives "unknown".
            String[] abis = Build.SUPPORTED_ABIS;
            if (abis != null && abis.length > 0) {
                sCpuArchitecture = abis[0];
            } else {
                sCpuArchitecture = "unknown";
            }
        }
        return sCpuArchitecture;
    }

    public static int getCpuCores() {
        if (sCpuCores == -1) {
            sCpuCores = Runtime.getRuntime().availableProcessors();
        }
        return sCpuCores;
    }

    // -- Screen info (requires Context) ---------------------------------------

    public static int getScreenWidthPixels(Context context) {
        // This check runs outside the lock. The volatile fields make a value written under the
        // lock visible here.
        if (sScreenWidthPixels == -1) {
            initScreenMetrics(context);
        }
        return sScreenWidthPixels;
    }

    public static int getScreenHeightPixels(Context context) {
        if (sScreenHeightPixels == -1) {
            initScreenMetrics(context);
        }
        return sScreenHeightPixels;
    }

    public static float getScreenDensity(Context context) {
        // Density is checked with < 0 because its sentinel is -1f.
        if (sScreenDensity < 0) {
            initScreenMetrics(context);
        }
        return sScreenDensity;
    }

    private static synchronized void initScreenMetrics(Context context) {
        // Double-checked: another caller may have filled the metrics while this one waited for the
        // lock.
        if (sScreenWidthPixels != -1) {
            return; // another thread already initialized
        }
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // If the WindowManager is null, all three fields stay at their sentinel and the next
            // getter call tries again.
            if (wm != null) {
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                sScreenWidthPixels = dm.widthPixels;
                sScreenHeightPixels = dm.heightPixels;
                sScreenDensity = dm.density;
            }
        } catch (Exception e) {
            // On failure the fields get 0, 0 and 1f. These are not sentinels, so the read is not
            // repeated.
            sScreenWidthPixels = 0;
            sScreenHeightPixels = 0;
            sScreenDensity = 1f;
        }
    }

    // -- Memory info (requires Context) ---------------------------------------

    /**
     * Returns total physical RAM in bytes. Cached after first call.
     */
    public static long getTotalMemoryBytes(Context context) {
        // Not synchronized. Concurrent first calls may each query ActivityManager, and the last
        // write wins. A null ActivityManager leaves -1, so the next call retries.
        if (sTotalMemoryBytes == -1) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                    am.getMemoryInfo(mi);
                    sTotalMemoryBytes = mi.totalMem;
                }
            } catch (Exception e) {
                sTotalMemoryBytes = 0;
            }
        }
        return sTotalMemoryBytes;
    }

    /**
     * Returns available physical RAM in bytes. Updated on each call.
     */
    public static long getAvailableMemoryBytes(Context context) {
        // Not cached because free RAM changes over time. Returns 0 on any failure.
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                return mi.availMem;
            }
        } catch (Exception e) {
            // Silently ignore
        }
        return 0;
    }

    // -- Disk info ------------------------------------------------------------

    /**
     * Returns total internal storage in bytes. Cached after first call.
     */
    public static long getTotalDiskBytes() {
        if (sTotalDiskBytes == -1) {
            try {
                // Measures the volume holding the data directory (internal storage).
                StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
                sTotalDiskBytes = stat.getTotalBytes();
            } catch (Exception e) {
                sTotalDiskBytes = 0;
            }
        }
        return sTotalDiskBytes;
    }

    /**
     * Returns available internal storage in bytes. Updated on each call.
     */
    public static long getAvailableDiskBytes() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
            return stat.getAvailableBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    // -- System state ---------------------------------------------------------

    /**
     * Returns whether the device is currently in power saver mode.
     */
    public static boolean isPowerSaveMode(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm != null && pm.isPowerSaveMode();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns whether Data Saver restricts this app's background data
     * ({@code RESTRICT_BACKGROUND_STATUS_ENABLED}).
     */
    public static boolean isDataSaverEnabled(Context context) {
        // getRestrictBackgroundStatus exists only from API 24. On older versions, and on any
        // failure, the result is false.
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    return cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
                }
            } catch (Exception e) {
                // Silently ignore
            }
        }
        return false;
    }

    /**
     * Returns whether the app is running on a tablet (based on screen smallest width >= 600dp).
     */
    public static boolean isTablet(Context context) {
        // A smallest width of 600dp or more counts as a tablet, so the result does not change with
        // rotation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    // -- Thermal -------------------------------------------------------------

    /**
     * Returns the current thermal state string, or "unknown" when not supported.
     */
    public static String getThermalState(Context context) {
        // getCurrentThermalStatus exists only from API 29. On older versions the result is
        // "unknown".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (pm != null) {
                    return mapThermalStatus(pm.getCurrentThermalStatus());
                }
            } catch (Exception e) {
                // Silently ignore
            }
        }
        return "unknown";
    }

    /**
     * Maps Android THERMAL_STATUS_xxx constants to string values.
     *
     * <ul>
     *   <li>0 = nominal</li>
     *   <li>1 = light</li>
     *   <li>2 = moderate</li>
     *   <li>3 = severe</li>
     *   <li>4 = critical</li>
     *   <li>5 = emergency</li>
     *   <li>6 = shutdown</li>
     *   <li>7 = hard — API 31+</li>
     * </ul>
     */
    public static String mapThermalStatus(int status) {
        // Below API 29 every input gives "unknown".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return "unknown";
        }
        // THERMAL_STATUS_* added in API 29; return literal for compile-time safety on API < 29
        if (status == 0) {
            return "nominal";
        } else if (status == 1) {
            return "light";
        } else if (status == 2) {
            return "moderate";
        } else if (status == 3) {
            return "severe";
        } else if (status == 4) {
            return "critical";
        } else if (status == 5) {
            return "emergency";
        } else if (status == 6) {
            return "shutdown";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (status == 7) {
                return "hard";
            }
        }
        return "unknown";
    }

    /**
     * Returns true if the thermal state indicates active throttling.
     */
    public static boolean isThermalThrottling(String thermalState) {
        // Only "severe" and above count as throttling. "nominal", "light", "moderate" and
        // "unknown" return false, as does null.
        return "severe".equals(thermalState)
                || "critical".equals(thermalState)
                || "shutdown".equals(thermalState)
                || "emergency".equals(thermalState)
                || "hard".equals(thermalState);
    }

    // -- Utility --------------------------------------------------------------

    /**
     * Converts bytes to gigabytes with 2-decimal precision.
     */
    public static double bytesToGB(long bytes) {
        // Uses binary GB (1024³), rounded to 2 decimals. For example, 1,000,000,000 bytes gives
        // 0.9313…, which becomes 93 after ×100 and rounding, so 0.93. And 1,610,612,736 bytes
        // gives 1.5.
        return Math.round(bytes / (1024.0 * 1024.0 * 1024.0) * 100.0) / 100.0;
    }
}
