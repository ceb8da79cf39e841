/*
 * Holds the custom permission name the app declares for JPush messages.
 */
package com.zalvivio;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.zalvivio.permission.JPUSH_MESSAGE";
  }
}
