package com.ALLEVEX.identity;

/* 功能开关标志 */
public final class FeatureFlags {

  /* 调试功能开关 */
  public static final boolean debugEnabled = true;

}
