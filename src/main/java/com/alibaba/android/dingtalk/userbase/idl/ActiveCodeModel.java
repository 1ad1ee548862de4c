/*
 * Holds a single string; decode stores the value for id 1 and ignores any other id, and a
 * non-String value there throws ClassCastException.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ActiveCodeModel
  implements Marshal
{
  @FieldId(1)
  public String activeCode;
  
  public final void decode(int fieldId, Object value)
  {
    switch (fieldId)
    {
    default: 
      return;
    case 1: 
      this.activeCode = ((String)value);
      return;
    }
  }
}
