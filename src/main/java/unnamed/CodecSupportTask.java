/*
 * Probes once whether the device has an H.265 hardware decoder, stores the answer in the static
 * flag OttAbilityManager reads, then loads system properties.
 */
package unnamed;

import android.content.Context;

import com.youku.aliplayercore.codec.MediaCodecUtil;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.tools.SystemProUtils;

public final class CodecSupportTask implements Runnable {
   final OttAbilityManager manager;

   public CodecSupportTask(OttAbilityManager manager) {
      this.manager = manager;
   }

   @Override
   public final void run() {
      OttAbilityManager.codecSupportH265 = MediaCodecUtil.supportH265Decoder();
      Context context = OTTPlayer.getInstance().sdkContext;
      SystemProUtils.load();
   }
}
