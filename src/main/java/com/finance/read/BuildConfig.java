package com.finance.read;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
