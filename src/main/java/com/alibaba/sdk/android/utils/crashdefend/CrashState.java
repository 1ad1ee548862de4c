/*
 * Holds a mutable record of crash counts, timestamps, versions, defense flags and a message
 * callback, and copies it with a field-by-field clone.
 */
package com.alibaba.sdk.android.utils.crashdefend;

import android.util.Log;

public class CrashState
  implements Cloneable
{
  public String appVersion;
  public String configVer;
  public int crashCount;
  public long firstCrashTime;
  /**
   * Volatile, so a write on one thread is visible to readers on other threads without locking.
   */
  public volatile boolean defending = false;
  public int defendLevel = 0;
  public long lastCrashTime;
  public int launchCount;
  public SDKMessageCallback messageCallback = null;
  public boolean reported = false;
  public int restartCount;
  public volatile int state = 0;
  public long timestamp;
  
  @Override
  public Object clone()
  {
    CrashState localObject;
    try
    {
      // Shallow copy: the clone shares the same messageCallback object.
      localObject = (CrashState) super.clone();
    }
    catch (CloneNotSupportedException localCloneNotSupportedException)
    {
      Log.e("CrashSDK", "clone fail:", localCloneNotSupportedException);
      // Callers receive null if cloning fails.
      localObject = null;
    }
    return localObject;
  }
}
