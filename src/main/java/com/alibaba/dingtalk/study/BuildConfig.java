package com.alibaba.dingtalk.study;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.alibaba.dingtalk.study";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dangbei";
  public static final String BUILD_ID = "13002853";
  public static final String UPDATE_GROUP_NAME = "dingtalk_study";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.2.0.0";
  public static final String MTOP_APPKEY = "YOUR_MTOP_APPKEY";
  public static final long BUILD_TIME = 1587439163947L;
}
