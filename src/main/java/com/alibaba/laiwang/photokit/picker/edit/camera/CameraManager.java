package com.alibaba.laiwang.photokit.picker.edit.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;

import unnamed.AutoFocusManager;
import unnamed.CameraConfigUtils;
import unnamed.ConfigManager;
import unnamed.OpenCameraInterface;

/**
 * This object wraps the Camera service object and expects to be the only one
 * talking to it. The implementation encapsulates the steps needed to take
 * preview-sized images, which are used for both preview and decoding. <br/>
 * Support autofocus
 */
public final class CameraManager {

	/**
	 * This wraps one Camera instance; the public methods are synchronized so that open, close and
	 * preview state change together.
	 */
	private static final String		TAG	= CameraManager.class.getSimpleName();

	private final Context			context;
	private final ConfigManager		configManager;
	public Camera					camera;
	public AutoFocusManager			autoFocusManager;
	private boolean					initialized;
	private boolean					previewing;
	private int							requestedCameraId	= -1;
	private Rect						framingRect;
	private Rect						framingRectInPreview;

    /**
     * With 0, the first autofocus message is posted without delay once preview starts.
     */
    private long delayMillis       = 0;
    public long autoFocusInterval  = 2000L;
    public AutoFocusManager.CameraAutoFocusCallback autoFocusCallback = null;

	/**
	 * Preview frame size in pixels related to the screen.
	 */
	private int							requestedFramingWidth;

	/**
	 * Preview frame size in pixels related to the screen.
	 */

	private int							requestedFramingHeight;

	/**
	 * Constructor stores the context and creates the configuration manager.
	 */
	public CameraManager(Context context) {
		this.context = context;
		this.configManager = new ConfigManager(context);
	}

	/**
	 * Opens the camera driver and initializes the hardware parameters.
	 * 
	 */
	public synchronized void openDriver(final SurfaceHolder holder) throws IOException {
		// An already open camera is reused, and only the preview surface is rebound.
		Camera theCamera = camera;
		if (theCamera == null) {
			theCamera = OpenCameraInterface.open(requestedCameraId);
			if (theCamera == null) {
				throw new IOException();
			}
			camera = theCamera;
		}
		theCamera.setPreviewDisplay(holder);

		// Screen size, preview sizes and any deferred framing rect are computed once. initialized
		// is never reset, so reopening keeps these values.
		if (!initialized) {
			initialized = true;
			Camera.Parameters initParameters = theCamera.getParameters();
			Display display = ((WindowManager) configManager.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Point point = new Point();
			display.getSize(point);
			configManager.screenResolution = point;
			new StringBuilder("Screen resolution: ").append(configManager.screenResolution);
			configManager.cameraResolution = CameraConfigUtils.findBestPreviewSize(initParameters, configManager.screenResolution);
			// Some device models get a fixed camera resolution
			String model = Build.MODEL;
			// Here && binds tighter than ||, so this matches models containing both "HTC" and
			// "One", or either GT model. These overrides replace the computed preview size.
			if (model.contains("HTC") && model.contains("One") || model.contains("GT-N7100") || model.contains("GT-I9300")) {
				configManager.cameraResolution = new Point(1280, 720);
			} else if (model.equals("u8800")) {
				configManager.cameraResolution = new Point(720, 480);
			} else if (model.equals("MI PAD")) {
				configManager.cameraResolution = new Point(2048, 1536);
			}
			new StringBuilder("Camera resolution: ").append(configManager.cameraResolution);
			configManager.targetPreviewResolution = CameraConfigUtils.findBestPreviewSize(initParameters, configManager.targetResolution);
			// A framing size requested before initialization is applied here once and then
			// cleared.
			if (requestedFramingWidth > 0 && requestedFramingHeight > 0) {
				setManualFramingRect(requestedFramingWidth, requestedFramingHeight);
				requestedFramingWidth = 0;
				requestedFramingHeight = 0;
			}
		}

		Camera.Parameters parameters = theCamera.getParameters();
		// The current parameters are snapshotted so a rejected configuration can be rolled back.
		// The retry passes true, and a second failure is swallowed, so openDriver still returns
		// normally.
		String parametersFlattened = parameters == null ? null : parameters.flatten(); // Save these, temporarily
		try {
			configManager.setDesiredCameraParameters(theCamera, false);
		} catch (RuntimeException re) {
			// Reset:
			if (parametersFlattened != null) {
				parameters = theCamera.getParameters();
				parameters.unflatten(parametersFlattened);
				try {
					theCamera.setParameters(parameters);
					configManager.setDesiredCameraParameters(theCamera, true);
				} catch (RuntimeException re2) {
					// Well, darn. Give up
				}
			}
		}
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	/**
	 * Closes the camera driver if still in use.
	 * 
	 */
	public synchronized void closeDriver() {
		// Releasing the camera also drops the framing rects; they must be recomputed for the next
		// open.
		if (camera != null) {
			if (autoFocusManager != null) {
				autoFocusManager.stop();
				autoFocusManager = null;
			}
			previewing = false;
			camera.release();
			camera = null;
			// Clear the framing rects each time the camera is closed.
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	/**
	 * Asks the camera hardware to begin drawing preview frames to the screen.
	 * 
	 */
	public synchronized void startPreview() {
		long curMs = System.currentTimeMillis();
		Camera theCamera = camera;
		// The previewing flag makes repeated calls no-ops. Each real start creates a fresh
		// AutoFocusManager, which stopPreview stops and drops.
		if (theCamera != null && !previewing) {
			theCamera.startPreview();
			new StringBuilder("XYZ: startPreview.theCamera.startPreview Costs").append(System.currentTimeMillis() - curMs);
			previewing = true;
			autoFocusManager = new AutoFocusManager(context, camera);
			// A negative interval keeps AutoFocusManager's own interval; a negative delay skips
			// posting the first focus message.
			if (autoFocusInterval >= 0L) {
				autoFocusManager.interval = autoFocusInterval;
			}
			if (delayMillis >= 0L && autoFocusManager.handler != null) {
				autoFocusManager.handler.sendEmptyMessageDelayed(0, delayMillis);
			}
			autoFocusManager.callback = autoFocusCallback;
			new StringBuilder("XYZ: startPreview new AutoFocusManager Costs").append(System.currentTimeMillis() - curMs);
		}
	}

	/**
	 * Tells the camera to stop drawing preview frames.
	 * 
	 */
	public synchronized void stopPreview() {
		if (autoFocusManager != null) {
			autoFocusManager.stop();
			autoFocusManager = null;
		}
		if (camera != null && previewing) {
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * Sets the callback that receives preview frames while previewing.
	 * 
	 */
	public synchronized void setPreviewCallback(Camera.PreviewCallback callback) {
		Camera theCamera = camera;
		// Callbacks set while not previewing are dropped, not stored for later.
		if (theCamera != null && previewing) {
			theCamera.setPreviewCallback(callback);
		}
	}

	/**
	 * Set the camera id, and this must before openDriver
	 * 
	 * @param cameraId
	 *            the camera to open, default is <b>-1</b>
	 */
	public synchronized void setRequestedCameraId(int cameraId) {
		requestedCameraId = cameraId;
	}

	/**
	 * Sets a framing rect of the given size centred on the screen. Before
	 * initialization the size is kept and applied in openDriver.
	 * 
	 */
	private synchronized void setManualFramingRect(int width, int height) {
		// The size is clamped to the screen and centred. Example: a 1080x1920 screen with a
		// 1200x600 request gives the rect (0, 660, 1080, 1260).
		if (initialized) {
			Point screenResolution = configManager.screenResolution;
			if (width > screenResolution.x) {
				width = screenResolution.x;
			}
			if (height > screenResolution.y) {
				height = screenResolution.y;
			}
			int leftOffset = (screenResolution.x - width) / 2;
			int topOffset = (screenResolution.y - height) / 2;
			framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
			new StringBuilder("Calculated manual framing rect: ").append(framingRect);
			// The preview-space rect is cleared so no value from an earlier framing rect remains.
			framingRectInPreview = null;
		} else {
			requestedFramingWidth = width;
			requestedFramingHeight = height;
		}
	}
}
