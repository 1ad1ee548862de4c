/*
 * Chooses the player implementation and builds the comma-separated device media ability string
 * that getDeviceMediaAbility returns. updateAbility merges a server ability text, matched by
 * substring, with built-in per-model sets, falling back to the model sets for any key the text
 * leaves out. It then resets the player choice through selectPlayerForHeaders and edits the system
 * ability string for H.265, DRM, 4K, panoramic and dolby_v tokens. getAliPlayerType resolves the
 * effective player from the explicitly set type, the load state in PlayerCoreState and, in debug
 * builds, a debug property. needH265 combines config, the static codec flag written by
 * CodecSupportTask and the runtime failure and close flags.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import unnamed.DeviceModelFallback;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.codec.MediaCodecUtil;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.media.ProvisionAuthenticator;
import com.yunos.tv.player.tools.SystemProUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class OttAbilityManager {
   /**
    * Holder idiom: the JVM builds the instance on the first getInstance call, and
    * class-initialization locking makes that happen once.
    */
   static final class InstanceHolder {
      private static final OttAbilityManager instance = new OttAbilityManager();

      private InstanceHolder() {}
   }
   /**
    * Written by CodecSupportTask's probe; stays false until that task has run.
    */
   static boolean codecSupportH265 = false;
   public static final OttAbilityManager getInstance() {
        return OttAbilityManager.InstanceHolder.instance;
    }
   private String serverAbility;
   /**
    * Result cached by updateAbility; while it is null or empty, getDeviceMediaAbility triggers a
    * rebuild.
    */
   private String deviceMediaAbility;
   /**
    * Decided by the server key system_media_player_type, or by the model list when that key is
    * absent; drives the choice of the core player.
    */
   public boolean useDnaPlayer = false;
   private boolean h265Supported = false;
   private boolean h265FourKSupported = false;
   private boolean vrCubicSupported = false;
   private boolean vrNormalSupported = false;
   public boolean abilityUpdated = false;
   /**
    * Holds the DRM step's outcome: the config-derived type when DRM is enabled, 1 when disabled,
    * and 7 before the first update.
    */
   public int drmType = 7;
   /**
    * Explicit choice stored by setAliPlayerType; while null, getAliPlayerType falls back to
    * useDnaPlayer.
    */
   private AliPlayerType userSetPlayerType = null;

   private OttAbilityManager() {
      super();
   }

   /**
    * Rebuilds lazily when nothing is cached, except for third-party hosts, which get whatever
    * updateAbility last stored, possibly null.
    */
   public final String getDeviceMediaAbility() {
      if(TextUtils.isEmpty(this.deviceMediaAbility) && !OTTPlayer.getInstance().isThirdParty) {
         this.refreshAbility();
      }

      if(OTTPlayer.getInstance().isDebug()) {
         SdkLog.logDebug("OttAbilityManager", "getDeviceMediaAbility:" + this.deviceMediaAbility);
      }

      return this.deviceMediaAbility;
   }

   public final synchronized void updateAbility(String serverAbility) {
      // Starting flags passed to CloudPlayerConfig.getDrmType; they are widened with the Widevine
      // type when that crypto is supported.
      int drmFlags = 7;
      if(!TextUtils.isEmpty(serverAbility)) {
         // Spaces are stripped so the substring matches below, such as
         // "\"hw_video_dec_h265\":\"enable:1", work whatever spacing the server text uses.
         serverAbility = serverAbility.replace(" ", "");
      }

      if(OTTPlayer.getInstance().isDebug()) {
         SdkLog.logDebug("OttAbilityManager", "updateAliPlayerAbility called serverAbility=" + serverAbility);
      }

      String systemAbility = OttSystemConfig.getDeviceSystemMediaAbility();
      if(OTTPlayer.getInstance().isDebug()) {
         SdkLog.logDebug("OttAbilityManager", "updateAliPlayerAbility systemAbility=" + systemAbility);
      }

      this.serverAbility = serverAbility;
      // Membership of the exact model name in each set gives the default for every key the server
      // text does not decide.
      String model = SystemProUtils.getDeviceModel();
      boolean localDna = dnaModels.contains(model);
      boolean localH265 = h265Models.contains(model);
      boolean localH265FourK = h265FourKModels.contains(model);
      boolean localVr = vrModels.contains(model);
      if(!TextUtils.isEmpty(serverAbility)) {
         // Each flag is three-way: an explicit enable:1 or enable:0 (1 or 0 for the player type)
         // wins, and an absent key falls back to the model set; for example text containing
         // "\"hw_video_dec_h265\":\"enable:0" makes h265Supported false even on a listed model.
         if(serverAbility.contains("\"system_media_player_type\":1")) {
            this.useDnaPlayer = true;
         } else if(serverAbility.contains("\"system_media_player_type\":0")) {
            this.useDnaPlayer = false;
         } else {
            this.useDnaPlayer = localDna;
         }

         if(serverAbility.contains("\"hw_video_dec_h265\":\"enable:1")) {
            this.h265Supported = true;
         } else if(serverAbility.contains("\"hw_video_dec_h265\":\"enable:0")) {
            this.h265Supported = false;
         } else {
            this.h265Supported = localH265;
         }

         // Only this exact width and height string forces 4K on; otherwise 4K needs both
         // h265Supported and a listed model, so "enable:1,width:1920,height:1080" turns on H.265
         // but 4K only on a listed model.
         if(serverAbility.contains("\"hw_video_dec_h265\":\"enable:1,width:3840,height:2160\"")) {
            this.h265FourKSupported = true;
         } else {
            this.h265FourKSupported = this.h265Supported && localH265FourK;
         }

         if(serverAbility.contains("\"vr_cublic\":\"enable:1")) {
            this.vrCubicSupported = true;
         } else if(serverAbility.contains("\"vr_cublic\":\"enable:0")) {
            this.vrCubicSupported = false;
         } else {
            this.vrCubicSupported = localVr;
         }

         if(serverAbility.contains("\"vr_normal\":\"enable:1")) {
            this.vrNormalSupported = true;
         } else if(serverAbility.contains("\"vr_normal\":\"enable:0")) {
            this.vrNormalSupported = false;
         } else {
            this.vrNormalSupported = localVr;
         }
      } else {
         // With no server text, every flag comes straight from the model sets, and both panoramic
         // flags share vrModels.
         this.useDnaPlayer = localDna;
         this.h265Supported = localH265;
         this.h265FourKSupported = localH265FourK;
         this.vrNormalSupported = localVr;
         this.vrCubicSupported = localVr;
      }

      if(OTTPlayer.getInstance().isDebug()) {
         SdkLog.logInfo("OttAbilityManager", " set ali player type: " + this.getAliPlayerType());
      }

      if(OTTPlayer.getInstance().isDebug()) {
         SdkLog.logDebug("OttAbilityManager", "checkDeviceMediaAbility systemAbility=" + systemAbility + " serverAbility=" + serverAbility);
         if(SdkLog.isLoggable()) {
            SdkLog.logDebug("OttAbilityManager", "check h265 ability");
         }
      }

      // Null headers skip the audio branch, so the player type is reset from requestedPlayerType
      // or useDnaPlayer before the checks below read getAliPlayerType.
      this.selectPlayerForHeaders(null);
      String replaced;
      // The h265 token is downgraded to h264 only when the core player is active and loaded but
      // h265Supported is false; with the Android player the system string is left as it is.
      if(!TextUtils.isEmpty(systemAbility) && systemAbility.toLowerCase().contains("h265")) {
         if(this.getAliPlayerType() == AliPlayerType.AliPlayerType_Core && PlayerCoreState.getInstance().coreLoaded) {
            if(this.h265Supported) {
               if(OTTPlayer.getInstance().isDebug()) {
                  SdkLog.logDebug("OttAbilityManager", "check h265 ability DNA support 265");
               }
            } else {
               replaced = systemAbility.replace("h265", "h264").replace("H265", "h264");
               if(OTTPlayer.getInstance().isDebug()) {
                  SdkLog.logWarn("OttAbilityManager", "serverAbility support h265 but DNA not, after replace systemAbility=" + replaced);
               }

               systemAbility = replaced;
            }
         } else if(OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug("OttAbilityManager", "check h265 ability use system player");
         }
      } else if(OTTPlayer.getInstance().isDebug()) {
         SdkLog.logDebug("OttAbilityManager", "check h265 ability system not support h265");
      }

      if(OTTPlayer.getInstance().isDebug()) {
         SdkLog.logDebug("OttAbilityManager", "check drm ability");
      }

      // The Widevine query runs only for the core player; drmFlags stays 7 unless Widevine crypto
      // is supported, and then it becomes the provisioned type ORed with 7, while any exception is
      // printed and leaves it at 7.
      if(this.getAliPlayerType() == AliPlayerType.AliPlayerType_Core && PlayerCoreState.getInstance().coreLoaded) {
         try {
            UUID uuid = OTTPlayer.WIDEVINE_UUID;
            if(WidevineDrmHelper.isWidevineCryptoSupported()) {
               Context context = OTTPlayer.getInstance().sdkContext;
               UUID widevineUuid = OTTPlayer.WIDEVINE_UUID;
               drmFlags = ProvisionAuthenticator.getWidevineDrmType() | 7;
            }
         } catch (Throwable e) {
            e.printStackTrace();
         }
      } else {
         TsProxyManager.getInstance();
         TsProxyManager.isSupported();
      }

      boolean hasDrm;
      // DRM stays on unless the compliance DRM property reads "false" in any case; it defaults to
      // "true".
      if("false".equalsIgnoreCase(SystemProUtils.getComplianceSystemProperties("yingshi.ability.drm", "true"))) {
         if(OTTPlayer.getInstance().isDebug()) {
            SdkLog.logInfo("OttAbilityManager", "server disable drm");
         }

         hasDrm = false;
      } else {
         hasDrm = true;
      }

      if(hasDrm) {
         if(TextUtils.isEmpty(systemAbility) || !systemAbility.contains("drm")) {
            // A null string becomes empty first, so a null or empty ability yields ",drm" with a
            // leading comma; drm_yk and drm_type_N are then appended each time, for example "h264"
            // becomes "h264,drm,drm_yk,drm_type_N", where N is also stored in drmType.
            systemAbility = (systemAbility == null ? "" : systemAbility) + ",drm";
         }

         systemAbility = systemAbility + ",drm_yk" + ",drm_type_" + (this.drmType = CloudPlayerConfig.getInstance().getDrmType(drmFlags));
      } else {
         this.drmType = 1;
         if(!TextUtils.isEmpty(systemAbility) && systemAbility.contains("drm")) {
            // replace removes every "drm" substring but not the commas around it, so "h264,drm"
            // becomes "h264,".
            systemAbility = systemAbility.replace("drm", "");
         }
      }

      if(OTTPlayer.getInstance().isDebug()) {
         SdkLog.logDebug("OttAbilityManager", "check drm ability, hasDrm=" + hasDrm + " systemAbility=" + systemAbility);
      }

      CloudPlayerConfig.getInstance();
      boolean need4K = CloudPlayerConfig.isNeed4K();
      // When 4K is needed the h265_4k2k token is added; otherwise the whole string is lowercased
      // before the token is removed, so other tokens come out lowercase too.
      if(need4K) {
         if(TextUtils.isEmpty(systemAbility) || !systemAbility.contains("h265_4k2k")) {
            systemAbility = (systemAbility == null ? "" : systemAbility) + ",h265_4k2k";
         }
      } else if(!TextUtils.isEmpty(systemAbility) && systemAbility.toLowerCase().contains("h265_4k2k")) {
         systemAbility = systemAbility.toLowerCase().replace("h265_4k2k", "");
      }

      if(OTTPlayer.getInstance().isDebug()) {
         SdkLog.logDebug("OttAbilityManager", "check 4k ability, isNeed4K=" + need4K + " systemAbility=" + systemAbility);
      }

      // The cubic flag adds pan_cubic and pansize_4k, and the normal flag adds pan_cubic and
      // pan_normal; the second check looks only for pan_normal, so with both flags set pan_cubic
      // appears twice.
      if(this.vrCubicSupported && (TextUtils.isEmpty(systemAbility) || !systemAbility.contains("pan_cubic"))) {
         systemAbility = (systemAbility == null ? "" : systemAbility) + ",pan_cubic,pansize_4k";
      }

      if(this.vrNormalSupported && (TextUtils.isEmpty(systemAbility) || !systemAbility.contains("pan_normal"))) {
         systemAbility = (systemAbility == null ? "" : systemAbility) + ",pan_cubic,pan_normal";
      }

      // dolby_v is added whenever the config reports a non-empty stream type.
      if(!TextUtils.isEmpty(CloudPlayerConfig.getInstance().getDolbyStreamType())
            && (TextUtils.isEmpty(systemAbility) || !systemAbility.contains("dolby_v"))) {
         systemAbility = (systemAbility == null ? "" : systemAbility) + ",dolby_v";
      }

      this.deviceMediaAbility = systemAbility;
      if(SdkLog.isLoggable()) {
         SdkLog.logDebug("OttAbilityManager", "after checkDeviceMediaAbility deviceMediaAbility=" + this.deviceMediaAbility);
      }

      // Set only after the new ability string has been stored.
      this.abilityUpdated = true;
   }

   /**
    * Reads the server ability params from system properties and always runs the full update with
    * them, even when they are unchanged.
    */
   public final void refreshAbility() {
      String serverAbility = SystemProUtils.getAliPlayerMediaParams();
      if(!TextUtils.isEmpty(serverAbility)) {
         serverAbility.equals(this.serverAbility);
      }

      this.updateAbility(serverAbility);
   }
   /**
    * Player type requested by callers; when it is non-null, selectPlayerForHeaders applies it
    * ahead of the useDnaPlayer rule.
    */
   public AliPlayerType requestedPlayerType = null;
   /**
    * Returns whether the private player is wanted. Headers with a non-empty audio_type always
    * return false; for dolby or dts in any case the method also disables HLS NuPlayer and forces
    * the Android player, while other audio types leave the type alone. Without audio_type it
    * applies the requested type first, else the core player when useDnaPlayer is set and the core
    * is loaded and available, else Android. It still returns useDnaPlayer even after falling back
    * to Android.
    */
   public final boolean selectPlayerForHeaders(Map<String, String> header) {
      String audioType;
      if (OTTPlayer.getInstance().isDebug()) {
         SdkLog.logInfo("OttAbilityManager", " need use private player: " + this.useDnaPlayer + " need user set: " + this.requestedPlayerType + " current type: " + this.getAliPlayerType());
      }

      boolean usePrivatePlayer;
      if(header != null && !TextUtils.isEmpty(header.get("audio_type"))) {
         if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logInfo("OttAbilityManager", " special audio header: " + header.toString());
         }

         audioType = (String)header.get("audio_type");
         if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logInfo("OttAbilityManager", " audio: " + audioType);
         }

         if ("dolby".equalsIgnoreCase(audioType) || "dts".equalsIgnoreCase(audioType)) {
            if (OTTPlayer.getInstance().isDebug()) {
               SdkLog.logInfo("OttAbilityManager", " special audio type " + audioType);
            }

            setHlsNuPlayerDisabled("1");
            getInstance().setAliPlayerType(AliPlayerType.AliPlayerType_Android);
         }
         usePrivatePlayer = false;
      } else {
         if(requestedPlayerType != null) {
            this.setAliPlayerType(requestedPlayerType);
         }  else if(this.useDnaPlayer) {
            // The getInstance call on the left ensures the static instance exists before the
            // direct field read on the right.
            if(PlayerCoreState.getInstance().coreLoaded && PlayerCoreState.instance.coreAvailable) {
               this.setAliPlayerType(AliPlayerType.AliPlayerType_Core);
            } else {
               if(OTTPlayer.getInstance().isDebug()) {
                  SdkLog.logInfo("OttAbilityManager", " private so load failed");
               }

               this.setAliPlayerType(AliPlayerType.AliPlayerType_Android);
            }
         } else {
            this.setAliPlayerType(AliPlayerType.AliPlayerType_Android);
         }
         usePrivatePlayer = useDnaPlayer;
      }

      return usePrivatePlayer;
   }

   /**
    * Writes the value to the "media.hls.disable-nuplayer" property through DeviceModelFallback;
    * selectPlayerForHeaders passes "1".
    */
   public static void setHlsNuPlayerDisabled(String ability) {
      if(OTTPlayer.getInstance().isDebug()) {
         SdkLog.logInfo("OttAbilityManager", " media.hls.disable-nuplayer: " + ability);
      }
      DeviceModelFallback.set("media.hls.disable-nuplayer", ability);
   }

   /**
    * Acts only for video_type "h265_4k" in any case and only when config requires a device check;
    * a null HEVC decoder info or a width of 1920 or less forces the Android player, so 3840 keeps
    * the current type while 1920 falls back.
    */
   public static void changePlayerTypeForVideo(Map<String, String> params) {
      if (params != null) {
         if (!TextUtils.isEmpty(params.get("video_type"))) {
            String videoType = (String)params.get("video_type");
            if ("h265_4k".equalsIgnoreCase(videoType)) {
               boolean no_check_device = CloudPlayerConfig.getInstance().isNoNeedCheckDeviceH265();
               if (OTTPlayer.getInstance().isDebug()) {
                  SdkLog.logInfo("OttAbilityManager", " changePlayerTypeForSpecialVideo noCheckDevice: " + no_check_device);
               }

               if (!no_check_device) {
                  MediaCodecUtil.DecoderInfo decoderInfo = MediaCodecUtil.getDecoderInfo("video/hevc");
                  if (OTTPlayer.getInstance().isDebug()) {
                     SdkLog.logInfo("OttAbilityManager", " descoder info: " + decoderInfo);
                  }

                  boolean needFallback;
                  if (decoderInfo != null && decoderInfo.width > 1920) {
                     needFallback = false;
                  } else {
                     needFallback = true;
                  }

                  if (needFallback) {
                     if (OTTPlayer.getInstance().isDebug()) {
                        SdkLog.logInfo("OttAbilityManager", " special video type " + videoType);
                     }

                     getInstance().setAliPlayerType(AliPlayerType.AliPlayerType_Android);
                  }
               }
            }
         }
      }
   }

   /**
    * Precedence is the explicit type, then useDnaPlayer, then the Android default, with the debug
    * property able to override all of them.
    */
   public final AliPlayerType getAliPlayerType() {
      AliPlayerType playerType = AliPlayerType.AliPlayerType_Android;
      if(userSetPlayerType != null) {
         // An explicit core choice is honored only while the core is loaded and available,
         // otherwise Android is used; any other explicit type is returned as it is.
         if(userSetPlayerType == AliPlayerType.AliPlayerType_Core) {
            if(PlayerCoreState.getInstance().coreLoaded && PlayerCoreState.getInstance().coreAvailable) {
               playerType = userSetPlayerType;
            } else {
               playerType = AliPlayerType.AliPlayerType_Android;
            }
         } else {
            playerType = userSetPlayerType;
         }
      } else if(this.useDnaPlayer) {
         playerType = AliPlayerType.AliPlayerType_Core;
      }
      if(OTTPlayer.getInstance().isDebug()) {
         SdkLog.logInfo("OttAbilityManager", " before set ali player type: " + playerType + " ,useDnaPlayer : " + this.useDnaPlayer + " ,userSetPlayerType : " + this.userSetPlayerType);
      }
      // In debug builds debug.aliplayer.type overrides everything: "ali" gives core if available,
      // "android" gives Android and "soft" gives soft, while other values keep the computed type.
      if(OTTPlayer.getInstance().isDebug()) {
         String typeString = DeviceModelFallback.getProperty("debug.aliplayer.type", "");
         if(OTTPlayer.getInstance().isDebug()) {
            SdkLog.logInfo("OttAbilityManager", " current debug player type: " + typeString);
         }
         if (typeString != null) {
         if(typeString.equals("ali")) {
            if(PlayerCoreState.getInstance().coreAvailable && PlayerCoreState.getInstance().coreLoaded) {
               playerType = AliPlayerType.AliPlayerType_Core;
            } else {
               playerType = AliPlayerType.AliPlayerType_Android;
               if(SdkLog.isLoggable()) {
                  SdkLog.logInfo("OttAbilityManager", "AliPlayer So load fail");
               }
            }
         } else if(typeString.equals("android")) {
            playerType = AliPlayerType.AliPlayerType_Android;
         } else if(typeString.equals("soft")) {
            playerType = AliPlayerType.AliPlayerType_Soft;
         } 
         }
      } 

      if(OTTPlayer.getInstance().isDebug()) {
         SdkLog.logInfo("OttAbilityManager", " after get ali player type: " + playerType);
      }

      return playerType;
   }

   /**
    * Stores the type without checking it, because core availability is checked later in
    * getAliPlayerType; null clears the explicit choice.
    */
   public final void setAliPlayerType(AliPlayerType type) {
      if(OTTPlayer.getInstance().isDebug() && DebugConfig2.isTraceEnabled()) {
         SdkLog.logDebug("OttAbilityManager", "<==========debugStackTrace========> setAliPlayerType: " + type + " path " + SdkLog.getStackTrace(new Exception()));
      }

      this.userSetPlayerType = type;
   }
   /**
    * Set by markH265Failed, and nothing here resets it, so from then on needH265 returns false.
    */
   private boolean h265Failed = false;
   private boolean liveH265Failed = false;
   /**
    * Public switch; while it is true, needH265 returns false.
    */
   public boolean closeH265 = false;

   public final void markH265Failed() {
      if(OTTPlayer.getInstance().isDebug()) {
         SdkLog.logInfo("OttAbilityManager", " h265 failed: true");
      }

      this.h265Failed = true;
   }

   public final void markLiveH265Failed() {
      if(OTTPlayer.getInstance().isDebug()) {
         SdkLog.logInfo("OttAbilityManager", " live h265 failed: true");
      }

      this.liveH265Failed = true;
   }

   public static boolean isCodecSupportH265() {
      return codecSupportH265;
   }

   /**
    * True only when config asks for H.265, the codec supports it (or config skips the device
    * check), no failure is recorded and closeH265 is false; for example config true, codec flag
    * false and device check required gives false.
    */
   public final boolean needH265() {
      CloudPlayerConfig configCenter = CloudPlayerConfig.getInstance();
	   boolean result = false;
	   boolean codecSupport;
      boolean needH265;
      if (OTTPlayer.getInstance().isConfigCenterEnabled()) {
         needH265 = configCenter.isEnableString("ottsdk_device_need_h265", "false");
      } else {
         // This path counts only the exact lowercase "true".
         needH265 = "true".equals(SystemProUtils.getComplianceSystemProperties("ottsdk_device_need_h265", "false"));
      }

      if (OTTPlayer.getInstance().debugConfigPathEnabled) {
         SdkLog.logInfo("CloudPlayerConfig", " device need H265: " + needH265 + " path : " + SdkLog.getStackTrace(new Exception("test path")));
      } else if (OTTPlayer.getInstance().isDebug()) {
         SdkLog.logInfo("CloudPlayerConfig", " device need H265: " + needH265);
      }

      // The debug switch defaults to the config value, so it changes the result only when it is
      // set.
      boolean debugNeedH265 = DebugConfig2.getSwitch("debug.device.need_h265", needH265);
      if (OTTPlayer.getInstance().isDebug()) {
         SdkLog.logInfo("CloudPlayerConfig", " device need H265 debug: " + debugNeedH265);
      }

      boolean noCheckDevice = CloudPlayerConfig.getInstance().isNoNeedCheckDeviceH265();
      if (noCheckDevice) {
         codecSupport = true;
      } else {
         codecSupport = codecSupportH265;
      }

      if (debugNeedH265 && codecSupport && !h265Failed && !closeH265) {
         result = true;
      }

      if(OTTPlayer.getInstance().isDebug()) {
         StringBuilder message = (new StringBuilder(" need h265: ")).append(result).append(" config: ").append(debugNeedH265).append(" support: ").append(codecSupport).append(" failed: ").append(h265Failed).append(" close h265: ");
	      SdkLog.logInfo("OttAbilityManager", message.append(closeH265).append(" ,noCheckDevice : ").append(noCheckDevice).append(" ,sCodecSupportH265 : ").append(codecSupportH265).toString());
      }

      return result;
   }

   /**
    * Models, matched exactly against SystemProUtils.getDeviceModel, that default to the core
    * player when the server text lacks the player type key.
    */
   static Set<String> dnaModels = new HashSet<String>() {
        {
            add("MagicProject_NEX_LITE");
            add("MagicBox_M20C");
            add("MagicBox1s_Plus");
            add("MagicBox1s_Pro");
            add("MagicBox2");
            add("MagicBox_M13");
            add("MagicBox_M16C");
            add("MagicBox_M16S");
            add("MagicBox_M19");
            add("MagicBox_M17");
            add("MagicBox_M17S");
            add("CoolBox_A17");
            add("MagicBox_T17");
            add("MagicBox_T18");
            add("MagicBox_M18S");
            add("VSOON_3128");
            add("INPHIC_I9H");
            add("10MOONS_GT7");
            add("IDER_BBA71");
            add("OTT_RK3128");
            add("KBE_H8");
            add("KKTV_K55S_HSV310");
            add("CVTE_HV310_512M_PB801");
            add("BRAVIA 2K GB ATV3");
            add("BRAVIA 4K GB ATV3");
            add("BRAVIA 4K UR2");
            add("BRAVIA 4K GB");
            add("BRAVIA 4K UR1");
            add("BRAVIA 2015");
            add("BRAVIA 4K 2015");
            add("BRAVIA 8K UR2");
        }
    };

    /**
     * Models that default to 4K H.265; when server text exists they count only if h265Supported is
     * also true.
     */
    static Set<String> h265FourKModels = new HashSet<String>() {
        {
            add("MagicBox_M13");
            add("MagicBox_M16S");
            add("MagicBox_M19");
            add("MagicBox_M17");
            add("MagicBox_M17S");
            add("CoolBox_A17");
            add("MagicBox_T17");
            add("MagicBox_M18S");
            add("HaierT968");
            add("LE42AL88");
            add("HaierT966");
            add("AliFunUI_Philips_PUF6201T3_MS638_BOE");
            add("CHE9000");
            add("LED_F0C36A");
        }
    };

    /**
     * Models that default to H.265 decoding when the server text does not decide it.
     */
    static Set<String> h265Models = new HashSet<String>() {
        {
            add("MagicBox_M13");
            add("MagicBox_M16C");
            add("MagicBox_M16S");
            add("MagicBox_M19");
            add("MagicBox_M17");
            add("MagicBox_M17S");
            add("CoolBox_A17");
            add("MagicBox_T17");
            add("MagicBox_M18S");
            add("HaierT968");
            add("LE42AL88");
            add("Haier2969");
            add("HaierT966");
            add("AliFunUI_Philips_PUF6201T3_MS638_BOE");
            add("CHD3000iD");
            add("CHD3700i_512M");
            add("CHE9000");
            add("LED_F0C36A");
        }
    };

    /**
     * The one model that defaults to both panoramic modes.
     */
    static Set<String> vrModels = new HashSet<String>() {
        {
            add("MagicBox_M16S");
        }
    };
}
