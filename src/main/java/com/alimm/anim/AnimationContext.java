/*
 * Loads an animation description from one of several sources (a URL to a JSON or zip file, a local
 * zip, a local folder, or a JSON string), checks it, and plays it in a view added to a parent
 * FrameLayout. The setters record the source and overwrite the asset type, so the last one called
 * wins; start() then dispatches on that type. Loading runs through AnimExecutor and ends in a
 * LoadCallback, whose onSuccess posts realStartAnimation to the parent view's thread. There it
 * builds either a Lottie view or a particle view. Errors reach the AnimationListener as negative
 * codes, and stop/destroy end playback, with destroy also recycling cached bitmaps.
 */
package com.alimm.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alimm.anim.model.AnimationConfig;
import com.alimm.anim.model.AssetConfig;
import com.alimm.anim.model.LayerConfig;

import java.io.File;
import java.util.List;

import unnamed.AnimExecutor;
import unnamed.AnimUtils;
import unnamed.BitmapCache;
import unnamed.FileUtils2;
import unnamed.Logger;
import unnamed.PlaybackController;

/**
 * Public entry point configured through chained setters; call start() once a source and a parent
 * view are set.
 */
@Keep
public class AnimationContext {

    private static final String TAG = AnimationContext.class.getSimpleName();

    private static final String ZIP_SUFFIX = ".zip";
    private static final String JSON_SUFFIX = ".json";
    private static final String DEFAULT_JSON_FILE_NAME = "anim.json";
    /**
     * Values of AssetConfig.getSource(): 1 downloads the image, 2 decodes it from base64, any
     * other value reads it from the images folder under the asset path.
     */
    private static final int SOURCE_NET = 1;
    private static final int SOURCE_BASE64 = 2;
    private static final String IMAGE_PATH = "images";

    // PROTOCOL TYPE
    private static final int PROTOCOL_TYPE_CUSTOM = 0;
    private static final int PROTOCOL_TYPE_LOTTIE = 2;

    // ASSET TYPE
    private static final int ASSET_TYPE_URL_JSON = 0;
    private static final int ASSET_TYPE_URL_ZIP = 1;
    private static final int ASSET_TYPE_ZIP = 2;
    private static final int ASSET_TYPE_FOLDER = 3;
    private static final int ASSET_TYPE_JSON_STR = 4;

    // Root path to decompress files.
    private static final String ANIM_ROOT_PATH = "mmanim";

    /**
     * Public values for the type argument of setAnimationUrl; 0 selects JSON and any other value
     * selects zip.
     */
    public static final int TYPE_JSON = 0;
    public static final int TYPE_ZIP = 1;

    /**
     * Only configs whose version starts with this major number, e.g. "1.4" but not "2.0", are
     * accepted.
     */
    private static final String MAJOR_VERSION = "1";
    /**
     * Upper bound for the particle frame rate; out-of-range config values are replaced by it.
     */
    private static final int MAX_FRAME_RATE = 60;
    /**
     * Name of the JSON file read from a folder; zip sources always read anim.json regardless of
     * this field.
     */
    private String mJsonFileName = DEFAULT_JSON_FILE_NAME;

    private ViewGroup mParentView;
    private View mAnimatableView;
    private String mAssetUrl;
    private String mAssetMd5;
    private String mAssetZipFilePath;
    private String mAssetZipFileName;
    private String mAssetPath;
    private int mDesignedWidth;
    private int mDesignedHeight;
    /**
     * Ratio of the parent's measured size to the designed size; stays 0 until updateScale runs
     * with a non-zero designed width.
     */
    private float mAnimationScaleX = 0.f;
    private float mAnimationScaleY = 0.f;
    /**
     * Directory where downloads and unzipped content go, resolved in start() from external
     * storage.
     */
    private String mAnimRootPath;
    /**
     * Holds the raw JSON so the Lottie view can load it; cleared after playback starts unless it
     * came from setAnimationJson.
     */
    private String mJsonContent;
    private AnimationConfig mAnimationConfig;
    private int mProtocolType;

    /**
     * Asset type: 0-url + json;1-url + zip;2-zip;3-folder;4-json string
     */
    private int mAssetType;

    private Context mAppContext;
    private AnimationListener mAnimationListener;

    /**
     * Time of the start() call, used to report how long loading took when playback begins.
     */
    private long mStartTimeMills;
    /**
     * Checked after loading completes so that a destroy() during a background load stops the view
     * from being created.
     */
    private boolean mDestroyed = false;

    /**
     * Stores the URL and expected MD5; type 0 selects a JSON download and any other value a zip
     * download, matching TYPE_JSON and TYPE_ZIP.
     */
    public AnimationContext setAnimationUrl(String animUrl, String animContentMd5, int type) {
        Logger.info(TAG, "setAnimationUrl:animUrl = " + animUrl + ", md5 = " + animContentMd5
            + ", type = " + type);
        this.mAssetUrl = animUrl;
        this.mAssetMd5 = animContentMd5;
        if (type == 0) {
            mAssetType = 0;
        } else {
            mAssetType = 1;
        }

        return this;
    }

    /**
     * The zip is located by joining the two arguments; start() fails with -1 if that file does not
     * exist.
     */
    public AnimationContext setAnimationZip(String zipFilePath, String zipFileName) {
        Logger.info(TAG, "setAnimationZip: path = " + zipFilePath + ", file = " + zipFileName);

        this.mAssetZipFilePath = zipFilePath;
        this.mAssetZipFileName = zipFileName;
        mAssetType = 2;

        return this;
    }

    public AnimationContext setAnimationPath(String path) {
        return setAnimationPath(path, DEFAULT_JSON_FILE_NAME);
    }

    public AnimationContext setAnimationPath(String path, String jsonFileName) {
        Logger.info(TAG, "setAnimationPath: path = " + path + ", file = " + jsonFileName);

        mAssetPath = path;
        mJsonFileName = jsonFileName;
        mAssetType = 3;
        return this;
    }

    /**
     * The string is parsed again on each start() and is kept after playback, so a later start can
     * reuse it.
     */
    public AnimationContext setAnimationJson(String jsonContent) {
        mAssetType = 4;
        mJsonContent = jsonContent;
        return this;
    }

    public AnimationContext setParentView(FrameLayout parentView) {
        this.mParentView = parentView;
        // The application context is kept instead of the view's context; start() uses it to find
        // the external storage directories.
        this.mAppContext = parentView.getContext().getApplicationContext();

        return this;
    }

    /**
     * viewId must name a FrameLayout in the activity's layout, since the other overload reads the
     * found view's context at once.
     */
    public AnimationContext setParentView(@NonNull Activity activityContext, int viewId) {
        FrameLayout parentView = activityContext.findViewById(viewId);

        return setParentView(parentView);
    }

    public AnimationContext setAnimationListener(AnimationListener animationListener) {
        this.mAnimationListener = animationListener;

        return this;
    }

    /**
     * A missing parent view reports -12 and an SDK below Jelly Bean reports -13, both before any
     * loading starts.
     */
    public void start() {
        if (mParentView == null) {
            if (mAnimationListener != null) {
                mAnimationListener.onAnimationError(-12, "No parent view.");
            }
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            if (mAnimationListener != null) {
                mAnimationListener.onAnimationError(-13,
                    "SDK version is too lower to support animation.");
            }

            return;
        }

        // Prefers the external files directory and falls back to the external cache; if neither
        // exists the root path keeps its previous value.
        File fileDir = getApplicationContext().getExternalFilesDir(null);
        if (fileDir != null) {
            mAnimRootPath = FileUtils2.joinPaths(fileDir.getAbsolutePath(), ANIM_ROOT_PATH);
        } else {
            fileDir = getApplicationContext().getExternalCacheDir();
            if (fileDir != null) {
                mAnimRootPath = FileUtils2.joinPaths(fileDir.getAbsolutePath(), ANIM_ROOT_PATH);
            }
        }

        mStartTimeMills = SystemClock.elapsedRealtime();
        // Success and failure may arrive on the loader's thread; success is moved to the UI thread
        // by posting to the parent view, while failure goes to the listener directly.
        LoadCallback loadCallback = new LoadCallback() {
            @Override
            public void onSuccess(int protocolType, AnimationConfig animationConfig) {
                Logger.info(TAG, "onSuccess: protocol = " + protocolType + ", config = " + animationConfig);
                AnimationContext.this.mProtocolType = protocolType;
                AnimationContext.this.mAnimationConfig = animationConfig;

                final ViewGroup parentView = mParentView;
                // A destroy() during loading clears mParentView and sets mDestroyed, so either
                // check turns the result into error -11.
                if (!mDestroyed && parentView != null) {
                    parentView.post(new Runnable() {
                        @Override
                        public void run() {
                            realStartAnimation();
                        }
                    });
                } else {
                    if (mAnimationListener != null) {
                        mAnimationListener.onAnimationError(-11, "User destroy animation context.");
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                Logger.info(TAG, "onFail: errorCode = " + errorCode + ", message = " + msg);

                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationError(errorCode, msg);
                }
            }
        };

        // The default asset type is 0, so calling start() without any source setter tries the URL
        // path and fails with -4 for an empty URL.
        switch (mAssetType) {
        case ASSET_TYPE_URL_JSON:
        case ASSET_TYPE_URL_ZIP:
            loadAnimationFromUrl(mAssetUrl, mAssetMd5, mAssetType, loadCallback);
            break;
        case ASSET_TYPE_ZIP:
            loadAnimationFromZip(mAssetZipFilePath, mAssetZipFileName, loadCallback);
            break;
        case ASSET_TYPE_FOLDER:
            loadAnimationFromLocal(mAssetPath, mJsonFileName, loadCallback);
            break;
        case ASSET_TYPE_JSON_STR:
            loadAnimationFromJsonString(mJsonContent, loadCallback);
            break;
        default:
            break;
        }
    }

    @MainThread
    private void realStartAnimation() {
        // Checked again here because destroy() may run between the post and the run.
        if (mDestroyed) {
            Logger.info(TAG, "Skip start because destroyed.");

            if (mAnimationListener != null) {
                mAnimationListener.onAnimationError(-11, "User destroy animation context.");
            }
        } else {
            // Removes the view from a previous start so repeated starts do not stack views in the
            // parent.
            if (mAnimatableView != null && mAnimatableView.getParent() != null) {
                ((ViewGroup) mAnimatableView.getParent()).removeView(mAnimatableView);
            }

            int frameRate;
            // For Lottie the view loads the stored JSON itself and loops forever; its start
            // callback reports the current frame rather than a frame rate.
            if (mProtocolType == PROTOCOL_TYPE_LOTTIE) {
                final LottieAnimatableView animatableView = new LottieAnimatableView(mParentView.getContext());
                animatableView.setAnimationFromJson(mJsonContent);
                animatableView.setRepeatCount(ValueAnimator.INFINITE);
                animatableView.useHardwareAcceleration();
                animatableView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        Logger.info(TAG, "onAnimationStart");
                        if (mAnimationListener != null) {
                            mAnimationListener.onAnimationStart(animatableView.getFrame(), SystemClock.elapsedRealtime() - mStartTimeMills);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        Logger.info(TAG, "onAnimationEnd");
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        Logger.info(TAG, "onAnimationCancel");
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                mAnimatableView = animatableView;
            } else {
                // Clamps the configured rate, for example 90 becomes 60 and -5 becomes 60, while
                // 30 stays 30.
                frameRate = mAnimationConfig.getFrameRate();
                if (frameRate < 0 || frameRate > MAX_FRAME_RATE) {
                    frameRate = MAX_FRAME_RATE;
                }

                mDesignedWidth = mAnimationConfig.getWidth();
                mDesignedHeight = mAnimationConfig.getHeight();

                // Prepare and create animatable view.
                final ParticleAnimatableView animatableView = new ParticleAnimatableView(mParentView.getContext());
                // The particle view reads the config and scale back through this context, so
                // mAnimationConfig must be set before this call.
                animatableView.setAnimationContext(this);
                animatableView.setFrameRate(frameRate);
                mAnimatableView = animatableView;

                // Scale is computed now and again on every layout change, because the parent's
                // measured size may still be 0 at this point.
                mAnimatableView.addOnLayoutChangeListener(mLayoutChangeListener);
                updateScale();

                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationStart(frameRate, SystemClock.elapsedRealtime() - mStartTimeMills);
                }
            }

            // The animation fills the parent; both view types implement PlaybackController, which
            // makes the cast below valid.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mParentView.addView(mAnimatableView, params);

            ((PlaybackController) mAnimatableView).start();

            // Drops a loaded JSON string once the view has it, but keeps one set by
            // setAnimationJson; a later start reloads and sets it again.
            if (mAssetType != ASSET_TYPE_JSON_STR) {
                mJsonContent = null;
            }
            Logger.info(TAG, "start: scale = [" + mAnimationScaleX + ","
                + mAnimationScaleY + "], timeConsumed = "
                + (SystemClock.elapsedRealtime() - mStartTimeMills));
        }
    }

    /**
     * Reports onAnimationEnd to the listener even when no view has been created yet.
     */
    @MainThread
    public void stop() {
        Logger.info(TAG, "stop: mAnimatableView = " + mAnimatableView);
        if (mAnimatableView != null) {
            if (mAnimatableView instanceof PlaybackController) {
                ((PlaybackController)mAnimatableView).stop();
            }
        }

        if (mAnimationListener != null) {
            mAnimationListener.onAnimationEnd();
        }
    }

    @MainThread
    public void destroy() {
        Logger.info(TAG, "destroy: mDestroyed = " + mDestroyed);

        mDestroyed = true;
        if (mAnimationListener != null) {
            // The listener gets one last onAnimationEnd and is then dropped, so later errors from
            // loading reach no one.
            mAnimationListener.onAnimationEnd();
            mAnimationListener = null;
        }

        if (mAnimationConfig != null) {
            // Recycles each bitmap this config put in the shared BitmapCache, looked up by asset
            // id.
            releaseBitmaps(mAnimationConfig);
        }

        if (mAnimatableView != null) {
            mAnimatableView.removeOnLayoutChangeListener(mLayoutChangeListener);

            if (mAnimatableView instanceof PlaybackController) {
                ((PlaybackController) mAnimatableView).destroy();
            }

            mAnimatableView = null;
        }

        if (mParentView != null) {
            mParentView = null;
        }

        mAppContext = null;
    }

    public Context getApplicationContext() {
        return mAppContext;
    }

    public AnimationConfig getAnimationConfig() {
        return mAnimationConfig;
    }

    public float getAnimationScaleX() {
        return mAnimationScaleX;
    }

    public float getAnimationScaleY() {
        return mAnimationScaleY;
    }

    public String getAssetPath() {
        return mAssetPath;
    }

    // ----------- Private methods. --------------

    private boolean prepareImageAsset(@NonNull AnimationConfig animationConfig) {
        // Returns true for an empty asset list and stops at the first asset that fails to load.
        boolean ret = true;

        for (AssetConfig assetConfig : animationConfig.getAssetList()) {
            ret = loadAndAddBitmaps(assetConfig);

            if (!ret) {
                break;
            }
        }

        return ret;
    }

    /**
     * Returns false only when no bitmap could be produced; an asset with an empty id still counts
     * as success but is not cached, so layers cannot find it by id.
     */
    private boolean loadAndAddBitmaps(@NonNull AssetConfig assetConfig) {
        Bitmap bitmap;
        boolean ret = true;
        if (assetConfig.getSource() == SOURCE_NET) {
            bitmap = FileUtils2.downloadBitmap(assetConfig.getAssetUri());
        } else if (assetConfig.getSource() == SOURCE_BASE64) {
            bitmap = FileUtils2.decodeBase64Bitmap(assetConfig.getAssetUri());
        } else {
            // Local images are read from <assetPath>/images/<assetUri>.
            bitmap = BitmapFactory.decodeFile(FileUtils2.joinPaths(new String[]{getAssetPath(), IMAGE_PATH,
                assetConfig.getAssetUri()}));
        }
        if (bitmap == null) {
            Logger.info(TAG, "loadAndAddBitmaps fail: " + assetConfig.getAssetUri());
            ret = false;
        } else {
            BitmapCache bitmapCache = BitmapCache.getInstance();
            String id = assetConfig.getId();
            if (!TextUtils.isEmpty(id)) {
                bitmapCache.bitmaps.put(id, bitmap);
            } else {
                Logger.error(BitmapCache.TAG, "addBitmapAsset failed.");
            }
        }

        return ret;
    }

    private void releaseBitmaps(@NonNull AnimationConfig animationConfig) {
        for (AssetConfig assetConfig : animationConfig.getAssetList()) {
            BitmapCache bitmapCache = BitmapCache.getInstance();
            String id = assetConfig.getId();
            if (!TextUtils.isEmpty(id)) {
                Bitmap bitmap = bitmapCache.bitmaps.get(id);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * For example, a parent measured at 1080 px against a designed width of 360 gives a scale of
     * 3.0; with a designed width of 0 the previous scale is kept.
     */
    private void updateScale() {
        if (mDesignedWidth != 0) {
            mAnimationScaleX = (float) mParentView.getMeasuredWidth() / mDesignedWidth;
            mAnimationScaleY = (float) mParentView.getMeasuredHeight() / mDesignedHeight;
        }
    }

    /**
     * Keeps the scale in step with the parent's size after each layout of the animatable view.
     */
    private final View.OnLayoutChangeListener mLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
            updateScale();

            Logger.info(TAG, "onLayoutChange: scale = ["
                + mAnimationScaleX + ", " + mAnimationScaleY + "],size = ["
                + (right - left) + "," + (bottom - top) + "].");
        }
    };

    private void loadAnimationFromJsonString(final String jsonContent,
            @NonNull final LoadCallback loadCallback) {
        AnimExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The empty file name only appears in error messages.
                loadAnimationFromJson("", jsonContent, loadCallback);
            }
        });
    }

    private void loadAnimationFromLocal(final String path, final String jsonFileName,
            @NonNull final LoadCallback loadCallback) {
        AnimExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadAnimationFromLocalPath(path, jsonFileName, loadCallback);
            }
        });
    }

    /**
     * The file check runs on the caller's thread, so a missing zip reports -1 before anything is
     * queued.
     */
    private void loadAnimationFromZip(final String zipFilePath, final String zipFileName,
            @NonNull final LoadCallback loadCallback) {
        String path = FileUtils2.joinPaths(zipFilePath, zipFileName);
        if (!FileUtils2.exists(path)) {
            loadCallback.onFail(-1, "Invalid zip path " + path);
            return;
        }

        AnimExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AnimationContext.this.loadAnimationFromZip(zipFilePath, zipFileName, mAnimRootPath,
                    loadCallback);
            }
        });
    }

    private void loadAnimationFromUrl(final String url, final String contentMD5,
            final int type, @NonNull final LoadCallback loadCallback) {
        // Fails with -4 on the caller's thread for a null or empty URL.
        if (TextUtils.isEmpty(url)) {
            loadCallback.onFail(-4, "Empty URL.");
            return;
        }

        AnimExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The local file is named after the URL's MD5 plus .zip or .json, so the same URL
                // always maps to the same file in the root directory.
                String fileName = AnimUtils.md5(url);
                if (type == ASSET_TYPE_URL_ZIP) {
                    fileName += ZIP_SUFFIX;
                } else {
                    fileName += JSON_SUFFIX;
                }

                // A negative result means the download failed and is reported as -5 with that code
                // in the message.
                int ret = FileUtils2.downloadFile(url, contentMD5, mAnimRootPath, fileName);
                if (ret >= 0) {
                    if (type == ASSET_TYPE_URL_ZIP) {
                        // The zip path unzips and parses on this same task, whereas the JSON path
                        // queues a further task through loadAnimationFromLocal.
                        loadAnimationFromZip(mAnimRootPath, fileName, mAnimRootPath, loadCallback);
                    } else {
                        loadAnimationFromLocal(mAnimRootPath, fileName, loadCallback);
                    }
                } else {
                    loadCallback.onFail(-5, "Download fail: url = " + url + ",reason = " + ret);
                }
            }
        });
    }

    /**
     * Updates mAssetPath to the unzipped folder so local images resolve against it; an empty
     * result is reported as -6.
     */
    private void loadAnimationFromZip(String zipFilePath, String zipFileName, String targetPath,
            @NonNull final LoadCallback loadCallback) {
        mAssetPath = FileUtils2.downloadAndUnzip(zipFilePath, zipFileName, targetPath);

        if (TextUtils.isEmpty(mAssetPath)) {
            loadCallback.onFail(-6, "Decompress failed: "
                + zipFilePath + "/" + zipFileName);
        } else {
            // The JSON inside a zip must be named anim.json.
            loadAnimationFromLocalPath(mAssetPath, DEFAULT_JSON_FILE_NAME, loadCallback);
        }
    }

    private void loadAnimationFromLocalPath(String assetPath, String jsonFileName,
            @NonNull final LoadCallback loadCallback) {
        String path = FileUtils2.joinPaths(assetPath, jsonFileName);
        // A missing file reports -1 before any read is attempted.
        if (!FileUtils2.exists(path)) {
            loadCallback.onFail(-1, "Invalid json file path " + path);
            return;
        }

        String jsonStr = FileUtils2.readFile(path);
        loadAnimationFromJson(jsonFileName, jsonStr, loadCallback);

        Logger.info(TAG, "loadAnimationFromLocalPath: assetPath = " + assetPath
            + ", jsonFileName = " + jsonFileName);
    }

    /**
     * Checks run in order: empty string -2, Lottie support -14, parse -3, major version -7,
     * validate() -8, images -9, empty layer list -10; only a config passing all of them reaches
     * onSuccess.
     */
    private void loadAnimationFromJson(String jsonFileName, String jsonContent,
            @NonNull final LoadCallback loadCallback) {
        if (TextUtils.isEmpty(jsonContent)) {
            loadCallback.onFail(-2, "Get JSON string failed:" + jsonFileName);
            return;
        }

        int protocolType = 0;
        AnimationConfig animationConfig = null;

        // Stored before parsing because the Lottie path hands the raw JSON to the view rather than
        // a parsed config.
        mJsonContent = jsonContent;

        try {
            // OrderedField keeps the JSON keys in document order while parsing.
            JSONObject jsonObject = JSONObject.parseObject(jsonContent, Feature.OrderedField);

            // A missing "type" reads as 0, which is treated as the custom particle format.
            protocolType = jsonObject.getIntValue("type");
            Logger.info(TAG, "loadAnimationFromJson: protocolType = " + protocolType
                + ", supportLottie = " + isLottieSupport());

            /**
             * Check protocol type.
             */
            if (protocolType == PROTOCOL_TYPE_LOTTIE) {
                if (isLottieSupport()) {
                    // Lottie succeeds with a null config; realStartAnimation then uses
                    // mJsonContent instead.
                    loadCallback.onSuccess(protocolType, null);
                } else {
                    loadCallback.onFail(-14, "Lottie not supported.");
                }

                return;
            }

            animationConfig = JSONObject.toJavaObject(jsonObject, AnimationConfig.class);
        } catch (Exception e) {
            // Any parse or conversion error leaves animationConfig null, which is reported as -3
            // just below.
            Logger.warn(TAG, "loadAnimationFromJson: exception");
        }

        if (animationConfig == null) {
            loadCallback.onFail(-3, "Parse JSON failed:" + jsonContent);
        } else {
            String version = animationConfig.getVersion();
            // Compares only the part before the first dot, so "1.2.3" passes and "10.0" fails.
            if (TextUtils.isEmpty(version) || !TextUtils.equals(MAJOR_VERSION, version.split("\\.")[0])) {
                loadCallback.onFail(-7, "Version " + version + " is not supported.");
            } else {
                if (animationConfig.validate()) {
                    if (prepareImageAsset(animationConfig)) {

                        List<LayerConfig> layerConfigList = animationConfig.getLayerList();
                        if (layerConfigList == null || layerConfigList.size() == 0) {
                            loadCallback.onFail(-10, "No layers found!");
                        } else {
                            loadCallback.onSuccess(protocolType, animationConfig);
                        }
                    } else {
                        loadCallback.onFail(-9, "Load image failed:" + jsonFileName);
                    }
                } else {
                    loadCallback.onFail(-8, "Validate config failed:" +
                        jsonContent);
                }
            }
        }
    }

    /**
     * Detects at runtime whether the Lottie library is on the classpath by loading its view class
     * by name.
     */
    private boolean isLottieSupport() {
        boolean supported = false;
        try {
            Class.forName("com.airbnb.lottie.LottieAnimationView");
            supported = true;
        } catch (ClassNotFoundException e) {

        }

        return supported;
    }

    /**
     * Result of a load: onSuccess carries the protocol type and config (null for Lottie), onFail a
     * negative error code and message.
     */
    interface LoadCallback {
        void onSuccess(int protocolType, AnimationConfig animationConfig);
        void onFail(int errorCode, String msg);
    }
}
