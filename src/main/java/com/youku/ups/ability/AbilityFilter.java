/*
 * Narrows a stream list to the streams the device can play, judged against FormatAbility entries
 * that carry a codec, enable flags and a maximum width. Each stream's stream_type is mapped to a
 * StreamFormatType and then to a CodecType. The abilities are scanned in list order, and the first
 * enabled ability with the same codec and a large enough width decides whether the stream is kept.
 * For H265 streams that ability can also strip whichever delivery form the device lacks.
 */
package com.youku.ups.ability;

import com.youku.ups.bean.StreamInfo;
import com.youku.ups.common.CodecType;
import com.youku.ups.common.StreamFormatType;
import com.youku.ups.common.ULog;

import java.util.ArrayList;
import java.util.List;

public class AbilityFilter {

    private List<FormatAbility> formatAbilityList;

    public void setFormatAbility(List<FormatAbility> list) {
        formatAbilityList = list;
    }

    public List<StreamInfo> filterUrlByAbility(List<StreamInfo> streamInfoList) {
        List<StreamInfo> lists = new ArrayList<>();
        // A null stream list or a null ability list yields an empty list, so every stream is
        // dropped rather than passed through.
        if (null == streamInfoList || null == formatAbilityList) {
            return lists;
        }
        boolean isFound;
        for (StreamInfo streamInfo : streamInfoList) {
            isFound = false;
            StreamFormatType type = StreamFormatType.getTypeByName(streamInfo.stream_type);
            CodecType codecType = StreamFormatType.getCodecType(type);
            for (FormatAbility ability : formatAbilityList) {
                if (ability.codecType != codecType) {
                    continue;
                }
                if (!ability.isEnable) {
                    continue;
                }
                // A maxWidth of -1 accepts any width. For example, an ability with maxWidth 1920
                // keeps a stream 1280 wide, while a stream 3840 wide falls through to the next
                // ability of that codec.
                if (ability.maxWidth >= streamInfo.width || ability.maxWidth == -1) {
                    isFound = true;
                    if (codecType == CodecType.H265) {
                        // An H265 stream needs M5V or HLS enabled; with neither it is dropped, and
                        // because the loop breaks below, no later ability gets a chance to keep
                        // it.
                        if (!ability.isM5vEnable && !ability.isHlsEnable) {
                            isFound = false;
                        } else {
                            if (!ability.isM5vEnable) {
                                ULog.d("M5V disable, type:", type.name);
                                // This clears segment delivery on the caller's own StreamInfo
                                // object, so the input list sees the change too.
                                streamInfo.segs = null;
                            }
                            if (!ability.isHlsEnable) {
                                ULog.d("HLS disable, type:", type.name);
                                streamInfo.m3u8_url = null;
                            }
                        }
                    }
                    break;
                }
            }
            if (isFound) {
                ULog.d("keep type name:", type.name);
                lists.add(streamInfo);
            }
        }
        return lists;
    }
}
