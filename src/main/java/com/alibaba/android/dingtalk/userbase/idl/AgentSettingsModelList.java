/*
 * Pairs a list of settings groups at id 1 with an access-type enum at id 2, both set by decode.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class AgentSettingsModelList
  implements Marshal
{
  @FieldId(1)
  public List<AgentSettingsModel> models;
  @FieldId(2)
  public EmailAccessTypeEnum type;
  
  public final void decode(int fieldId, Object value)
  {
    switch (fieldId)
    {
    default: 
      return;
    case 1: 
      // Because of the raw List cast, a list with other element types is accepted here and fails
      // only when an element is read.
      this.models = ((List)value);
      return;
    case 2: 
      this.type = ((EmailAccessTypeEnum)value);
      return;
    }
  }
}
