/*
 * A nested enum gives each capture mode an int code, with a linear lookup from a code back to its
 * mode.
 */
package com.alibaba.android.dingtalk.userbase.certify;

public abstract interface CertifyTask
{
  public static enum TakeMode
  {
    Test(-1),
    Body(0),
    Front(1),
    Back(2),
    Done(3);
    
    private final int mValue;
    
    private TakeMode(int value)
    {
      this.mValue = value;
    }
    
    public final int typeValue()
    {
      return this.mValue;
    }
    
    public static TakeMode fromValue(int value)
    {
      TakeMode[] modes = values();
      int length = modes.length;
      for (int i = 0; i < length; i++)
      {
        TakeMode mode = modes[i];
        if (value == mode.typeValue()) {
          return mode;
        }
      }
      // Unmatched codes, such as 4, fall back to Test, so they look the same as -1.
      return Test;
    }
  }
}
