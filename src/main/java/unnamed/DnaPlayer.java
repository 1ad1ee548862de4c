/*
 * Adapts one AliPlayer core to the CorePlayer interface, tracking a numeric playerState under the
 * object's lock and turning core callbacks into calls on the CorePlayer listeners. setDataSource
 * rewrites the caller's header map from cloud configuration in correctHeaderParams and then hands
 * the source to the core. prepare, start, pause, stop, reset and releasePlayer each check
 * playerState first and return quietly when it does not fit. setDataSourceAsync preloads the next
 * item, either into this core or, for a system-type core, into a second DnaPlayer set by
 * setNextPlayer. That second player gets its source from a task posted to the main thread right
 * away, on releasePlayer(true) or on completion. Timing and playback statistics go to shared
 * singletons such as VideoPlayMonitor and PlayerStatsInfo.
 */
package unnamed;

import okhttp3.Dns;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.AliPlayerCallback;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.MediaType;
import com.yunos.tv.player.media.entity.VideoPlaybackInfo;
import com.yunos.tv.player.media.impl.PlayerHeaders;
import com.yunos.tv.player.media.presenter.PlayerInjecter;
import com.yunos.tv.player.tools.SystemProUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;


/**
 * Wraps one AliPlayer core behind CorePlayer and tracks its lifecycle in playerState (0 idle, 1
 * initialized, 2 preparing, 3 prepared, 4 started, 5 paused, 6 completed, 7 stopped, 8 reset, -1
 * error).
 */
public class DnaPlayer implements CorePlayer, AliPlayer.OnCompletionListener, AliPlayer.OnErrorListener, AliPlayer.OnInfoListener, AliPlayer.OnPreparedListener {
    /**
     * Read once when the class loads, so a later change to the OTTPlayer debug flag is not seen
     * here. It only widens logging; the debug system-property overrides in correctHeaderParams ask
     * OTTPlayer again on each call.
     */
    private static boolean sDebug = OTTPlayer.getInstance().isDebug();
    private final static String TAG = "DnaPlayer";

    /**
     * Static, so every instance shares it. setDataSourceAsync hands a preload to the next player
     * only while switchFailCount is below this limit. With the limit at 2, two next-player
     * failures in a row stop further hand-offs until a next player prepares and the count goes
     * back to 0.
     */
    private static int maxSwitchFailures = 2;
    /**
     * Raised by the error listener that setNextPlayer installs and by onError when a started next
     * player fails. Only the next player's prepared callback sets it back to 0, so failures of one
     * player pair carry over to the next pair.
     */
    private static int switchFailCount = 0;
    /**
     * Holds the last timing map passed through updateFirstFrameInfo. stop sets it to null, and an
     * update carrying an object of any other type also stores null.
     */
    public Map<String, String> playTimeInfo;
    /**
     * The four CorePlayer listeners are plain fields, read when the matching core callback
     * arrives. Each callback checks for null first, so an unset listener means the event goes no
     * further than this class.
     */
    private CorePlayer.ErrorListener errorListener;
    private CorePlayer.InfoListener infoListener;
    private CorePlayer.PreparedListener preparedListener;
    private CorePlayer.CompletionListener completionListener;

    // 0 idle, 1 initialized, 2 preparing, 3 prepared, 4 started, 5 paused,
    // 6 playback completed, 7 stopped, 8 reset, -1 error
    public int playerState = 0;

    /**
     * Second player that receives a preloaded source. setNextPlayer keeps it only for a
     * system-type core, and onNextPlayerFailed releases and clears it. While set,
     * releasePlayer(true) and onCompletion post the task that gives it the preload.
     */
    DnaPlayer nextPlayer = null;

    /**
     * The core every control call goes to. enableAudioEffect sets it to null after recycling,
     * which turns the null-guarded methods into no-ops and makes prepare throw.
     */
    public AliPlayer aliPlayer = null;

    /**
     * Starts equal to aliPlayer and is what getInternalPlayer, getPlayerSession, getPlayerType and
     * onInfo read. releasePlayer clears it only for a system-type core, and enableAudioEffect
     * leaves it pointing at the recycled core.
     */
    public AliPlayer currentPlayer = null;

    /**
     * True only after the core accepted a source in setDataSource. stop, reset, releasePlayer and
     * enableAudioEffect clear it. setDataSourceAsync preloads nothing while it is false.
     */
    boolean hasDataSource = false;

    /**
     * String form of the last accepted source. setDataSourceAsync reads its psid to skip
     * preloading the same item, and onPrepared registers the proxy callback under it. stop blanks
     * it even when the state check then rejects the stop.
     */
    public String dataSourceUri = "";

    /**
     * Built around aliPlayer by initPlayerInjecter; stop and releasePlayer drop it to null without
     * building a new one.
     */
    PlayerInjecter playerInjecter = null;

    /**
     * While true, isPlaying reports false and getCurrentPosition and getDuration report 0, and
     * onCompletion does not reach the completion listener. Both info-extend wrappers set it back
     * to false when the core reports MEDIA_INFO_SWITCH_DATASOURCE_SUCCESS.
     */
    public boolean suppressCallbacks = false;

    /**
     * Becomes true in releasePlayer(true), after which getPlayerSession returns the next player's
     * core when one exists. setNextPlayer and a successful setDataSource set it back to false.
     */
    private boolean switched = false ;
    /**
     * Bound to the main looper, so the next-player task runs on the main thread whichever thread
     * calls postNextDataSourceTask.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns currentPlayer rather than aliPlayer. The result is null after a system-type core is
     * released, but is still the recycled core after enableAudioEffect.
     */
    @Override
    public final Object getInternalPlayer() {
        return currentPlayer;
    }

    /**
     * Set once the next-data-source task hands the preload to the next player. onNextPlayerFailed
     * and a new non-pcdn preload clear it. onError reads it to decide whether an error counts as a
     * failed switch.
     */
    private boolean nextPlayerStarted = false;

    /**
     * Chooses the core a session belongs to. After releasePlayer(true) has set switched and a next
     * player exists, that player's core is returned; otherwise this player's own current core,
     * which may be null.
     */
    @Override
    public final Object getPlayerSession() {

        AliPlayer player = null;
        if(switched && nextPlayer != null) {
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo(TAG, "getNextPlayerCore() called next isSwitched = " + switched);
            }
            player = nextPlayer.currentPlayer;
        } else {
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo(TAG, "getNextPlayerCore() called this isSwitched = " + switched);
            }
            player = this.currentPlayer;
        }
        return player;
    }

    /**
     * Returns the core's parameter parcel for the given id through getParameter, so the result is
     * null unless the core is of Core type and the call succeeds.
     */
    @Override
    public final Object getTrackInfo(int curStreamId) {
        return getParameter(curStreamId);
    }

    /**
     * player can be an AliPlayer to reuse directly. A CorePlayer is torn down first, with any
     * error ignored: it is stopped, reset and released, and enableAudioEffect
     * recycles its core. A new core is then created. Any other object is ignored and a new core is
     * created.
     */
    public DnaPlayer(Context context , Object player , int streamType , AliPlayerType newPlayerType ) {
        AliPlayer tmpPlayer = null;
        if(player != null) {
            // 如果之前有创建播放器可以直接复用，没必要再创建，有必要的时候重置
            if(player instanceof AliPlayer) {
                tmpPlayer = (AliPlayer)player;
            } else if(player instanceof CorePlayer) {
                try {
                    ((CorePlayer) player).stop();
                    ((CorePlayer) player).reset();
                    ((CorePlayer) player).release();
                    ((CorePlayer) player).enableAudioEffect();
                } catch (Throwable ignored) {
                }
            }
        }

        // A core is created only when no AliPlayer was passed in. The type comes from the argument
        // when given, otherwise from OttAbilityManager's current setting.
        if(tmpPlayer == null) {
            AliPlayerType type;
            if(newPlayerType != null) {
                type = newPlayerType;
            } else {
                type = OttAbilityManager.getInstance().getAliPlayerType();
            }

            // The chosen type is written back to OttAbilityManager. setNextPlayer,
            // setDataSourceAsync, cancelPreloadDataSource and the next-data-source task read the
            // type from there, not from this core.
            OttAbilityManager.getInstance().setAliPlayerType(type);
            if(!sDebug || !DebugConfig2.isTraceEnabled()) {
                if(SdkLog.isLoggable()) {
                    SdkLog.logDebug(TAG, "createAliPlayer type=" + type + " loadSo=" + PlayerCoreState.getInstance().coreLoaded);
                }
            } else if(SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "createAliPlayer type=" + type + " loadSo=" + PlayerCoreState.getInstance().coreLoaded + " path = " + SdkLog.getStackTrace(new NullPointerException()));
            }

            // createAliPlayer already retries with the system type when a Core attempt gives null.
            // This second system-type attempt only runs when that fallback also returned null.
            tmpPlayer = this.createAliPlayer(context, type);
            // 如果创建PrivatePlayer失败 回落到SystemPlayer
            if(type == AliPlayerType.AliPlayerType_Core && tmpPlayer == null) {
                if(SdkLog.isLoggable()) {
                    SdkLog.logInfo(TAG, " create private player failed");
                }
                tmpPlayer = this.createAliPlayer(context, AliPlayerType.AliPlayerType_Android);
            }
        }

        // If every attempt returned null, aliPlayer stays null. The probe below then throws and is
        // only logged, later methods skip their work, and prepare throws.
        this.aliPlayer = tmpPlayer;
        this.currentPlayer = this.aliPlayer;

        // 这里如果能打印出来 说明ALiPlayer创建成功了

        try {
            OutputParameterParcel outputParameterParcel = this.aliPlayer.getParameter(1532);
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo(TAG, " current parameterParcel: " + outputParameterParcel);
            }
        } catch (Throwable e) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarnWithThrowable(TAG, "DnaPlayer: ", e);
            }
        }

        synchronized(this) {
            this.playerState = 0;
        }

        // The injecter wraps whichever core was reused or created, together with the caller's
        // stream type.
        this.initPlayerInjecter(streamType);
    }

    /**
     * Wraps an AliPlayer that already exists. Any other object, or null, leaves the core null.
     * Unlike the other constructor, no injecter is built and the core type in OttAbilityManager is
     * left alone; the state still starts at 0.
     */
    public DnaPlayer(Object source) {
        AliPlayer player = null;
        if(source != null) {
            // 如果之前有创建播放器可以直接复用，没必要再创建，有必要的时候重置
            if(source instanceof AliPlayer) {
                player = (AliPlayer)source;
            } else {
                player = null;
            }
        }

        this.aliPlayer = player;
        this.currentPlayer = this.aliPlayer;
        synchronized(this) {
            this.playerState = 0;
        }
    }

    /**
     * Routes core callbacks to this object. setDataSource calls it before the core's
     * setDataSource so that no prepared, error or info event is missed. clearListeners undoes it.
     */
    final void bindPlayerListeners() {
        if(this.aliPlayer != null) {
            this.aliPlayer.setOnPreparedListener(this);
            this.aliPlayer.setOnCompletionListener(this);
            this.aliPlayer.setOnErrorListener(this);
            this.aliPlayer.setOnInfoListener(this);
        }
    }

    /**
     * Keeps a next player only when OttAbilityManager's type is the system player; for any other
     * type the field is cleared and the argument is ignored. The next player's prepared and error
     * hooks are replaced so its outcome feeds the shared failure count.
     */
    public final void setNextPlayer(DnaPlayer nextPlayer) {

          AliPlayerType type = OttAbilityManager.getInstance().getAliPlayerType();
          boolean launchSoucre = false;
          if(type == AliPlayerType.AliPlayerType_Android){
              launchSoucre = true;
          }

          if(launchSoucre) {
              this.nextPlayer = nextPlayer;

              if (this.nextPlayer != null) {
                   if (SdkLog.isLoggable()) {
                       SdkLog.logDebug(TAG, "NextPlayer get mNextState : " + this.nextPlayer.playerState);
                   }

                  // A next player that prepares sets the shared failure count back to 0, so
                  // hand-offs are allowed again even after earlier failures.
                  this.nextPlayer.setOnPreparedListener(new CorePlayer.PreparedListener() {
                      @Override
                      public final void onPrepared(Object aliPlayer) {
                          switchFailCount = 0;
                          if (DnaPlayer.this.nextPlayer != null && SdkLog.isLoggable()) {
                              SdkLog.logDebug(TAG, "NextPlayer onPrepared mNextState : " + DnaPlayer.this.nextPlayer.playerState);
                          }
                      }
                  });
                  // Assigned to the field directly rather than through setOnErrorListener. Each
                  // next-player error adds one to switchFailCount and releases that player through
                  // onNextPlayerFailed. Returning false tells the caller the error was not
                  // consumed.
                  this.nextPlayer.errorListener = new ErrorListener() {
                      @Override
                      public final boolean onError(PlayerErrorInfo error) {
                          switchFailCount++;
                          DnaPlayer.this.onNextPlayerFailed();
                          return false;
                      }
                  };
              }

              // A new pairing starts unswitched, so getPlayerSession keeps returning this core
              // until the next releasePlayer(true).
              this.switched = false;
              if (SdkLog.isLoggable()) {
                  SdkLog.logDebug(TAG, "FirstPlayer is : " + this.aliPlayer);
              }

              if (SdkLog.isLoggable()) {
                  SdkLog.logDebug(TAG, "NextPlayer is : " + (this.nextPlayer == null ? "null" : (Object) this.nextPlayer.currentPlayer));
              }
          } else {
              this.nextPlayer = null;
          }
    }


     /**
      * Replaces any previous injecter with one built for the current core and the given stream
      * type. The constructor that creates cores calls it last, after aliPlayer is set.
      */
     public final void initPlayerInjecter(int streamType) {
       if(this.playerInjecter != null) {
          this.playerInjecter = null;
       }

       this.playerInjecter = new PlayerInjecter(this.aliPlayer, streamType);
    }

    /**
     * Builds a core through AliPlayerFactory with a P2P callback that copies the P2P flag and
     * version into PlayerStatsInfo. When P2P is in use, the callback also marks the shuttle value
     * isCDN as "7". Any failure of the first attempt is swallowed. Only for the Core type is a
     * system-type core tried next, and exceptions from that second attempt reach the caller.
     */
    private AliPlayer createAliPlayer(Context app, AliPlayerType aliPlayerType) {
       AliPlayer player = null;
       try {
           player = AliPlayerFactory.createAliPlayer(app, aliPlayerType, new AliPlayerCallback() {
               @Override
               public final void onP2PInfo(String ver, String fromPcdn, boolean isUsePcdn) {
                   int code = 0;
                   if (SdkLog.isLoggable()) {
                       SdkLog.logDebug(TAG, "onP2PInfo:p2pVersion=" + ver + " cdnUrl=" + fromPcdn + " isP2p=" + isUsePcdn);
                   }

                   PlayerStatsInfo.getInstance().isP2P = isUsePcdn;
                   PlayerStatsInfo.getInstance().p2pVersion = ver;
                   if (isUsePcdn) {
                       VideoPlayMonitor.getInstance().updateShuttleValue("isCDN", (Object) "7");
                   }

                   // The callback may arrive before the constructor has stored the core; the null
                   // check then leaves the P2P error code unread. That code is passed to
                   // VideoPlayMonitor only when a core is present.
                   if (DnaPlayer.this.aliPlayer != null) {
                       code = DnaPlayer.this.aliPlayer.getP2pErrorCode();
                       VideoPlayMonitor.getInstance().p2pErrorCode = code;
                   }

                   SdkLog.logDebug(TAG, "onP2PInfo:p2pVersion=" + ver + " cdnUrl=" + fromPcdn + " ispcdn=" + isUsePcdn + " ,p2pCode" + code + " ,mAliPlayer:" + DnaPlayer.this.aliPlayer);
               }
           }, PlayerCoreState.getInstance().coreLoaded);
       } catch (Throwable ignored) {
       }

       // The fallback callback records the same P2P fields but never reads a P2P error code.
       if(player == null && aliPlayerType == AliPlayerType.AliPlayerType_Core) {
           SdkLog.logError(TAG, "create private player failed, try system player");
           player = AliPlayerFactory.createAliPlayer(app, AliPlayerType.AliPlayerType_Android, new AliPlayerCallback() {
               @Override
               public final void onP2PInfo(String ver, String fromPcdn, boolean isUsePcdn) {
                   if(SdkLog.isLoggable()) {
                       SdkLog.logDebug(TAG, "onP2PInfo:p2pVersion=" + ver + " cdnUrl=" + fromPcdn + " isP2p=" + isUsePcdn);
                   }

                   PlayerStatsInfo.getInstance().isP2P = isUsePcdn;
                   PlayerStatsInfo.getInstance().p2pVersion = ver;
                   if(isUsePcdn) {
                       VideoPlayMonitor.getInstance().updateShuttleValue("isCDN", (Object) "7");
                   }

               }
           }, PlayerCoreState.getInstance().coreLoaded);
       }

       return player;
   }

   /**
    * Forwards to the core without any state check; the holder is not kept here. setSurface below
    * works the same way.
    */
   @Override
   public final void setDisplay(SurfaceHolder sh) {
       if(SdkLog.isLoggable()) {
           SdkLog.logDebug(TAG, " setDisplay() called with: sh = [" + sh + "]");
       }

       if(this.aliPlayer != null) {
           this.aliPlayer.setDisplay(sh);
       }
   }

    @Override
    public final void setSurface(Surface surface) {
       if(SdkLog.isLoggable()) {
           SdkLog.logDebug(TAG, " setSurface() called with: surface = [" + surface + "]");
       }

       if(this.aliPlayer != null) {
           this.aliPlayer.setSurface(surface);
       }

    }

    /**
     * Accepts a source only in state 0 or 8 and moves the player to state 1 once the core has
     * taken it. The steps run in order: ad flag, proxy notice, state check, monitor flags,
     * listener binding, P2P switch, header rewrite, core call. If the core throws, the state and
     * hasDataSource are left unchanged, but the listeners stay bound.
     */
    @Override
    public final void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerException {
        if(SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "setDataSource() called aliplayer [" + (this.aliPlayer == null ? "null" : (Object) this.aliPlayer) + "]");
        }

        // adPlaying 表示正在播放广告
        adPlaying = UrlUtils.isAdRequest(headers);
        // adPlaying has already been updated at this point. A missing core or an empty URI
        // therefore changes nothing else, and the call only logs.
        if(this.aliPlayer != null && uri != null && !TextUtils.isEmpty(uri.toString())) {
            String dataUri;
            if(uri != null) {
                dataUri = uri.toString();
            } else {
                dataUri = "";
            }

            try {
                // Sources served by the local proxy are reported to PlayerProxyClient with the
                // core type's ordinal. Any failure here is ignored, and the report is sent even
                // when the state check below then rejects the call.
                if(dataUri.contains("127.0.0.1")) {
                    int playerType = this.aliPlayer.getAliPlayerType().ordinal();
                    JSONObject object = new JSONObject();
                    object.put("m3u8", dataUri);
                    object.put("player_type", playerType);
                    PlayerProxyClient.getInstance().getValue(object);
                }
            } catch (Throwable ignored) {
            }

            // The state check runs under the lock, but the rest of the method does not hold it. A
            // state change on another thread between this check and the final write is not seen.
            synchronized(this) {
                if(this.playerState != 0 && this.playerState != 8) {
                    if(SdkLog.isLoggable()) {
                        SdkLog.logWarn(TAG, "setDataSource invalid state " + this.playerState);
                    }

                    return;
                }
            }

            VideoPlayMonitor firstFrameMonitor = VideoPlayMonitor.getInstance();
            if(SdkLog.isLoggable()) {
                SdkLog.logDebug("VpmLogManager", "isSysFirstFrameForImpl");
            }
            // Both first-frame flags are cleared for each source that passes the state check,
            // before the core is given the URI.
            firstFrameMonitor.isSysFirstFrame = false;
            firstFrameMonitor.isSysFirstFrameForImpl = false;
            this.bindPlayerListeners();
            if(uri != null) {
                // The P2P switch lives in a shared manager, so this setting also holds for any
                // other player. A private IP literal turns P2P off; any other host, including a
                // domain name, turns it on.
                if(UrlUtils.isIpUrl(uri.toString()) && UrlUtils.isPrivateIp(uri.getHost())) {
                    AliPlayerP2pManager.getInstance().setP2pEnabled(false);
                    if(sDebug) {
                        SdkLog.logError(TAG, "AliPlayerP2PManager.getInstance().enableP2p(false)");
                    }
                } else {
                    AliPlayerP2pManager.getInstance().setP2pEnabled(true);
                    if(sDebug) {
                        SdkLog.logError(TAG, "AliPlayerP2PManager.getInstance().enableP2p(true)");
                    }
                }
            }

            // The caller's map is changed in place, and the same map then goes to the core. With
            // null headers nothing is added.
            this.correctHeaderParams(headers, uri);
            if(SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "setDataSource: start " + (headers != null ? headers.keySet() : null));
            }

            if(SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "setDataSource: player " + this.aliPlayer);
            }

            PlayTimeStat.recordEvent("real setDataSource!");
            VideoPlayMonitor vpm = VideoPlayMonitor.getInstance();
            // isSeeking works as a once flag: only the first data source after it was cleared
            // records timing. For example, loadingStartTimeStat 1000 and elapsedRealtime 1800 give
            // loadingEndTime 1800 and vvEndTime 800.
            if(!vpm.isSeeking) {
                vpm.isSeeking = true;
                vpm.loadingEndTime = SystemClock.elapsedRealtime();
                vpm.vvEndTime = vpm.loadingEndTime - vpm.loadingStartTimeStat;
            }

            if(SdkLog.isLoggable()) {
                SdkLog.logDebug("VpmLogManager",  "setDataSource=" + vpm.isSeeking + "; start=" + vpm.loadingEndTime + "; beforeSetDataSourceTime=" + vpm.vvEndTime);
            } else {
                new StringBuilder("setDataSource=").append(vpm.isSeeking).append("; start=").append(vpm.loadingEndTime).append("; beforeSetDataSourceTime=").append(vpm.vvEndTime);
            }

            // Only after the core accepts the URI are dataSourceUri, hasDataSource, switched and
            // the state updated. A thrown exception leaves them as they were.
            this.aliPlayer.setDataSource(context, uri, headers);
            this.dataSourceUri = dataUri;
            // A source equal to the last stored preload URI, ignoring case, is marked in the
            // monitor with the preload value "-8".
            if(this.preloadUri != null && this.dataSourceUri.equalsIgnoreCase(this.preloadUri.toString())) {
                VideoPlayMonitor.getInstance().preloadPlayInfo = "-8";
            }

            this.hasDataSource = true;
            this.switched = false;
            synchronized(this) {
                this.playerState = 1;
            }
            if(SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "setDataSource: end");
            }

            if(DebugConfig2.enabled && SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "setDataSource: uri=" + uri);
            }
        } else {
            if(SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "setDataSource() failed , null object");
            }

        }
    }

    /**
     * -2 means not yet computed and -1 means the meminfo read failed. Levels 0 to 4 are computed
     * once per process and reused.
     */
    private static int memoryLevelCache = -2;
    /**
     * Reads /proc/meminfo up to the first MemTotal line and maps the kB figure to a level. A
     * double check around a class lock lets threads that arrive later return the cached level. For
     * example, "MemTotal: 2048000 kB" is upper-cased, stripped to "2048000" and gives level 4. A
     * line without a trailing KB leaves the total at -1.
     */
    private static int getMemoryLevel() {
        if(memoryLevelCache != -2) {
            return memoryLevelCache;
        } else {
            synchronized(DnaPlayer.class) {
                if(memoryLevelCache != -2) {
                    return memoryLevelCache;
                } else {
                    int totalMem = -1;

                    try {
                        File file = new File("/proc/meminfo");
                        FileInputStream fis = new FileInputStream(file);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

                        while(true) {
                            String line;
                            if((line = reader.readLine()) != null) {
                                line = line.toUpperCase();
                                if(!line.startsWith("MEMTOTAL:")) {
                                    continue;
                                }

                                String tmp = line.substring(9).trim();
                                if(tmp.endsWith("KB")) {
                                    String sTotal = tmp.substring(0, tmp.length() - 2).trim();

                                    try {
                                        totalMem = Integer.parseInt(sTotal);
                                    } catch (Throwable ignored) {
                                    }
                                }
                            }

                            reader.close();
                            fis.close();
                            break;
                        }

                        if(SdkLog.isLoggable()) {
                            SdkLog.logDebug(TAG, "system memory size=" + totalMem + " KB");
                        }
                    } catch (Throwable e) {
                        SdkLog.logErrorWithThrowable(TAG, "fail to read system memory size", e);
                    }

                    // Upper bounds in kB: 524288 is 512 × 1024, and each later bound is larger. A
                    // total of 600000 kB falls between 524288 and 786432 and gives level 1. A
                    // failed read gives -1, which correctHeaderParams treats as no memory
                    // adjustment.
                    if(totalMem <= 0) {
                        memoryLevelCache = -1;
                    } else if(totalMem <= 524288) {
                        memoryLevelCache = 0;
                    } else if(totalMem <= 786432) {
                        memoryLevelCache = 1;
                    } else if(totalMem <= 1048576) {
                        memoryLevelCache = 2;
                    } else if(totalMem <= 1572864) {
                        memoryLevelCache = 3;
                    } else {
                        memoryLevelCache = 4;
                    }

                    return memoryLevelCache;
                }
            }
        }
    }

    /**
     * Writes player tuning headers into the caller's map, each header name and config key coming
     * from a PlayerHeaders entry. Later writes overwrite earlier ones with the same name. Null
     * headers mean nothing is done. The URI-based DNS and proxy steps sit inside their own try, so
     * a failure there keeps every earlier header.
     */
    private void correctHeaderParams(Map<String, String> headers, Uri datasourceUri) {
        if(headers != null) {
            CloudPlayerConfig cloudPlayerConfig = CloudPlayerConfig.getInstance();
            // The full source URI is copied into a "uri" header only when that config switch is
            // on.
            if(datasourceUri != null && cloudPlayerConfig.isTsProxy("datasource_uri_params", 0, false)) {
                headers.put("uri", datasourceUri.toString());
            }

            // For a Widevine-style scheme name, the DRM parameter is "1" when the device reports
            // level "L1" and "3" for any other level.
            if(WidevineDrmHelper.isDrmSchemeName(headers != null ? headers.get("source drm Type") : "")) {
                String drmLevel = WidevineDrmHelper.getDrmLevel();
                headers.put("source drm key param2", "L1".equals(drmLevel) ? "1" : "3");
            }

            // Each switch is written as "1" or "0". The quick-format-find switch is read with 1 as
            // its second argument, while the two others are read with 0.
            PlayerHeaders headerKey = PlayerHeaders.decoder_omx_set_max_value;
            boolean omxSetMaxValue = cloudPlayerConfig.isTsProxy(headerKey.getOrangeKey(), 0, false);
            headers.put(headerKey.getPlayerHeaderKey(), String.valueOf(omxSetMaxValue ? 1 : 0));
            headerKey = PlayerHeaders.datasource_quick_avformat_find;
            boolean quickAvFormatFind = cloudPlayerConfig.isTsProxy(headerKey.getOrangeKey(), 1, false);
            headers.put(headerKey.getPlayerHeaderKey(), String.valueOf(quickAvFormatFind ? 1 : 0));
            headerKey = PlayerHeaders.omx_quick_init;
            boolean omxQuickInit = cloudPlayerConfig.isTsProxy(headerKey.getOrangeKey(), 0, false);
            headers.put(headerKey.getPlayerHeaderKey(), String.valueOf(omxQuickInit ? 1 : 0));
            // A start time of "0" or any negative value such as "-1" or "-500" is removed, so no
            // start position is passed. "1500" stays, and an empty value is left untouched.
            String seekValue = headers.get("datasource_start_time_ms");
            if(!TextUtils.isEmpty(seekValue) && (seekValue.equals("0") || "-1".equals(seekValue) || seekValue.startsWith("-"))) {
                headers.remove("datasource_start_time_ms");
            }

            // The root-check default is on below API 24 and off from API 24; config can still
            // override either way.
            int defCheck = 1;
            if(Build.VERSION.SDK_INT >= 24) {
                defCheck = 0;
            }

            headers.put("irdeto_root_check", CloudPlayerConfig.getInstance().isTsProxy("irdeto_root_check", defCheck, false) ? "1" : "0");
            headerKey = PlayerHeaders.datasource_low_type_machine_config;
            headers.put(headerKey.getPlayerHeaderKey(), cloudPlayerConfig.getConfigValue(headerKey.getOrangeKey(), "65535"));
            headerKey = PlayerHeaders.chiengmai_config;
            headers.put(headerKey.getPlayerHeaderKey(), cloudPlayerConfig.getConfigValue(headerKey.getOrangeKey(), "0,5000,2,10,10,30"));
            headerKey = PlayerHeaders.datasource_low_type_buffer_config;
            // The configured integer, 1 if unset, is written only when the matching switch passes
            // with that integer; otherwise the header is "0".
            int lowTypeBuffer = cloudPlayerConfig.getConfigIntValue(headerKey.getOrangeKey(), 1);
            if(!cloudPlayerConfig.isTsProxy(headerKey.getOrangeKey(), lowTypeBuffer, false)) {
                lowTypeBuffer = 0;
            }
            headers.put(headerKey.getPlayerHeaderKey(), String.valueOf(lowTypeBuffer));
            headerKey = PlayerHeaders.decoder_drop_frame_config;
            headers.put(headerKey.getPlayerHeaderKey(), cloudPlayerConfig.getConfigValue(headerKey.getOrangeKey(), "0"));
            headerKey = PlayerHeaders.aliplayer_config;
            headers.put(headerKey.getPlayerHeaderKey(), cloudPlayerConfig.getConfigValue(headerKey.getOrangeKey(), "0"));
            headerKey = PlayerHeaders.source_audio_capacity;
            headers.put(headerKey.getPlayerHeaderKey(), cloudPlayerConfig.getConfigValue(headerKey.getOrangeKey(), "256"));
            headerKey = PlayerHeaders.datasource_playlist_timeout_ms;
            // Playlist and segment timeouts never go below the header's own default. A configured
            // value that is smaller is raised to the default, and a larger one is kept.
            int timeOut = (Integer) headerKey.getDefaultValue();
            int intValue = cloudPlayerConfig.getConfigIntValue(headerKey.getOrangeKey(), timeOut);
            if(intValue < timeOut) {
                intValue = timeOut;
            }
            headers.put(headerKey.getPlayerHeaderKey(), String.valueOf(intValue));
            headerKey = PlayerHeaders.datasource_segment_timeout_ms;
            timeOut = (Integer) headerKey.getDefaultValue();
            intValue = cloudPlayerConfig.getConfigIntValue(headerKey.getOrangeKey(), timeOut);
            if(intValue < timeOut) {
                intValue = timeOut;
            }
            headers.put(headerKey.getPlayerHeaderKey(), String.valueOf(intValue));
            headerKey = PlayerHeaders.datasource_playlist_connect_timeout_array_ms;
            // Each of the four timeout arrays is written only when config or the header default
            // gives a non-empty string, so an existing header value survives otherwise.
            String value = cloudPlayerConfig.getConfigValue(headerKey.getOrangeKey(), (String)headerKey.getDefaultValue());
            if(value != null && !TextUtils.isEmpty(value)) {
                headers.put(headerKey.getPlayerHeaderKey(), value);
            }

            headerKey = PlayerHeaders.datasource_playlist_read_timeout_array_ms;
            value = cloudPlayerConfig.getConfigValue(headerKey.getOrangeKey(), (String)headerKey.getDefaultValue());
            if(value != null && !TextUtils.isEmpty(value)) {
                headers.put(headerKey.getPlayerHeaderKey(), value);
            }

            headerKey = PlayerHeaders.datasource_segment_connect_timeout_array_ms;
            value = cloudPlayerConfig.getConfigValue(headerKey.getOrangeKey(), (String)headerKey.getDefaultValue());
            if(value != null && !TextUtils.isEmpty(value)) {
                headers.put(headerKey.getPlayerHeaderKey(), value);
            }

            headerKey = PlayerHeaders.datasource_segment_read_timeout_array_ms;
            value = cloudPlayerConfig.getConfigValue(headerKey.getOrangeKey(), (String)headerKey.getDefaultValue());
            if(value != null && !TextUtils.isEmpty(value)) {
                headers.put(headerKey.getPlayerHeaderKey(), value);
            }

            headerKey = PlayerHeaders.datasource_network_detect_timeout_ms;
            timeOut = (Integer) headerKey.getDefaultValue();
            // The network-detect timeout is written only when positive, so a configured 0 or
            // negative value leaves the header absent.
            intValue = CloudPlayerConfig.getInstance().getConfigIntValue(headerKey.getOrangeKey(), timeOut);
            if(intValue > 0) {
                headers.put(headerKey.getPlayerHeaderKey(), String.valueOf(intValue));
            }

            // The byte limit is read first because both buffer branches below cap the byte header
            // at this value.
            PlayerHeaders bufferHighBytesKey = PlayerHeaders.datasource_buffer_high_bytes;
            int buffer_high_bytes = CloudPlayerConfig.getInstance().getConfigIntValue(bufferHighBytesKey.getOrangeKey(), ((Integer) bufferHighBytesKey.getDefaultValue()).intValue());
            headerKey = PlayerHeaders.datasource_buffer_high_ms;
            timeOut = (Integer) headerKey.getDefaultValue();
            intValue = CloudPlayerConfig.getInstance().getConfigIntValue(headerKey.getOrangeKey(), timeOut);
            // The definition header picks an index, 2 when missing or not all digits. It indexes a
            // ";"-separated list stored under the buffer key plus "_vod" or "_live". For example,
            // a VOD definition "1" with the list "3000;5000;8000" selects "5000"; an index past
            // the list's end selects nothing.
            int intDef = 2;
            String definition = headers.get("definition");
            if(!TextUtils.isEmpty(definition) && TextUtils.isDigitsOnly(definition)) {
                try {
                    intDef = Integer.valueOf(definition);
                } catch (Throwable t) {
                    t.printStackTrace();
                    intDef = 2;
                }
            }
            String bufferForwardTimeForLive = null;
            String bufferForwardTimeKey = headerKey.getOrangeKey();
            String play_type = headers.get("play_type");
            if(intDef >= 0) {
                bufferForwardTimeKey = bufferForwardTimeKey + (VideoPlaybackInfo.isPlayVod(play_type) ? "_vod" : "_live");
                String forwardTimeValue = CloudPlayerConfig.getInstance().getConfigValue(bufferForwardTimeKey, "");
                if(!TextUtils.isEmpty(forwardTimeValue)) {
                    String[] forwardTimes = forwardTimeValue.split(";");
                    if(forwardTimes != null && intDef < forwardTimes.length) {
                        bufferForwardTimeForLive = forwardTimes[intDef];
                    }
                }
            }

            // Any play type that VideoPlaybackInfo does not count as VOD is tagged with the pcdn
            // source type "live".
            if(!VideoPlaybackInfo.isPlayVod(play_type)) {
                headers.put(PlayerHeaders.pcdn_source_type.getPlayerHeaderKey(), "live");
            }

            // The memory level indexes a ";" list under the buffer key plus "_mem". With level 2
            // and "-1000;-500;0;500", the delta is 0; level -1, a missing entry or an unparsable
            // one also gives 0.
            int memLevel = getMemoryLevel();
            int bufferDelta = 0;
            if(memLevel >= 0) {
                String memKey = headerKey.getOrangeKey() + "_mem";
                String memValue = CloudPlayerConfig.getInstance().getConfigValue(memKey, "");
                if(!TextUtils.isEmpty(memValue)) {
                    String[] memDeltas = memValue.split(";");
                    if(memDeltas != null && memLevel < memDeltas.length) {
                        try {
                            bufferDelta = Integer.parseInt(memDeltas[memLevel]);
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }

            // With a per-definition value, the delta is added and the byte cap follows from whole
            // seconds. For example, 5000 ms plus 500 gives 5500, then 5500 / 1000 = 5 and 5 × 1024
            // × 1024 = 5242880, unless buffer_high_bytes is smaller.
            if(!TextUtils.isEmpty(bufferForwardTimeForLive) && TextUtils.isDigitsOnly(bufferForwardTimeForLive)) {
                int tsBufferForwardTime;
                try {
                    tsBufferForwardTime = Integer.valueOf(bufferForwardTimeForLive);
                } catch (Throwable t) {
                    t.printStackTrace();
                    tsBufferForwardTime = intValue;
                }

                tsBufferForwardTime += bufferDelta;
                headers.put(headerKey.getPlayerHeaderKey(), String.valueOf(tsBufferForwardTime));
                headers.put(bufferHighBytesKey.getPlayerHeaderKey(), String.valueOf(Math.min(tsBufferForwardTime / 1000 * 1024 * 1024, buffer_high_bytes)));
            } else {
                // Without a per-definition value, the configured value plus the delta is used. A
                // negative sum falls back to the header's default, so a large negative memory
                // delta cannot produce a negative buffer.
                intValue += bufferDelta;
                if(intValue < 0) {
                    intValue = timeOut;
                }
                int tsBufferForwardTime = intValue;
                headers.put(headerKey.getPlayerHeaderKey(), String.valueOf(intValue));
                headers.put(bufferHighBytesKey.getPlayerHeaderKey(), String.valueOf(Math.min(tsBufferForwardTime / 1000 * 1024 * 1024, buffer_high_bytes)));
            }

            // adPlaying holds whatever the last setDataSource found in its headers;
            // setDataSourceAsync does not update it before calling here.
            boolean openAdDiffHeader = CloudPlayerConfig.getInstance().isTsProxy("ottsdk_ad_header_diff", 1, false);
            SdkLog.logDebug(TAG, "isAdPlaying : " + this.adPlaying + " openAdDiffHeader : " + openAdDiffHeader);

            if(adPlaying && openAdDiffHeader) {
                headerKey = PlayerHeaders.datasource_start_ad_buffer_high_ms;
            } else {
                headerKey = PlayerHeaders.datasource_start_buffer_high_ms;
            }

            String startHeaderKey = headerKey.getPlayerHeaderKey();
            CloudPlayerConfig startConfig = CloudPlayerConfig.getInstance();
            String startOrangeKey = headerKey.getOrangeKey();
            // The buffer-speed config is used first. When it is empty or not all digits, the plain
            // config integer is used, 1800 if unset. In debug builds a digits-only
            // "debug.start.buffer" property wins over both.
            String startBuffer = startConfig.getBufferSpeedConfig(startOrangeKey, "debug.start.buffer.speed");
            if(TextUtils.isEmpty(startBuffer) || !TextUtils.isDigitsOnly(startBuffer)) {
                startBuffer = String.valueOf(CloudPlayerConfig.getInstance().getConfigIntValue(startOrangeKey, 1800));
            }

            if(OTTPlayer.getInstance().isDebug()) {
                String valueDebug = SystemProUtils.getSystemProperties("debug.start.buffer", "");
                if(!TextUtils.isEmpty(valueDebug) && TextUtils.isDigitsOnly(valueDebug)) {
                    startBuffer = valueDebug;
                }
            }

            headers.put(startHeaderKey, startBuffer);
            headerKey = PlayerHeaders.datasource_seek_buffer_high_ms;
            String key = headerKey.getPlayerHeaderKey();
            CloudPlayerConfig cloudConfig = CloudPlayerConfig.getInstance();
            String orangeKey = headerKey.getOrangeKey();
            // Unlike the start buffer, this value falls back only when empty, so a non-digit
            // buffer-speed value is passed on as is. The fallback default is 10000, and in debug
            // builds "debug.seek.buffer" overrides it.
            String seekBufferHighMs = cloudConfig.getBufferSpeedConfig(orangeKey, "debug.seek.buffer.speed");
            if(TextUtils.isEmpty(seekBufferHighMs)) {
                seekBufferHighMs = String.valueOf(CloudPlayerConfig.getInstance().getConfigIntValue(orangeKey, 10000));
            }

            if(OTTPlayer.getInstance().isDebug()) {
                String valueDebug = SystemProUtils.getSystemProperties("debug.seek.buffer", "");
                if(!TextUtils.isEmpty(valueDebug) && TextUtils.isDigitsOnly(valueDebug)) {
                    seekBufferHighMs = valueDebug;
                }
            }

            headers.put(key, seekBufferHighMs);
            // A per-definition entry is taken only if it has exactly three comma parts. For
            // example, "100,200,300;400,500,600" with definition 1 gives "400,500,600". Otherwise
            // the plain key's value is checked the same way, and the header default replaces it
            // when malformed.
            headerKey = PlayerHeaders.datasource_bufferend_range_ms;
            String defaultValue = (String)headerKey.getDefaultValue();
            String bufferEndRangeForLive = null;
            if(intDef >= 0) {
                String bufferEndRangeKey = headerKey.getOrangeKey() + (VideoPlaybackInfo.isPlayVod(play_type) ? "_vod" : "_live");
                String rangeForLiveValue = CloudPlayerConfig.getInstance().getConfigValue(bufferEndRangeKey, defaultValue);
                if(!TextUtils.isEmpty(rangeForLiveValue)) {
                    String[] ranges = rangeForLiveValue.split(";");
                    if(ranges != null && intDef < ranges.length) {
                        rangeForLiveValue = ranges[intDef];
                        String[] records = rangeForLiveValue != null ? rangeForLiveValue.split(",") : null;
                        if(records != null && records.length == 3) {
                            bufferEndRangeForLive = rangeForLiveValue;
                        }
                    }
                }
            }

            if(SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "correctHeaderParams getPacketBufferEndRange dnaVideo.isPlayVod=" + VideoPlaybackInfo.isPlayVod(play_type) + "; def=" + intDef + "; bufferEndRangeForLive=" + bufferEndRangeForLive);
            }

            // If the plain value is also empty, no write happens here and any caller-supplied
            // range header stays.
            if(!TextUtils.isEmpty(bufferEndRangeForLive)) {
                headers.put(headerKey.getPlayerHeaderKey(), bufferEndRangeForLive);
            } else {
                String packetBufferEndRange = CloudPlayerConfig.getInstance().getConfigValue(headerKey.getOrangeKey(), defaultValue);
                if(!TextUtils.isEmpty(packetBufferEndRange)) {
                    try {
                        String[] rangeParts = packetBufferEndRange.split(",");
                        if(rangeParts != null && rangeParts.length == 3) {
                            headers.put(headerKey.getPlayerHeaderKey(), packetBufferEndRange);
                        } else {
                            headers.put(headerKey.getPlayerHeaderKey(), defaultValue);
                        }
                    } catch (Throwable t) {
                        headers.put(headerKey.getPlayerHeaderKey(), defaultValue);
                        t.printStackTrace();
                    }
                }
            }

            headerKey = PlayerHeaders.datasource_playlist_load_timeout_ms;
            // reload m3u8 time out
            headers.put(headerKey.getPlayerHeaderKey(), CloudPlayerConfig.getInstance().getConfigValue(headerKey.getOrangeKey(), (String)headerKey.getDefaultValue()));
            // Everything below depends on the URI's host, port or query. An exception in any step
            // skips the rest of this block but keeps the headers already written.
            if(datasourceUri != null) {
                try {
                    String streamType = null;
                    if(datasourceUri != null) {
                        streamType = datasourceUri.getQueryParameter("type");
                    }

                    if(TextUtils.isEmpty(streamType)) {
                        streamType = headers.get("stream_type");
                    }

                    // The "type" query parameter is checked first and the "stream_type" header
                    // second; either starting with "cmaf" sets fmp4_in_hls to "1", and anything
                    // else sets "0".
                    if(!TextUtils.isEmpty(streamType) && streamType.startsWith("cmaf")) {
                        headers.put("fmp4_in_hls", "1");
                    } else {
                        headers.put("fmp4_in_hls", "0");
                    }

                    String host = null;
                    if(datasourceUri != null) {
                        host = datasourceUri.getHost();
                    }

                    int port = datasourceUri.getPort();
                    // For the local proxy on port 8191 or above, the backup URL header is dropped
                    // unless the switch reads exactly "false". In debug builds a system property
                    // is asked first, and the special config value, "true" by default, is used
                    // only when that property is empty.
                    if("127.0.0.1".equals(host) && port >= 8191) {
                        String disable = "";
                        if(OTTPlayer.getInstance().isDebug()) {
                            disable = SystemProUtils.getSystemProperties("debug.proxy.disable.dna.backup");
                        }

                        if(TextUtils.isEmpty(disable)) {
                            disable = CloudPlayerConfig.getInstance().getSpecialConfigValue("shuttle_disable_dna_use_backup", "true");
                        }

                        if(!"false".equals(disable) && headers.containsKey("datasource_url_second")) {
                            headers.remove("datasource_url_second");
                            if(SdkLog.isLoggable()) {
                                SdkLog.logDebug(TAG, "disable dna player using backup url");
                            }
                        }
                    }

                    boolean isLocalShuttle = host != null && host.contains("127.0.0.1");
                    if(CloudPlayerConfig.getInstance().isTsProxy("yingshi_play_local_convert_to_ip", 0, false)) {
                        isLocalShuttle = false;
                    }

                    String isPlayDomainToIp = CloudPlayerConfig.getInstance().getConfigValue("yingshi_play_domain_convert_to_ip", "1");
                    if(!isLocalShuttle && !TextUtils.isEmpty(isPlayDomainToIp) && !"0".equals(isPlayDomainToIp)) {
                        if(SdkLog.isLoggable()) {
                            SdkLog.logInfo(TAG, "correctHeaderParams play domain get domain: " + datasourceUri.getHost());
                        }

                        String m3u8Ip = getIpFromDomainName(datasourceUri.getHost());
                        StringBuffer m3u8IpValue = new StringBuffer();
                        boolean firstValue = false;
                        if(!TextUtils.isEmpty(m3u8Ip) && !"null".equalsIgnoreCase(m3u8Ip)) {
                            m3u8IpValue.append(datasourceUri.getHost() + ":80:" + m3u8Ip);
                            firstValue = true;
                        }

                        // Alternate addresses are gathered only when the playlist host equals the
                        // compliance playlist domain and the license is 1 or 7. Three lookups are
                        // made, and each is appended whether it resolved or not.
                        String[] alterIps = null;
                        String playlistHost = datasourceUri.getHost();
                        if(!TextUtils.isEmpty(playlistHost)) {
                            if(!playlistHost.equals(DomainConfig.getComplianceDomain("pl.video.example"))) {
                                SdkLog.logError(TAG, "getAlternateIpFromDomainName not pl domain ,do nothing");
                            } else {
                                String newDomain = null;
                                if(1 == OTTPlayer.getInstance().getLicense()) {
                                    newDomain = "pl.partner-a.example";
                                } else if(7 == OTTPlayer.getInstance().getLicense()) {
                                    newDomain = "pl.partner-b.example";
                                } else {
                                    SdkLog.logError(TAG, "getAlternateIpFromDomainName neither partner-b licence nor partner-a license");
                                }

                                if(newDomain != null) {
                                    alterIps = new String[3];
                                    if(SdkLog.isLoggable()) {
                                        SdkLog.logInfo(TAG, "new Domain get domain: " + newDomain);
                                    }

                                    alterIps[0] = getIpFromDomainName(newDomain);
                                    alterIps[1] = getIpFromDomainName("pl.video.example");
                                    alterIps[2] = getIpFromDomainName("vali.partner-a.example");
                                    SdkLog.logError(TAG, "getAlternateIpFromDomainName get domain alterIpArray:" + alterIps[0] + "ip2:" + alterIps[1] + " ip3: " + alterIps[2]);
                                }
                            }
                        }

                        if(alterIps != null) {
                            if(firstValue) {
                                m3u8IpValue.append(",");
                            }

                            m3u8IpValue.append(datasourceUri.getHost() + ":80:" + alterIps[0]);
                            m3u8IpValue.append(",").append(datasourceUri.getHost() + ":80:" + alterIps[1]);
                            m3u8IpValue.append(",").append("vali.partner-a.example:80:" + alterIps[2]);
                        }

                        String m3u8IpStr = m3u8IpValue.toString();
                        if(!TextUtils.isEmpty(m3u8IpStr)) {
                            headers.put(PlayerHeaders.datasource_playlist_dns_resolve.getPlayerHeaderKey(), m3u8IpStr);
                        }

                        if(SdkLog.isLoggable()) {
                            SdkLog.logDebug(TAG, "correctHeaderParams getIpFromDomainName m3u8Ip:" + m3u8IpValue.toString());
                        }
                    } else if(SdkLog.isLoggable()) {
                        SdkLog.logDebug(TAG, "correctHeaderParams not convert m3u8 domain to Ip");
                    }

                    // Pins segment hosts using VideoPlayMonitor.TAG as the CDN host name. An entry
                    // for the ad host is written first whenever that name differs from it.
                    // enableAudioEffect sets TAG to null, after which no CDN entry is added.
                    if(!isLocalShuttle && !TextUtils.isEmpty(isPlayDomainToIp) && !"0".equals(isPlayDomainToIp)) {
                        if(SdkLog.isLoggable()) {
                            SdkLog.logInfo(TAG, "correctHeaderParams last cdn get domain: " + VideoPlayMonitor.TAG);
                        }

                        FluentStringBuilder tsResolveIp = FluentStringBuilder.getInstance();
                        String cdnIp = getIpFromDomainName(VideoPlayMonitor.TAG);
                        String adDomain = "vali.partner-a.example";
                        if(!adDomain.equals(VideoPlayMonitor.TAG)) {
                            String adDomainIp = getIpFromDomainName("vali.partner-a.example");
                            tsResolveIp.append(adDomain).append(":80:").append(adDomainIp);
                        }

                        if(!TextUtils.isEmpty(cdnIp) && !"null".equalsIgnoreCase(cdnIp)) {
                            tsResolveIp.append(",").append(VideoPlayMonitor.TAG + ":80:" + cdnIp);
                        }

                        headerKey = PlayerHeaders.datasource_segment_dns_resolve;
                        String resolveIp = tsResolveIp.toString();
                        headers.put(headerKey.getPlayerHeaderKey(), resolveIp);
                        if(SdkLog.isLoggable()) {
                            SdkLog.logInfo(TAG, "correctHeaderParams ts resolve ip: " + resolveIp);
                        }
                    } else if(SdkLog.isLoggable()) {
                        SdkLog.logDebug(TAG, "correctHeaderParams not convert cdn domain to Ip");
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

        }
    }

    /**
     * Resolves through the shared OkHttp client's Dns when it is an HttpDnsManager, and otherwise
     * through OTTPlayer's helper. An empty name or no helper gives null.
     */
    private static String getIpFromDomainName(String domainname) {
        String ip = null;

        if(SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "getIpFromDomainName domainname:" + domainname);
        }

        if(!TextUtils.isEmpty(domainname)) {
            HttpDnsManager helper = null;
            Dns resolver = HttpRequestManager.getHttpClient().dns();
            if(resolver instanceof HttpDnsManager) {
                helper = (HttpDnsManager) resolver;
            }

            if(helper == null) {
                helper = OTTPlayer.getInstance().okHttpHelper;
            }

            if(helper != null) {
                ip = helper.getIpByDns(domainname);
            }
        }

        return ip;
    }

    /**
     * Preloads the item after the current one. A psid is taken from the video_psid header, or
     * failing that from the URI. Work starts only when a source is already set, a URI exists, and
     * the psid differs from the current source's psid or the current source has none. The pcdn
     * branch hands a P2P URL to this core. The other branch may go through the local proxy and
     * then feeds this core or the next player.
     */
    @Override
    public final void setDataSourceAsync(Context context , Uri uri , Map<String , String> headers) throws Exception {
        Log.e("DnaPlayer", "preLoadDataSource start " );
        if(sDebug && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "preLoadDataSource() called with: context = [" + context + "], mNextCorePlayer = [" + (this.nextPlayer == null ? "null" : (Object) this.nextPlayer.currentPlayer) + "]");
        }

        // A play_type of "2" marks the item as live for the pcdn decision. A missing video_psid
        // header becomes "", so the URI's psid parameter is tried.
        String psid = "";
        boolean isLive = false;
        if(headers != null) {
            psid = headers.get("video_psid");
            isLive = "2".equals(headers.get("play_type"));
            if(psid == null) {
                psid = "";
            }
        }

        // Unlike setDataSource, P2P stays on for a private IP host whenever the pcdn check says it
        // is used. The check also looks at the host with isIpHost rather than isIpUrl.
        boolean isAd = UrlUtils.isAdRequest(headers);
        AliPlayerType type = OttAbilityManager.getInstance().getAliPlayerType();
        boolean isUsePcdn = P2pUtils.isUsePcdn(uri, isAd, type, isLive);
        if(uri != null && UrlUtils.isIpHost(uri) && UrlUtils.isPrivateIp(uri.getHost()) && !isUsePcdn) {
            AliPlayerP2pManager.getInstance().setP2pEnabled(false);
            if(sDebug) {
                SdkLog.logError(TAG, "AliPlayerP2PManager.getInstance().enableP2p(false)");
            }
        } else {
            AliPlayerP2pManager.getInstance().setP2pEnabled(true);
            if(sDebug) {
                SdkLog.logError(TAG, "AliPlayerP2PManager.getInstance().enableP2p(true)");
            }
        }

        String uriString = null;
        if(uri != null) {
            uriString = uri.toString();
        }

        if(TextUtils.isEmpty(psid) && !TextUtils.isEmpty(uriString)) {
            psid = UrlUtils.extractParam(uriString, "psid=", "&");
        }

        String psidCurr = "";
        if(!TextUtils.isEmpty(this.dataSourceUri)) {
            psidCurr = UrlUtils.extractParam(this.dataSourceUri, "psid=", "&");
        }

        // For example, a current source "...?psid=abc&x=1" and a new psid "abc" skip the preload
        // and only report scene 2. A psid "def" goes on to preload.
        if(this.hasDataSource && (TextUtils.isEmpty(psidCurr) || !psidCurr.equals(psid)) && uriString != null) {
            if(sDebug && SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "preLoadDataSource: start headers=" + (headers != null ? headers.keySet() : null));
            }

            if(!TextUtils.isEmpty(psid)) {
                VideoPlayMonitor.getInstance().addPlayScene(psid);
            }

            this.correctHeaderParams(headers, uri);
            // P2pUtils' URL is used only when it points at the local proxy; otherwise the original
            // URI is kept. The core preloads only when the preload_data_can header is "true", but
            // the preload fields are stored either way.
            if(isUsePcdn) {
                boolean canPreload = false;
                if(headers != null) {
                    canPreload = "true".equals(headers.get("preload_data_can"));
                }

                PlayTimeStat.recordEvent("getLocalURL");
                Uri playUri = P2pUtils.getP2pUrl(uri, headers);
                if(playUri == null || !playUri.toString().startsWith("http://127.0.0.1")) {
                    if(SdkLog.isLoggable()) {
                        SdkLog.logInfo(TAG, "preLoadDataSource isAd " + isAd + " for player use not changed url: " + (playUri == null ? "null" : playUri.toString()));
                    }

                    playUri = uri;
                } else if(SdkLog.isLoggable()) {
                    SdkLog.logInfo(TAG, "preLoadDataSource isAd " + isAd + " for player use changed url: " + playUri.toString());
                }

                this.preloadUri = playUri;
                this.preloadHeaders = headers;
                this.preloadContext = context;
                if(this.aliPlayer != null && canPreload) {
                    PlayTimeStat.recordEvent("mAliPlayer preLoadDataSource");
                    this.aliPlayer.preLoadDataSource(context, playUri, headers);
                    if(!TextUtils.isEmpty(psid)) {
                        VideoPlayMonitor.getInstance().updatePreloadValue("player_multi_succ", "1");
                        VideoPlayMonitor.getInstance();
                        int decodingType = VideoPlayMonitor.getDecodingType();
                        VideoPlayMonitor.getInstance().updatePreloadValue("decoding_type", String.valueOf(decodingType));
                        VideoPlayMonitor.getInstance().updatePreloadPlayScene(psid, 1);
                    }
                }

                if(SdkLog.isLoggable()) {
                    SdkLog.logDebug(TAG, "preLoadDataSource: end");
                }
            } else {
                // The play type defaults to 1. It is read from play_type, or from video_type when
                // play_type is empty. An unparsable value keeps 1 and chooses between the ad and
                // normal proxy switches.
                int playType = 1;
                if(headers != null) {
                    try {
                        String playTypeValue = headers.get("play_type");
                        if(playTypeValue == null || playTypeValue.length() == 0) {
                            playTypeValue = headers.get("video_type");
                        }

                        if(playTypeValue != null && playTypeValue.length() > 0) {
                            playType = Integer.parseInt(playTypeValue);
                        }
                    } catch (Throwable ignored) {
                    }
                }

                boolean isPlayerCanPreload = false;
                if(headers != null) {
                    isPlayerCanPreload = "true".equals(headers.get("preload_data_can"));
                }

                boolean dnaUseProxy;
                boolean sysUseProxy;
                if(isAd) {
                    dnaUseProxy = CloudPlayerConfig.getInstance().isDnaTsProxyAd(playType, 0);
                    sysUseProxy = CloudPlayerConfig.getInstance().isTsProxyAd(playType, 0);
                } else {
                    dnaUseProxy = CloudPlayerConfig.getInstance().isDnaTsProxy(playType, 0);
                    sysUseProxy = CloudPlayerConfig.getInstance().isTsProxy(playType, 0);
                }

                boolean videoFromUseProxy = false;
                if(headers != null) {
                    videoFromUseProxy = "true".equals(headers.get("video_from_use_ts_proxy"));
                }

                // Core and Soft types count as the DNA core, and only the Android type counts as
                // the system player, so no core type is both.
                boolean dnaPlayer = false;
                if(type == AliPlayerType.AliPlayerType_Core || type == AliPlayerType.AliPlayerType_Soft) {
                    dnaPlayer = true;
                }

                boolean systemPlayer = false;
                if(type == AliPlayerType.AliPlayerType_Android) {
                    systemPlayer = true;
                }

                boolean remoteStart = UrlUtils.canUseShuttle(uriString);
                boolean playVod = VideoPlaybackInfo.isPlayVod(headers != null ? headers.get("play_type") : null);
                WidevineDrmHelper.DrmConfig drmSwitch = WidevineDrmHelper.resolveDrmConfig(headers, systemPlayer, playVod);
                // For the DNA core, a master-playlist protocol header or an m3u8 protocol header
                // keeps the playlist off the proxy; this never applies to the system player.
                boolean masterm3u8UseTsProxy = true;
                if(dnaPlayer && headers != null) {
                    if(headers.containsKey("datasource_ups_master_m3u8_proto") && !TextUtils.isEmpty(headers.get("datasource_ups_master_m3u8_proto")) || headers.containsKey("datasource_m3u8_proto") && !TextUtils.isEmpty(headers.get("datasource_m3u8_proto"))) {
                        masterm3u8UseTsProxy = false;
                    }
                }

                Log.e("DnaPlayer", "preLoadDataSource preLoadDataSource masterm3u8UseTsProxy = " + masterm3u8UseTsProxy );

                String preloadUrl = null;
                // Either all of these hold with DRM off: source flag, proxy switch for the core
                // type, shuttle-capable URL and playlist allowed. Or DRM is on and routed through
                // the shuttle. For example, a non-DRM item on the system player with every flag
                // set is proxied. A DRM item without shuttle routing is not proxied and keeps its
                // URI.
                if(videoFromUseProxy && (dnaUseProxy && dnaPlayer || systemPlayer && sysUseProxy) && remoteStart && masterm3u8UseTsProxy && !drmSwitch.drmEnabled || drmSwitch.useShuttle && drmSwitch.drmEnabled) {
                    String seekValue;
                    if(headers != null) {
                        seekValue = headers.get("datasource_start_time_ms");
                    } else {
                        seekValue = "0";
                    }

                    // A start time of "0" is removed from the caller's headers, yet the proxy copy
                    // below still receives "0". With null headers, "0" is used as well.
                    if(headers != null && !TextUtils.isEmpty(seekValue) && seekValue.equals("0")) {
                        headers.remove("datasource_start_time_ms");
                    }

                    Log.e("DnaPlayer", "preLoadDataSource preLoadDataSource seekTo = " + seekValue );

                    ConcurrentHashMap<String,String> preloadParams = new ConcurrentHashMap<>();
                    if(headers != null) {
                        preloadParams.putAll(headers);
                    }

                    // The start time is always put into the proxy copy, as "" when missing, so the
                    // proxy never sees a stale value from the copied headers.
                    preloadParams.remove("datasource_start_time_ms");
                    if(TextUtils.isEmpty(seekValue)) {
                        seekValue = "";
                    }

                    preloadParams.put("datasource_start_time_ms", seekValue);
                    String drmTyp = null;
                    if(headers != null) {
                        drmTyp = headers.get("source drm Type");
                    }

                    // A missing DRM type becomes "1" in the proxy copy. Missing DRM keys are
                    // removed there, so copied empty keys are not forwarded.
                    if(!TextUtils.isEmpty(drmTyp)) {
                        preloadParams.put("source drm Type", drmTyp);
                    } else {
                        preloadParams.put("source drm Type", "1");
                    }

                    String drmKey = null;
                    if(headers != null) {
                        drmKey = headers.get("source drm key");
                    }

                    if(!TextUtils.isEmpty(drmKey)) {
                        preloadParams.put("source drm key", drmKey);
                    } else {
                        preloadParams.remove("source drm key");
                    }

                    String widevineDrmKey = null;
                    if(headers != null) {
                        widevineDrmKey = headers.get("source widevine drm key");
                    }

                    if(!TextUtils.isEmpty(widevineDrmKey)) {
                        preloadParams.put("source widevine drm key", widevineDrmKey);
                    } else {
                        preloadParams.remove("source widevine drm key");
                    }

                    String clipVideoType = "";
                    if(headers != null) {
                        clipVideoType = headers.get("card_video_type");
                    }

                    // Clip fields are copied only for single-card items, and each one only when
                    // non-empty.
                    if(headers != null && ProxyConstants.isSingleCard(clipVideoType)) {
                        preloadParams.put("card_video_type", clipVideoType);
                        String clipValue = headers.get("clip_id");
                        if(!TextUtils.isEmpty(clipValue)) {
                            preloadParams.put("clip_id", clipValue);
                        }

                        clipValue = headers.get("clip_definition");
                        if(!TextUtils.isEmpty(clipValue)) {
                            preloadParams.put("clip_definition", clipValue);
                        }

                        clipValue = headers.get("clip_from");
                        if(!TextUtils.isEmpty(clipValue)) {
                            preloadParams.put("clip_from", clipValue);
                        }
                    }

                    // With the DNA core loaded, the shuttle's decryption is turned off for types
                    // "4" and "2" whenever the matching config check fails for this play type. It
                    // is always turned off for "8" or a Widevine scheme name, and loading cache is
                    // disabled. Any other setup enables both.
                    if(dnaPlayer && PlayerCoreState.getInstance().coreLoaded) {
                        String drmType = preloadParams.get("source drm Type");
                        String drmChina = "4";
                        String drmPrivate = "2";
                        String drmWidevine = "8";
                        if(drmChina.equals(drmType)) {
                            preloadParams.put("shuttle_disable_drm_decrypt", String.valueOf(!CloudPlayerConfig.getInstance().isChinaDrmDecrypt(playType)));
                        } else if(drmPrivate.equals(drmType)) {
                            preloadParams.put("shuttle_disable_drm_decrypt", String.valueOf(!CloudPlayerConfig.getInstance().isPrivateDrmDecrypt(playType)));
                        } else if(drmWidevine.equals(drmType) || WidevineDrmHelper.isDrmSchemeName(drmType)) {
                            preloadParams.put("shuttle_disable_drm_decrypt", "true");
                        }

                        preloadParams.put("shuttle_disable_loading_cache", "true");
                    } else {
                        preloadParams.put("shuttle_disable_loading_cache", "false");
                        preloadParams.put("shuttle_disable_drm_decrypt", "false");
                    }

                    PlayTimeStat.recordEvent("getLocalURL");
                    preloadUrl = PlayerProxyClient.getInstance().startPreload2(uriString, preloadParams, true);
                }

                // Only a URL on the local proxy replaces the URI. A null or remote result leaves
                // the original URI as the preload target.
                if(preloadUrl != null && preloadUrl.startsWith("http://127.0.0.1")) {
                    uri = Uri.parse(preloadUrl);
                    if(SdkLog.isLoggable()) {
                        SdkLog.logInfo(TAG, "preLoadDataSource isAd " + isAd + " for player use changed url: " + preloadUrl);
                    }
                } else if(SdkLog.isLoggable()) {
                    SdkLog.logInfo(TAG, "preLoadDataSource isAd " + isAd + " for player use not changed url: " + (preloadUrl == null ? "null" : preloadUrl));
                }

                // Clearing nextPlayerStarted lets a new task hand this preload to the next player
                // even if an earlier one already ran.
                this.preloadUri = uri;
                this.preloadHeaders = headers;
                this.preloadContext = context;
                this.nextPlayerStarted = false;

                Log.e("DnaPlayer", "preLoadDataSource isDrm " + (drmSwitch.useShuttle && drmSwitch.drmEnabled) );

                // A non-system core preloads itself unless DRM goes through the shuttle, in which
                // case only scene 2 is reported. Both cases need preload_data_can to be "true".
                if(!systemPlayer && this.aliPlayer != null && isPlayerCanPreload) {
                    if(drmSwitch.useShuttle && drmSwitch.drmEnabled) {
                        if(!TextUtils.isEmpty(psid)) {
                            VideoPlayMonitor.getInstance().updatePreloadPlayScene(psid, 2);
                        }
                    } else {
                        PlayTimeStat.recordEvent("mAliPlayer preLoadDataSource");
                        this.aliPlayer.preLoadDataSource(context, uri, headers);
                        if(!TextUtils.isEmpty(psid)) {
                            VideoPlayMonitor.getInstance().updatePreloadValue("player_multi_succ", "1");
                            VideoPlayMonitor.getInstance();
                            int decodingType = VideoPlayMonitor.getDecodingType();
                            VideoPlayMonitor.getInstance().updatePreloadValue("decoding_type", String.valueOf(decodingType));
                            VideoPlayMonitor.getInstance().updatePreloadPlayScene(psid, 1);
                        }
                    }
                } else if(this.nextPlayer != null && isPlayerCanPreload && switchFailCount < maxSwitchFailures) {
                    // For the system player with a next player and fewer than two shared failures,
                    // the task is created and, without shuttle DRM, posted at once. A shuttle-DRM
                    // item only keeps the task for a later post from releasePlayer(true) or
                    // onCompletion.
                    this.createNextDataSourceTask();
                    if(drmSwitch.useShuttle && drmSwitch.drmEnabled) {
                        if(!TextUtils.isEmpty(psid)) {
                            VideoPlayMonitor.getInstance().updatePreloadPlayScene(psid, 2);
                        }
                    } else {
                        this.postNextDataSourceTask();
                        if(!TextUtils.isEmpty(psid)) {
                            VideoPlayMonitor.getInstance().updatePreloadValue("player_multi_succ", "1");
                            VideoPlayMonitor.getInstance();
                            int decodingType = VideoPlayMonitor.getDecodingType();
                            VideoPlayMonitor.getInstance().updatePreloadValue("decoding_type", String.valueOf(decodingType));
                            VideoPlayMonitor.getInstance().updatePreloadPlayScene(psid, 1);
                        }
                    }
                } else {
                    // Here the task is created but never posted from this method. A later
                    // releasePlayer(true) posts it only if a next player exists, while
                    // onCompletion posts it in any case and the task then finds no player.
                    this.createNextDataSourceTask();
                    if(!TextUtils.isEmpty(psid)) {
                        VideoPlayMonitor.getInstance().updatePreloadPlayScene(psid, 2);
                    }
                }

                if(SdkLog.isLoggable()) {
                    SdkLog.logDebug(TAG, "preLoadDataSource: end");
                }
            }
        } else if(!TextUtils.isEmpty(psid)) {
            VideoPlayMonitor.getInstance().updatePreloadPlayScene(psid, 2);
        }

        if(sDebug && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "preLoadDataSource: uri=" + uri);
        }

    }

    /**
     * For a system-type core, the proxy's segment list is cleared instead of calling the core; any
     * other type cancels the core's own preload. Without a core, nothing happens.
     */
    public final void cancelPreloadDataSource() {
        if(this.aliPlayer != null) {
            if(OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android) {
                if(SdkLog.isLoggable()) {
                    SdkLog.logDebug(TAG, "PlayerProxyClient cancelPreLoadDataSource() called");
                }

                PlayerProxyClient.getInstance().setSegmentList((List) null);
            } else {
                if(SdkLog.isLoggable()) {
                    SdkLog.logDebug(TAG, "cancelPreLoadDataSource() called");
                }

                this.aliPlayer.cancelPreLoadDataSource();
            }
        }

    }

    /**
     * Always passes true, so a release that succeeds also marks the player as switched and posts
     * the next player's task.
     */
    @Override
    public final void release() {
        this.releasePlayer(true);
    }

    /**
     * The task and the three preload fields are filled by setDataSourceAsync and emptied by the
     * task's finally block. A task therefore consumes one stored preload.
     */
    private Runnable nextDataSourceTask;
    private Context preloadContext;
    private Uri preloadUri;
    private Map<String, String> preloadHeaders;
    /**
     * Creates the task only if none is pending, so a pending task keeps its identity while newer
     * preload fields overwrite what it will read. The finally block clears the fields and the task
     * even on the early returns for "already started" or missing data. Such a preload is dropped
     * rather than retried.
     */
    private void createNextDataSourceTask() {
        if(this.nextDataSourceTask == null) {
            this.nextDataSourceTask = new Runnable() {
                @Override
                public final void run() {

                    try {
                        boolean launchSoucre = false;
                        if(OttAbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android){
                            launchSoucre = true;
                        }

                        if(launchSoucre) {
                            if(SdkLog.isLoggable()) {
                                SdkLog.logDebug(TAG, "run setNextPlayerDataSource is SystemPlayer ");
                            }
                            // nextPlayerStarted stops a second post from calling setDataSource
                            // and prepare on the same next player. It is set back to false by a
                            // new non-pcdn preload and by onNextPlayerFailed.
                            if(DnaPlayer.this.nextPlayerStarted) {
                                if(SdkLog.isLoggable()) {
                                    SdkLog.logDebug(TAG, "run setNextPlayerDataSource is already start ");
                                }

                                return;
                            }

                            if(SdkLog.isLoggable()) {
                                SdkLog.logDebug(TAG, "run setNextPlayerDataSource is start ");
                            }

                            if(DnaPlayer.this.nextPlayer != null && DnaPlayer.this.preloadContext != null && DnaPlayer.this.preloadUri != null && DnaPlayer.this.preloadHeaders != null) {
                                if(SdkLog.isLoggable()) {
                                    SdkLog.logDebug(TAG, "run setNextPlayerDataSource info is not null ");
                                }

                                DnaPlayer.this.nextPlayerStarted = true;
                                if(SdkLog.isLoggable()) {
                                    SdkLog.logDebug(TAG, "NextPlayer setDataSource: start " + Thread.currentThread().getId());
                                }

                                // Runs on the main thread when posted. The next player's
                                // setDataSource needs it to be idle or reset and moves it to
                                // state 1, so prepare then starts asynchronous preparation.
                                DnaPlayer.this.nextPlayer.setDataSource(DnaPlayer.this.preloadContext, DnaPlayer.this.preloadUri, DnaPlayer.this.preloadHeaders);
                                if(SdkLog.isLoggable()) {
                                    SdkLog.logDebug(TAG, "NextPlayer setDataSource: end");
                                }

                                if(SdkLog.isLoggable()) {
                                    SdkLog.logDebug(TAG, "prepareAsync: start mNextState : " + DnaPlayer.this.nextPlayer.playerState);
                                }

                                // The next player's setDataSource moved it to state 1, so this
                                // prepare starts asynchronous preparation. Its prepared callback
                                // then sets the shared failure count back to 0.
                                DnaPlayer.this.nextPlayer.prepare();
                                if(SdkLog.isLoggable()) {
                                    SdkLog.logDebug(TAG, "prepareAsync: end mNextState : " + DnaPlayer.this.nextPlayer.playerState);
                                }

                                // A successful hand-off sets the preload failure count back to 0;
                                // onNextPlayerFailed raises it.
                                PreloadPlayer.preloadCount = 0;
                                VideoPlayMonitor.getInstance().updatePreloadValue("player_multi_succ", "1");

                                VideoPlayMonitor.getInstance();
                                int decodingType = VideoPlayMonitor.getDecodingType();
                                VideoPlayMonitor.getInstance().updatePreloadValue("decoding_type", String.valueOf(decodingType));
                                return;
                            }

                            if(SdkLog.isLoggable()) {
                                SdkLog.logDebug(TAG, "run setNextPlayerDataSource info is null");
                            }

                            return;
                        }

                        if(SdkLog.isLoggable()) {
                            SdkLog.logDebug(TAG, "run setNextPlayerDataSource is not SystemPlayer ");
                        }
                        return;
                    } catch (Throwable e) {
                        // A failure in setDataSource or prepare releases and drops the next
                        // player. This path does not raise switchFailCount, unlike the error
                        // listener and onError.
                        e.printStackTrace();
                        DnaPlayer.this.onNextPlayerFailed();
                    } finally {
                        DnaPlayer.this.preloadHeaders = null;
                        DnaPlayer.this.preloadUri = null;
                        DnaPlayer.this.preloadContext = null;
                        DnaPlayer.this.nextDataSourceTask = null;
                    }

                }
            };
        }
    }

    /**
     * Posts a wrapper that reads the task field when it runs, not when it is posted. If an earlier
     * run already consumed and cleared the task, this post only logs. Exceptions inside are
     * swallowed so the main thread keeps going.
     */
    private void postNextDataSourceTask() {
        this.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    if(DnaPlayer.this.nextDataSourceTask != null) {
                        DnaPlayer.this.nextDataSourceTask.run();
                    } else if(SdkLog.isLoggable()) {
                        SdkLog.logDebug(TAG, "setNextPlayerDataSource mNextDataSourceTask is null ");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Releases the next player through PreloadPlayer and clears the reference, so later tasks find
     * no player and getPlayerSession falls back to this core. It records "0" for
     * player_multi_succ. Callers adjust switchFailCount themselves.
     */
    private void onNextPlayerFailed() {
        this.nextPlayerStarted = false;
        PreloadPlayer.releasePlayer(this.nextPlayer);
        this.nextPlayer = null;
        PreloadPlayer.preloadCount++;
        VideoPlayMonitor.getInstance().updatePreloadValue("player_multi_succ", "0");

        VideoPlayMonitor.getInstance();
        int decodingType = VideoPlayMonitor.getDecodingType();
        VideoPlayMonitor.getInstance().updatePreloadValue("decoding_type", String.valueOf(decodingType));
    }

    /**
     * Registered with PlayerProxyClient in onPrepared. It holds the player only through a weak
     * reference, so the registration by itself does not keep the player reachable.
     */
    static final class PlayerCallback implements PlayerProxy2.Callback2 {
        WeakReference<DnaPlayer> playerRef;

        public PlayerCallback(DnaPlayer player) {
            this.playerRef = new WeakReference<>(player);
        }
    }

    /**
     * Set by setDataSource from its headers, before any other check. correctHeaderParams reads it
     * to pick the ad start-buffer header, and stop skips the abnormal summary while it is true.
     */
    private boolean adPlaying = false;

    /**
     * Detaches every core listener except the prepared one. A late prepared callback still reaches
     * onPrepared, whose state check drops it unless the state is 2 or 3. Buffering, size, seek and
     * info-extend wrappers are not restored by bindPlayerListeners and must be set again.
     */
    private void clearListeners() {
        if(this.aliPlayer != null) {
            this.aliPlayer.setOnBufferingUpdateListener(null);
            this.aliPlayer.setOnCompletionListener(null);
            this.aliPlayer.setOnErrorListener(null);
            this.aliPlayer.setOnInfoListener(null);
            this.aliPlayer.setOnInfoExtendListener(null);
            this.aliPlayer.setOnSeekCompleteListener(null);
            this.aliPlayer.setOnTimedTextListener(null);
            this.aliPlayer.setOnVideoSizeChangedListener(null);
        }

    }

    /**
     * Forwards the volume to the core in any state; without a core, the call is ignored.
     */
    @Override
    public final void setVolume(float volume) {
        if(this.aliPlayer != null) {
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo(TAG, " set volume: " + volume);
            }
            this.aliPlayer.setVolume(volume);
        }
    }

    /**
     * Resets the core, and only from stopped (7). On success the state becomes 8, and
     * setDataSource accepts a new source. A reset error is logged but the state still becomes 8.
     */
    @Override
    public final void reset() {
        if(sDebug && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, " reset() called AliPlayer = " + this.aliPlayer);
        }

        if(this.aliPlayer != null) {
            synchronized(this) {
                if(this.playerState != 7) {
                    if(SdkLog.isLoggable()) {
                        SdkLog.logWarn(TAG, "reset invalid state " + this.playerState);
                    }
                    return;
                }

                if(this.playerState == 8) {
                    if(SdkLog.isLoggable()) {
                        SdkLog.logWarn(TAG, "reset invalid state " + this.playerState);
                    }

                    return;
                }
            }

            if(SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "reset: start");
            }

            try {
                this.aliPlayer.reset();
            } catch (Throwable e) {
                SdkLog.logErrorWithThrowable(TAG, "reset error", e);
            }

            // Clearing hasDataSource here means setDataSourceAsync will not preload until a new
            // source is set.
            this.hasDataSource = false;
            synchronized(this) {
                this.playerState = 8;
            }

            if(SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "reset: end");
            }

        }
    }

    /**
     * Detaches the listeners before checking the state, so a call in a wrong state still silences
     * the core but does not release it. Release is allowed from stopped, reset or error.
     * Afterwards the state returns to 0 while aliPlayer still points at the released core.
     */
    final void releasePlayer(boolean changed) {
        if(this.aliPlayer != null) {
            AliPlayerType type = this.aliPlayer.getAliPlayerType();
            this.clearListeners();
            synchronized(this) {
                if(this.playerState != 7 && this.playerState != 8 && this.playerState != -1) {
                    if(SdkLog.isLoggable()) {
                        SdkLog.logWarn(TAG, "release invalid state " + this.playerState);
                    }
                    return;
                }
            }

            if(SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "release: start");
            }

            try {
                if(this.playerInjecter != null) {
                    this.playerInjecter = null;
                }

                this.aliPlayer.release();

                // Only a system-type core has currentPlayer cleared, so getPlayerType then reports
                // NONE and getInternalPlayer null. A Core-type wrapper keeps reporting its type.
                if(type == AliPlayerType.AliPlayerType_Android) {
                    this.currentPlayer = null;
                }

                if(SdkLog.isLoggable()) {
                    SdkLog.logDebug(TAG, "release player : " + this.aliPlayer);
                }
            } catch (Throwable e) {
                SdkLog.logErrorWithThrowable(TAG, "release error", e);
            }

            this.hasDataSource = false;
            synchronized(this) {
                this.playerState = 0;
            }
            // With changed true, switched becomes true even without a next player. The task is
            // posted only when one exists, and that task then hands the stored preload to it.
            if(changed) {
                this.switched = true;
                if(this.nextPlayer != null) {
                    if(SdkLog.isLoggable()) {
                        SdkLog.logDebug(TAG, "player changed : " + this.nextPlayer.aliPlayer);
                    }
                    if(SdkLog.isLoggable()) {
                        SdkLog.logDebug(TAG, "mNextState is : " + this.nextPlayer.playerState);
                    }
                    this.postNextDataSourceTask();
                }
            }

            if(SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "release: end isSwitched : " + this.switched);
            }

        }
    }


    /**
     * Forwards the stream type to the core's audio stream type in any state.
     */
    @Override
    public final void setStreamType(int streamType) {
        if(SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, " setAudioStreamType() called with: type = [" + streamType + "]");
        }

        if(this.aliPlayer != null) {
            this.aliPlayer.setAudioStreamType(streamType);
        }

    }

    /**
     * Throws NullPointerException without a core. In state 3 or 4, the prepared listener is called
     * again on the caller's thread while the lock is held, and the call then returns at the state
     * check. Only state 1 moves to 2 and starts the core's asynchronous prepare, whose callback is
     * onPrepared.
     */
    @Override
    public final void prepare() throws IllegalStateException {
        if(this.aliPlayer == null) {
            throw new NullPointerException();
        } else {
            synchronized(this) {
                if(this.playerState == 3 || this.playerState == 4) {
                    if(SdkLog.isLoggable()) {
                        SdkLog.logWarn(TAG, "prepareAsync state " + this.playerState);
                    }

                    if(this.preparedListener != null) {
                        if(SdkLog.isLoggable()) {
                            SdkLog.logDebug(TAG, "onPrepared() called");
                        }

                        this.preparedListener.onPrepared(this);
                    } else if(SdkLog.isLoggable()) {
                        SdkLog.logInfo(TAG, "onPrepared() mOnPreparedListener==null");
                    }
                }

                // For example, a second prepare right after the first sees state 2, logs a warning
                // and returns without calling the core again.
                if(this.playerState != 1) {
                    if(SdkLog.isLoggable()) {
                        SdkLog.logWarn(TAG, "prepareAsync invalid state " + this.playerState);
                    }

                    return;
                }
            }

            if(SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "prepareAsync: start AliPlayer = " + this.aliPlayer);
            }

            synchronized(this) {
                this.playerState = 2;
            }

            TimeLogger.stepBegin("prepare");
            this.aliPlayer.prepareAsync();
            if(SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "prepareAsync: end");
            }

        }
    }

    /**
     * Returns 0 unless the core exists and the state is prepared, started, paused or completed (3
     * to 6). getVideoHeight below uses the same rule.
     */
    @Override
    public final int getVideoWidth() {
        int width = 0;
        if(this.aliPlayer != null) {
            synchronized(this) {
                if(this.playerState != 3 && this.playerState != 4 && this.playerState != 5 && this.playerState != 6) {
                    if(SdkLog.isLoggable()) {
                        SdkLog.logWarn(TAG, "getVideoWidth invalid state " + this.playerState);
                    }

                    return width;
                }
            }

            width = this.aliPlayer.getVideoWidth();
        }

        return width;
    }

    @Override
    public final int getVideoHeight() {
        int height = 0;
        if(this.aliPlayer != null) {
            synchronized(this) {
                if(this.playerState != 3 && this.playerState != 4 && this.playerState != 5 && this.playerState != 6) {
                    if(SdkLog.isLoggable()) {
                        SdkLog.logWarn(TAG, "getVideoHeight invalid state " + this.playerState);
                    }

                    return height;
                }
            }

            height = this.aliPlayer.getVideoHeight();
        }

        return height;
    }


    /**
     * Reports false without a core or while callbacks are suppressed. An exception from the core
     * is printed and also gives false.
     */
    @Override
    public final boolean isPlaying() {
        boolean playing = false;
        if(!this.suppressCallbacks && this.aliPlayer != null) {
            try {
                playing = this.aliPlayer.isPlaying();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return playing;
    }

    /**
     * Gives 0 without a core or while callbacks are suppressed. stop and onInfo call this, so they
     * also record 0 in that case.
     */
    @Override
    public final int getCurrentPosition() {
        int position = 0;
        if(this.aliPlayer != null && !this.suppressCallbacks) {
            position = this.aliPlayer.getCurrentPosition();
        }

        return position;
    }

    /**
     * Starts only from prepared or paused (3 or 5). An exception from the core leaves the state
     * unchanged, because the state moves to 4 only after the core call returns.
     */
    @Override
    public final void start() throws IllegalStateException {
        if(sDebug && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, " start() called AliPlayer = " + this.aliPlayer);
        }

        if(this.aliPlayer != null) {
            synchronized(this) {
                if(this.playerState != 3 && this.playerState != 5) {
                    if(SdkLog.isLoggable()) {
                        SdkLog.logWarn(TAG, "start invalid state " + this.playerState);
                    }
                    return;
                }
            }

            if(SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "start: start");
            }

            this.aliPlayer.start();
            synchronized(this) {
                this.playerState = 4;
            }

            if(SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "start: end");
            }

        }
    }

    /**
     * Pauses only from prepared or started (3 or 4). A core exception is printed, and the state
     * still becomes 5.
     */
    @Override
    public final void pause() throws IllegalStateException {
        if(sDebug && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, " pause() called AliPlayer = " + this.aliPlayer);
        }

        if(this.aliPlayer != null) {
            synchronized(this) {
                if(this.playerState != 3 && this.playerState != 4) {
                    if(SdkLog.isLoggable()) {
                        SdkLog.logWarn(TAG, "pause invalid state " + this.playerState);
                    }
                    return;
                }
            }

            if(SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "pause: start");
            }

            try {
                this.aliPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }

            synchronized(this) {
                this.playerState = 5;
            }

            if(SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "pause: end");
            }

        }
    }

    /**
     * dataSourceUri and playTimeInfo are cleared, and the listeners detached, before the state
     * check. Even a stop rejected in state 0, 7 or 8 loses them. The stopped URI is kept locally
     * for the abnormal summary.
     */
    @Override
    public final void stop() throws IllegalStateException {
        if(sDebug && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, " stop() called AliPlayer = " + this.aliPlayer);
        }

        String stoppedUri = this.dataSourceUri;
        this.dataSourceUri = "";
        this.playTimeInfo = null;

        if(this.aliPlayer != null) {
            this.clearListeners();
            synchronized(this) {
                if(this.playerState == 0 || this.playerState == 7 || this.playerState == 8) {
                    if(SdkLog.isLoggable()) {
                        SdkLog.logWarn(TAG, "stop invalid state " + this.playerState);
                    }
                    return;
                }
            }

            if(SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "stop: start");
            }

            try {
                if(this.playerInjecter != null) {
                    this.playerInjecter = null;
                }

                // The core stop is called only when the core is playing, or when the state is
                // completed, paused or error. The state still becomes 7 even when stop is skipped,
                // so reset and releasePlayer will accept this player afterwards.
                if(this.aliPlayer.isPlaying() || this.playerState == 6 || this.playerState == 5 || this.playerState == -1) {
                    // The end position is read through getCurrentPosition, so it is 0 while
                    // callbacks are suppressed. The abnormal summary is collected only for non-ad
                    // playback on a non-system core, while monitoring is on and the view has not
                    // ended.
                    VideoPlayMonitor.getInstance().vvEndPosition = this.getCurrentPosition();
                    if(!this.adPlaying && VideoPlayMonitor.getInstance().playAbnormalEnabled && !VideoPlayMonitor.getInstance().isVvEnded && this.getPlayerType() != MediaPlayer.Type.SYSTEM_PLAYER) {
                        try {
                            if(sDebug) {
                                SdkLog.logDebug(TAG, "updatePlayAbnormalSummaryMonitor() called obj : " + this.aliPlayer);
                            }
                            // 可能会返回null

                            PlayAbnormalSummary playAbnormalSummary = this.aliPlayer.getPlayAbnormalSummary();
                            if(playAbnormalSummary != null) {
                                PlaySummaryChecked playSummary = new PlaySummaryChecked(stoppedUri);
                                playSummary.metrics.values = playAbnormalSummary.getValMap();
                                playSummary.videoInfo.extras = playAbnormalSummary.getDimMap();
                                VideoPlayMonitor.getInstance().vpmMediaInfo = playSummary;
                            }
                        } catch (AliPlayerException e) {
                            e.printStackTrace();
                        }

                    }
                    this.aliPlayer.stop();
                }
            } catch (Throwable e) {
                SdkLog.logErrorWithThrowable(TAG, "stop error", e);
            }

            this.hasDataSource = false;
            synchronized(this) {
                this.playerState = 7;
            }

            if(SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "stop: end mCurrentState : " + this.playerState);
            }

        }
    }

    /**
     * Hands on to the core, which resumes a paused or held stream.
     */
    @Override
    public final void resume() {
        if(this.aliPlayer != null) {
            try {
                this.aliPlayer.resume();
            } catch (AliPlayerException e) {
                SdkLog.logWarnWithThrowable(TAG, "resume", e);
            }
        }
    }

    /**
     * Reports true whenever a core exists, whatever the state; pause itself still rejects states
     * other than 3 and 4.
     */
    @Override
    public final boolean canPause() {
        return this.aliPlayer != null;
    }

    /**
     * Stored for onPrepared and for the replay in prepare. Replacing it while preparing means the
     * new listener gets the prepared event.
     */
    @Override
    public final void setOnPreparedListener(CorePlayer.PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
        if(sDebug && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "setOnPreparedListener() called with: listener = [" + preparedListener + "] this is " + this);
        }
    }

    /**
     * Read by onCompletion, which skips it while callbacks are suppressed.
     */
    @Override
    public final void setOnCompletionListener(CorePlayer.CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /**
     * Installed on the core at once and not stored here. Without a core the listener is lost, and
     * clearListeners removes the wrapper, so it must be set again after stop or release.
     */
    @Override
    public final void setOnBufferingUpdateListener(final CorePlayer.BufferingUpdateListener listener) {
        if(this.aliPlayer != null) {
            if(listener == null) {
                this.aliPlayer.setOnBufferingUpdateListener((AliPlayer.OnBufferingUpdateListener)null);
            } else {
                this.aliPlayer.setOnBufferingUpdateListener(new AliPlayer.OnBufferingUpdateListener() {
                    @Override
                    public final void onBufferingUpdate(AliPlayer mp, int percent) {
                        listener.onBufferingUpdate(DnaPlayer.this, percent);
                    }
                });
            }
        }

    }

    /**
     * Same pattern as the buffering listener: the wrapper passes this player instead of the core
     * and is not restored after clearListeners.
     */
    @Override
    public final void setOnVideoSizeChangeListener(final CorePlayer.VideoSizeChangedListener listener) {
        if(this.aliPlayer != null) {
            if(listener == null) {
                this.aliPlayer.setOnVideoSizeChangedListener((AliPlayer.OnVideoSizeChangedListener)null);
            } else {
                this.aliPlayer.setOnVideoSizeChangedListener(new AliPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public final void onVideoSizeChanged(AliPlayer mp, int width, int height) {
                        if(SdkLog.isLoggable()) {
                            SdkLog.logDebug(TAG, " onVideoSizeChanged() called with: mp = [" + mp + "], width = [" + width + "], height = [" + height + "]");
                        }

                        listener.onVideoSizeChanged(DnaPlayer.this, width, height);
                    }
                });
            }
        }

    }

    /**
     * Read by onError, which wraps core errors before calling it.
     */
    @Override
    public final void setOnErrorListener(CorePlayer.ErrorListener paramOnErrorListener) {
        this.errorListener = paramOnErrorListener;
    }

    /**
     * Read by onInfo, which reports an event as handled only while a listener is set.
     */
    @Override
    public final void setOnInfoListener(CorePlayer.InfoListener infoListener) {
        this.infoListener = infoListener;
        if(sDebug && DebugConfig2.isTraceEnabled()) {
            StringBuilder message = new StringBuilder(" mOnInfoListener is : ");

            String state;
            if(infoListener == null) {
                state = "null";
            } else {
                state = " not null";
            }

            SdkLog.logError(TAG, "path \uff1a " + SdkLog.getStackTrace(new Exception(message.append(state).toString())));
        }
    }

    /**
     * Held weakly, so the listener it names can be collected. Once collected, the null-listener
     * wrapper reports events as unhandled.
     */
    private WeakReference<CorePlayer.InfoExtendListener> preloadInfoExtendListener;

    /**
     * A null listener installs a recording-only wrapper when a preload listener is held, and
     * detaches otherwise. A non-null listener gets a wrapper that first replays a stored 306 event
     * once, then records monitor data and forwards every event. Both wrappers clear
     * suppressCallbacks on a data-source switch.
     */
    @Override
    public final void setOnInfoExtendListener(final CorePlayer.InfoExtendListener listener) {
        if(this.aliPlayer != null) {
            if(sDebug) {
                SdkLog.logDebug(TAG, "setOnInfoExtendListener " + listener + " mPreloadInfoExtendListener : " + this.preloadInfoExtendListener);
            }

            if(listener == null) {
                if(this.preloadInfoExtendListener != null) {
                    this.aliPlayer.setOnInfoExtendListener(new AliPlayer.OnInfoExtendListener() {
                        @Override
                        public final boolean onInfoExtend(AliPlayer aliPlayer, int what, int extra, Object obj) {
                            if(what == InfoExtend.MEDIA_INFO_SWITCH_DATASOURCE_SUCCESS) {
                                DnaPlayer.this.suppressCallbacks = false;
                                Log.e(TAG, "MEDIA_INFO_SWITCH_DATASOURCE_SUCCESS");
                            }

                            // A VPM event is turned into a map from an InfoExtend or a HashMap.
                            // First-frame data is updated only when the map has a prepare,
                            // firstframe or omxInit key. Kernel data is passed on even when the
                            // map is null.
                            if(what == InfoExtend.TYPE_MSG_VPM) {
                                Object vpmMap = null;

                                try {
                                    if(obj instanceof InfoExtend) {
                                        InfoExtend extend = (InfoExtend)obj;
                                        if(extend != null) {
                                            vpmMap = extend.getVPMMap();
                                        }
                                    } else if(obj instanceof HashMap) {
                                        vpmMap = (HashMap)obj;
                                    }

                                    if(vpmMap != null && (((HashMap) vpmMap).containsKey("prepare") || ((HashMap) vpmMap).containsKey("firstframe") || ((HashMap) vpmMap).containsKey("omxInit"))) {
                                        DnaPlayer.this.updateFirstFrameInfo(vpmMap);
                                    }

                                    VideoPlayMonitor.getInstance().updateKernelData((HashMap) vpmMap);
                                    if(DnaPlayer.sDebug) {
                                        if(vpmMap != null) {
                                            SdkLog.logDebug(TAG, "updatePlayVpmData fakeM3u8 TYPE_MSG_VPM map = " + vpmMap);
                                        } else {
                                            SdkLog.logDebug(TAG, "updatePlayVpmData fakeM3u8 TYPE_MSG_VPM map = null");
                                        }
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            } else if(306 == what) {
                                DnaPlayer.this.updateFirstFrameInfo(obj);
                                DnaPlayer.this.infoExtendExtra = extra;
                                if(obj instanceof InfoExtend) {
                                    DnaPlayer.this.infoExtend = (InfoExtend)obj;
                                }
                            }

                            // The event counts as handled only if the held preload listener is
                            // still reachable and returns true.
                            CorePlayer.InfoExtendListener lis;
                            if(DnaPlayer.this.preloadInfoExtendListener != null) {
                                lis = DnaPlayer.this.preloadInfoExtendListener.get();
                            } else {
                                lis = null;
                            }

                            boolean handled;
                            if(lis != null) {
                                if(DnaPlayer.sDebug) {
                                    SdkLog.logInfo(TAG, "fakeM3u8 onInfoExtend preload what : " + what + " extra : " + extra + " obj : " + obj + " lis \uff1a" + lis);
                                } else {
                                    SdkLog.logInfo(TAG, "fakeM3u8 onInfoExtend preload what : " + what + " extra : " + extra);
                                }

                                handled = lis.onInfoExtend(DnaPlayer.this, what, extra, obj);
                            } else {
                                handled = false;
                            }

                            return handled;
                        }
                    });
                } else {
                    this.aliPlayer.setOnInfoExtendListener((AliPlayer.OnInfoExtendListener)null);
                }
            } else {
                this.aliPlayer.setOnInfoExtendListener(new AliPlayer.OnInfoExtendListener() {
                    @Override
                    public final boolean onInfoExtend(AliPlayer aliPlayer, int what, int extra, Object obj) {
                        // The stored 306 event is replayed only when both the InfoExtend and the
                        // preload listener are present. Both are cleared after the replay, so it
                        // happens at most once.
                        if(DnaPlayer.this.infoExtend != null && DnaPlayer.this.preloadInfoExtendListener != null) {
                            listener.onInfoExtend(DnaPlayer.this, 306, DnaPlayer.this.infoExtendExtra, DnaPlayer.this.infoExtend);
                            DnaPlayer.this.infoExtend = null;
                            DnaPlayer.this.preloadInfoExtendListener = null;
                        }

                        if(what == InfoExtend.MEDIA_INFO_SWITCH_DATASOURCE_SUCCESS) {
                            DnaPlayer.this.suppressCallbacks = false;
                            Log.e("DnaPlayer", "MEDIA_INFO_SWITCH_DATASOURCE_SUCCESS");
                        }

                        if(what == InfoExtend.TYPE_MSG_VPM) {
                            Object vpmMap = null;

                            try {
                                if(obj instanceof InfoExtend) {
                                    InfoExtend extend = (InfoExtend)obj;
                                    if(extend != null) {
                                        vpmMap = extend.getVPMMap();
                                    }
                                } else if(obj instanceof HashMap) {
                                    vpmMap = (HashMap)obj;
                                }

                                if(vpmMap != null && (((HashMap) vpmMap).containsKey("prepare") || ((HashMap) vpmMap).containsKey("firstframe") || ((HashMap) vpmMap).containsKey("omxInit"))) {
                                    DnaPlayer.this.updateFirstFrameInfo(vpmMap);
                                }

                                VideoPlayMonitor.getInstance().updateKernelData((HashMap) vpmMap);
                                if(DnaPlayer.sDebug) {
                                    if(vpmMap != null) {
                                        SdkLog.logDebug(TAG, "updatePlayVpmData fakeM3u8 TYPE_MSG_VPM map = " + vpmMap);
                                    } else {
                                        SdkLog.logDebug(TAG, "updatePlayVpmData fakeM3u8 TYPE_MSG_VPM map = null");
                                    }
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        } else if(306 == what) {
                            DnaPlayer.this.updateFirstFrameInfo(obj);
                        }

                        if(DnaPlayer.sDebug) {
                            SdkLog.logInfo(TAG, "fakeM3u8 onInfoExtend what : " + what + " extra : " + extra + " obj : " + obj + " lis \uff1a" + String.valueOf(listener));
                        } else {
                            SdkLog.logInfo(TAG, "fakeM3u8 onInfoExtend what : " + what + " extra : " + extra);
                        }

                        return listener.onInfoExtend(DnaPlayer.this, what, extra, obj);
                    }
                });
            }

        }
    }

    /**
     * Takes the first-frame map from an InfoExtend, or uses a HashMap as it is; any other type
     * gives null. The result, null included, goes to the monitor and replaces playTimeInfo, and
     * errors are only printed.
     */
    private void updateFirstFrameInfo(Object obj) {
        HashMap<String, String> map = null;

        try {
            if(obj instanceof InfoExtend) {
                InfoExtend info = (InfoExtend)obj;
                if(info != null) {
                    map = info.getFirstframeMap();
                }
            } else if(obj instanceof HashMap) {
                map = (HashMap)obj;
            }

            VideoPlayMonitor.getInstance().updatePlayVpmData(map);
            this.playTimeInfo = map;
            if(sDebug) {
                if(map != null) {
                    SdkLog.logDebug(TAG, "updateFirstFrameInfo fakeM3u8 TYPE_MSG_VPM mPlayTimeInfo = " + map);
                } else {
                    SdkLog.logDebug(TAG, "updateFirstFrameInfo fakeM3u8 TYPE_MSG_VPM mPlayTimeInfo = null");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Extra and object of the last 306 event seen by the null-listener wrapper, kept for a single
     * replay to the next listener.
     */
    private int infoExtendExtra;
    private InfoExtend infoExtend;

    /**
     * Returns a parameter parcel only for a Core-type core. Other types, a missing core or any
     * exception give null.
     */
    private OutputParameterParcel getParameter(int type) {

        if(this.aliPlayer != null) {
            try {
                AliPlayerType coreType = this.aliPlayer.getAliPlayerType();
                if(coreType == AliPlayerType.AliPlayerType_Core) {
                    return this.aliPlayer.getParameter(type);
                }
            } catch (Throwable ignored) {
            }
        }

        return null;
    }

    /**
     * Reads the current video bitrate from parameter 1500 for a Core-type core. -1 means no core,
     * another type, no parcel or an error.
     */
    @Override
    public final long getBitrate() {
        if(this.aliPlayer != null) {
            try {
                if(this.aliPlayer.getAliPlayerType() == AliPlayerType.AliPlayerType_Core) {
                    OutputParameterParcel parcel = this.aliPlayer.getParameter(1500);
                    if(parcel != null) {
                        return parcel.getVideoCurBitrate();
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        return -1L;
    }

    /**
     * Returns the video URL held by parameter 1501 for a Core-type core. This is the same value
     * getTsUrl reads, but restricted to that type and null on failure.
     */
    @Override
    public final String getDecoderName() {
        if(this.aliPlayer != null) {
            try {
                if(this.aliPlayer.getAliPlayerType() == AliPlayerType.AliPlayerType_Core) {
                    OutputParameterParcel parcel = this.aliPlayer.getParameter(1501);
                    if(parcel != null) {
                        return parcel.getVideoUrl();
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        return null;
    }

    /**
     * Returns the URL response header from parameter 1507 for a Core-type core.
     * getTsUrlResponseHeader reads the same value without the type check.
     */
    @Override
    public final String getAudioLanguage() {
        if(this.aliPlayer != null) {
            try {
                if(this.aliPlayer.getAliPlayerType() == AliPlayerType.AliPlayerType_Core) {
                    OutputParameterParcel parcel = this.aliPlayer.getParameter(1507);
                    if(parcel != null) {
                        return parcel.getUrlResponseHeader();
                    }
                }
            } catch (Throwable ignored) {
            }
        }

        return null;
    }

    /**
     * Passes a non-empty string parameter to a Core-type core and returns its result. An empty
     * value, no core or another type gives false, and so does an exception inside setParameter.
     */
    @Override
    public final boolean setOptionString(int type, String value) {
        if(this.aliPlayer != null && !TextUtils.isEmpty(value) && this.aliPlayer.getAliPlayerType() == AliPlayerType.AliPlayerType_Core) {
            try {
                return this.aliPlayer.setParameter(type, value);
            } catch (Exception ignored) {
            }
        }

        return false;
    }

    /**
     * The wrapper drops the core argument and calls the listener with no arguments; a null
     * listener detaches the core's seek listener.
     */
    @Override
    public final void setOnSeekCompleteListener(final SeekCompleteListener listener) {
        if(this.aliPlayer != null) {
            if(listener == null) {
                this.aliPlayer.setOnSeekCompleteListener((AliPlayer.OnSeekCompleteListener)null);
            } else {
                this.aliPlayer.setOnSeekCompleteListener(new AliPlayer.OnSeekCompleteListener() {
                    @Override
                    public final void onSeekComplete(AliPlayer aliPlayer) {
                        if(SdkLog.isLoggable()) {
                            SdkLog.logDebug(TAG, " onSeekComplete() called with: aliPlayer = [" + aliPlayer + "]");
                        }

                        listener.onSeekComplete();
                    }
                });
            }
        }

    }

    /**
     * Gives 0 while callbacks are suppressed, without a core, or outside states 3 to 6.
     */
    @Override
    public final int getDuration() {
        int duration = 0;
        if(this.aliPlayer != null && !this.suppressCallbacks) {
            synchronized(this) {
                if(this.playerState != 3 && this.playerState != 4 && this.playerState != 5 && this.playerState != 6) {
                    if(SdkLog.isLoggable()) {
                        SdkLog.logWarn(TAG, "getDuration invalid state " + this.playerState);
                    }
                    return duration;
                }
            }

            duration = this.aliPlayer.getDuration();
        }

        return duration;
    }

    /**
     * Seeks only in states 3 to 6 and does not change the state. The value goes to the core
     * unchanged.
     */
    @Override
    public final void seekTo(int sec) {
        if(OTTPlayer.getInstance().isDebug() && DebugConfig2.isTraceEnabled()) {
            SdkLog.logDebug(TAG,"seekTo() called with: sec = [" + sec + "], mAliPlayer=" + this.aliPlayer + "path : " + SdkLog.getStackTrace(new NullPointerException()));
        }

        if(this.aliPlayer != null) {
            synchronized(this) {
                if(this.playerState != 3 && this.playerState != 4 && this.playerState != 5 && this.playerState != 6) {
                    if(SdkLog.isLoggable()) {
                        SdkLog.logWarn(TAG, "seekTo invalid state " + this.playerState);
                    }
                    return;
                }
            }

            if(SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "seekTo: start sec=" + sec);
            }

            this.aliPlayer.seekTo(sec);
            if(SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "seekTo: end");
            }

        }
    }

    /**
     * Reads the source codec type from parameter 1532 for any core type. 2 gives "h265"; every
     * other value, a null parcel or an error gives "h264".
     */
    @Override
    public final String getSubtitleLanguage() {
        if(this.aliPlayer != null) {
            try {
                OutputParameterParcel parcel = this.aliPlayer.getParameter(1532);
                if(parcel != null) {
                    int decodeType = parcel.getSourceCodecType();
                    return decodeType == 1 ? "h264" : decodeType == 2 ? "h265" : "h264";
                }
            } catch (Throwable ignored) {
            }
        }

        return "h264";
    }

    /**
     * Returns true when the core accepted the speed without throwing, and false without a core.
     */
    @Override
    public final boolean setPlaySpeed(float speed) {
        boolean result = false;
        if(this.aliPlayer != null) {
            try {
                this.aliPlayer.setPlaySpeed(speed);
                result = true;
            } catch (Throwable ignored) {
            }
        }

        return result;
    }

    /**
     * Returns whether the core supports setting the play speed; there is no looping check behind
     * this method.
     */
    @Override
    public final boolean isLooping() {
        boolean supportSetPlaySpeed = false;
        if(this.aliPlayer != null) {
            supportSetPlaySpeed = this.aliPlayer.isSupportSetPlaySpeed();
            if(SdkLog.isLoggable()) {
                SdkLog.logInfo(TAG, " support speed: " + supportSetPlaySpeed);
            }
        }

        return supportSetPlaySpeed;
    }

    /**
     * Returns the core's isEnableHold answer, false without a core.
     */
    @Override
    public final boolean isSeekable() {
        boolean result = false;
        if(this.aliPlayer != null) {
            result = this.aliPlayer.isEnableHold();
        }

        if(sDebug && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "isEnableHold " + result);
        }

        return result;
    }

    /**
     * Calls the core's hold. Exceptions reach the caller; switchAudioTrack below undoes it with
     * cancelHold.
     */
    @Override
    public final void disableTrackSwitching() throws Exception {
        if(this.aliPlayer != null) {
            this.aliPlayer.hold();
        }

        if(sDebug && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "hold ");
        }
    }

    /**
     * Calls cancelHold on the core. An AliPlayerException reaches the caller.
     */
    @Override
    public final void switchAudioTrack() throws AliPlayerException {
        if(this.aliPlayer != null) {
            this.aliPlayer.cancelHold();
            if(sDebug && SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "cancelHold ");
            }
        }
    }

    /**
     * Calls the core's resume like resume() does, but lets an AliPlayerException reach the caller
     * instead of logging it.
     */
    @Override
    public final void enableTrackSwitching() throws AliPlayerException {
        if(this.aliPlayer != null) {
            this.aliPlayer.resume();
            if(sDebug && SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "resume ");
            }
        }
    }

    /**
     * Recycles the core. Listeners are cleared even without a core. With a core, aliPlayer is
     * dropped while currentPlayer still refers to the recycled object, and the shared
     * VideoPlayMonitor.TAG is cleared. After this, every null-guarded method does nothing and
     * prepare throws.
     */
    @Override
    public final void enableAudioEffect() {
        if(SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "recycle mAliPlayer=" + this.aliPlayer);
        }

        this.clearListeners();
        if(this.aliPlayer != null) {
            if(SdkLog.isLoggable() && DebugConfig2.isTraceEnabled()) {
                new StringBuilder("recycle mAliPlayer=").append(this.aliPlayer);
                new Throwable();
                SdkLog.appendTag(TAG);
            }

            try {
                this.aliPlayer.recycle();
            } catch (Throwable e) {
                SdkLog.logErrorWithThrowable(TAG, "recycle error", e);
            }

            // Once aliPlayer is null, later calls cannot reach the recycled core, and
            // setDataSource rejects new sources because it needs a core.
            this.aliPlayer = null;
            this.hasDataSource = false;
            VideoPlayMonitor.TAG = null;
            synchronized(this) {
                this.playerState = 0;
            }
        }

    }

    /**
     * Switches the running core to a new source without a state check or a state change. When
     * PlayerStatsInfo records P2P, a local P2P URL replaces the URI. dataSourceUri keeps the old
     * value.
     */
    @Override
    public final void setDataSourceSecure(Context mContext, Uri parse, Map<String, String> map) throws IOException, AliPlayerException {
        if(this.aliPlayer != null) {
            if(PlayerStatsInfo.getInstance().isP2P) {
                Uri pcdnUri = P2pUtils.getP2pUrl(parse, map);
                if(pcdnUri != null && pcdnUri.toString().startsWith("http://127.0.0.1")) {
                    parse = pcdnUri;
                }
            }

            this.aliPlayer.changeDataSource(mContext, parse, map);
            if(sDebug && SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "changeDataSource  parse : " + (parse == null ? "null" : (Object) parse) + " headers : " + (map == null ? "null" : (Object) map.keySet()));
            }
        }

    }

    /**
     * Returns whether the core supports changing its data source, as setDataSourceSecure uses;
     * false without a core.
     */
    @Override
    public final boolean isHardwareDecoding() {
        boolean result = false;
        if(this.aliPlayer != null) {
            result = this.aliPlayer.isSupprotChangeDataSource();
        }

        if(sDebug && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "isSupportChangeDataSource " + result);
        }

        return result;
    }


    /**
     * Reads parameter 1507 for any core type. A null parcel throws inside the try, so the result
     * is null and a warning is logged.
     */
    public final String getTsUrlResponseHeader() {
        String header = null;
        if(SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "getTsUrlResponseHeader() called");
        }

        if(this.aliPlayer != null) {
            try {
                header = this.aliPlayer.getParameter(1507).getUrlResponseHeader();
            } catch (Throwable e) {
                if(SdkLog.isLoggable()) {
                    SdkLog.logWarnWithThrowable(TAG, "getTsUrlResponseHeader: ", e);
                }
            }
        }

        return header;
    }


    /**
     * Same pattern with parameter 1501; any failure gives null.
     */
    public final String getTsUrl() {
        String url = null;
        if(SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "getTsUrl() called");
        }

        if(this.aliPlayer != null) {
            try {
                url = this.aliPlayer.getParameter(1501).getVideoUrl();
            } catch (Throwable e) {
                if(SdkLog.isLoggable()) {
                    SdkLog.logWarnWithThrowable(TAG, "getTsUrl: ", e);
                }
            }
        }

        return url;
    }


    /**
     * The cores name no codec.
     */
    @Override
    public final String getVideoCodec() {
        return null;
    }

    /**
     * Like getVideoCodec, always null.
     */
    @Override
    public final String getAudioCodec() {
        return null;
    }

    /**
     * Maps the current core's type to a MediaPlayer type. NONE comes back when currentPlayer is
     * null or of an unknown type. stop uses this to skip the abnormal summary for the system
     * player.
     */
    @Override
    public final MediaPlayer.Type getPlayerType() {
        AliPlayerType aliplayerType = this.currentPlayer != null ? this.currentPlayer.getAliPlayerType() : null;

        MediaPlayer.Type type = aliplayerType == AliPlayerType.AliPlayerType_Android ? MediaPlayer.Type.SYSTEM_PLAYER :
               (aliplayerType == AliPlayerType.AliPlayerType_Soft ? MediaPlayer.Type.SOFT_PLAYER : (
                       aliplayerType == AliPlayerType.AliPlayerType_Core ? MediaPlayer.Type.DNA_PLAYER : MediaPlayer.Type.NONE)
                );

        return  type;
     }


    /**
     * Accepts the callback only in state 2, or in 3 for a repeated one, and moves to 3 under the
     * lock. The timing marks and the listener then run outside the lock.
     */
    @Override
    public void onPrepared(AliPlayer aliPlayer) {
        synchronized(this) {
            if(this.playerState != 2 && this.playerState != 3) {
                if(SdkLog.isLoggable()) {
                    SdkLog.logWarn(TAG, "onPrepared invalid state " + this.playerState);
                }
                return;
            }

            this.playerState = 3;
        }

        PlayTimingTracker.markPlayReady();
        TimeLogger.stepEnd("prepare");
        PlayTimeStat.recordEvent("playerCore onPrepared");
        if(this.preparedListener != null) {
            if(SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "onPrepared() called");
            }

            this.preparedListener.onPrepared(this);
        } else if(SdkLog.isLoggable()) {
            SdkLog.logInfo(TAG, "onPrepared() mOnPreparedListener==null");
        }

        // The proxy callback is registered under the current source string, which is "" if stop
        // has already run.
        if(this.dataSourceUri != null) {
            PlayerProxyClient.getInstance().registerCallback(this.dataSourceUri, new PlayerCallback(this));
        }
    }

    /**
     * Any completion moves the state to 6, whatever it was, and sets the monitor's stop type to 2.
     */
    @Override
    public void onCompletion(AliPlayer aliPlayer) {

        synchronized(this) {
            this.playerState = 6;
        }

        VideoPlayMonitor.getInstance().stopTypeCode = 2;
        // Completion posts the next-data-source task. A pending task then hands the preload to the
        // next player, or finds no next player and only drops the stored fields.
        this.postNextDataSourceTask();
        if(!this.suppressCallbacks) {
            if(this.completionListener != null) {
                if(SdkLog.isLoggable()) {
                    SdkLog.logDebug(TAG, "onCompletion() called");
                }

                this.completionListener.onCompletion(this);
            } else if(SdkLog.isLoggable()) {
                SdkLog.logInfo(TAG, "onCompletion() OnCompletionListener==null");
            }
        }


    }

    /**
     * Moves to the error state -1 whatever the state was, which lets stop and releasePlayer accept
     * the player. Every error is wrapped as a DNA player error, and true is returned only when a
     * listener received it.
     */
    @Override
    public boolean onError(AliPlayer aliPlayer, int what, int extra) {
        SdkLog.logError(TAG, "onError() called what=" + what + " extra=" + extra);
        synchronized(this) {
            this.playerState = -1;
        }

        // Once the next player has been started, an error code below -100000 on this player
        // releases the next player and adds one to the shared failure count.
        if(this.nextPlayerStarted && what < -100000) {
            this.onNextPlayerFailed();
            ++switchFailCount;
        }

        boolean handled;
        if(this.errorListener != null) {
            this.errorListener.onError(ErrorInfoFactory.createErrorInfo(MediaType.FROM_YOUKU, ErrorType.DNA_PLAYER_ERROR, what, extra));
            handled = true;
        } else {
            SdkLog.logError(TAG, "onError() mOnErrorListener==null");
            handled = false;
        }

        return handled;
    }

    /**
     * Buffering start and end codes feed the play monitor with the current position, unless the
     * injecter reports it is active. All events then go to the info listener, and true is returned
     * only when one is set.
     */
    @Override
    public boolean onInfo(AliPlayer aliPlayer, int type, int extra) {
        if(sDebug && SdkLog.isLoggable()) {
            SdkLog.logInfo(TAG, "onInfo() called what=" + type + " extra=" + extra + " core = " + this.aliPlayer);
        }

        if(type == OTTPlayer.bufferingStartCode) {
            AliPlayerType playerType = null;
            if(this.currentPlayer != null) {
                playerType = this.currentPlayer.getAliPlayerType();
            }

            if(SdkLog.isLoggable()) {
                SdkLog.logInfo(TAG, "buffering start, extra=" + extra + ", type=" + playerType);
            }

            if(!PlayerInjecter.isInjected()) {
                int position = this.getCurrentPosition();
                // Buffering start is counted for a system-type or unknown core whatever extra is.
                // Other types are counted only with extra 0, so a start with extra 1 on a Core
                // type is passed on but not recorded.
                if(playerType != null && playerType != AliPlayerType.AliPlayerType_Android && extra == 0 || playerType == null || playerType == AliPlayerType.AliPlayerType_Android) {
                    VideoPlayMonitor.getInstance().onPlayerBufferingStart(position);
                }
            }
        } else if(type == OTTPlayer.bufferingEndCode) {
            if(SdkLog.isLoggable()) {
                SdkLog.logInfo(TAG, "buffering end");
            }

            if(!PlayerInjecter.isInjected()) {
                int position = this.getCurrentPosition();
                VideoPlayMonitor.getInstance().onPlayerBufferingEnd(position);
            }
        }

        boolean handled;
        if(this.infoListener != null) {
            if(this.infoListener != null) {
                this.infoListener.onInfo(this, type, extra);
            }

            handled = true;
        } else {
            if(SdkLog.isLoggable()) {
                SdkLog.logInfo(TAG, "onInfo() mOnInfoListener==null");
            }

            handled = false;
        }

        return handled;
    }
}
