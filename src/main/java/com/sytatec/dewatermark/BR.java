/*
 * Integer ids for binding variables; ActivityMainBinding.setVariable matches the baseViewModel id
 * against them.
 */
package com.sytatec.dewatermark;

public class BR {
  public static final int _all = 0;
  public static final int baseViewModel = 1;
  public static final int content = 2;
  public static final int isAd = 3;
}
