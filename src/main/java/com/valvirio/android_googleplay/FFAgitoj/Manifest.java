/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time constant.
 */
package com.valvirio.android_googleplay.FFAgitoj;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE="com.valvirio.android_googleplay.FFAgitoj"+
        ".permission.C2D_MESSAGE";
  }
}
