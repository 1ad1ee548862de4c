/*
 * Holds ten organization fields filled by decode, whose cases 1 to 10 follow the @FieldId numbers
 * rather than the declaration order.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AuthOrgModel
  implements Marshal
{
  @FieldId(5)
  public Boolean authFromB2b;
  @FieldId(6)
  public Integer authLevel;
  @FieldId(7)
  public String corpId;
  @FieldId(1)
  public String encryptedOrgId;
  @FieldId(3)
  public String logoMediaId;
  @FieldId(10)
  public Long orgId;
  @FieldId(2)
  public String orgName;
  @FieldId(8)
  public Boolean thirdPartyEncrypt;
  @FieldId(9)
  public String token;
  @FieldId(4)
  public Integer vipLevel;
  
  /**
   * Each call sets at most one field, so a complete object needs one call per id. A field whose id
   * never arrives stays null, and unboxing such an Integer or Boolean throws NullPointerException.
   */
  public final void decode(int fieldId, Object value)
  {
    switch (fieldId)
    {
    default: 
      return;
    case 1: 
      this.encryptedOrgId = ((String)value);
      return;
    case 2: 
      this.orgName = ((String)value);
      return;
    case 3: 
      this.logoMediaId = ((String)value);
      return;
    case 4: 
      this.vipLevel = ((Integer)value);
      return;
    case 5: 
      this.authFromB2b = ((Boolean)value);
      return;
    case 6: 
      this.authLevel = ((Integer)value);
      return;
    case 7: 
      this.corpId = ((String)value);
      return;
    case 8: 
      this.thirdPartyEncrypt = ((Boolean)value);
      return;
    case 9: 
      this.token = ((String)value);
      return;
    case 10: 
      // Id 10 is the numeric orgId, while id 1 is the separate string encryptedOrgId; each is set
      // only from its own id.
      this.orgId = ((Long)value);
      return;
    }
  }
}
