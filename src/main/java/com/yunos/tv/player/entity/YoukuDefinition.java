/*
 * Maps a player definition index to a stream format string through a five-entry table.
 */
package com.yunos.tv.player.entity;

public class YoukuDefinition {

    private static final String YK_HUAZHI_1080P = "hd3";
    private static final String YK_HUAZHI_CHAOQING = "hd2";
    private static final String YK_HUAZHI_GAOQING = "mp4";
    private static final String YK_HUAZHI_QINGXI = "flv";
    private static final String YK_HUAZHI_AUTO = "hd2";

    /**
     * Indices 0 and 1 give "mp4"; 2 to 4 give "hd2".
     */
    private static final String[] YK_HUAZHI_ARRAY = {YK_HUAZHI_GAOQING, YK_HUAZHI_GAOQING,
            YK_HUAZHI_CHAOQING, YK_HUAZHI_CHAOQING, YK_HUAZHI_CHAOQING};

    /**
     * 将OTTPlayer清晰度转成优酷清晰度字符串
     *
     * @param definition 小于0或等于5时按2处理，超出范围时取最后一档
     * @return mp4 或 hd2
     */
    public static String getYoukuDefinition(int definition) {
        int newDef = definition;
        // Negative values and 5 become 2 ("hd2"); 6 and above clamp to 4, e.g. 8 gives "hd2".
        if (definition < 0) {
            newDef = 2;
        } else if (definition == 5) {
            newDef = 2;
        } else if (definition >= YK_HUAZHI_ARRAY.length) {
            newDef = YK_HUAZHI_ARRAY.length - 1;
        }

        return YK_HUAZHI_ARRAY[newDef];
    }

}
