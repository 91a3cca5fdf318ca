/*
 * Holds a permission name string as a constant inside a nested holder class.
 */
package com.ALLEVEX.identity;

/* Manifest中声明的常量 */
public final class ManifestKeys {

  /* 个推相关 */
  public static final class GetuiPermission { // 权限声明
    public static final String permissionName =
      "getui.permission.GetuiService.com.GZT.identity";
  }

}
