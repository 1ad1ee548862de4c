/*
 * Pairs each audit state with an int code; fromValue scans every constant and returns the one
 * whose code matches.
 */
package com.alibaba.android.dingtalk.userbase.certify;

public enum CertifyStatus
{
  Not_Audit(-1),
  In_Audit(0),
  Pass_Audit(1),
  Fail_Audit(2),
  Invalid_Audit(10);
  
  private final int mValue;
  
  private CertifyStatus(int value)
  {
    this.mValue = value;
  }
  
  public static CertifyStatus fromValue(int value)
  {
    CertifyStatus[] statuses = values();
    int length = statuses.length;
    for (int i = 0; i < length; i++)
    {
      CertifyStatus status = statuses[i];
      if (value == status.typeValue()) {
        return status;
      }
    }
    // Any unknown code, such as 5, maps to Not_Audit, the same result as -1.
    return Not_Audit;
  }
  
  public final int typeValue()
  {
    return this.mValue;
  }
}
