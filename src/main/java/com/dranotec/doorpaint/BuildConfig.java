package com.dranotec.doorpaint;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
