/*
 * Holds cookie-like data: a string map of values plus expires, path, domain and a secure flag,
 * each set by decode from ids 1 to 5.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class CookieModel
  implements Marshal
{
  @FieldId(4)
  public String domain;
  @FieldId(2)
  public String expires;
  @FieldId(3)
  public String path;
  @FieldId(5)
  public Boolean secure;
  @FieldId(1)
  public Map<String, String> values;
  
  public final void decode(int fieldId, Object value)
  {
    switch (fieldId)
    {
    default: 
      return;
    case 1: 
      this.values = ((Map)value);
      return;
    case 2: 
      // expires is kept as the string it arrives as; nothing here parses it into a time.
      this.expires = ((String)value);
      return;
    case 3: 
      this.path = ((String)value);
      return;
    case 4: 
      this.domain = ((String)value);
      return;
    case 5: 
      this.secure = ((Boolean)value);
      return;
    }
  }
}
