/*
 * Holds one agent setting, an enum type, host, port and ssl flag, each filled by decode from ids 1
 * to 4.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AgentSettingModel
  implements Marshal
{
  @FieldId(2)
  public String host;
  @FieldId(3)
  public Integer port;
  @FieldId(4)
  public Boolean ssl;
  @FieldId(1)
  public AgentSettingTypeEnum type;
  
  public final void decode(int fieldId, Object value)
  {
    switch (fieldId)
    {
    default: 
      return;
    case 1: 
      this.type = ((AgentSettingTypeEnum)value);
      return;
    case 2: 
      this.host = ((String)value);
      return;
    case 3: 
      // The value must already be a boxed Integer; a Long here throws ClassCastException, and a
      // port that is never decoded stays null.
      this.port = ((Integer)value);
      return;
    case 4: 
      this.ssl = ((Boolean)value);
      return;
    }
  }
}
