/*
 * Exposes the app's declared permission name as a constant string for code references.
 */
package com.draritor.ownNgobrol2;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.draritor.ubisa.permission.C2D_MESSAGE";
  }
}
