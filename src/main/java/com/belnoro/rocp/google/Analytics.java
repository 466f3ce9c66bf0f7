/*
 * Application subclass whose startup runs only the base initialization.
 */
package com.belnoro.rocp.google;

import android.app.Application;

public class Analytics extends Application {
  public void onCreate(){
    super.onCreate();
  }
}
