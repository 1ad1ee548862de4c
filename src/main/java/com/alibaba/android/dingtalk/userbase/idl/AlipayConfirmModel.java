/*
 * Holds a confirmation payload: a token, mobile, integer status, message text, avatar and nick,
 * each assigned by decode from ids 1 to 6.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AlipayConfirmModel
  implements Marshal
{
  @FieldId(1)
  public String alipayToken;
  @FieldId(5)
  public String avatar;
  @FieldId(4)
  public String confirmMsg;
  @FieldId(2)
  public String mobile;
  @FieldId(6)
  public String nick;
  @FieldId(3)
  public Integer status;
  
  public final void decode(int fieldId, Object value)
  {
    switch (fieldId)
    {
    default: 
      return;
    case 1: 
      this.alipayToken = ((String)value);
      return;
    case 2: 
      this.mobile = ((String)value);
      return;
    case 3: 
      this.status = ((Integer)value);
      return;
    case 4: 
      this.confirmMsg = ((String)value);
      return;
    case 5: 
      this.avatar = ((String)value);
      return;
    case 6: 
      this.nick = ((String)value);
      return;
    }
  }
}
