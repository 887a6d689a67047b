package com.syvonia.christmaslockscreen;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
