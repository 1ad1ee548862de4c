/*
 * Wraps a list of settings; decode assigns it for id 1 through an unchecked raw cast, so element
 * types are not checked at that point.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class AgentSettingsModel
  implements Marshal
{
  @FieldId(1)
  public List<AgentSettingModel> settings;
  
  public final void decode(int fieldId, Object value)
  {
    switch (fieldId)
    {
    default: 
      return;
    case 1: 
      this.settings = ((List)value);
      return;
    }
  }
}
