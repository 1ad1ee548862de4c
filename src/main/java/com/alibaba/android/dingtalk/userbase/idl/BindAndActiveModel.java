/*
 * Holds device binding data: corp id, type, raw activation bytes, description, nick, service id,
 * org id and MAC string, set by decode from ids 1 to 8.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class BindAndActiveModel
  implements Marshal
{
  @FieldId(3)
  public byte[] activeInfo;
  @FieldId(1)
  public String corpId;
  @FieldId(4)
  public String desc;
  @FieldId(6)
  public Integer devServid;
  @FieldId(8)
  public String deviceMac;
  @FieldId(2)
  public String deviceType;
  @FieldId(5)
  public String nick;
  @FieldId(7)
  public Long orgid;
  
  public final void decode(int fieldId, Object value)
  {
    switch (fieldId)
    {
    default: 
      return;
    case 1: 
      this.corpId = ((String)value);
      return;
    case 2: 
      this.deviceType = ((String)value);
      return;
    case 3: 
      // Keeps the array reference it is given without copying, so later writes to that array by
      // the code that passed it show in activeInfo.
      this.activeInfo = ((byte[])value);
      return;
    case 4: 
      this.desc = ((String)value);
      return;
    case 5: 
      this.nick = ((String)value);
      return;
    case 6: 
      this.devServid = ((Integer)value);
      return;
    case 7: 
      this.orgid = ((Long)value);
      return;
    case 8: 
      this.deviceMac = ((String)value);
      return;
    }
  }
}
