/*
 * Maps a definition index to a display label; indexes outside 0 to 8 get the same label as index
 * 1.
 */
package unnamed;

public final class DefinitionNames
{
  public static final String[] DEFINITION_NAMES = { "标清", "高清", "超清 720P", "蓝光 1080P", "极清 4K", "智能", "杜比影音", "1080HDR", "4KHDR" };
  
  public static String getDefinitionName(int definition)
  {
    return (definition >= 0) && (definition < DEFINITION_NAMES.length) ? DEFINITION_NAMES[definition] : "高清";
  }
}
