package com.youku.ups.ability;

import com.youku.ups.common.CodecType;

/**
 * What the device plays of one codec: whether at all, up to which width and height (-1: any), and over which
 * deliveries (segmented files, HLS).
 */
public class FormatAbility {
    public CodecType codecType = CodecType.UNDEFINED;
    public boolean isEnable = true;
    public int maxWidth = -1;
    public int maxHeight = -1;
    public boolean isM5vEnable = true;
    public boolean isHlsEnable = true;
}
