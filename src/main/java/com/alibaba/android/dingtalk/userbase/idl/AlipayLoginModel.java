/*
 * Holds login data: a nested IdentifyModel, an auth code string and a history id, assigned by
 * decode from ids 1 to 3.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AlipayLoginModel
  implements Marshal
{
  @FieldId(2)
  public String alipayAuthCode;
  @FieldId(3)
  public Long historyId;
  @FieldId(1)
  public IdentifyModel identify;
  
  public final void decode(int fieldId, Object value)
  {
    switch (fieldId)
    {
    default: 
      return;
    case 1: 
      this.identify = ((IdentifyModel)value);
      return;
    case 2: 
      this.alipayAuthCode = ((String)value);
      return;
    case 3: 
      // Needs a boxed Long; an Integer value throws ClassCastException.
      this.historyId = ((Long)value);
      return;
    }
  }
}
