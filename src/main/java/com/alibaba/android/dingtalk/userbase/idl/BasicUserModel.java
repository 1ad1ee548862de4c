/*
 * Holds a user summary: uid, nick, avatar id, confirmation status and time values, each stored by
 * decode under ids 1 to 8 as annotated.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class BasicUserModel
  implements Marshal
{
  @FieldId(3)
  public String avatarMediaId;
  @FieldId(4)
  public Integer confirmStatus;
  @FieldId(5)
  public Long confirmTime;
  @FieldId(7)
  public Long finishTime;
  @FieldId(8)
  public Boolean isFinish;
  @FieldId(2)
  public String nick;
  @FieldId(6)
  public Long statusChangeTime;
  @FieldId(1)
  public Long uid;
  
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
      this.nick = ((String)value);
      return;
    case 3: 
      this.avatarMediaId = ((String)value);
      return;
    case 4: 
      this.confirmStatus = ((Integer)value);
      return;
    case 5: 
      this.confirmTime = ((Long)value);
      return;
    case 6: 
      this.statusChangeTime = ((Long)value);
      return;
    case 7: 
      this.finishTime = ((Long)value);
      return;
    case 8: 
      // isFinish is a boxed Boolean that stays null until id 8 is decoded, so unboxing it directly
      // would throw, while Boolean.TRUE.equals tolerates null.
      this.isFinish = ((Boolean)value);
      return;
    }
  }
}
