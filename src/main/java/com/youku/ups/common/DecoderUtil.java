/*
 * Decides whether the device has a hardware HEVC decoder by scanning the platform codec list. A
 * codec counts only when it is a decoder, lists a matching MIME type and has an OMX name outside
 * the OMX.GOOGLE. prefix, and one named codec is excluded for HEVC. The public check guards the
 * API level before calling the scan.
 */
package com.youku.ups.common;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

/**
 * @category 解码器类型判断工具
 * 
 */
public class DecoderUtil {

	public static boolean supportH265Decoder() {
		// The short-circuit keeps foundHwDecoder, which needs API 16, from running on older
		// releases, where the result is simply false.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && foundHwDecoder("video/hevc");
	}
	 
	@TargetApi(16)
	private static boolean foundHwDecoder(String mime) {
		boolean foundHwDecoder = false;
		String hwDecoderName = "";
		int numCodecs = MediaCodecList.getCodecCount();
		ULog.d("mime: " + mime + ", Codec num: " + numCodecs);

		if (numCodecs > 0) {
			// Stops at the first qualifying codec. Encoders are skipped.
			for (int i = 0; i < numCodecs && !foundHwDecoder; i++) {
				MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
				if (!codecInfo.isEncoder()) {
					ULog.d("check decoder name: " + codecInfo.getName());
					String[] supportTypes = codecInfo.getSupportedTypes();
					for (int j = 0; j < supportTypes.length; j++) {
						ULog.d("decoder support type:" + supportTypes[j]);
						// Matches either the exact type, ignoring case, or any type that begins
						// with the MIME text.
						if (supportTypes[j].equalsIgnoreCase(mime) || supportTypes[j].startsWith(mime)) {
							// only non-Google OMX codecs count as hardware decoders
							if (!codecInfo.getName().toUpperCase().startsWith("OMX.")
									|| codecInfo.getName().toUpperCase().startsWith("OMX.GOOGLE.")) {
								// Skips only this type entry. For example, a codec named
								// "c2.android.hevc.decoder" is passed over because its name does
								// not start with "OMX.".
								continue;
							} else {
								if (mime.equals("video/hevc")
										&& codecInfo.getName().equals("OMX.amlogic.avc.decoder.awesome")) {
									ULog.d("OMX.amlogic.avc.decoder.awesome does not support hevc decoder");
									foundHwDecoder = false;
									// Leaves only this codec's type loop with the flag still
									// false, so the scan moves on to the next codec.
									break;
								}
								foundHwDecoder = true;
								// The name is used only in the log lines below.
								hwDecoderName = codecInfo.getName();
								ULog.i("found available hwDecoder: " + hwDecoderName);
								break;
							}
						}
					}
				}
			}
		} else {
			return false;
		}

		ULog.i("DecoderUtil foundHwDecoder mime: " + mime + ", support: " + foundHwDecoder);
		return foundHwDecoder;
	}
}
