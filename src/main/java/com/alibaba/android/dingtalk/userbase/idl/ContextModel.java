/*
 * Holds two strings, cid at id 1 and cardToken at id 2, assigned by decode; a second call with the
 * same id overwrites the earlier value.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ContextModel
  implements Marshal
{
  @FieldId(2)
  public String cardToken;
  @FieldId(1)
  public String cid;
  
  public final void decode(int fieldId, Object value)
  {
    switch (fieldId)
    {
    default: 
      return;
    case 1: 
      this.cid = ((String)value);
      return;
    case 2: 
      this.cardToken = ((String)value);
      return;
    }
  }
}
