/*
 * Declares permission name strings, nested in a permission class.
 */
package com.telbevio.emp;

/**
 * Manifest相关权限
 */
public final class Manifest {
  public static final class permission {
    public static final String INSTALL_PACKAGES = "android.permission.INSTALL_PACKAGES";
    public static final String WRITE_APN_SETTINGS = "android.permission.WRITE_APN_SETTINGS";
  }
}
