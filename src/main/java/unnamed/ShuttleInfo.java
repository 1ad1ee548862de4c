/*
 * JSON-backed property holder for the shuttle scene's values.
 */
package unnamed;

/**
 * 穿山梭信息
 */
public final class ShuttleInfo extends JsonParams {

 public ShuttleInfo() throws Exception {
  super();
 }
}
