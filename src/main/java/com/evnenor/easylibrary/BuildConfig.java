package com.evnenor.easylibrary;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
