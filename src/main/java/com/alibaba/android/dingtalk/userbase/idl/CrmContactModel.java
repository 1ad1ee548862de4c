/*
 * Holds a contact record with ids, names, state code, mobile, a list of extension properties and a
 * data string, filled by decode for ids 1 to 10 as annotated.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CrmContactModel
  implements Marshal
{
  @FieldId(3)
  public String avatarMediaId;
  @FieldId(8)
  public List<OrgExtPropertyModel> contactExtPropertyList;
  @FieldId(1)
  public String contactId;
  @FieldId(9)
  public String customerId;
  @FieldId(5)
  public String customerName;
  @FieldId(10)
  public String data;
  @FieldId(7)
  public String mobile;
  @FieldId(4)
  public String name;
  @FieldId(6)
  public String stateCode;
  @FieldId(2)
  public Long uid;
  
  /**
   * Each call sets one field, so calls may come in any order; a repeated id overwrites the earlier
   * value, and ids above 10 are ignored.
   */
  public final void decode(int fieldId, Object value)
  {
    switch (fieldId)
    {
    default: 
      return;
    case 1: 
      this.contactId = ((String)value);
      return;
    case 2: 
      // uid is a boxed Long, separate from the string contactId at id 1.
      this.uid = ((Long)value);
      return;
    case 3: 
      this.avatarMediaId = ((String)value);
      return;
    case 4: 
      this.name = ((String)value);
      return;
    case 5: 
      this.customerName = ((String)value);
      return;
    case 6: 
      this.stateCode = ((String)value);
      return;
    case 7: 
      this.mobile = ((String)value);
      return;
    case 8: 
      // The raw List cast means elements are not checked to be OrgExtPropertyModel when they are
      // stored.
      this.contactExtPropertyList = ((List)value);
      return;
    case 9: 
      this.customerId = ((String)value);
      return;
    case 10: 
      this.data = ((String)value);
      return;
    }
  }
}
