/*
 * Holds one string set by decode for id 1; other ids are ignored, and a null value simply clears
 * the field.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ActiveDeviceModel
  implements Marshal
{
  @FieldId(1)
  public String secret;
  
  public final void decode(int fieldId, Object value)
  {
    switch (fieldId)
    {
    default: 
      return;
    case 1: 
      this.secret = ((String)value);
      return;
    }
  }
}
