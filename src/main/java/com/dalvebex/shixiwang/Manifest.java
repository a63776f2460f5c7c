/*
 * Holds the app's custom permission name as a single string constant.
 */
package com.dalvebex.shixiwang;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.dalvebex.shixiwang.permission.JPUSH_MESSAGE";
  }
}
