/*
 * Switches a device's 3D-to-2D display format through a system control class found by reflection.
 * The constructor first reads a system property into isSupport, and only when that is true does it
 * build the control object, resolve its init and format-setting methods and call init once. Any
 * failure there leaves initSuccess false, and nothing retries it, so the plugin stays off for its
 * lifetime. onResult and onFinish act only when isReady sees both flags true, handing a format
 * code to applyDisplayFormat, which invokes the resolved setter and logs but swallows every
 * exception.
 */
package unnamed;

import android.content.Context;

import com.yunos.tv.player.OTTPlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class Ott3DPlayPlugin implements Callback4 {
   /**
    * Set by checkSupport from the "media.ability.3d.support" property; while false, the reflective
    * setup is skipped.
    */
   private boolean isSupport = false;
   /**
    * True only after the control object was built and init3DSettings returned without throwing;
    * together with isSupport it gates every later display call.
    */
   private boolean initSuccess = false;
   private Object systemControlManager;
   private Method setDisplay3DMethod;
   private Method init3DMethod;

   public Ott3DPlayPlugin() {
      // Must run before the branch below, because isSupport starts false and the setup would
      // otherwise always be skipped.
      this.checkSupport();

      try {
         if(!this.isSupport) {
            if(SdkLog.isLoggable()) {
               SdkLog.logInfo("Ott3DPlayPlugin", "initPlugin isSupport=false");
            }

            this.initSuccess = false;
         } else {
            // The system control class only exists on some devices, so it is reached by reflection.
            Class systemControlManagerClass = Class.forName("com.droidlogic.app.SystemControlManager");
            // The control class is built with a Context, so the player SDK context is passed to
            // it.
            Constructor constructor = systemControlManagerClass.getDeclaredConstructor(new Class[]{Context.class});
            this.systemControlManager = constructor.newInstance(new Object[]{OTTPlayer.getInstance().sdkContext});
            this.init3DMethod = systemControlManagerClass.getDeclaredMethod("init3DSettings", new Class[0]);
            this.setDisplay3DMethod = systemControlManagerClass.getDeclaredMethod("setDisplay3DTo2DFormat", new Class[]{Integer.TYPE});
            // getDeclaredMethod throws rather than returning null, so a missing method ends up in
            // the NoSuchMethodException branch before init is invoked.
            this.init3DMethod.invoke(this.systemControlManager, new Object[0]);
            if(this.init3DMethod != null && this.setDisplay3DMethod != null) {
               this.initSuccess = true;
            } else {
               this.initSuccess = false;
            }
         }
      } catch (ClassNotFoundException e) {
         if(SdkLog.isLoggable()) {
            SdkLog.logWarnWithThrowable("Ott3DPlayPlugin", "initPlugin ClassNotFoundException ", e);
         }

         this.initSuccess = false;
      } catch (NoSuchMethodException e) {
         if(SdkLog.isLoggable()) {
            SdkLog.logWarnWithThrowable("Ott3DPlayPlugin", "initPlugin NoSuchMethodException ", e);
         }

         this.initSuccess = false;
      } catch (InvocationTargetException e) {
         if(SdkLog.isLoggable()) {
            SdkLog.logWarnWithThrowable("Ott3DPlayPlugin", "initPlugin InvocationTargetException ", e);
         }

         this.initSuccess = false;
      } catch (IllegalAccessException e) {
         if(SdkLog.isLoggable()) {
            SdkLog.logWarnWithThrowable("Ott3DPlayPlugin", "initPlugin IllegalAccessException ", e);
         }

         this.initSuccess = false;
      } catch (Throwable e) {
         if(SdkLog.isLoggable()) {
            SdkLog.logWarnWithThrowable("Ott3DPlayPlugin", "initPlugin Throwable ", e);
         }

         this.initSuccess = false;
      }

   }

   /**
    * Stores and returns true only when the property value equals "true" in any case; a null or
    * other value, or an exception while reading, gives false.
    */
   private boolean checkSupport() {
      try {
         String value = DebugConfig2.getSystemProperty("media.ability.3d.support");
         this.isSupport = "true".equalsIgnoreCase(value);
      } catch (Exception e) {
         if(SdkLog.isLoggable()) {
            SdkLog.logWarnWithThrowable("Ott3DPlayPlugin", "isSupport error ", e);
         }

         this.isSupport = false;
      }

      if(SdkLog.isLoggable()) {
         SdkLog.logInfo("Ott3DPlayPlugin", "isSupport=" + this.isSupport);
      }

      return this.isSupport;
   }

   /**
    * Both support and a successful setup are required, so a supported device whose init failed
    * still does nothing.
    */
   private boolean isReady() {
      if(SdkLog.isLoggable()) {
         SdkLog.logDebug("Ott3DPlayPlugin", "isSupport=" + this.isSupport + ",initSucces=" + this.initSuccess);
      }

      return this.isSupport && this.initSuccess;
   }

   @Override
   public final void onResult(Object param) {
      if(SdkLog.isLoggable()) {
         SdkLog.logDebug("Ott3DPlayPlugin", "startPlugin param=" + param);
      }

      if(this.isReady()) {
         int orientation = 13;
         if(param instanceof Integer && ((Integer)param).intValue() == 14) {
            orientation = 14;
         }

         if(SdkLog.isLoggable()) {
            SdkLog.logDebug("Ott3DPlayPlugin", "startPlugin orientation=" + orientation);
         }

         this.applyDisplayFormat(orientation);
      }

   }

   @Override
   public final void onFinish() {
      if(SdkLog.isLoggable()) {
         SdkLog.logDebug("Ott3DPlayPlugin", "stopPlugin param=" + null);
      }

      if(this.isReady()) {
         this.applyDisplayFormat(0);
      }

   }

   /**
    * Callers check isReady first, so the method and target object are set here; failures of the
    * reflective call are logged and dropped, so callers never see them, and the log tags read
    * stopPlugin even when onResult is the caller.
    */
   private void applyDisplayFormat(int value) {
      try {
         this.setDisplay3DMethod.invoke(this.systemControlManager, new Object[]{Integer.valueOf(value)});
      } catch (IllegalAccessException e) {
         if(SdkLog.isLoggable()) {
            SdkLog.logWarnWithThrowable("Ott3DPlayPlugin", "stopPlugin IllegalAccessException ", e);
         }
      } catch (InvocationTargetException e) {
         if(SdkLog.isLoggable()) {
            SdkLog.logWarnWithThrowable("Ott3DPlayPlugin", "stopPlugin InvocationTargetException ", e);
         }
      } catch (Throwable e) {
         if(SdkLog.isLoggable()) {
            SdkLog.logWarnWithThrowable("Ott3DPlayPlugin", "stopPlugin Throwable ", e);
         }
      }

   }
}
