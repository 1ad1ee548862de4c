/*
 * Holds the result of a bind check: a Boolean flag at id 1 and a nested BindDeviceModel at id 2,
 * stored by decode without further checks.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class BindPermissionResultModel
  implements Marshal
{
  @FieldId(2)
  public BindDeviceModel bindDeviceModel;
  @FieldId(1)
  public Boolean hasBinded;
  
  public final void decode(int fieldId, Object value)
  {
    switch (fieldId)
    {
    default: 
      return;
    case 1: 
      this.hasBinded = ((Boolean)value);
      return;
    case 2: 
      this.bindDeviceModel = ((BindDeviceModel)value);
      return;
    }
  }
}
