package com.calbevo.missitios;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
