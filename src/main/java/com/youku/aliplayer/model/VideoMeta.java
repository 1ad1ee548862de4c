package com.youku.aliplayer.model;

import android.text.TextUtils;

import com.youku.aliplayer.mergeurl.model.ListUrlItem;
import com.youku.aliplayer.ups.module.StreamUrlInfo;
import com.youku.aliplayer.ups.module.YoukuVipInfo;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.bean.DvdInfo;
import com.youku.ups.bean.StreamInfo;
import com.youku.ups.bean.StreamSeg;
import com.youku.ups.common.StreamFormatType;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class VideoMeta {

    /**
     * Built per instance from the runtime class, so a subclass logs under its own simple name.
     */
    private final String TAG = "Ap_Api_" + this.getClass().getSimpleName();

    private UpsInfoDelegate upsInfoDelegate;

    /**
     * Filled on the first getYoukuVipInfo call and kept from then on, even if the delegate is
     * replaced.
     */
    private YoukuVipInfo youkuVipInfo = null;

    // 数据由内部填充
    private List<StreamUrlInfo> streamList = null;

    /**
     * 设置可以获取视频信息的delegate,所有关于视频信息的操作都通过本delegate
     *
     * @param upsInfoDelegate
     */
    public void setUpsInfoDelegate(UpsInfoDelegate upsInfoDelegate) {
        // Setting a new delegate leaves the cached VIP info and stream list untouched.
        this.upsInfoDelegate = upsInfoDelegate;
    }

    public UpsInfoDelegate getUpsInfoDelegate() {
        return upsInfoDelegate;
    }

    /**
     * Chooses the audio language before the lookup: it takes the langcode of the dvd audiolang
     * entry whose vid equals the current video's encode id, ignoring case. It keeps "default" when
     * there is no delegate, no dvd info or no matching entry.
     */
    public String getVideoUrlByTypeM3U8(StreamFormatType type) {

        String audioLangCode = "default";

        if (upsInfoDelegate != null) {
            // When a delegate is set, getVideoInfo() must return non-null here.
            String vid = upsInfoDelegate.getVideoInfo().getEncodeid();
            List<DvdInfo.Audiolang> list = upsInfoDelegate.getDvdInfo() != null ? upsInfoDelegate.getDvdInfo().audiolang : null;

            if (list != null) {
                for (DvdInfo.Audiolang audiolang : list) {
                    // The first matching entry wins; later entries with the same vid are ignored.
                    if (audiolang.vid.equalsIgnoreCase(vid)) {
                        audioLangCode = audiolang.langcode;
                        break;
                    }
                }
            }
        }
        LogUtils.d(TAG, "audioLangCode: " + audioLangCode);
        return getVideoUrlByTypeM3U8(type, audioLangCode);
    }

    /**
     * Returns the m3u8 URL of the first stream whose type equals type.name and whose audio
     * language equals audioLang, both ignoring case. It returns null when the stream list is null
     * or nothing matches.
     */
    public String getVideoUrlByTypeM3U8(StreamFormatType type, String audioLang) {
        // m3u8
        if (upsInfoDelegate.getStreamInfo() != null) {
            for (StreamInfo streamInfo : upsInfoDelegate.getStreamInfo()) {
                if (type.name.equalsIgnoreCase(streamInfo.getStreamType()) && streamInfo.getAudioLang().equalsIgnoreCase(audioLang)) {
                    return streamInfo.getM3u8Url();
                }
            }
        }
        return null;
    }

    /**
     * Always looks up the "default" language, unlike the one-argument m3u8 getter, which derives
     * the language from the dvd info.
     */
    public String getVideoBakUpUrlByTypeM3U8(StreamFormatType type) {
        return getVideoBakUpUrlByTypeM3U8(type, "default");
    }

    public String getVideoBakUpUrlByTypeM3U8(StreamFormatType type, String audioLang) {
        // m3u8
        if (upsInfoDelegate.getStreamInfo() != null) {
            for (StreamInfo streamInfo : upsInfoDelegate.getStreamInfo()) {
                if (type.name.equalsIgnoreCase(streamInfo.getStreamType()) && streamInfo.getAudioLang().equalsIgnoreCase(audioLang)) {
                    // Reads the backup field directly, so a matching stream without a backup
                    // yields whatever that field holds rather than moving on to the next stream.
                    return streamInfo.m3u8_url_backup;
                }
            }
        }
        return null;
    }

    /**
     * 将列表转换成url
     *
     * @param urlList 视频段信息
     * @return url视频段字符串
     */
    public String changeUrlListTUriStr(List<ListUrlItem> urlList) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("aliplayer://#PLSEXTM3U\n#EXT-X-TARGETDURATION:1845733" +
                "\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n");

        ListIterator<ListUrlItem> iterator = urlList.listIterator();
        int i = 0;

        while (iterator.hasNext()) {
            i++;
            ListUrlItem item = iterator.next();
            float duration = 0;
            // A zero duration stays 0 and prints as "0.0". Otherwise milliseconds are divided by
            // 1000 in float.
            if (item.getDurationMs() != 0) {
                duration = item.getDurationMs() / 1000.0f;
            }
            buffer.append("#EXTINF:" + String.valueOf(duration) + "\n");
            buffer.append(item.getUrl());
            // i counts the items already written. Both branches add a newline, and only the last
            // item is followed by #ENDLIST, which has no trailing newline.
            if (i != urlList.size()) {
                buffer.append("\n");
            } else {
                buffer.append("\n");
                buffer.append("#ENDLIST");
            }
        }

        String result = buffer.toString();
        return result;
    }

    /**
     * 获取H.265视频
     */
    public String getVideoCdnUrlByTypeH265(StreamFormatType type) {
        LogUtils.d(TAG, "getVideoCdnUrlByTypeH265：", type != null ? type.name : null);
        if (type == null || !StreamFormatType.isH265(type)) {
            return null;
        }

        return makeCdnUrlPlayList(type);
    }

    /**
     * 根据分辨率获取视频url
     *
     * @param type 分辨率
     * @return 视频url
     */
    public String getVideoCdnUrlByType(StreamFormatType type) {
        LogUtils.d(TAG, "getVideoCdnUrlByType：", type != null ? type.name : null);
        if (type == null) {
            return null;
        }

        return makeCdnUrlPlayList(type);
    }

    /**
     * Takes the first stream whose type matches type.name, ignoring case and ignoring audio
     * language. If that stream has segments, it turns them into a playlist string; if it has none,
     * it returns the stream's m3u8 URL. It returns null when no stream matches. getStreamInfo()
     * must be non-null here.
     */
    private String makeCdnUrlPlayList(StreamFormatType type) {
        List<StreamInfo> streamInfa = upsInfoDelegate.getStreamInfo();
        String result = null;
        for (int i = 0; i < streamInfa.size(); i++) {
            if (type.name.equalsIgnoreCase(streamInfa.get(i).getStreamType())) {
                List<StreamSeg> streamSegs = streamInfa.get(i).getSegs();
                if (streamSegs != null) {
                    List<ListUrlItem> itemList = new ArrayList<ListUrlItem>();
                    for (StreamSeg streamSeg : streamSegs) {
                        String url = streamSeg.getCdnUrl();
                        // Segments without a CDN URL are skipped. If every segment is skipped, the
                        // result is the header-only string from changeUrlListTUriStr.
                        if (url != null) {
                            ListUrlItem item = new ListUrlItem();
                            item.setUrl(streamSeg.getCdnUrl());
                            item.setDurationMs(streamSeg.getTotalMillisecondsVideo());
                            itemList.add(item);
                        }
                    }
                    result = changeUrlListTUriStr(itemList);
                } else {
                    // 有些视频没有分段，返回m3u8地址
                    result = streamInfa.get(i).getM3u8Url();
                }
                break;
            } else {
                continue;
            }
        }
        return result;
    }

    /**
     * 获取优酷VIP用户验证信息
     *
     * @return
     */
    public YoukuVipInfo getYoukuVipInfo() {
        // Built once. Fields whose source (user info or VIP info) is null keep YoukuVipInfo's
        // defaults.
        if (youkuVipInfo == null) {

            youkuVipInfo = new YoukuVipInfo();

            if (upsInfoDelegate.getUserInfo() != null) {
                youkuVipInfo.setUserId(upsInfoDelegate.getUserInfo().getUid());
                youkuVipInfo.setVip(upsInfoDelegate.getUserInfo().isVip());
            }

            if (upsInfoDelegate.getVipInfo() != null) {
                // The delegate's isAd value becomes the skipAd flag, and the reason is stored as
                // the reason for not skipping ads.
                youkuVipInfo.setSkipAd(upsInfoDelegate.getVipInfo().isAd());
                youkuVipInfo.setNote(upsInfoDelegate.getVipInfo().getNote());
                youkuVipInfo.setNotSkipAdReason(upsInfoDelegate.getVipInfo().getReason());
            }
        }

        return youkuVipInfo;
    }

    private List<StreamUrlInfo> getStreamUrlInfoList() {
        // The list is built once from the delegate's streams. A null stream list gives an empty
        // list that stays cached.
        if (streamList == null) {
            // 内部生成
            streamList = new ArrayList<StreamUrlInfo>();
            // 数据
            List<StreamInfo> list = upsInfoDelegate.getStreamInfo();
            DvdInfo dvdInfo = upsInfoDelegate.getDvdInfo();

            // -1 stands for an unknown head or tail time. Parsing is sequential: head "30" with an
            // unparsable tail gives head 30 and tail -1.
            int head = -1;
            int tail = -1;

            if (dvdInfo != null) {
                try {
                    head = Integer.parseInt(dvdInfo.getHead());
                    tail = Integer.parseInt(dvdInfo.getTail());
                } catch (NumberFormatException e) {
                    LogUtils.w(TAG, "Integer parseInt error");
                }
            }

            if (list != null) {
                for (StreamInfo streamInfo : list) {
                    StreamUrlInfo streamUrlInfo = new StreamUrlInfo();
                    streamUrlInfo.setStreamFormatType(StreamFormatType.getTypeByName(streamInfo.getStreamType()));
                    // Every StreamUrlInfo receives the same head and tail times, taken from the
                    // single DvdInfo.
                    streamUrlInfo.setHeadTime(head);
                    streamUrlInfo.setTailTime(tail);
                    streamUrlInfo.setM3u8Url(streamInfo.getM3u8Url());
                    streamUrlInfo.setSegs(streamInfo.getSegs());
                    streamList.add(streamUrlInfo);
                }
            }
        }

        return streamList;
    }

    /**
     * @return null or "R1,encryptR_server,copyright_key"
     */
    public String getDrmEncrpt(StreamFormatType type) {
        return getDrmEncrpt(type, "default");
    }

    /**
     * @return null or "R1,encryptR_server,copyright_key"
     */
    public String getDrmEncrpt(StreamFormatType type, String audioLang) {
        if (upsInfoDelegate.getStreamInfo() != null) {
            for (StreamInfo streamInfo : upsInfoDelegate.getStreamInfo()) {
                if (type.name.equalsIgnoreCase(streamInfo.getStreamType()) && streamInfo.getAudioLang().equalsIgnoreCase(audioLang)
                        && streamInfo.stream_ext != null
                        && !TextUtils.isEmpty(streamInfo.encryptR_server)
                        && !TextUtils.isEmpty(streamInfo.stream_ext.copyright_key)) {

                    // R1 comes from the delegate, not from the stream, so every stream shares it.
                    String drmR1 = upsInfoDelegate.getR1();
                    StringBuilder drmSb = new StringBuilder();
                    drmSb.append(drmR1)
                            .append(",")
                            .append(streamInfo.encryptR_server)
                            .append(",")
                            .append(streamInfo.stream_ext.copyright_key);

                    return drmSb.toString();
                }
            }
        }
        return null;
    }
}
