package com.valbetia.aecnewstoday.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Finds the auto-start settings screen that some device makers add in their security apps, so
 * the user can let the app start in the background for notifications.
 */
public class AutoStartPermissionHelper {

    /**
     * Known auto-start screens as package/class: Xiaomi, Huawei (two versions), Oppo, Vivo, Letv,
     * Asus, OnePlus.
     */
    private static final String[] AUTO_START_SCREENS = {
            "com.miui.securitycenter/com.miui.permcenter.autostart.AutoStartManagementActivity",
            "com.huawei.systemmanager/com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity",
            "com.huawei.systemmanager/com.huawei.systemmanager.optimize.process.ProtectActivity",
            "com.coloros.safecenter/com.coloros.safecenter.permission.startup.StartupAppListActivity",
            "com.vivo.permissionmanager/com.vivo.permissionmanager.activity.BgStartUpManagerActivity",
            "com.letv.android.letvsafe/com.letv.android.letvsafe.AutobootManageActivity",
            "com.asus.mobilemanager/com.asus.mobilemanager.entry.FunctionActivity",
            "com.oneplus.security/com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"
    };

    private static AutoStartPermissionHelper instance;

    public static synchronized AutoStartPermissionHelper getInstance() {
        if (instance == null) {
            instance = new AutoStartPermissionHelper();
        }
        return instance;
    }

    public boolean isAutoStartPermissionAvailable(Context context) {
        return findScreen(context) != null;
    }

    /**
     * Opens the first known screen installed here; false when there is none.
     */
    public boolean getAutoStartPermission(Context context) {
        Intent intent = findScreen(context);
        if (intent == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    private Intent findScreen(Context context) {
        for (String screen : AUTO_START_SCREENS) {
            Intent intent = new Intent().setComponent(ComponentName.unflattenFromString(screen));
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                return intent;
            }
        }
        return null;
    }
}
