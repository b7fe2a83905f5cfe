package com.weltaria.common.permission;

/**
 * What GamePermissionHelper asks for, and where its result goes.
 */
public interface PermissionInterface {

    int getPermissionsRequestCode();

    String[] getPermissions();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
