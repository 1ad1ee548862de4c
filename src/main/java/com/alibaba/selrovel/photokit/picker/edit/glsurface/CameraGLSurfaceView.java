/*
 * Shows camera preview frames through OpenGL ES 2.0. Each frame passed to onFrame may first go to
 * the native face-beauty library, is then split into separate Y, U and V planes in direct buffers,
 * and a render is requested. The nested renderer builds the shader program and three luminance
 * textures in onSurfaceCreated; onDrawFrame then uploads the planes to texture units 0, 1 and 2
 * and draws four vertices over the current viewport. The thread calling onFrame and the GL thread
 * share the plane buffers under frameLock, and rendererReady keeps frames out until the GL objects
 * exist.
 */
package com.alibaba.selrovel.photokit.picker.edit.glsurface;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.GlProgramHelper;

public class CameraGLSurfaceView extends GLSurfaceView implements CameraView.FrameListener {

    static {
        System.loadLibrary("FacebeautyJni");
    }

    /**
     * Size used to split incoming frames into planes; width times height must fit the 640x480
     * capacity the plane buffers are sized for.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Current surface size from onSurfaceChanged, applied as the viewport on every draw; it stays
     * zero until the surface exists.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Size of the Y texture and its uploads; the chroma textures and uploads use half of each
     * side, 320x240 by default.
     */
    private int frameWidth;
    private int frameHeight;
    private ByteBuffer yBuffer;
    private ByteBuffer uBuffer;
    private ByteBuffer vBuffer;
    /**
     * Guards the contents and positions of the three plane buffers between the thread calling
     * onFrame and the GL thread.
     */
    private final Object frameLock = new Object();
    /**
     * Bytes in one luma plane, 640*480 = 307200; initView sizes yBuffer from it and each chroma
     * buffer from a quarter of it.
     */
    private int frameSize;
    private int[] yTexture;
    private int[] uTexture;
    private int[] vTexture;
    private int positionAttrib;
    private int texCoordAttrib;
    private int samplerYHandle;
    private int samplerUHandle;
    private int samplerVHandle;
    private int program;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoordBuffer;
    /**
     * False while onSurfaceCreated rebuilds GL state; onFrame drops frames until it turns true.
     */
    private boolean rendererReady;
    private IntBuffer pixelBuffer;
    private IntBuffer pixelBufferAlt;
    private int tempInt1;
    private int tempInt2;

    /**
     * Frame size the native face-beauty step expects; onFrame passes only frames of exactly
     * width*height*3/2 bytes.
     */
    private int beautyWidth;
    private int beautyHeight;
    private boolean beautyInitialized;

    @Override
    public final void onFrame(byte[] data, int size) {
        // A zero size, or a renderer not yet set up, drops the frame before any buffer is touched.
        if (size == 0 || !rendererReady) {
            return;
        }

        // clear resets each buffer's position to 0 and its limit to its capacity, so the puts in
        // splitYuvPlanes write from the start and the temp arrays there get the full capacity.
        synchronized (frameLock) {
            yBuffer.clear();
            uBuffer.clear();
            vBuffer.clear();
        }

        if (beautyInitialized) {
            // One luma byte per pixel plus half as many chroma bytes, so a 640x480 frame needs
            // 307200*3/2 = 460800 bytes.
            int length = beautyWidth * beautyHeight;
            if (length * 3 / 2 == size) {
                // Runs before splitYuvPlanes on the same array, so the planes are taken from data
                // after the native call returns.
                FaceBeautyOnFrame(data);
            } else {
                Log.e("facebeauty-debug", "onSaveFrames, input data length for face-beauty error! "+ Integer.toString(size)
                  + ", " + Integer.toString(beautyWidth) + ", " + Integer.toString(beautyHeight));
            }
        } else {
            Log.e("facebeauty-debug", "onSaveFrames, face-beauty has not been initted!");
        }
        // Splitting uses previewWidth and previewHeight, not the beauty size or the texture size.
        splitYuvPlanes(data, previewWidth, previewHeight);

        // With RENDERMODE_WHEN_DIRTY, this call is what makes onDrawFrame run for the new planes.
        requestRender();
    }

    /**
     * Starts from a 640x480 frame; the defaults must be set before initView, which sizes the
     * buffers from frameSize.
     */
    public CameraGLSurfaceView(Context context) {
        super(context);

        previewWidth = 640;
        previewHeight = 480;
        viewWidth = 0;
        viewHeight = 0;
        frameWidth = 640;
        frameHeight = 480;
        yBuffer = null;
        uBuffer = null;
        vBuffer = null;
        frameSize = 307200;
        yTexture = new int[1];
        uTexture = new int[1];
        vTexture = new int[1];
        positionAttrib = 0;
        texCoordAttrib = 0;
        samplerYHandle = 0;
        samplerUHandle = 0;
        samplerVHandle = 0;
        program = 0;
        vertexBuffer = null;
        texCoordBuffer = null;
        rendererReady = false;
        pixelBuffer = null;
        pixelBufferAlt = null;
        tempInt1 = 0;
        tempInt2 = 0;
        beautyWidth = 0;
        beautyHeight = 0;
        beautyInitialized = false;

        initView();
    }

    /**
     * Constructor used when the view is inflated from layout XML; it sets the same defaults as the
     * one-argument constructor.
     */
    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        previewWidth = 640;
        previewHeight = 480;
        viewWidth = 0;
        viewHeight = 0;
        frameWidth = 640;
        frameHeight = 480;
        yBuffer = null;
        uBuffer = null;
        vBuffer = null;
        frameSize = 307200;
        yTexture = new int[1];
        uTexture = new int[1];
        vTexture = new int[1];
        positionAttrib = 0;
        texCoordAttrib = 0;
        samplerYHandle = 0;
        samplerUHandle = 0;
        samplerVHandle = 0;
        program = 0;
        vertexBuffer = null;
        texCoordBuffer = null;
        rendererReady = false;
        pixelBuffer = null;
        pixelBufferAlt = null;
        tempInt1 = 0;
        tempInt2 = 0;
        beautyWidth = 0;
        beautyHeight = 0;
        beautyInitialized = false;

        initView();
    }

    private void initView() {
        // An ES 2.0 context is needed for the GLES20 calls; RENDERMODE_WHEN_DIRTY means a frame is
        // drawn only after requestRender.
        setEGLContextClientVersion(2);
        setRenderer(new CameraRenderer());
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        int length = frameSize;
        // Each chroma plane is a quarter of the luma plane: 307200 >> 2 = 76800 bytes, i.e.
        // 320x240.
        int additionalBufferLength = length >> 2;

        yBuffer = ByteBuffer.allocateDirect(length);
        yBuffer.order(ByteOrder.nativeOrder()).position(0);
        uBuffer = ByteBuffer.allocateDirect(additionalBufferLength);
        uBuffer.order(ByteOrder.nativeOrder()).position(0);
        vBuffer = ByteBuffer.allocateDirect(additionalBufferLength);
        vBuffer.order(ByteOrder.nativeOrder()).position(0);

        // Four bytes per float; the coordinates are copied once and rewound so
        // glVertexAttribPointer reads from index 0.
        vertexBuffer = ByteBuffer.allocateDirect(4 * GlProgramHelper.vertexCoords.length)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(GlProgramHelper.vertexCoords).position(0);

        texCoordBuffer = ByteBuffer.allocateDirect(4 * GlProgramHelper.texCoords.length)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(GlProgramHelper.texCoords).position(0);
    }

    /**
     * Looks the name up as an attribute first and falls back to a uniform, so one helper serves
     * both; it returns -1 when the name is neither.
     */
    public static int findShaderLocation(int programId, String name) {
        int attribLocation = GLES20.glGetAttribLocation(programId, name);
        if (attribLocation == -1) {
            attribLocation = GLES20.glGetUniformLocation(programId, name);
        }
        return attribLocation;
    }

    public final class CameraRenderer implements Renderer {

        public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Cleared first so frames arriving during a surface recreation are dropped until the
            // new textures exist.
            rendererReady = false;

            GLES20.glClearColor(0.5f, 0.5f, 0.5f, 1);
            GLES20.glEnable(GLES20.GL_TEXTURE_2D);
            // After these calls unit 3 is active, so createTexture below binds the new textures on
            // unit 3; onDrawFrame selects units 0 to 2 itself before each upload.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);

            program = GlProgramHelper.createProgram();
            // Attribute and sampler setup is skipped when createProgram returns -1, but the
            // textures are still created.
            if (program != -1) {
                positionAttrib = findShaderLocation(program, "vPosition");
                texCoordAttrib = findShaderLocation(program, "a_texCoord");
                samplerYHandle = findShaderLocation(program, "SamplerY");
                samplerUHandle = findShaderLocation(program, "SamplerU");
                samplerVHandle = findShaderLocation(program, "SamplerV");

                GLES20.glUseProgram(program);
                // SamplerY, SamplerU and SamplerV read texture units 0, 1 and 2, the units
                // onDrawFrame binds the planes to.
                GLES20.glUniform1i(samplerYHandle, 0);
                GLES20.glUniform1i(samplerUHandle, 1);
                GLES20.glUniform1i(samplerVHandle, 2);

                GLES20.glEnableVertexAttribArray(positionAttrib);
                GLES20.glEnableVertexAttribArray(texCoordAttrib);

                // Two floats per vertex, tightly packed (stride 0); this program and attribute
                // state is set only here, and onDrawFrame relies on it staying current.
                vertexBuffer.position(0);
                GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
                texCoordBuffer.position(0);
                GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
            }

            createTexture(frameWidth, frameHeight, yTexture);
            createTexture(frameWidth >> 1, frameHeight >> 1, uTexture);
            createTexture(frameWidth >> 1, frameHeight >> 1, vTexture);

            rendererReady = true;
        }

        /**
         * Allocates a luminance texture of the given size with no data so later glTexSubImage2D
         * calls can fill it in place; the id comes back in outTextureId[0].
         */
        private void createTexture(int width, int height, int[] outTextureId) {
            GLES20.glGenTextures(1, outTextureId, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outTextureId[0]);

            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, 33071);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, 33071);

            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, null);
        }

        public final void onDrawFrame(GL10 gl) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            if (yBuffer != null) {
              // Uploads run under frameLock so splitYuvPlanes cannot overwrite a buffer partway
              // through; each upload reads from the buffer's position, which is left at 0.
              synchronized (frameLock) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTexture[0]);
                // Buffers must hold at least the uploaded bytes: 307200 for Y and 76800 for each
                // chroma plane at the defaults.
                GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, frameWidth, frameHeight,
                        GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yBuffer);

                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTexture[0]);
                GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, frameWidth >> 1, frameHeight >> 1,
                        GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, uBuffer);

                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vTexture[0]);
                GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, frameWidth >> 1, frameHeight >> 1,
                        GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, vBuffer);
              }
            }

            // The viewport is reapplied from the last onSurfaceChanged size; four vertices as a
            // triangle strip make two triangles.
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        public final void onSurfaceChanged(GL10 gl, int width, int height) {
            // Stored for onDrawFrame, which resets the viewport on every draw.
            viewWidth = width;
            viewHeight = height;
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
        }
    }

    // Splits an interleaved VU frame into separate Y, U and V planes
    private void splitYuvPlanes(byte[] input, int width, int height) {
        // Temp arrays take the buffers' full limits (307200 and 76800 by default); width*height
        // must not exceed yBuffer's limit and a quarter of it must fit each chroma limit, or the
        // loops throw ArrayIndexOutOfBoundsException.
        byte[] yTemp = new byte[yBuffer.limit()];
        byte[] uTemp = new byte[uBuffer.limit()];
        byte[] vTemp = new byte[vBuffer.limit()];
        int fullSize = width * height;
        // The chroma region is half the luma size; stepping by two over 153600 bytes gives 76800
        // pairs, one byte each for U and V.
        int splitSize = fullSize >> 1;
        int pos = 0;

        for( int i=0; i<width*height; i++ ) {
            yTemp[pos++] = input[i];
        }

        pos = 0;
        for( int i=0; i<splitSize; i+=2 ) {
            // Even offsets hold V and odd offsets U: with fullSize 307200, i=0 reads V from 307200
            // and U from 307201.
            vTemp[pos] = input[fullSize+i];
            uTemp[pos++] = input[fullSize+i+1];
        }
        // Copying into the temp arrays happens outside the lock, so the lock is held only for the
        // three puts.
        synchronized (frameLock) {
            // put advances the position; rewinding to 0 lets glTexSubImage2D read each plane from
            // its start.
            yBuffer.put(yTemp).position(0);
            uBuffer.put(uTemp).position(0);
            vBuffer.put(vTemp).position(0);
        }
    }

    /**
     * Implemented in the library loaded by the static block; onFrame ignores FaceBeautyOnFrame's
     * result.
     */
    private native int FaceBeautyInitialize(int Width, int Height, String curDirPath);
    private native int FaceBeautyOnFrame(byte[] data);
    private native int FaceBeautyUninitialize();
}
