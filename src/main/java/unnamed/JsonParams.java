/*
 * Property bag backed by an org.json JSONObject, with every read and write guarded by one private
 * lock object.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 用json保存属性
 */
public class JsonParams implements PropertyHolder {
 JSONObject json = new JSONObject();
 private byte[] lock = new byte[0];

 public JsonParams() throws Exception {}

 /**
  * 是否有指定名字的属性
  * @param key 属性名
  * @return 存在返回true，否则返回false
  */
 @Override
 public final boolean hasProperty(String key) {
  boolean result = false;
  if (null != json) {
    synchronized (lock) {
      result = json.has(key);
    }
  }
  return result;
 }

 @Override
 public String toString() {
  String result = "{}";
  if (null != json) {
    synchronized (lock) {
      result = json.toString();
    }
  }
  return result;
 }

 @Override
 public final void setProperty(String key, Object val) {
  // Null or empty keys are ignored. A null value removes the key, and values that JSONObject
  // rejects, such as NaN, are caught and printed.
  if (TextUtils.isEmpty(key))
   return;
  try {
    synchronized (lock) {
      json.put(key, val);
    }
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

}
