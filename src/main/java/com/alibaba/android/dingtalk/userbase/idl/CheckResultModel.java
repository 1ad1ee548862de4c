/*
 * Holds an Integer status at id 1 and an error message at id 2, set by decode; other ids are
 * dropped, and a mismatched type throws ClassCastException.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CheckResultModel
  implements Marshal
{
  @FieldId(2)
  public String errorMessage;
  @FieldId(1)
  public Integer status;
  
  public final void decode(int fieldId, Object value)
  {
    switch (fieldId)
    {
    default: 
      return;
    case 1: 
      this.status = ((Integer)value);
      return;
    case 2: 
      this.errorMessage = ((String)value);
      return;
    }
  }
}
