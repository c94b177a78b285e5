/*
 * String constants for the custom permission names declared in this app's manifest.
 */
package app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.radiogratis.Indonesia.permission.C2D_MESSAGE";
    public static final String GI3_E97F0800__FE8AC018_D1FA_4683_98C9_02D777CD118B__INTERNAL_BROADCAST = "com.radiogratis.Indonesia.GI3_E97F0800__FE8AC018_D1FA_4683_98C9_02D777CD118B__INTERNAL_BROADCAST";
  }
}
