/*
 * Holds query parameters: scope, lists of follower staff ids and label ids, keyword, offset, size,
 * org name and previous scene, decoded from ids 1 to 8.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class ContactQueryModel
  implements Marshal
{
  @FieldId(7)
  public String accurateOrgName;
  @FieldId(2)
  public List<String> followerStaffIds;
  @FieldId(4)
  public String keyword;
  @FieldId(3)
  public List<Long> labelIds;
  @FieldId(5)
  public Integer offset;
  @FieldId(8)
  public Integer prevScene;
  @FieldId(1)
  public Integer scope;
  @FieldId(6)
  public Integer size;
  
  public final void decode(int fieldId, Object value)
  {
    switch (fieldId)
    {
    default: 
      return;
    case 1: 
      this.scope = ((Integer)value);
      return;
    case 2: 
      // Both list cases use raw casts, so a list of another element type is stored and fails only
      // when an element is read as String or Long.
      this.followerStaffIds = ((List)value);
      return;
    case 3: 
      this.labelIds = ((List)value);
      return;
    case 4: 
      this.keyword = ((String)value);
      return;
    case 5: 
      // offset and size stay null until ids 5 and 6 arrive, and unboxing a missing one throws
      // NullPointerException.
      this.offset = ((Integer)value);
      return;
    case 6: 
      this.size = ((Integer)value);
      return;
    case 7: 
      this.accurateOrgName = ((String)value);
      return;
    case 8: 
      this.prevScene = ((Integer)value);
      return;
    }
  }
}
