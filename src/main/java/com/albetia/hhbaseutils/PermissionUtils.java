/*
 * Checks runtime permissions for the given Activity or Context and returns the ones not granted,
 * keeping the order in which they were passed. getDeniedPermissions wraps each denied permission
 * in a PermissionInfo and flags it as never-ask-again when the system would not show a rationale
 * for it. getUngrantedPermissions returns just the names.
 */
package com.albetia.hhbaseutils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.albetia.hhbaseutils.model.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    @TargetApi(23)
    public static List<PermissionInfo> getDeniedPermissions(Activity act, String... xs) {
        List<PermissionInfo> list = new ArrayList<>();
        for (String permission : xs) {
            int selfPermission = ContextCompat.checkSelfPermission(act, permission);
            if (selfPermission != PackageManager.PERMISSION_GRANTED) {
                PermissionInfo permissionInfo = new PermissionInfo();
                permissionInfo.setPermission(permission);
                LogUtil.log("dev", "findRationalePermissions==" + ActivityCompat.shouldShowRequestPermissionRationale(act, permission));
                // shouldShowRequestPermissionRationale is false both before a permission has ever
                // been requested and after the user chose not to be asked again. So a
                // never-requested permission is also flagged never-ask-again here.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(act, permission)) {
                    permissionInfo.setNeverAskAgain(true);
                } else {
                    permissionInfo.setNeverAskAgain(false);
                }
                list.add(permissionInfo);
            }
        }
        return list;
    }

    /**
     * An empty array gives an empty list. A permission listed twice appears twice if it is not
     * granted.
     */
    public static List<String> getUngrantedPermissions(Context pContext,
                                                       String[] pPermissions) {
        List<String> permissions = new ArrayList<String>();
        for (String permission : pPermissions) {
            if (ContextCompat.checkSelfPermission(pContext, permission) != PackageManager.PERMISSION_GRANTED)
                permissions.add(permission);
        }
        return permissions;

    }
}
