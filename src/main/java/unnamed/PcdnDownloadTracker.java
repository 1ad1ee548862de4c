/*
 * Singleton that samples a player's PCDN and CDN download counters and the T-keyed byte counts in
 * its flow-data JSON. updateDownloadSize fills the fields: unless called with end, it throttles
 * itself through lastCheckTime and reportIntervalMs, then reaches the player through the
 * VideoViewImpl, PlayerWrapper and DnaPlayer chain. The two size fields hold the change since the
 * previous sample, while the T fields add up changes between the raw strings seen. The getters
 * clamp negative values to zero. reset clears most counters but keeps the origins, the last-seen
 * strings and t6Bytes, so counting resumes from the last raw values.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import android.os.SystemClock;
import android.text.TextUtils;

import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.p2p.model.PCDNDownloadInfo;
import com.yunos.tv.player.OTTPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class PcdnDownloadTracker
{
  /**
   * volatile lets the double-checked lock in getInstance publish a fully built instance to other
   * threads.
   */
  private static volatile PcdnDownloadTracker instance;
  private long t1Bytes = 0L;
  private long t2Bytes = 0L;
  private long t3Bytes = 0L;
  private long t8Bytes = 0L;
  private long t31Bytes = 0L;
  private long t4Bytes = 0L;
  private long t6Bytes = 0L;
  /**
   * Last raw string seen for each key; while it is empty, the next sample is stored as-is, and
   * afterwards only the difference from this string is added.
   */
  private String lastT1Value = "";
  private String lastT2Value = "";
  private String lastT3Value = "";
  private String lastT8Value = "";
  private String lastT31Value = "";
  private String lastT4Value = "";
  private String lastT6Value = "";
  /**
   * Change in the player's counters between the previous sample and the latest one, not a running
   * total.
   */
  private double cdnDownloadSize = 0.0D;
  private double pcdnDownloadSize = 0.0D;
  /**
   * Raw player counters at the previous sample, used as the base for the next difference.
   */
  private double cdnDownloadSizeOrigin = 0.0D;
  private double pcdnDownloadSizeOrigin = 0.0D;
  /**
   * Public and writable, but the gate in updateDownloadSize also requires at least 60000 ms, so a
   * smaller value blocks every call made without end.
   */
  public long reportIntervalMs = 60000L;
  public long lastCheckTime = 0L;
  
  private PcdnDownloadTracker() {}
  
  public static final PcdnDownloadTracker getInstance()
  {
    if (instance == null)
    {
      synchronized (PcdnDownloadTracker.class)
      {
        if (instance == null) {
          instance = new PcdnDownloadTracker();
        }
      }
    }
    return instance;
  }
  
  /**
   * Leaves the origins, the lastT strings and t6Bytes untouched, so the next sample adds only what
   * came after the last raw value.
   */
  public final void reset()
  {
    this.t1Bytes = 0L;
    this.t2Bytes = 0L;
    this.t3Bytes = 0L;
    this.t8Bytes = 0L;
    this.t31Bytes = 0L;
    this.t4Bytes = 0L;
    this.pcdnDownloadSize = 0.0D;
    this.cdnDownloadSize = 0.0D;
  }
  
  /**
   * A T counter goes negative when a raw value drops below the previous string, and callers then
   * see 0.
   */
  public final long getT1Bytes()
  {
    return this.t1Bytes >= 0L ? this.t1Bytes : 0L;
  }
  
  public final long getT2Bytes()
  {
    return this.t2Bytes >= 0L ? this.t2Bytes : 0L;
  }
  
  public final long getT3Bytes()
  {
    return this.t3Bytes >= 0L ? this.t3Bytes : 0L;
  }
  
  public final long getT8Bytes()
  {
    return this.t8Bytes >= 0L ? this.t8Bytes : 0L;
  }
  
  public final long getT31Bytes()
  {
    return this.t31Bytes >= 0L ? this.t31Bytes : 0L;
  }
  
  public final long getT4Bytes()
  {
    return this.t4Bytes >= 0L ? this.t4Bytes : 0L;
  }
  
  public final long getCdnDownloadSize()
  {
    // The cast drops any fraction, so 1234.9 is returned as 1234.
    return this.cdnDownloadSize < 0.0D ? 0L : (long)this.cdnDownloadSize;
  }
  
  public final long getPcdnDownloadSize()
  {
    return this.pcdnDownloadSize < 0.0D ? 0L : (long)this.pcdnDownloadSize;
  }
  
  public final long getT6Bytes()
  {
    return this.t6Bytes >= 0L ? this.t6Bytes : 0L;
  }
  
  /**
   * Returns true only when a sample was read from the player; end forces a sample regardless of
   * the interval.
   */
  public final boolean updateDownloadSize(InteractionView video, boolean end)
  {
    try
    {
      long current = SystemClock.elapsedRealtime();
      if (!(((current - this.lastCheckTime >= this.reportIntervalMs) && (this.reportIntervalMs >= 60000L)) || end)) {
        return false;
      }
      // The timestamp advances before the player lookups, so a sample that fails on a null still
      // uses up the interval.
      this.lastCheckTime = current;
      if (video == null)
      {
        if (OTTPlayer.getInstance().isDebug()) {
          SdkLog.logDebug("PCDN", "getCDNDownloadSize video null. ");
        }
        return false;
      }
      AliPlayer aliPlayer = null;
      // Only a VideoViewImpl whose wrapper holds a DnaPlayer yields an AliPlayer; any other view
      // returns false.
      if ((video instanceof VideoViewImpl))
      {
        PlayerWrapper playerWrapper = ((VideoViewImpl)video).playerWrapper;
        if (playerWrapper != null)
        {
          BasePlayer player = playerWrapper.mediaPlayer;
          if ((player instanceof DnaPlayer)) {
            aliPlayer = ((DnaPlayer)player).aliPlayer;
          }
        }
      }
      if (aliPlayer == null)
      {
        if (OTTPlayer.getInstance().isDebug()) {
          SdkLog.logDebug("PCDN", "aliPlayer video null. ");
        }
        return false;
      }
      PCDNDownloadInfo pcdnDownloadInfo = aliPlayer.getPCDNDownloadInfo();
      if (pcdnDownloadInfo == null)
      {
        if (OTTPlayer.getInstance().isDebug()) {
          SdkLog.logDebug("PCDN", "pcdnDownloadInfo video null. ");
        }
        return false;
      }
      double newPcdnSize = pcdnDownloadInfo.getPcdnDownloadSize();
      double newCdnSize = pcdnDownloadInfo.getCdnDownloadSize();
      if (OTTPlayer.getInstance().isDebug()) {
        SdkLog.logDebug("PCDN", "before mPCDNDownloadSize : " + this.pcdnDownloadSize + " ,mCDNDownloadSize : " + this.cdnDownloadSize + " ,pCDNDownloadSize : " + newPcdnSize + " ,cDNDownloadSize : " + newCdnSize + " ,mPCDNDownloadSizeOrigin :" + this.pcdnDownloadSizeOrigin + " ,mCDNDownloadSizeOrigin : " + this.cdnDownloadSizeOrigin + " ,end: " + end);
      }
      // With origin 500 and a new value of 800, the size becomes 300 and the origin 800; a new
      // value of 100, below the origin, is taken as a restarted counter and stored whole.
      if (newPcdnSize >= this.pcdnDownloadSizeOrigin) {
        this.pcdnDownloadSize = (newPcdnSize - this.pcdnDownloadSizeOrigin);
      } else {
        this.pcdnDownloadSize = newPcdnSize;
      }
      if (newCdnSize >= this.cdnDownloadSizeOrigin) {
        this.cdnDownloadSize = (newCdnSize - this.cdnDownloadSizeOrigin);
      } else {
        this.cdnDownloadSize = newCdnSize;
      }
      // After end, the origins return to 0, so the next sample counts the player's totals from
      // zero.
      if (end)
      {
        this.pcdnDownloadSizeOrigin = 0.0D;
        this.cdnDownloadSizeOrigin = 0.0D;
      }
      else
      {
        this.pcdnDownloadSizeOrigin = newPcdnSize;
        this.cdnDownloadSizeOrigin = newCdnSize;
      }
      String pcdnFlowData = aliPlayer.getPcdnFlowData();
      if (SdkLog.isLoggable()) {
        SdkLog.logDebug("PCDN", "pcdnByteDetail : " + pcdnFlowData);
      }
      // A key missing from the JSON leaves its counter and last string as they were.
      if (!TextUtils.isEmpty(pcdnFlowData)) {
        try
        {
          JSONObject object = new JSONObject(pcdnFlowData);
          if (object.has("T1"))
          {
            String str = object.optString("T1", "");
            // Example: T1 "1000" first gives 1000, then "1500" adds 500 for 1500; after reset,
            // "1800" gives 0 + 300.
            if (TextUtils.isEmpty(this.lastT1Value)) {
              this.t1Bytes = ConvertVoUtil.toLong(str, 0L);
            } else {
              this.t1Bytes += ConvertVoUtil.toLong(str, 0L) - ConvertVoUtil.toLong(this.lastT1Value, 0L);
            }
            this.lastT1Value = str;
          }
          if (object.has("T2"))
          {
            String str = object.optString("T2", "");
            if (TextUtils.isEmpty(this.lastT2Value)) {
              this.t2Bytes = ConvertVoUtil.toLong(str, 0L);
            } else {
              this.t2Bytes += ConvertVoUtil.toLong(str, 0L) - ConvertVoUtil.toLong(this.lastT2Value, 0L);
            }
            this.lastT2Value = str;
          }
          if (object.has("T3"))
          {
            String str = object.optString("T3", "");
            if (TextUtils.isEmpty(this.lastT3Value)) {
              this.t3Bytes = ConvertVoUtil.toLong(str, 0L);
            } else {
              this.t3Bytes += ConvertVoUtil.toLong(str, 0L) - ConvertVoUtil.toLong(this.lastT3Value, 0L);
            }
            this.lastT3Value = str;
          }
          if (object.has("T4"))
          {
            String str = object.optString("T4", "");
            if (TextUtils.isEmpty(this.lastT4Value)) {
              this.t4Bytes = ConvertVoUtil.toLong(str, 0L);
            } else {
              this.t4Bytes += ConvertVoUtil.toLong(str, 0L) - ConvertVoUtil.toLong(this.lastT4Value, 0L);
            }
            this.lastT4Value = str;
          }
          if (object.has("T6"))
          {
            String str = object.optString("T6", "");
            if (TextUtils.isEmpty(this.lastT6Value)) {
              this.t6Bytes = ConvertVoUtil.toLong(str, 0L);
            } else {
              this.t6Bytes += ConvertVoUtil.toLong(str, 0L) - ConvertVoUtil.toLong(this.lastT6Value, 0L);
            }
            this.lastT6Value = str;
          }
          if (object.has("T8"))
          {
            String str = object.optString("T8", "");
            if (TextUtils.isEmpty(this.lastT8Value)) {
              this.t8Bytes = ConvertVoUtil.toLong(str, 0L);
            } else {
              this.t8Bytes += ConvertVoUtil.toLong(str, 0L) - ConvertVoUtil.toLong(this.lastT8Value, 0L);
            }
            this.lastT8Value = str;
          }
          // The T3_1 key feeds t31Bytes and lastT31Value.
          if (object.has("T3_1"))
          {
            String str = object.optString("T3_1", "");
            if (TextUtils.isEmpty(this.lastT31Value)) {
              this.t31Bytes = ConvertVoUtil.toLong(str, 0L);
            } else {
              this.t31Bytes += ConvertVoUtil.toLong(str, 0L) - ConvertVoUtil.toLong(this.lastT31Value, 0L);
            }
            this.lastT31Value = str;
          }
        }
        catch (JSONException e)
        {
          // A JSON error skips the remaining keys, but the size fields keep their new values and
          // the method still returns true.
          e.printStackTrace();
        }
      }
      if (OTTPlayer.getInstance().isDebug()) {
        SdkLog.logDebug("PCDN", "after mPCDNDownloadSize : " + this.pcdnDownloadSize + " ,mCDNDownloadSize : " + this.cdnDownloadSize + " ,pCDNDownloadSize : " + newPcdnSize + " ,cDNDownloadSize : " + newCdnSize + " ,mPCDNDownloadSizeOrigin :" + this.pcdnDownloadSizeOrigin + " ,mCDNDownloadSizeOrigin : " + this.cdnDownloadSizeOrigin + " ,end: " + end);
      }
      return true;
    }
    catch (Exception e)
    {
      // Any other failure returns false, possibly after some fields and lastCheckTime were already
      // updated.
      e.printStackTrace();
      return false;
    }
  }
}
