/*
 * Runs a camera screen that keeps finding a document's corners in live preview frames and, when
 * the shoot button is pressed, takes a picture and has it corrected into a page added to the page
 * list passed in the arguments. A ShootingState field links the flows. Each preview frame seen in
 * PREVIEW starts one edge detection that works on the shared corners array, and its callback
 * returns the state to PREVIEW. The shoot button sets PREPARE_SHOOT, and a focus callback, a
 * five-second delayed runnable or an immediate call then reaches takePicture, which sets SHOOTING.
 * onPictureTaken maps the latest corners to picture size and starts correction, whose callbacks
 * restart preview; openCamera must have built the CameraManager before startPreview does anything.
 */
package com.alibaba.dingtalk.doclens.acitvity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.permission.annotation.RuntimePermissions;
import com.alibaba.dingtalk.doclens.DocCorrectInfo;
import com.alibaba.dingtalk.doclens.DocLensLib;
import com.alibaba.dingtalk.doclens.DocLensNavFrom;
import com.alibaba.dingtalk.doclens.widget.QuadEdgeView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.picker.edit.camera.CameraManager;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.base.TraceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AutoFocusManager;
import unnamed.CameraPermissionHelper;
import unnamed.DialogUtil;
import unnamed.ExtraKeys;
import unnamed.HelperRegistry;
import unnamed.PreviewSizeSelector;
import unnamed.QuadTransformer;
import unnamed.R;
import unnamed.StringUtils3;
import unnamed.ToastUtil;
import unnamed.UiHandler;

@RuntimePermissions
public class DocScanFragment extends Fragment implements Camera.PictureCallback, Camera.PreviewCallback, SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Stages of the capture loop: preview frames only start work in PREVIEW, and the shoot button
     * is ignored in PREPARE_SHOOT and SHOOTING.
     */
    enum ShootingState {
        PREVIEW, // 预览中
        EDGE_DETECTING, // 边缘检测中
        PREPARE_SHOOT, // 准备拍摄中
        SHOOTING // 拍摄中
    }
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private CameraManager cameraManager;
    private Camera.Size previewSize;
    private Camera.Size pictureSize;

    /**
     * Shared eight-float buffer given to each edge detection task; onSuccess hands it to the edge
     * view, and onPictureTaken maps whatever it holds at that moment to picture size.
     */
    private float[] corners = new float[8];
    // 矫正相关
    private QuadEdgeView edgeView;
    private DocLensLib docLensLib;

    /**
     * Pages received in the arguments plus one for each successful correction; when it is null,
     * onCreateView, onResume and onPause skip all camera work.
     */
    private List<DocCorrectInfo> correctInfos;
    // 多页情况下，显示的缩略图
    private ImageView selectedImage;
    private TextView redDot;

    // 初始化状态: 预览状态
    private ShootingState shootingState;
    private ImageMagician imageMagician;
    private DocLensNavFrom navFrom = DocLensNavFrom.SCAN;
    /**
     * Stays false if the feature check fails; when false, a shoot press takes the picture at once
     * instead of waiting for focus or the five-second timeout.
     */
    private boolean hasAutoFocus;

    ScanActionListener listener;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether it can
     * start preview directly or must wait for the surface.
     */
    private boolean surfaceReady;
    /**
     * Set only when onResume adds this fragment as a holder callback, so onPause and onDestroy
     * remove that callback just once.
     */
    private boolean callbackRegistered;
    /**
     * Set to 8 in startPreview and passed unchanged to the edge view, the quad transform and the
     * correction task.
     */
    private int rotation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments the host is sent back and correctInfos stays null, so the view and
        // lifecycle methods skip camera setup.
        Bundle bundle = getArguments();
        if(null == bundle) {
            getActivity().onBackPressed();
            return;
        }
        docLensLib = new DocLensLib();
        // 解析上个Activity传进来的数据
        Object o = bundle.getSerializable(ExtraKeys.DOC_LIST);
        // If DOC_LIST is not an ArrayList, correctInfos also stays null, with the same effect as
        // missing arguments.
        if(o instanceof ArrayList<?>) {
            try {
                // Generic casts are unchecked at runtime, so the list elements are not verified to
                // be DocCorrectInfo here.
                correctInfos = (ArrayList<DocCorrectInfo>) o;
            } catch (Throwable t) {
                getActivity().onBackPressed();
                TraceUtil.infoOnce("DocScanFragment", StringUtils3.concat("fragment argument extra cast to ArrayList<DocCorrectInfo> exception"));
            }
        }
        // 找到上个页面是从哪里过来的
        navFrom = (DocLensNavFrom) bundle.getSerializable(ExtraKeys.BUNDLE_NAV_FROM);
        imageMagician = (ImageMagician)Doraemon.getArtifact("IMAGE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(correctInfos == null) { // activity 传递过来的 correctInfos 有问题，则退出Activity
            return null;
        }
        View v = inflater.inflate(R.layout.fragment_layout_doc_scan, container, false);
        surfaceView = (SurfaceView) v.findViewById(R.id.surface_view);
        surfaceHolder = surfaceView.getHolder();
        // 让SurfaceView本身开始在Activity中试图编排的Z序的顶部，让其位于Window的底部。 这意味着其它视图层级不是完整的可见------通过视图中的透明区域会看到SurfaceView--会不显示。 这是为了允许该视图在其绘制的时候，其它区域的 UI 被叠加在它的上面。
        surfaceView.setZOrderOnTop(false);
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        //设置SurfaceHolder回调
        surfaceHolder.addCallback(this);
        surfaceView.setDrawingCacheEnabled(true);

        edgeView = (QuadEdgeView) v.findViewById(R.id.quad_edge_detect_view);
        edgeView.setMode(QuadEdgeView.Mode.DETECT);

        v.findViewById(R.id.btn_shoot).setOnClickListener(this);
        v.findViewById(R.id.btn_cancel).setOnClickListener(this);

        if(navFrom == DocLensNavFrom.SCAN) {
            // 多页情况下，增加title
            HelperRegistry.getInstance().getHelperThree();
            View titleView = v.findViewById(R.id.rl_title_bar);
            titleView.setVisibility(View.VISIBLE);
            // 增加查看按钮
            View btnToSeeSpace = v.findViewById(R.id.btn_to_see_space);
            btnToSeeSpace.setOnClickListener(this);
        }

        redDot = (TextView) v.findViewById(R.id.tv_red_dot);
        selectedImage = (ImageView) v.findViewById(R.id.image_selected);
        selectedImage.setOnClickListener(this);
        // The thumbnail shows the most recently added page and the badge shows the page count; for
        // example, three pages passed in show the third page's corrected image and the text 3.
        if (correctInfos != null && !correctInfos.isEmpty()) {
            DocCorrectInfo info = correctInfos.get(correctInfos.size() -1);
            imageMagician.setImageDrawable(selectedImage, info.getCorrectDocPath(), null);
            redDot.setText(""+correctInfos.size());
        } else {
            selectedImage.setVisibility(View.INVISIBLE);
            redDot.setVisibility(View.INVISIBLE);
        }
        // 相机初始化，检查有无权限
        CameraPermissionHelper.requestCameraPermission(this);

        try {
            hasAutoFocus = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
        }catch (Exception e) {
            TraceUtil.infoOnce("DocScanFragment", StringUtils3.concat("checkAutoFocus fail: ", e.getMessage()));
        }

        // Starting in PREVIEW lets the first preview frame start edge detection.
        shootingState = ShootingState.PREVIEW;
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(correctInfos != null) {
            // If the surface survived the pause, startPreview reopens the driver that onPause
            // closed. Otherwise the callback is attached so surfaceCreated starts preview, and an
            // already open camera only resumes its frames.
            if (surfaceReady) {
                startPreview();
            } else {
                if (!callbackRegistered) {
                    surfaceHolder.addCallback(this);
                    callbackRegistered = true;
                }
                try {
                    if (cameraManager != null && cameraManager.isOpen()) {
                        cameraManager.startPreview();
                        cameraManager.setPreviewCallback(this);
                    }
                } catch (Exception e) {
                    TraceUtil.infoOnce("DocScanFragment", StringUtils3.concat("restart camera preview fail : ", e.getMessage()));
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(correctInfos != null) {
            stopPreview();

            // The holder callback is removed only when the surface is already gone; while the
            // surface is alive, surfaceDestroyed still needs the callback to clear surfaceReady.
            if (!surfaceReady && callbackRegistered) {
                surfaceHolder.removeCallback(this);
                callbackRegistered = false;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(cameraManager != null && cameraManager.isOpen()) {
            // Clearing surfaceReady first keeps a later surfaceDestroyed from running stopPreview
            // a second time.
            surfaceReady = false;
            stopPreview();
        }
        if (callbackRegistered && surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
            surfaceHolder = null;
        }
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public final void openCamera() {
        try {
            // A failure in the constructor leaves cameraManager null, which makes startPreview
            // return at once.
            cameraManager = new CameraManager(getActivity());
            cameraManager.setRequestedCameraId(0);
        } catch (Throwable e) {
            TraceUtil.infoOnce("DocScanFragment", StringUtils3.concat("init camera manager fail ", e.getMessage()));
        }
        if(cameraManager == null) { // 相机没有初始化好,就不能自动对焦
            return;
        }
        // Focus is requested every 1500 ms, and the focus callback runs shootIfPrepared, so a
        // pending shot can fire on a focus that comes after the press.
        cameraManager.autoFocusInterval = 1500L;
        AutoFocusManager.CameraAutoFocusCallback autoFocusCallback = cameraManager.autoFocusCallback = ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                new AutoFocusManager.CameraAutoFocusCallback() {
                    @Override
                    public final void onAutoFocus() {
                        shootIfPrepared();
                    }
                }, AutoFocusManager.CameraAutoFocusCallback.class, this);
        // The callback is attached to the auto-focus manager only if one already exists at this
        // point.
        if (cameraManager.autoFocusManager != null) {
            cameraManager.autoFocusManager.callback = autoFocusCallback;
        }
    }

    /**
     * 对焦完成或等待超时后，仍处于准备拍摄状态时才拍照
     */
    private void shootIfPrepared() {
        // Both the focus callback and the five-second timeout arrive here. The first one moves the
        // state to SHOOTING, so the second does nothing, and a stopPreview in between resets the
        // state so that neither fires.
        if (shootingState == ShootingState.PREPARE_SHOOT) {
            takePicture();
        }
    }

    /**
     * Filters the supported preview sizes against 1280 and picks one through PreviewSizeSelector.
     * If filtering returns null, the first supported size is used; the result is null when the
     * camera lists no sizes.
     */
    private static Camera.Size getPreviewSize(Camera camera) {
        Camera.Size size = null;
        if (camera != null && camera.getParameters() != null) {
            List<Camera.Size> supportedSizes = camera.getParameters().getSupportedPreviewSizes();
            if (supportedSizes != null && !supportedSizes.isEmpty()) {
                List<Camera.Size> candidates = PreviewSizeSelector.filterSizes(supportedSizes, 1280, false);
                if (candidates != null) {
                    size = PreviewSizeSelector.selectSize(candidates);
                } else {
                    size = supportedSizes.get(0);
                }
                if (size != null) {
                    TraceUtil.infoOnce("DocCameraParamsConfig", String.format(Locale.getDefault(), "getPreviewSize : %d * %d", size.width, size.height));
                } else {
                    TraceUtil.infoOnce("DocCameraParamsConfig", "getPreviewSize result null");
                }
            }
        }
        return size;
    }

    /**
     * Same selection as getPreviewSize, but over supported picture sizes, with 1920 and the flag
     * set to true.
     */
    private static Camera.Size getPictureSize(Camera camera) {
        Camera.Size size = null;
        if (camera != null && camera.getParameters() != null) {
            List<Camera.Size> supportedSizes = camera.getParameters().getSupportedPictureSizes();
            if (supportedSizes != null && !supportedSizes.isEmpty()) {
                List<Camera.Size> candidates = PreviewSizeSelector.filterSizes(supportedSizes, 1920, true);
                if (candidates != null) {
                    size = PreviewSizeSelector.selectSize(candidates);
                } else {
                    size = supportedSizes.get(0);
                }
                if (size != null) {
                    TraceUtil.infoOnce("DocCameraParamsConfig", String.format(Locale.getDefault(), "getPictureSize : %d * %d", size.width, size.height));
                } else {
                    TraceUtil.infoOnce("DocCameraParamsConfig", "getPictureSize result null");
                }
            }
        }
        return size;
    }

    private void startPreview() {
        try {
            if (cameraManager == null) {
                return;
            }
            cameraManager.openDriver(surfaceHolder);
            Camera camera = cameraManager.camera;
            if (camera != null) {
                Camera.Parameters params = camera.getParameters();
                // Both sizes must resolve before parameters are set; an early return here also
                // skips starting the preview, though the finally block still runs.
                this.previewSize = getPreviewSize(camera);
                if (this.previewSize == null) {
                    TraceUtil.infoOnce("DocScanFragment", "DocCameraParamsConfig getPreviewSize null");
                    return;
                }
                this.pictureSize = getPictureSize(camera);
                if (this.pictureSize == null) {
                    TraceUtil.infoOnce("DocScanFragment", "DocCameraParamsConfig getPictureSize null");
                    return;
                }
                params.setPreviewSize(this.previewSize.width, this.previewSize.height);
                params.setPictureSize(pictureSize.width, pictureSize.height);
                // NV21 is the frame layout whose raw bytes onPreviewFrame passes to edge
                // detection.
                params.setPreviewFormat(ImageFormat.NV21);
                camera.setParameters(params);
                rotation = 8;
                /*start for doclens*/
                TraceUtil.infoOnce("DocScanFragment", String.format("PreviewSize: %dx%d format:%d", previewSize.width, previewSize.height, ImageFormat.NV21));
                Camera.Size tmpSize = this.previewSize;
                int width = surfaceView.getMeasuredWidth();
                int height = surfaceView.getMeasuredHeight();
                // The view width is compared with the preview height and the view height with the
                // preview width, and the larger ratio scales both sides so the surface covers the
                // view and keeps the preview's shape. For example, a 1080x1800 view with a
                // 1280x720 preview gives ratios 1.5 and 1.40625, so the size becomes 1080x1920 and
                // extends past the view's height.
                float widthRatio = ((float) width) / ((float) tmpSize.height);
                float heightRatio = ((float) height) / ((float) tmpSize.width);
                ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
                if (widthRatio >= heightRatio) {
                    lp.width = width;
                    lp.height = (int) (((float) tmpSize.width) * widthRatio);
                } else {
                    lp.height = height;
                    lp.width = (int) (((float) tmpSize.height) * heightRatio);
                }
                surfaceView.setLayoutParams(lp);
                // The edge view's canvas matches the resized surface so drawn corners line up with
                // the preview.
                edgeView.setCanvasSize(lp.width, lp.height);
                /*stop for doclens*/
            }
            cameraManager.startPreview();
            cameraManager.setPreviewCallback(this);
        } catch (Exception e) {
            TraceUtil.infoOnce("DocScanFragment", StringUtils3.concat("doStartCamera fail : ",e.getMessage()));
        }finally {
            // The camera_open_confirm toast appears whenever a manager exists but reports the
            // camera as not open after this attempt.
            if (cameraManager != null && !cameraManager.isOpen()) {
                ToastUtil.show(R.string.camera_open_confirm);
            }
        }
    }

    private void stopPreview() {
        // Cancels a pending delayed shot and returns to PREVIEW before the camera closes, so a
        // late focus callback or timeout finds no prepared shot.
        UiHandler.getInstance().removeCallbacksAndMessages("token_msg_auto_focus_delay");
        shootingState = ShootingState.PREVIEW;
        if(cameraManager != null) {
            cameraManager.setPreviewCallback(null);
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_shoot) {
            // A second press while a shot is pending or running is ignored. A press during
            // EDGE_DETECTING is accepted, and the detection callback then leaves PREPARE_SHOOT in
            // place.
            if (shootingState == ShootingState.PREPARE_SHOOT) {
                return;
            }
            if (shootingState == ShootingState.SHOOTING) {
                return;
            }
            shootingState = ShootingState.PREPARE_SHOOT;

            // 支持自动对焦时等待对焦回调，最多延迟5秒后拍摄
            if (hasAutoFocus) {
                // Posted with a token so stopPreview can cancel it; with autofocus, the shot fires
                // at the first focus callback or after 5000 ms, whichever comes first.
                UiHandler.getInstance().postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        shootIfPrepared();
                    }
                }, "token_msg_auto_focus_delay", SystemClock.uptimeMillis() + 5000L);
            } else {
                takePicture();
            }
        } else if (vId == R.id.btn_cancel) {
            if(listener != null) {
                listener.onCancel();
            }
        } else if (vId == R.id.image_selected) {
            if(listener != null) {
                // Passes the live list that later successful corrections keep appending to.
                listener.onDocsSelected(correctInfos);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CameraPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * 进行拍拍摄
     */
    private void takePicture() {
        // Guards against a double shot. If the raw camera is null, the state stays SHOOTING until
        // stopPreview resets it.
        if (shootingState == ShootingState.SHOOTING) {
            return;
        }
        shootingState = ShootingState.SHOOTING;
        Camera camera = cameraManager.camera;
        if (camera != null) {
            // The shutter and raw callbacks are null, so only the JPEG bytes reach onPictureTaken.
            camera.takePicture(null, null, this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // 用相机当前的预览尺寸更新previewSize
        previewSize.width = camera.getParameters().getPreviewSize().width;
        previewSize.height = camera.getParameters().getPreviewSize().height;
        // Only one detection runs at a time: a frame seen in PREVIEW starts one and moves the
        // state to EDGE_DETECTING, and frames that arrive meanwhile are dropped until a callback
        // resets the state.
        switch (shootingState) {
            case PREVIEW: {
                shootingState = ShootingState.EDGE_DETECTING;
                Callback<Void> callback = ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<Void>() {
                    private void resetToPreview() {
                        // Resets only from EDGE_DETECTING, so a shoot press made while detection
                        // was running is not undone.
                        if (shootingState == ShootingState.EDGE_DETECTING) {
                            shootingState = ShootingState.PREVIEW;
                        }
                    }

                    @Override
                    public void onSuccess(Void aVoid) {
                        resetToPreview();
                        // The corners array given to the detection task goes to the edge view
                        // together with the current preview size and rotation.
                        edgeView.setSourcePoints(corners, previewSize.width, previewSize.height, rotation);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        resetToPreview();
                        TraceUtil.infoOnce("DocScanFragment", StringUtils3.concat("EDGE_DETECTING onException : ", code, " msg: ", reason));
                    }

                    @Override
                    public void onProgress(Void aVoid, int i) {
                        //do nothing
                    }

                }, Callback.class, DocScanFragment.this);
                // The frame bytes and current preview size go to the detection task, together with
                // the shared corners array and the wrapped callback.
                docLensLib.execute(new DocLensLib.DetectQuadCallback(docLensLib, corners,data, previewSize.width, previewSize.height, callback));
            }
            break;
            case PREPARE_SHOOT:
            case SHOOTING:
            default:
                break;
        }
    }

    private void restartPreview() {
        try {
            // Camera.takePicture stops the preview, so preview is restarted on the raw Camera and
            // the state returns to PREVIEW, which lets frames start detection again.
            shootingState = ShootingState.PREVIEW;
            cameraManager.camera.startPreview();
        } catch (Throwable e) {
            TraceUtil.infoOnce("DocScanFragment", StringUtils3.concat("onPicture taken restart preview fail ", e.getMessage()));
        }
    }

    // 重写PictureCallback
    @Override
    public void onPictureTaken(byte[] dataForJpg, Camera camera) {
        // Maps the corners last held during preview from preview size to picture size, using the
        // same rotation for source and target; these corners may come from a detection that
        // finished before the shot.
        float[] normalizedCorners = QuadTransformer.transformQuad(corners
                , previewSize.width, previewSize.height
                , pictureSize.width, pictureSize.height
                , rotation, rotation);

        if (DocLensLib.isEmptyQuad(normalizedCorners)) { // 此时，应该避免拍摄，给出错误提示语：未发现任何对焦,请重新拍摄
            DialogUtil.show(getActivity(), getString(R.string.dt_photo_scan_doc_not_found));
            restartPreview();
            return;
        }
        // Correction results arrive through this wrapped callback; every branch ends in
        // restartPreview, so the state stays SHOOTING and the shoot button is ignored until the
        // task reports back.
        Callback<DocCorrectInfo> callback = ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<DocCorrectInfo>() {
            @Override
            public void onSuccess(DocCorrectInfo docCorrectInfo) {
                // A null result is not added, but preview still restarts.
                if (docCorrectInfo != null) {
                    correctInfos.add(docCorrectInfo);
                    try {
                        selectedImage.setVisibility(View.VISIBLE);
                        redDot.setVisibility(View.VISIBLE);
                        // The badge shows the new list size; for example, it goes from 2 to 3
                        // after the third page is added.
                        redDot.setText(String.valueOf(correctInfos.size()));
                        imageMagician.setImageDrawable(selectedImage, docCorrectInfo.getCorrectDocPath(), null);
                    } catch (Throwable th) {
                        TraceUtil.infoOnce("DocScanFragment","set num red dot image exception");
                    }
                }
                restartPreview();
            }

            @Override
            public void onException(String code, String reason) {
                TraceUtil.infoOnce("DocScanFragment", StringUtils3.concat("correction taken picture exception : ", code, " msg : ", reason));
                ToastUtil.show(R.string.dt_photo_scan_doc_fail);
                restartPreview();
            }

            @Override
            public void onProgress(DocCorrectInfo docCorrectInfo, int i) {
                //do nothing
            }

        }, Callback.class, DocScanFragment.this);
        // The JPEG bytes, rotation, picture size and mapped corners go to the correction task.
        docLensLib.execute(new DocLensLib.CorrectImageCallback(docLensLib, dataForJpg,  callback, rotation
                , pictureSize.width, pictureSize.height, normalizedCorners));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guarded so a repeated creation while the surface is already marked ready does not open
        // the driver twice.
        if(!surfaceReady) {
            surfaceReady = true;
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        //do nothing
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops preview and closes the driver before the surface goes away; clearing surfaceReady
        // makes the next onResume wait for surfaceCreated.
        if(surfaceReady) {
            stopPreview();
            surfaceReady = false;
        }
    }

    /**
     * Implemented by the host and assigned to listener; cancel and thumbnail taps do nothing while
     * listener is null.
     */
    public interface ScanActionListener {
        void onDocsSelected(List<DocCorrectInfo> correctInfos);
        void onCancel();
    }
}
