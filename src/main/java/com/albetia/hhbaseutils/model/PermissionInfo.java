/*
 * Mutable pair for one permission. Until the setters run, permission is null and neverAskAgain is
 * false.
 */
package com.albetia.hhbaseutils.model;

/**
 * 一个未授予的权限，以及用户是否选了“不再询问”
 */
public class PermissionInfo {

    private String permission;
    private boolean neverAskAgain;

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public boolean isNeverAskAgain() {
        return neverAskAgain;
    }

    public void setNeverAskAgain(boolean neverAskAgain) {
        this.neverAskAgain = neverAskAgain;
    }
}
