/*
 * JSON-backed property holder for the pre-playback scene values.
 */
package unnamed;

/**
 * 播放前置信息
 */
public final class PreloadInfo extends JsonParams {
 public PreloadInfo() throws Exception {
  super();
 }
}
