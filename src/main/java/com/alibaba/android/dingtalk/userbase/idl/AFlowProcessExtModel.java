/*
 * Holds five string fields filled by decode, which switches on the numeric field id and casts the
 * value to String; cases 1 to 5 match the @FieldId annotations.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AFlowProcessExtModel
  implements Marshal
{
  @FieldId(3)
  public String iconUrl;
  @FieldId(4)
  public String mobileUrl;
  @FieldId(2)
  public String name;
  @FieldId(5)
  public String pcUrl;
  @FieldId(1)
  public String processCode;
  
  public final void decode(int fieldId, Object value)
  {
    switch (fieldId)
    {
    // Ids outside 1 to 5 are ignored and leave every field unchanged.
    default: 
      return;
    case 1: 
      this.processCode = ((String)value);
      return;
    case 2: 
      this.name = ((String)value);
      return;
    case 3: 
      this.iconUrl = ((String)value);
      return;
    case 4: 
      this.mobileUrl = ((String)value);
      return;
    case 5: 
      this.pcUrl = ((String)value);
      return;
    }
  }
}
