/*
 * Callback for a permission check: the denied permission names, or a success call.
 */
package com.dalmenix.jigongbao.utils.permission;

import java.util.List;

public interface PermissionListener {

    // 未通过权限检测
    void onDenied(List<String> deniedPermission);
    // 通过了权限检测
    void onGranted();
}
