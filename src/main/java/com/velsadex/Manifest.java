package com.velsadex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest { 
  /**
   * Names of custom permissions this package declares, for permission checks.
   */
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.velsadex.permission.MIPUSH_RECEIVE";
  }
}
