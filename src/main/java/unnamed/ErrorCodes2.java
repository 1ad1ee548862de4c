/*
 * Maps a pair of integers, a main code and an extra code, to a message string by a linear scan of
 * a fixed table. The static initializer fills the table once when the class loads. lookupMessage
 * keeps, in table order, the entries whose main code matches, then returns the message of the
 * first of those whose extra code also matches. Either side of an entry can be widened to a bucket
 * by integer division with that entry's divisor, so one row can cover a block of consecutive
 * values. When nothing matches, the result is an empty string.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Has no instance state: the data lives in the static table, which the static lookup reads.
 */
public final class ErrorCodes2 {
    /**
     * One table row: a main code, an extra code, a divisor for each, and the message returned when
     * both sides match. A divisor above 1 turns that side into a bucket match, and a divisor of 1
     * or less means exact equality.
     */
    static final class ErrorEntry
    {
        /**
         * Compared against the first argument of lookupMessage, either exactly or by bucket
         * through codeMod.
         */
        int code;
        int extra;
        /**
         * Divisor for code, and only values greater than 1 change matching. With 100, code
         * 200000400 matches any argument from 200000400 to 200000499, because each of them divides
         * to 2000004.
         */
        int codeMod;
        /**
         * Divisor for extra, applied the same way in the second pass of lookupMessage. With 10,
         * extra 34320 covers 34320 through 34329.
         */
        int extraMod;
        String message;
        /**
         * Builds an exact-match row: both divisors are 1, so lookupMessage compares code and extra
         * by equality.
         */
        ErrorEntry(int code, int extra, String message) {
            this.code = code;
            this.extra = extra;
            this.codeMod = 1;
            this.extraMod = 1;
            this.message = message;
        }
        /**
         * Builds a row with explicit divisors. The table passes 100 or 10 so that one row stands
         * for a block of consecutive values.
         */
        ErrorEntry(int code, int extra, int codeMod, int extraMod, String message) {
            this.code = code;
            this.extra = extra;
            this.codeMod = codeMod;
            this.extraMod = extraMod;
            this.message = message;
        }
    }

    /**
     * Filled only by the static block below. lookupMessage scans it in insertion order, and that
     * order decides which row wins when several match.
     */
    private static ArrayList<ErrorEntry> entries = new ArrayList<ErrorEntry>();
    static {
        // Rows with extra 0 and divisor 1 match only when the caller also passes extra 0.
        entries.add(new ErrorEntry(100000001, 0, "未知错误"));
        entries.add(new ErrorEntry(100000100, 0, "播放服务异常"));
        entries.add(new ErrorEntry(101001004, 0, "由于网络问题导致播放失败"));
        entries.add(new ErrorEntry(101001007, 0, "码流文件格式解析失败"));
        entries.add(new ErrorEntry(101001010, 0, "音、视频编码格式解析失败"));
        entries.add(new ErrorEntry(100002002, 0, "播放器抛出错误"));
        entries.add(new ErrorEntry(101000110, 0, "一般是因为解码器被占用"));
        // These rows share code 100000300 and extra 0 and come first among that code's extra-0
        // rows. A lookup of (100000300, 0) therefore returns this row's empty message, and the
        // later extra-0 rows under this code are never returned.
        entries.add(new ErrorEntry(100000300, 0, ""));
        entries.add(new ErrorEntry(100000300, 0, ""));
        entries.add(new ErrorEntry(100000300, 0, ""));
        // Extra 30020 also appears under code 111001004. Because code is filtered first, the same
        // extra can carry a different message for each code.
        entries.add(new ErrorEntry(100000300, 30020, "缓冲加载超时"));
        entries.add(new ErrorEntry(100000300, 0, "文件相关错误分段"));
        entries.add(new ErrorEntry(100000300, 34900, "播放HLS码流时，未归类错误"));
        entries.add(new ErrorEntry(100000300, 34901, "M3u8文件解析错误"));
        entries.add(new ErrorEntry(100000300, 34902, "M3u8文件列表为空"));
        entries.add(new ErrorEntry(100000300, 34903, "M3u8文件格式不正确，或者不是m3u8文件"));
        entries.add(new ErrorEntry(100000300, 31901, "切片下载错误"));
        entries.add(new ErrorEntry(100000300, 31902, "切片下载错误，不是ts文件"));
        entries.add(new ErrorEntry(100000300, 11070, "模块相关的错误分段"));
        entries.add(new ErrorEntry(100000300, 11070, "创建audio video 解封包模块失败"));
        entries.add(new ErrorEntry(100000300, 0,  "网络下载模块相关的错误"));
        entries.add(new ErrorEntry(100000300, 34924, "M3U8数据下载超时"));
        entries.add(new ErrorEntry(100000300, 34930, "M3U8网络无法连接"));
        entries.add(new ErrorEntry(100000300, 0, "M3U8 HTTP请求时，返回4xx错误"));
        entries.add(new ErrorEntry(100000300, 0, "下载M3U8 HTTP请求时，返回5xx错误"));
        entries.add(new ErrorEntry(100000300, 34931, "下载M3U8域名无法解析"));
        entries.add(new ErrorEntry(100000300, 34932, "下载M3U8服务器拒绝了服务"));
        entries.add(new ErrorEntry(100000300, 34923, "下载M3U8网络请求超时"));
        entries.add(new ErrorEntry(100000300, 34926, "下载M3U8通过本地代理下载超时"));
        entries.add(new ErrorEntry(100000300, 34925, "下载M3U8通过本地代理请求超时"));
        entries.add(new ErrorEntry(100000300, 34933, "下载M3U8在接受网络数据时，发生错误"));
        // Extra divisor 100 makes this row cover extras 34800 to 34899. It is scanned before the
        // rows at 65 and 66. So (100000300, 34818) gives 34818/100 = 348 = 34800/100 and returns
        // this message, and 34852 resolves here the same way.
        entries.add(new ErrorEntry(100000300, 34800,
            1, 100, "下载M3U8 curl模块返回的错误"));
        entries.add(new ErrorEntry(100000300, 34818, "下载M3U8数据没有传完，发生错误"));
        entries.add(new ErrorEntry(100000300, 34852, "下载M3U8服务端返回为空"));
        entries.add(new ErrorEntry(100000300, 34400, "下载M3U8 HTTP 400错误"));
        entries.add(new ErrorEntry(100000300, 34401, "下载M3U8 HTTP 401错误"));
        entries.add(new ErrorEntry(100000300, 34402, "下载M3U8 HTTP 402错误"));
        entries.add(new ErrorEntry(100000300, 34403, "下载M3U8 HTTP 403错误"));
        entries.add(new ErrorEntry(100000300, 34404, "下载M3U8 HTTP 404错误"));
        entries.add(new ErrorEntry(100000300, 34500, "下载M3U8 HTTP 500错误"));
        entries.add(new ErrorEntry(100000300, 34501, "下载M3U8 HTTP 501错误"));
        entries.add(new ErrorEntry(100000300, 34502, "下载M3U8 HTTP 502错误"));
        entries.add(new ErrorEntry(100000300, 34503, "下载M3U8 HTTP 503错误"));
        entries.add(new ErrorEntry(100000300, 34504, "下载M3U8 HTTP 504错误"));
        // Bucket rows like this one come after the exact 344xx and 345xx rows, whose buckets (344,
        // 345) differ from 340, so those exact rows still decide their own extras. Other extras
        // from 34000 to 34099 fall here.
        entries.add(new ErrorEntry(100000300, 34000,
            1, 100, "下载M3U8 HTTP 403错误"));
        entries.add(new ErrorEntry(100000300, 34100,
            1, 100, "下载M3U8 HTTP 403错误"));
        entries.add(new ErrorEntry(100000300, 34200,
            1, 100, "下载M3U8 HTTP 403错误"));
        // Divisor 10 gives the narrower block 34320 to 34329. The extras 34330 and 34340 are
        // covered by the next two rows.
        entries.add(new ErrorEntry(100000300, 34320,
            1, 10, "下载M3U8 HTTP 502错误"));
        entries.add(new ErrorEntry(100000300, 34330,
                1, 10, "下载M3U8 HTTP 503错误"));
        entries.add(new ErrorEntry(100000300, 34340,
            1, 10, "下载M3U8 HTTP 504错误"));
        entries.add(new ErrorEntry(100000300, 34600,
                1, 100, "下载M3U8 HTTP 403错误"));
        entries.add(new ErrorEntry(100000300, 34920, "下载M3U8时，出现超时，默认值为20s"));
        entries.add(new ErrorEntry(100000300, 31924, "TS数据下载超时"));
        entries.add(new ErrorEntry(100000300, 31930, "TS下载网络无法连接"));
        entries.add(new ErrorEntry(100000300, 0, "TS下载 HTTP请求时，返回4xx错误"));
        entries.add(new ErrorEntry(100000300, 0, "TS下载 HTTP请求时，返回5xx错误"));
        entries.add(new ErrorEntry(100000300, 31931, "TS下载域名无法解析"));
        entries.add(new ErrorEntry(100000300, 31932, "TS下载服务器拒绝了服务"));
        entries.add(new ErrorEntry(100000300, 31923, "TS下载网络请求，没有收到服务端header response 返回， 出现超时"));
        entries.add(new ErrorEntry(100000300, 31926, "TS下载通过本地代理数据下载超时，"));
        entries.add(new ErrorEntry(100000300, 31925, "TS下载通过本地代理请求超时"));
        entries.add(new ErrorEntry(100000300, 31933, "TS下载在接受网络数据时，发生错误"));
        // Same ordering as the M3U8 group: this 318xx bucket precedes the exact 31818 row at 104,
        // so extra 31818 resolves to this message.
        entries.add(new ErrorEntry(100000300, 31800,
                1, 100, "TS下载curl 模块返回错误"));
        entries.add(new ErrorEntry(100000300, 31818, "TS下载数据没有传完，发生错误"));
        entries.add(new ErrorEntry(100000300, 31400, "TS下载 HTTP 400错误"));
        entries.add(new ErrorEntry(100000300, 31401, "TS下载 HTTP 401错误"));
        entries.add(new ErrorEntry(100000300, 31402, "TS下载 HTTP 402错误"));
        entries.add(new ErrorEntry(100000300, 31403, "TS下载 HTTP 403错误"));
        entries.add(new ErrorEntry(100000300, 31404, "TS下载 HTTP 404错误"));
        entries.add(new ErrorEntry(100000300, 31500, "TS下载 HTTP 500错误"));
        entries.add(new ErrorEntry(100000300, 31501, "TS下载 HTTP 501错误"));
        entries.add(new ErrorEntry(100000300, 31502, "TS下载 HTTP 502错误"));
        entries.add(new ErrorEntry(100000300, 31503, "TS下载 HTTP 503错误"));
        entries.add(new ErrorEntry(100000300, 31504, "TS下载 HTTP 504错误"));
        entries.add(new ErrorEntry(100000300, 31000,
                1, 100, "TS下载 HTTP 403错误"));
        entries.add(new ErrorEntry(100000300, 31100,
                1, 100, "TS下载 HTTP 403错误"));
        entries.add(new ErrorEntry(100000300, 31200,
                1, 100, "TS下载 HTTP 403错误"));
        entries.add(new ErrorEntry(100000300, 31320,
                1, 10, "TS下载 HTTP 502错误"));
        entries.add(new ErrorEntry(100000300, 31330,
                1, 10, "TS下载 HTTP 503错误"));
        entries.add(new ErrorEntry(100000300, 31340,
                1, 10, "TS下载 HTTP 504错误"));
        entries.add(new ErrorEntry(100000300, 31600,
                1, 100, "TS下载 HTTP 403错误"));
        entries.add(new ErrorEntry(100000300, 0, "ffmpeg 解析文件时错误"));
        entries.add(new ErrorEntry(100000300, 0, "ffmpeg 读取网络数据错误"));

        //解码器模块
        entries.add(new ErrorEntry(100000400, 0, "decoder模块在解码错误"));
        // Under code 100000400, extra 0 matches the row above and extra 15000 matches this one.
        // Any other extra under this code falls through to the empty string.
        entries.add(new ErrorEntry(100000400, 15000, "初始化硬解模块失败，请重启设备重试"));


        entries.add(new ErrorEntry(100000500, 0, "解码器后处理错误"));

        entries.add(new ErrorEntry(100000600, 0, "解码器处理要显示的内容错误"));

        entries.add(new ErrorEntry(100000700, 0, "解码器渲染数据错误"));

        entries.add(new ErrorEntry(110000001, 0, "未知错误"));

        entries.add(new ErrorEntry(110000100, 0, "媒体服务进程异常，请重启设备重试"));
        // Same code as the next row, with a different extra. Both are exact, so each extra maps to
        // exactly one of the two messages.
        entries.add(new ErrorEntry(111001004, 30020,"系统播放器数据缓冲超时"));
        entries.add(new ErrorEntry(111001004, 0, "系统播放器由于网络问题导致播放失败"));
        entries.add(new ErrorEntry(111000038, 0, "系统播放器状态异常"));
        entries.add(new ErrorEntry(111000007, 0, "系统播放器比特流不符合编码标准"));

        entries.add(new ErrorEntry(120000001, 0, "配置的视频解码的使能有问题，忽略此配置"));
        entries.add(new ErrorEntry(120000002, 0, "配置的视频解码的宽高有问题，忽略此配置"));
        entries.add(new ErrorEntry(120000004, 0, "配置的视频解码的宽高有问题，忽略此配置"));
        entries.add(new ErrorEntry(120000008, 0, "配置中没有h264的解码，自动配置默认h264"));
        entries.add(new ErrorEntry(120000256, 0, "字符串中加载配置时，json的格式错误"));
        entries.add(new ErrorEntry(120000512, 0, "文件中加载配置时，json的格式错误"));
        entries.add(new ErrorEntry(120001024, 0, "配置中心无法存储最新配置文件"));

        entries.add(new ErrorEntry(201001000, 0, "视频转码中"));
        entries.add(new ErrorEntry(201001001, 0, "视频审核中"));
        entries.add(new ErrorEntry(201001002, 0, "屏蔽视频"));
        entries.add(new ErrorEntry(201001003, 0, "转码失败"));
        entries.add(new ErrorEntry(201001004, 0, "视频不存在"));

        entries.add(new ErrorEntry(201002001, 0, "私密视频，用户没有权限观看"));
        entries.add(new ErrorEntry(201002002, 0, "加密视频"));
        entries.add(new ErrorEntry(201002003, 0, "加密视频输入密码错误"));
        entries.add(new ErrorEntry(201002004, 0, "粉丝观看视频"));
        entries.add(new ErrorEntry(201002005, 0, "该视频为私有视频"));

        entries.add(new ErrorEntry(201003001, 0, "付费视频无权限观看"));
        entries.add(new ErrorEntry(201003002, 0, "付费视频超过观看上限次数"));
        entries.add(new ErrorEntry(201003003, 0, "付费视频下线"));
        entries.add(new ErrorEntry(201003004, 0, "预售未开始"));
        entries.add(new ErrorEntry(201003005, 0, "视频未开播"));
        entries.add(new ErrorEntry(201003006, 0, "影片权益验证错误"));
        entries.add(new ErrorEntry(201003007, 0, "付费视频，未登录"));
        entries.add(new ErrorEntry(201003008, 0, "自频道视频，无权观看"));
        entries.add(new ErrorEntry(201003009, 0, "账号分享不合法，IP上限"));

        entries.add(new ErrorEntry(201004001, 0, "抱歉，因版权原因无法观看此视频"));
        entries.add(new ErrorEntry(201004002, 0, "用户没有权限观看，请返回主站播放"));
        entries.add(new ErrorEntry(201004003, 0, "抱歉，您的ip存在安全隐患"));
        entries.add(new ErrorEntry(201004004, 0, "播放错误/其他错误"));
        entries.add(new ErrorEntry(201004005, 0, "该视频暂时无法播放，请观看其他视频"));
        entries.add(new ErrorEntry(201004006, 0, "客户端暂不支持该格式，请到网站上观看"));
        entries.add(new ErrorEntry(201004007, 0, "本片不允许下载"));

        entries.add(new ErrorEntry(201005001, 0, "服务器发生致命错误"));

        entries.add(new ErrorEntry(201006001, 0, "XXX参数错误"));
        entries.add(new ErrorEntry(201006003, 0, "ckey校验失败"));
        entries.add(new ErrorEntry(201006004, 0, "madai校验失败"));

        entries.add(new ErrorEntry(201010000, 0, "Json解析错误"));
        entries.add(new ErrorEntry(201010001, 0, "网络异常，如DNS无法解析，无法连接到服务端"));

        //http 错误表
        entries.add(new ErrorEntry(200000100, 0,
                100, 1, "HTTP请求时，返回1xx信息"));
        // Code divisor 100 with extra divisor 1: any code from 200000200 to 200000299 matches, but
        // only together with extra 0.
        entries.add(new ErrorEntry(200000200, 0,
                100, 1, "HTTP请求时，返回2xx信息"));
        entries.add(new ErrorEntry(200000300, 0,
                100, 1, "HTTP请求时，返回3xx信息"));
        entries.add(new ErrorEntry(200000400, 0,
                100, 1, "HTTP请求时，返回4xx错误"));
        entries.add(new ErrorEntry(200000500, 0,
                100, 1, "HTTP请求时，返回5xx错误"));
        entries.add(new ErrorEntry(200025001, 0, "服务器发生致命错误"));
        entries.add(new ErrorEntry(200026001, 0,  "XXX参数错误"));
        entries.add(new ErrorEntry(200026003, 0,  "ckey校验失败"));
        entries.add(new ErrorEntry(200026004, 0,  "madai校验失败"));
        entries.add(new ErrorEntry(200028001, 0,  "Json解析错误"));
        entries.add(new ErrorEntry(200020101, 0, "网络异常"));
        entries.add(new ErrorEntry(200020103, 0, "Socket超时"));
        // Same bucket scheme over the 200020xxx range. The exact rows at 214 and 215 come earlier,
        // so for code 200020101 both that row and this bucket (2000201) are candidates, and the
        // exact row wins in the extra pass.
        entries.add(new ErrorEntry(200020100, 0, 100, 1, "HTTP请求时，返回1xx信息"));
        entries.add(new ErrorEntry(200020200, 0, 100, 1, "HTTP请求时，返回2xx信息"));
        entries.add(new ErrorEntry(200020300, 0, 100, 1, "HTTP请求时，返回3xx信息"));
        entries.add(new ErrorEntry(200020400, 0, 100, 1, "HTTP请求时，返回4xx错误"));
        entries.add(new ErrorEntry(200020500, 0, 100, 1, "HTTP请求时，返回5xx错误"));

        // Here extra holds nine-digit values. Two rows share each main code, and the exact extra
        // picks between them.
        entries.add(new ErrorEntry(220001000, 130001000, "私有播放器没有调用SetDataSource,直接预加载错误"));
        entries.add(new ErrorEntry(220001000, 130001001, "私有播放器预加载时Url已经被hold错误"));
        entries.add(new ErrorEntry(220001001, 130001100, "私有播放器SetDataSource时参数header格式错误"));
        entries.add(new ErrorEntry(220001001, 130001101, "私有播放器SetDataSourceUrl时已经被hold错误"));
        entries.add(new ErrorEntry(220001001, 130002000, "系统播放器SetDataSourceUrl时参数header格式错误"));
        entries.add(new ErrorEntry(220001002, 130002001, "系统播放器不支持操作错误"));
        entries.add(new ErrorEntry(220001003, 130001200, "私有播放器resume状态错误"));

        entries.add(new ErrorEntry(220001100, 0, "ups参数错误"));
        entries.add(new ErrorEntry(220001200, 0, "p2p参数错误"));
        entries.add(new ErrorEntry(220001300, 0, "合流模块参数错误"));
        entries.add(new ErrorEntry(220001400, 0, "能力集模块参数错误"));

        entries.add(new ErrorEntry(200029100, 0, "未知错误"));
        entries.add(new ErrorEntry(200029101, 0, "发生异常"));
        entries.add(new ErrorEntry(200029102, 0, "非法参数"));
        entries.add(new ErrorEntry(200029104, 0, "ACCS非法鉴权参数"));
        entries.add(new ErrorEntry(200029105, 0, "ACCS自定义帧回调为空"));
        entries.add(new ErrorEntry(200029106, 0, "文件renameTo失败"));
        entries.add(new ErrorEntry(200029107, 0, "存在重复的accs长连"));
        entries.add(new ErrorEntry(200029108, 0, "获取Process失败"));
        entries.add(new ErrorEntry(200029200, 0, "无网络"));
        entries.add(new ErrorEntry(200029201, 0, "请求失败"));
        entries.add(new ErrorEntry(200029202, 0, "请求超时"));
        entries.add(new ErrorEntry(200029203, 0, "网络库无策略"));
        entries.add(new ErrorEntry(200029204, 0, "请求被取消"));
        entries.add(new ErrorEntry(200029300, 0, "tnet层异常"));
        entries.add(new ErrorEntry(200029301, 0, "Session不可用"));
        entries.add(new ErrorEntry(200029302, 0, "鉴权异常"));
        entries.add(new ErrorEntry(200029303, 0, "自定义帧数据过大"));
        entries.add(new ErrorEntry(200029402, 0, "SSL失败"));
        entries.add(new ErrorEntry(200029403, 0, "域名未认证"));
        entries.add(new ErrorEntry(200029404, 0, "IO异常"));
        entries.add(new ErrorEntry(200029405, 0, "域名不能解析"));
        entries.add(new ErrorEntry(200029406, 0, "连接异常"));
        entries.add(new ErrorEntry(200029407, 0, "打开连接失败"));
        entries.add(new ErrorEntry(200029903, 0, "解析Response失败"));
        entries.add(new ErrorEntry(200029907, 0, "Socket异常"));
        entries.add(new ErrorEntry(200029909, 0, "未知服务"));
        entries.add(new ErrorEntry(200029910, 0, "域名不能解析"));
        entries.add(new ErrorEntry(200029911, 0, "连接异常"));
        entries.add(new ErrorEntry(200029912, 0, "SSL异常"));
        entries.add(new ErrorEntry(200029913, 0, "没有找到路由"));
    }

    /**
     * Returns the message of the first table row, in insertion order, whose code and extra both
     * match; otherwise returns "". The first pass collects code matches, the second checks extras.
     * Each call scans the whole table once and allocates a new candidate list.
     */
    public static String lookupMessage(int code, int extra) {
        // A new list per call, so nothing carries over between lookups.
        ArrayList<ErrorEntry> candidate = new ArrayList<ErrorEntry>();
        // filter code first
        int i = 0, size = entries.size();
        for (; i < size; i++) {
            final ErrorEntry error = entries.get(i);
            // Division happens only when the divisor exceeds 1, so a divisor of 0 or a negative
            // one falls to the equality branch instead of dividing.
            if (error.codeMod > 1) {
                // Both sides are divided by the entry's divisor, so the argument and the row land
                // in the same bucket. For example, 200000404/100 and 200000400/100 are both
                // 2000004.
                if (error.code / error.codeMod == code / error.codeMod) {
                    candidate.add(error);
                }
            } else {
                if (error.code == code) {
                    candidate.add(error);
                }
            }
        }

        // filter extra code next
        i = 0;
        // Reuses the loop variables for the candidate list, so that i starts from 0 again.
        size = candidate.size();
        for (; i < size; i++) {
            final ErrorEntry error = candidate.get(i);
            // The extra side uses the same rule as the code side, but with the entry's own
            // extraMod, which may differ from its codeMod.
            if (error.extraMod > 1) {
                // Java integer division truncates toward zero. With extraMod 100, extras from -99
                // to 99 all give 0, and none of the table's bucket rows has an extra in that
                // range.
                if (error.extra / error.extraMod == extra / error.extraMod) {
                    // Returns at once, so the earliest matching candidate decides and later rows
                    // for the same pair are never consulted.
                    return error.message;
                }
            } else {
                if (error.extra == extra) {
                    return error.message;
                }
            }
        }
        // Also reached when codes match but no extra does, so callers see the same empty string in
        // both cases.
        return "";
    }
}
