/*
 * Holds the app's C2D_MESSAGE push permission name as a string constant.
 */
package org.valvabex;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "org.valvabex.gcm.permission.C2D_MESSAGE";
  }
}
