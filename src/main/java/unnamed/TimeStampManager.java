/*
 * Gives a timestamp that never falls below the last known server time and refreshes that time
 * every hour. getTimeStamp loads the cached value from shared preferences on first use and returns
 * the later of it and the device clock. refreshServerTimeStamp runs a background task that fetches
 * the time (from TopDao for third-party hosts, otherwise the local clock), keeps positive results
 * in memory and through TimeStampStore, then reschedules itself on the player handler.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.yunos.tv.common.common.WorkAsyncTask;
import com.yunos.tv.player.OTTPlayer;

public final class TimeStampManager {
   /**
    * Zero means not yet loaded; it is volatile because the background task writes it.
    */
   private static volatile long serverTimeStamp = 0L;
   private static WorkAsyncTask serverTimeTask;
   private static Runnable refreshRunnable = new Runnable() {
                  @Override
                  public final void run() {
                     TimeStampManager.refreshServerTimeStamp();
                  }
               };

   /**
    * For example a cached 1000 with a clock of 900 gives 1000, and a clock of 1200 gives 1200;
    * when nothing is cached the clock is saved, but the field stays 0, so the next call reads
    * preferences again.
    */
   public static long getTimeStamp() {
      long systemTime = System.currentTimeMillis();
      if(serverTimeStamp <= 0L) {
         Context sdkContext = OTTPlayer.getInstance().sdkContext;
         serverTimeStamp = sdkContext.getSharedPreferences("ott_player_sdk_pref", Context.MODE_PRIVATE).getLong("ott_time_stamp", 0L);
         if(serverTimeStamp <= 0L) {
            Context context = OTTPlayer.getInstance().sdkContext;
            TimeStampStore.saveTimeStamp(context, systemTime);
         }
      }

      if(systemTime < serverTimeStamp) {
         systemTime = serverTimeStamp;
      }

      return systemTime;
   }

   public static void refreshServerTimeStamp() {
      if(SdkLog.isLoggable()) {
         SdkLog.logDebug("TimeStampManager", "getServerTimeStamp start");
      }

      WorkAsyncTask timeTask = new WorkAsyncTask(OTTPlayer.getInstance().sdkContext) {
         @Override
         public final Object doProgress() throws Exception {
            long timeStamp;
            if(OTTPlayer.getInstance().isThirdParty) {
               timeStamp = TopDao.getServerTime();
            } else {
               timeStamp = System.currentTimeMillis();
            }

            if(SdkLog.isLoggable()) {
               SdkLog.logDebug("WorkAsyncTask", "getServerTimeStamp time=" + timeStamp);
            }

            // Non-positive results are ignored, so the previous value is kept.
            if(timeStamp > 0L) {
               TimeStampManager.serverTimeStamp = timeStamp;
               Context context = OTTPlayer.getInstance().sdkContext;
               long storedTimeStamp = TimeStampManager.serverTimeStamp;
               TimeStampStore.saveTimeStamp(context, storedTimeStamp);
            }

            return Long.valueOf(timeStamp);
         }

         @Override
         public final void onPost(boolean success, Object time) throws Exception {
            super.onPost(success, (Long)time);
            // removeCallbacks before postDelayed keeps a single pending refresh however often this
            // runs; 3600000 ms is one hour.
            if(OTTPlayer.getInstance().handler != null) {
               OTTPlayer.getInstance().handler.removeCallbacks(TimeStampManager.refreshRunnable);
               OTTPlayer.getInstance().handler.postDelayed(TimeStampManager.refreshRunnable, 3600000L);
            }
         }

         @Override
         public final void onFinish(boolean isSuccess) {
            super.onFinish(isSuccess);
         }

         @Override
         public final void onError(Exception e) {
            super.onError(e);
         }
      };
      // Each call starts a new task and keeps a reference to the latest one.
      serverTimeTask = timeTask;
      serverTimeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[0]);
   }
}
