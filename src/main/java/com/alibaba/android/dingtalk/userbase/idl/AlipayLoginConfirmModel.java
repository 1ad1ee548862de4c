/*
 * Holds three strings, token, mobile and pwd, set by decode for ids 1, 2 and 3; unknown ids leave
 * them unchanged.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AlipayLoginConfirmModel
  implements Marshal
{
  @FieldId(1)
  public String alipayToken;
  @FieldId(2)
  public String mobile;
  @FieldId(3)
  public String pwd;
  
  public final void decode(int fieldId, Object value)
  {
    switch (fieldId)
    {
    default: 
      return;
    case 1: 
      this.alipayToken = ((String)value);
      return;
    case 2: 
      this.mobile = ((String)value);
      return;
    case 3: 
      // The value is stored as received; nothing here masks or clears it.
      this.pwd = ((String)value);
      return;
    }
  }
}
