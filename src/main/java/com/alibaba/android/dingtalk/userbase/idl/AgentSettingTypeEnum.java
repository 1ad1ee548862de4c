/*
 * Maps the two setting kinds to int codes 1 and 2.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import unnamed.MarshalEnum;

public enum AgentSettingTypeEnum
  implements MarshalEnum
{
  IMAP(1),
  SMTP(2);
  
  private int value;
  
  private AgentSettingTypeEnum(int value)
  {
    this.value = value;
  }
  
  public final int getValue()
  {
    return this.value;
  }
  
  public static AgentSettingTypeEnum get(int value)
  {
    switch (value)
    {
    // Codes other than 1 and 2, such as 0, return null, so callers must check the result before
    // using it.
    default: 
      return null;
    case 1: 
      return IMAP;
    case 2: 
      return SMTP;
    }
  }
}
