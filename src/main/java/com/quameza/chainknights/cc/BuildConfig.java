package com.quameza.chainknights.cc;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
