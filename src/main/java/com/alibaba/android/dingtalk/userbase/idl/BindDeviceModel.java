/*
 * Holds binding details, uid, device id, url, active code and an extra string map, each assigned
 * by decode for ids 1 to 5.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class BindDeviceModel
  implements Marshal
{
  @FieldId(4)
  public String activeCode;
  @FieldId(2)
  public Integer devId;
  @FieldId(5)
  public Map<String, String> extInfo;
  @FieldId(1)
  public Long uid;
  @FieldId(3)
  public String url;
  
  public final void decode(int fieldId, Object value)
  {
    switch (fieldId)
    {
    default: 
      return;
    case 1: 
      this.uid = ((Long)value);
      return;
    case 2: 
      this.devId = ((Integer)value);
      return;
    case 3: 
      this.url = ((String)value);
      return;
    case 4: 
      this.activeCode = ((String)value);
      return;
    case 5: 
      // The raw Map cast is unchecked, so keys and values are not verified as strings here.
      this.extInfo = ((Map)value);
      return;
    }
  }
}
