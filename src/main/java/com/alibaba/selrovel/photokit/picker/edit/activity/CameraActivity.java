/*
 * Runs a full-screen photo capture screen on the legacy android.hardware.Camera API, reached
 * through CameraManager. onResume either starts the preview at once or registers this activity as
 * the surface callback; surfaceCreated then marks the surface ready and calls startPreview, and
 * onPause releases the camera and detaches again. startPreview picks one size for both preview and
 * picture, stretches the SurfaceView to cover its container, starts autofocus, and sets the
 * previewReady and canTakePhoto flags that the touch and shutter handlers check. A captured JPEG
 * is saved to a Uri and handed to the editor activity along with the overlay texts from the
 * launching intent and a computed rotation. The editor's result Uri is then passed back to this
 * activity's caller, while an orientation listener counter-rotates the info overlays.
 */
package com.alibaba.selrovel.photokit.picker.edit.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.laiwang.photokit.picker.edit.camera.CameraManager;
import com.alibaba.selrovel.photokit.picker.edit.view.RotableLinearLayout;
import com.alibaba.laiwang.photokit.picker.edit.activity.picedit_activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.BitmapSaver;
import unnamed.BorderView;
import unnamed.DensityUtils2;
import unnamed.OrientationHolder;
import unnamed.ResourceIds;
import unnamed.StringUtils3;
import unnamed.TraceLog;

public class CameraActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private CameraManager cameraManager;
    private ImageView takePhotoButton;
    private ImageView flashButton;
    private BorderView focusView;
    private TextView cancelButton;
    private ImageView alternateButton;
    /**
     * Position of the last ACTION_DOWN on the preview. The autofocus callback centers the focus
     * box here, so before any touch the box is drawn around (0,0).
     */
    float touchX;
    float touchY;
    private FrameLayout focusContainer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private boolean frontCamera = false;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed and onPause. startPreview does nothing
     * while it is false.
     */
    private boolean surfaceReady = false;
    /**
     * Set right after takePicture is issued and cleared by the next onPreviewFrame call.
     */
    private boolean awaitingFrame = false;
    /**
     * Passed to CameraManager.setRequestedCameraId. 0 is treated as the back camera:
     * onPictureTaken uses the back-camera rotation and omits the "nonfacingback" extra only for 0.
     */
    private int cameraFacing = 0;
    private Camera.AutoFocusCallback autoFocusCallback;
    private ScaleAnimation focusAnimation;
    private OrientationEventListener orientationListener;
    /**
     * Device tilt snapped to 0, 90, 180 or 270 by the orientation listener. onPictureTaken reads
     * it to pick the rotation.
     */
    private int deviceOrientation = 0;
    /**
     * Device tilt plus display rotation, modulo 360. The overlays are rotated only when this value
     * changes.
     */
    private int displayRotation = 0;
    private TextView timeText, locationText, yearText;
    private TextView usernameText;
    private Activity hostActivity;
    private View locationInfoLayout, usernameLayout;
    private String time, userName, address, dateWeather;
    private boolean previewReady = false;//相机预览是否启动了
    /**
     * One-shot shutter guard. startPreview sets it, a successful takePicture clears it, and it is
     * set again only after a photo has been saved to a Uri.
     */
    private boolean canTakePhoto = false;//相机是否可以使用
    /**
     * Set once startPreview has resized the SurfaceView. The size extras are sent to the editor
     * only when this is true.
     */
    private boolean surfaceResized = false;//surfaceview的大小是否调整了
    private int surfaceWidth, surfaceHeight, containerWidth, containerHeight;
    RotableLinearLayout infoLayout;
    RotableLinearLayout locationLayout;
    private boolean i18nLogo;
    private SizeComparator sizeComparator = new SizeComparator();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, or the window throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉信息栏
        setContentView(ResourceIds.LayoutIds.camera_activity);
        Doraemon.init(getApplication());
        frontCamera = getIntent().getBooleanExtra("front_camera",false);
        if (frontCamera) cameraFacing = 1;
        yearText = (TextView) findViewById(ResourceIds.IdIds.camera_year);
        usernameText = (TextView) findViewById(ResourceIds.IdIds.camera_username);
        locationText = (TextView) findViewById(ResourceIds.IdIds.camera_location);
        timeText = (TextView) findViewById(ResourceIds.IdIds.camera_time);
        infoLayout = (RotableLinearLayout) findViewById(ResourceIds.IdIds.camera_info_lly);
        locationLayout = (RotableLinearLayout) findViewById(ResourceIds.IdIds.camera_location_lly);
        usernameLayout = findViewById(ResourceIds.IdIds.camera_username_lly);//用户信息布局
        locationInfoLayout = findViewById(ResourceIds.IdIds.camera_location_info_lly);//位置信息
        focusContainer = (FrameLayout) findViewById(ResourceIds.IdIds.camera_region);
        surfaceView = (SurfaceView) findViewById(ResourceIds.IdIds.camera_glsurfaceview);
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // The touch point is stored before the readiness
                    // check so the focus box appears where the user last pressed. The handler
                    // returns false and does not consume the event.
                    case MotionEvent.ACTION_DOWN:
                        touchX = event.getX();
                        touchY = event.getY();
                        // Autofocus is attempted only once the camera is open, the surface exists
                        // and the preview has started.
                        if (cameraManager.camera == null || !surfaceReady || !previewReady) {
                            return false;
                        }
                        // Stays empty if reading the parameters throws, so no mode matches and
                        // autofocus is skipped.
                        String focusMode = "";
                        try {
                            focusMode = cameraManager.camera.getParameters().getFocusMode();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // Autofocus is triggered only in auto, macro and the two continuous modes.
                        // Fixed or infinity focus modes get no focus box.
                        if (TextUtils.equals(focusMode, Camera.Parameters.FOCUS_MODE_AUTO) || TextUtils.equals(focusMode, Camera.Parameters.FOCUS_MODE_MACRO) || TextUtils.equals(focusMode, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) || TextUtils.equals(focusMode, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
                            try {
                                cameraManager.camera.autoFocus(autoFocusCallback);
                            } catch (Throwable e) {
                                // Outside release mode an autofocus failure is rethrown to surface
                                // it. In release mode it is swallowed.
                                if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                                    throw new RuntimeException(e);
                                }
                            }
                        break;
                }
                return false;
            }
        });
        alternateButton = (ImageView) findViewById(ResourceIds.IdIds.camera_alternate);
        alternateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (cameraFacing == 0) {
                    cameraFacing = 1;
                } else {
                    cameraFacing = 0;
                }
                // The open camera is closed before the other one is opened. startPreview does
                // nothing unless surfaceReady is true.
                releaseCamera();
                cameraManager.setRequestedCameraId(cameraFacing);
                try {
                    startPreview(surfaceHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                    TraceLog.traceError("camera", CommonUtils.getStackMsg(e));
                    showOpenCameraHint();
                }
            }
        });
        flashButton = (ImageView) findViewById(ResourceIds.IdIds.camera_flash);
        flashButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Camera camera = cameraManager.camera;
                if (camera != null) {
                    try {
                        camera.startPreview();
                        Camera.Parameters parameters = camera.getParameters();
                        // Toggles between torch and off. Any failure lands in the catch and shows
                        // the "flash not available" toast; this includes getFlashMode returning
                        // null on a camera without flash, which causes the equals call to fail.
                        if (parameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(parameters);
                            flashButton.setImageResource(ResourceIds.DrawableIds.camera_flash_off);
                        } else {
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(parameters);
                            flashButton.setImageResource(ResourceIds.DrawableIds.camera_flash_on);
                        }
                    } catch (Throwable e) {
                        Toast.makeText(CameraActivity.this, getApplication().getResources().getString(ResourceIds.StringIds.dt_device_flash_not_available), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        takePhotoButton = (ImageView) findViewById(ResourceIds.IdIds.camera_takephoto);
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Camera.PictureCallback local = new Camera.PictureCallback() {
                    @Override
                    public final void onPictureTaken(byte[] data, Camera camera) {
                        // Rotation sent to the editor. Back camera: 90 for device 0, 180 for 90,
                        // 270 for 180 and 0 for 270. Front camera: -90 for device 0, -180 for 90,
                        // 90 for 180, and 0 for 270, since no branch matches.
                        int degree = 0;
                        if (cameraFacing == 0) {
                            degree = 90;
                        } else if (deviceOrientation == 0) {
                            degree = -90;
                        } else if (deviceOrientation == 90) {
                            degree = degree - 180;
                        } else if (deviceOrientation == 180) {
                            degree = degree + 90;
                        }
                        if (cameraFacing == 0) {
                            if (deviceOrientation == 90) {
                                degree = degree + 90;
                            } else if (deviceOrientation == 180) {
                                degree = degree + 180;
                            } else if (deviceOrientation == 270) {
                                degree = degree - 90;
                            }
                        }
                        if (data != null) {
                            // If data is null or saving returns no Uri, nothing is launched and
                            // canTakePhoto stays false. The shutter then stays disabled until
                            // startPreview runs again.
                            Uri uri = BitmapSaver.saveBytesToUri(CameraActivity.this, data);
                            if (uri != null) {
                                TraceLog.traceInfo("Pick", StringUtils3.concat("CameraActivity onPictureTaken data length =>" + data.length, " uri=>", uri.toString()));
                                Intent intent = new Intent(CameraActivity.this, picedit_activity.class);
                                intent.setData(uri);
                                intent.putExtra("time", time);
                                intent.putExtra("username", userName);
                                intent.putExtra("address", address);
                                intent.putExtra("dateWeather", dateWeather);
                                intent.putExtra("degree", degree);
                                intent.putExtra("i18nlogo", i18nLogo);
                                // Extras set here are read by the editor activity: the overlay
                                // texts, the rotation, the logo flag, and whether the front camera
                                // was used.
                                if (cameraFacing != 0) {
                                    intent.putExtra("nonfacingback", true);
                                }
                                // Surface and container sizes are sent only after startPreview has
                                // resized the view.
                                if (surfaceResized) {
                                    intent.putExtra("surfaceview_resize", surfaceResized);
                                    intent.putExtra("surfaceview_width", surfaceWidth);
                                    intent.putExtra("surfaceview_height", surfaceHeight);
                                    intent.putExtra("display_height", containerHeight);
                                }
                                try {
                                    // Request code 0 is the one onActivityResult checks before
                                    // passing the result on.
                                    startActivityForResult(intent, 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                canTakePhoto = true;
                            }
                        } else {
                            TraceLog.traceInfo("Pick", "CameraActivity onPictureTaken is null!");
                        }
                    }
                };
                // A picture is taken only when the camera exists, the surface and preview are
                // ready, and no earlier capture is still pending.
                Camera camera = cameraManager.camera;
                if(camera!=null){
                    if(previewReady && surfaceReady){
                        if (canTakePhoto){
                            try {
                                camera.takePicture(null, null, local);//拍照
                                awaitingFrame = true;
                                // Cleared only after takePicture returns without throwing, so a
                                // double tap cannot start a second capture.
                                canTakePhoto = false;
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        cancelButton = (TextView) findViewById(ResourceIds.IdIds.camera_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraActivity.this.finish();
            }
        });
        surfaceHolder = surfaceView.getHolder();
        cameraManager = new CameraManager(this);
        hostActivity = this;
        orientationListener = new OrientationEventListener(this) {
            @Override
            public final void onOrientationChanged(int orientation) {
                // ORIENTATION_UNKNOWN, reported when the device lies flat, is ignored and the
                // previous values are kept.
                if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                    boolean result = true;
                    int lastOrientation = deviceOrientation;
                    if (lastOrientation != -1) {
                        // Hysteresis: a new snapped value is taken only when the raw angle is at
                        // least 50 degrees from the last snapped one, measured around the circle.
                        // With last 0, raw 40 keeps 0 and raw 330 (30 away) keeps 0. Raw 60 gives
                        // (60+45)/90*90 = 90, and raw 300 gives 345/90*90 = 270.
                        int diff = Math.abs(orientation - lastOrientation);
                        if (Math.min(diff, 360 - diff) < 50)
                            result = false;
                        else {
                            result = true;
                        }
                    }
                    int deviceOrientation = CameraActivity.this.deviceOrientation;
                    if (result) {
                        deviceOrientation = (orientation + 45) / 90 * 90 % 360;
                    }
                    CameraActivity.this.deviceOrientation = deviceOrientation;
                    int rotation = deviceOrientation;
                    int l=0;
                    // Display rotation constants 0 to 3 add 0, 90, 180 or 270 degrees. For
                    // example, device 90 on a display rotated once gives 180.
                    switch (getWindowManager().getDefaultDisplay().getRotation()) {
                        case 0:l = rotation +  0;break;
                        case 1:l = rotation + 90;break;
                        case 2:l = rotation + 180;break;
                        case 3:l = rotation + 270;break;
                        default:l = rotation;break;
                    }
                    int result1 = l % 360;
                    rotation = result1;
                    int displayRotation = CameraActivity.this.displayRotation;
                    result1 = rotation;
                    // Only on a change is the new value published to OrientationHolder and applied
                    // to the two overlays, which are rotated in opposite directions.
                    if (displayRotation != result1) {
                        CameraActivity.this.displayRotation = result1;
                        // A -1 value is stored as 0.
                        OrientationHolder.setOrientation(CameraActivity.this.displayRotation != -1 ? CameraActivity.this.displayRotation : 0);
                        RotableLinearLayout infoLyout = CameraActivity.this.infoLayout;
                        RotableLinearLayout locationLyout = CameraActivity.this.locationLayout;
                        displayRotation = OrientationHolder.getOrientation();
                        rotation = displayRotation;
                        infoLyout.setChangDegree(rotation);
                        locationLyout.setChangDegree(-rotation);
                    }
                }
            }
        };
        // Also runs for the autofocus started by startPreview. The boolean is the success flag:
        // the box is drawn only on success.
        autoFocusCallback = new Camera.AutoFocusCallback() {
            @Override
            public final void onAutoFocus(boolean startFocus, Camera camera) {
                if (startFocus) {
                    cameraManager.camera.setOneShotPreviewCallback(null);
                    if (focusView != null) {
                        // Any earlier box is removed first, so at most one focus box is shown at a
                        // time.
                        removeFocusView();
                    }
                    // Draws a 60dp square centered on the last touch point, offset by 30dp on each
                    // axis.
                    focusView = new BorderView(CameraActivity.this
                            ,(int)CameraActivity.this.touchX - DensityUtils2.dpToPx(CameraActivity.this, 30.0f)
                            ,(int)CameraActivity.this.touchY - DensityUtils2.dpToPx(CameraActivity.this, 30.0f)
                            ,DensityUtils2.dpToPx(CameraActivity.this, 60.0f)
                            ,DensityUtils2.dpToPx(CameraActivity.this, 60.0f)
                            ,Color.parseColor("#ffff0f"));
                    focusContainer.addView(focusView);
                    focusView.startAnimation(focusAnimation);
                }
            }
        };
        // Scales the box from 1.2 down to 1.0 around its own center (mode 1 is relative to self)
        // over 500 ms.
        focusAnimation = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f, 1, 0.5f, 1, 0.5f);
        focusAnimation.setDuration(500);
        Intent startParamInent = CameraActivity.this.getIntent();
        userName = startParamInent.getStringExtra("username");
        address = startParamInent.getStringExtra("address");
        time = startParamInent.getStringExtra("time");
        dateWeather = startParamInent.getStringExtra("dateWeather");
        i18nLogo = startParamInent.getBooleanExtra("i18nlogo",false);
        timeText.setText(time);
        yearText.setText(dateWeather);
        boolean userNameExist = !TextUtils.isEmpty(userName);
        if (userNameExist) {
            usernameText.setText(userName);
        } else {
            usernameLayout.setVisibility( View.GONE);
        }

        // The XOR with true is just a negation: true when an address was given.
        boolean addressExist = true ^ TextUtils.isEmpty(address);
        if (addressExist) {
            locationText.setText(address);
        } else {
            locationInfoLayout.setVisibility(View.GONE);
        }
        // The whole location overlay is hidden only when both the user name and the address are
        // empty.
        if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(address)) {
            locationLayout.setVisibility(View.GONE);
        }
        if(i18nLogo){
            ImageView logImg = (ImageView)findViewById(ResourceIds.IdIds.iv_logo);
            logImg.setImageResource(ResourceIds.DrawableIds.camera_i18nlogo);
        }
    }

    private void showOpenCameraHint() {
        Toast.makeText(hostActivity, ResourceIds.StringIds.camera_open_confirm, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The orientation listener runs only when system auto-rotate is on and a sensor can report
        // orientation.
        if (isAutoRotateEnabled()) {
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            }
        }
        // With a surface already in place the preview starts at once. Otherwise this activity
        // registers as the surface callback, and surfaceCreated starts the preview.
        if (surfaceReady) {
            try {
                startPreview(surfaceHolder);
            } catch (Exception e) {
                e.printStackTrace();
                TraceLog.traceError("camera", CommonUtils.getStackMsg(e));
                showOpenCameraHint();
            }
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationListener.disable();
        // The camera is released on every pause. If a surface existed, the callback is detached
        // and surfaceReady is cleared, so the next onResume re-registers through the callback
        // path.
        releaseCamera();
        boolean surface = surfaceReady;
        if (surface) {
            surfaceView.getHolder().removeCallback(this);
            surfaceView.setVisibility(View.INVISIBLE);
            surfaceReady = false;
        }
    }

    private void startPreview(SurfaceHolder surfaceHolder) throws Exception {
        // Without a ready surface or a CameraManager this returns silently, leaving previewReady
        // and canTakePhoto unchanged.
        if (surfaceReady && cameraManager != null) {
            cameraManager.setRequestedCameraId(cameraFacing);
            cameraManager.openDriver(surfaceHolder);
            // The container size is read here and reused for size selection, for scaling, and for
            // the editor extras. If the view has not been measured yet it reads as 0.
            containerWidth = focusContainer.getWidth();
            containerHeight = focusContainer.getHeight();
            Camera camera = cameraManager.camera;
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            List<Camera.Size> supportedPictureSizes = parameters.getSupportedPictureSizes();
            // Target size in the camera's landscape frame. A container shorter than 1280 px
            // targets 1280x720; otherwise the container's height becomes the target width and its
            // width the target height. For example, a 1080x1920 container targets 1920x1080.
            boolean below1280 = containerHeight < 1280;
            int heightBase = containerWidth;
            if (below1280) {
                heightBase = 720;
            }
            int widthBase = containerHeight;
            if (below1280) {
                widthBase = 1280;
            }

            //从系统拿到的旋转后的大小
            Camera.Size props = null;
            int invalue = Integer.MAX_VALUE;
            if (supportedPictureSizes != null && supportedPictureSizes.size() > 0 && supportedPreviewSizes != null && supportedPreviewSizes.size() > 0) {
                // 从大到小排序的图片分辨率列表
                Collections.sort(supportedPictureSizes, sizeComparator);
                ArrayList<Camera.Size> portPicSizes = new ArrayList<Camera.Size>();//同时支持预览和拍照的分辨率
                // Keeps picture sizes that also appear among the preview sizes, comparing width
                // and height, so one size fits both.
                for (Camera.Size os : supportedPictureSizes) {
                    for (Camera.Size is : supportedPreviewSizes) {
                        if (os.equals(is)) {
                            portPicSizes.add(os);
                        }
                    }
                }

                //没有匹配到预览图片的大小，那默认用预览图片的大小
                if (portPicSizes.size() > 0) {
                    for (Camera.Size s : portPicSizes) {
                        if (s != null) {
                            //优先选择指定大小的分辨率
                            if (heightBase == s.height && widthBase == s.width) {
                                props = s;
                                break;
                            }

                            //若没有指定大小的分辨率则比较与屏幕最匹配的分辨率
                            int diff = Math.abs((s.width - widthBase) * (s.height - heightBase));
                            if (diff < invalue) {
                                invalue = diff;
                                props = s;
                            }
                        }
                    }
                }else{
                    // With no size shared by both lists, the first preview size in the camera's
                    // own order is used.
                    props = supportedPreviewSizes.get(0);
                }

            }
            if (props != null) {
                parameters.setPreviewSize(props.width, props.height);
                parameters.setPictureSize(props.width, props.height);
                camera.setParameters(parameters);
                int width = containerWidth;//surface_view_group 的高宽
                int height = containerHeight;
                // The camera width maps to the container height and the camera height to the
                // container width. Using the larger scale makes the surface cover both axes and
                // overflow on the other. A 1080x1920 container with 1440x1080 gives scaleX 1.0 and
                // scaleY 1.333, so the surface becomes 1440x1920.
                float scaleX = (float) width / props.height;
                float scaleY = (float) height / props.width;
                ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
                if (scaleX >= scaleY) {
                    params.width = width;
                    params.height = (int) (props.width * scaleX);
                } else {
                    params.height = height;
                    params.width = (int) (props.height * scaleY);
                }
                surfaceResized = true;//surfaceview的大小调整了
                surfaceWidth = params.width;
                surfaceHeight = params.height;
                surfaceView.setLayoutParams(params);
                TraceLog.traceInfo("Pick", StringUtils3.concat("getPropSize width=", String.valueOf(props.width), " height=", String.valueOf(props.height)));
            }
            // The flags are set only after the preview and autofocus started without throwing. An
            // exception leaves both false, and the shutter and touch-focus handlers stay inactive.
            cameraManager.startPreview();
            cameraManager.setPreviewCallback(this);
            cameraManager.camera.autoFocus(autoFocusCallback);
            previewReady = true;
            canTakePhoto = true;
        }
    }

    private void releaseCamera() {
        if (cameraManager != null) {
            // The flags are cleared before teardown, so taps arriving during release are ignored
            // by the touch and shutter handlers.
            previewReady = false;
            canTakePhoto = false;
            try {
                Camera camera = cameraManager.camera;
                if (camera != null) {
                    camera.cancelAutoFocus();
                }
            } catch (Throwable e) {
                // Outside release mode a cancelAutoFocus failure is rethrown. In release mode
                // teardown continues.
                if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                    throw new RuntimeException(e);
                }
            }
            // The frame callback is removed before the preview stops and the driver closes.
            cameraManager.setPreviewCallback((Camera.PreviewCallback) null);
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The guard keeps a repeated surfaceCreated from opening the camera twice. surfaceReady
        // must be true before startPreview, or it returns without doing anything.
        if (!surfaceReady) {
            try {
                surfaceReady = true;
                startPreview(this.surfaceHolder);
            } catch (Exception e) {
                e.printStackTrace();
                showOpenCameraHint();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Only the flag is cleared here. The camera itself is released in onPause or by the
        // camera-switch button.
        surfaceReady = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The pending-capture flag is cleared by the first preview frame that arrives while the
        // surface exists.
        if (surfaceReady) {
            if (awaitingFrame) {
                awaitingFrame = false;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int space = newConfig.orientation;
        int orientation = newConfig.orientation;
    }

    private void removeFocusView() {
        // Safe to call with no box shown.
        if (focusView != null) {
            focusContainer.removeView(focusView);
            focusView = null;
        }
    }

    private boolean isAutoRotateEnabled() {
        ContentResolver cResolver = getContentResolver();
        // The orientation listener runs only while auto-rotate is on.
        return Settings.System.getInt(cResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the editor's image URI is forwarded to this activity's
        // caller; data is expected to be non-null then.
        if (resultCode == RESULT_OK && requestCode == 0) {
            Intent resultIntent = new Intent();
            resultIntent.setData(data.getData());
            setResult(RESULT_OK, resultIntent);
            finish();
        }
        // The focus box is removed whatever the editor returned.
        removeFocusView();
    }

    /**
     * 排序使用的Comparator对象，用于比较图片的分辨率
     *
     */
    public final class SizeComparator implements Comparator {
        public SizeComparator() {
        }

        public final int compare(Object first, Object second) {
            Camera.Size firstSize = (Camera.Size) first;
            Camera.Size secondSize = (Camera.Size) second;
            int result = 0;
            if (firstSize.width == secondSize.width) {
                result = 0;
            } else {
                if (firstSize.width > secondSize.width) {
                    result = -1;
                } else {
                    result = 1;
                }
            }
            return result;
        }
    }
}
