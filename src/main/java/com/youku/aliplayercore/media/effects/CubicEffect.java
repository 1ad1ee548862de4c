/*
 * Renders an external video texture laid out as a 3×2 tile grid onto the inside of a cube, so a
 * head-tracked viewer at the centre sees one tile per face. init builds the shader program, the
 * cube mesh, a camera and a head tracker; enable and disable start and stop tracking; apply draws
 * one frame; deinit releases them. Each frame, apply reads the latest head view from the tracker,
 * combines it with the camera's projection through the mesh's calculateMVP, then draws the mesh
 * with the program. init must run before enable, disable or apply, and none of them may follow
 * deinit, because they dereference fields that init creates and deinit clears.
 */
package com.youku.aliplayercore.media.effects;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.telledex.vrsdk.GLCamera;
import com.youku.aliplayercore.media.gles.GLUtils;
import com.youku.aliplayercore.media.gles.ShaderProgram;
import com.youku.aliplayercore.media.gles.Shape;
import com.youku.aliplayercore.media.gles.Texture;
import com.youku.aliplayercore.media.sensors.HeadTracker;
import com.youku.aliplayercore.media.widget.LibraryHelper;
import com.youku.aliplayercommon.utils.LogUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Vector;

public class CubicEffect extends BaseEffect {
    private final static String TAG = "Ap_Core_" + CubicEffect.class.getSimpleName();

    /**
     * Positions get w = 1 by GL default, since draw supplies only three floats. Texture
     * coordinates are scaled and offset, then multiplied by u_STMatrix with w = 0, so only its
     * upper-left 2×2 block acts on them; with scale (1,1), offset (0,0) and the identity from
     * setTexture, v_TextureCoord equals the mesh coordinate unchanged.
     */
    private final static String vertex_shader_code =
            "uniform mat2 tex;\n" +
                    "uniform mat4 u_MVPMatrix;\n" +
                    "uniform vec2 u_VScale;\n" +
                    "uniform vec2 u_VOffset;\n" +
                    "uniform mat4 u_STMatrix;\n" +
                    "attribute vec4 a_Position;\n" +
                    "attribute vec4 a_TextureCoord;\n" +
                    "varying vec2 v_TextureCoord;\n" +
                    "void main() {\n" +
                    "   gl_Position = u_MVPMatrix * a_Position;\n" +
                    "   vec2 uv1 = a_TextureCoord.xy * u_VScale + u_VOffset;\n" +
                    "   v_TextureCoord = (u_STMatrix *  vec4(uv1, 0.0, 0.0)).xy;\n" +
                    "}\n";

    /**
     * The external-image extension means s_Texture must be a GL_TEXTURE_EXTERNAL_OES texture, not
     * a GL_TEXTURE_2D.
     */
    private final static String fragment_shader_code =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "uniform samplerExternalOES s_Texture;\n" +
                    "varying vec2 v_TextureCoord;\n" +
                    "vec2 inv = v_TextureCoord;\n" +
                    "void main() {\n" +
                    "   gl_FragColor = texture2D(s_Texture, inv);\n" +
                    "}\n";

    /**
     * View size from init, reused for the viewport on every apply.
     */
    protected int mWidth;
    protected int mHeight;
    protected int mVideoWidth;
    protected int mVideoHeight;

    /**
     * Overwritten by the head tracker, at offset 0, on every apply.
     */
    protected float[] mViewMatrix = new float[16];
    protected float[] mProjectionMatrix = new float[16];

    private TextureCubicShaderProgram mShaderProgram = null;
    private TexturedCubic mTexturedShape = null;
    /**
     * Only its projection matrix is read; the view matrix comes from mHeadTracker instead.
     */
    private GLCamera mCamera;

    private HeadTracker mHeadTracker;

    protected CubicEffect(String name) {
        super(name);
    }

    public CubicEffect() {
        this("CubicEffect");
    }

    /**
     * Needs a current GL context on the calling thread, since it compiles shaders and sets the
     * viewport.
     */
    @Override
    public void init(int width, int height, int videoWidth, int videoHeight) {
        mWidth = width;
        mHeight = height;
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;

        // Empties the base effect's parameter collection; this effect adds none.
        getParameters().clear();

        LogUtils.w(TAG, "width:"+ width + ", height:" + height);

        mShaderProgram = new TextureCubicShaderProgram();
        mTexturedShape = new TexturedCubic(width, height);
        mTexturedShape.reset();

        // The camera sits at the origin, the cube's centre. Its projection uses aspect
        // width/height (1920×1080 gives about 1.778) and clip 1 to 1000. Every cube point lies 10
        // to about 17.3 units from the origin.
        mCamera = new GLCamera();
        mCamera.setPosition(0.0f, 0.0f, 0.0f);
        mCamera.setLookat(0.0f, 0.0f, 20);
        mCamera.setUp(0.0f, 1.0f, 0.0f);

        mCamera.setViewport(0, 0, width, height);
        mCamera.setAspect((float)width/(float)height, 1.0f);
        mCamera.setClip(1, 1000);
        mCamera.setProjection(GLCamera.eProjectionType.PROJECTION);
        GLES20.glViewport(0, 0, width, height);

        // Tracking does not begin here; enable starts it.
        mHeadTracker = HeadTracker.createFromContext(LibraryHelper.getContext());
        mHeadTracker.setNeckModelFactor(1.0f);

        // Marked initialized only after every object used by apply exists.
        setInitialized();
    }

    /**
     * The null checks make a repeated call leave these fields untouched instead of failing.
     */
    @Override
    public void deinit() {
        if (mHeadTracker != null) {
            mHeadTracker.stopTracking();
            mHeadTracker = null;
        }
        if (mShaderProgram != null) {
            mShaderProgram.deleteProgram();
            mShaderProgram = null;
        }

        mTexturedShape = null;
        mCamera = null;
    }

    /**
     * Draws straight to the default framebuffer, clearing colour and depth first, so uncovered
     * pixels keep the red, zero-alpha clear colour. The viewport is set again each frame so that
     * one left by other drawing does not carry over.
     */
    @Override
    public void apply(final Texture source) {
        GLES20.glBindFramebuffer (GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glClearColor(1.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glViewport(0, 0, mWidth, mHeight);
        mShaderProgram.use();
        mShaderProgram.setTexture(source);

        // Order matters: the view is fetched and the MVP computed before draw uploads the
        // inherited mMVPMatrix.
        mHeadTracker.getLastHeadView(mViewMatrix, 0);
        mTexturedShape.calculateMVP(mViewMatrix, mCamera.getProjMatrix());
        mTexturedShape.draw(mShaderProgram);
    }

    class TextureCubicShaderProgram extends ShaderProgram {

        protected int mSTMatrixHandle;
        protected int mPositionHandle;
        protected int mTextureCoordHandle;
        protected int mMVPMatrixHandle;

        protected int mVScaleHandle;
        protected int mVOffsetHandle;

        protected int mTextureHandle;

        public TextureCubicShaderProgram() {
            this(vertex_shader_code, fragment_shader_code);
        }

        public TextureCubicShaderProgram(String fragmentShaderCode) {
            this(vertex_shader_code, fragmentShaderCode);
        }

        /**
         * Runs after the superclass has built the program from both sources. A name the linker
         * drops yields -1, and GL ignores uniform uploads to location -1.
         */
        protected TextureCubicShaderProgram(String vertexShaderCode, String fragmentShaderCode) {
            super(vertexShaderCode, fragmentShaderCode);

            mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_MVPMatrix");
            GLUtils.checkError("glGetUniformLocation u_MVPMatrix");
            mSTMatrixHandle = GLES20.glGetUniformLocation(mProgramHandle, "u_STMatrix");
            GLUtils.checkError("glGetAttribLocation u_STMatrix");
            mPositionHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_Position");
            GLUtils.checkError("glGetAttribLocation a_Position");
            mTextureCoordHandle = GLES20.glGetAttribLocation(mProgramHandle, "a_TextureCoord");
            GLUtils.checkError("glGetAttribLocation a_TextureCoord");
            mTextureHandle = GLES20.glGetUniformLocation(mProgramHandle, "s_Texture");
            GLUtils.checkError("glGetUniformLocation s_Texture");

            mVScaleHandle  = GLES20.glGetUniformLocation(mProgramHandle, "u_VScale");
            GLUtils.checkError("glGetUniformLocation uv_scale");
            mVOffsetHandle  = GLES20.glGetUniformLocation(mProgramHandle, "u_VOffset");
            GLUtils.checkError("glGetUniformLocation uv_offset");
        }

        public void setTexture(Texture texture) {
            // Only an identity texture transform is uploaded; the texture itself is not bound here
            float[] mSTMatrix = new float[16];
            Matrix.setIdentityM(mSTMatrix, 0);
            GLES20.glUniformMatrix4fv(mSTMatrixHandle, 1, false, mSTMatrix, 0);
        }
    }

    /**
     * Built once in the constructor into direct, native-order buffers that draw passes to GL as
     * client-side arrays: 28 positions, 28 texture coordinates and 28 sequential indices.
     */
    class TexturedCubic extends Shape {
        private int mWidth, mHeight;

        private ByteBuffer mVerticesBuffer;
        private ByteBuffer mTexCoordinateBuffer;
        private int mNumIndices;
        protected ByteBuffer mIndicesBuf;

        private final static int sPositionDataSize = 3;

        Vector<float[]> vertices = null;
        Vector<float[]> normals = null;
        Vector<float[]> colors = null;
        Vector<float[]> texture_coords = null;
        Vector<Integer> indices = null;


        /**
         * Width and height are stored before buildModel because it divides by them; a zero gives
         * an infinite float inset rather than an exception.
         */
        public TexturedCubic(int width, int height) {

            mWidth = width;
            mHeight = height;
            vertices = new Vector<float[]>();
            normals = new Vector<float[]>();
            colors = new Vector<float[]>();
            texture_coords = new Vector<float[]>();
            indices = new Vector<Integer>();

            buildModel();
        }

        /**
         * Reads size/5 records of x, y, z, u, v; a size that is not a multiple of 5 reads past the
         * array. Positions are scaled by 10, so the cube spans -10 to 10 on each axis. Each new
         * index is the current index count, which equals the vertex's place in vertices because
         * both lists grow together: face2 gets 0–3, face0 gets 4–7, and so on.
         */
        private void addCubicFace(final float[] data, int size) {
            float[] vertex = null;
            float[] uv = null;
            for (int i = 0; i < size; i += 5) {
                vertex = new float[3];
                uv = new float[2];
                vertex[0] = data[i] * 10;
                vertex[1] = data[i + 1] * 10;
                vertex[2] = data[i + 2] * 10;
                uv[0] = data[i + 3];
                uv[1] = data[i + 4];
                vertices.add(vertex);
                texture_coords.add(uv);
                indices.add(indices.size());
            }
        }

        /**
         * Texture tiles split u at 1/3 and 2/3 and v at 0.5. Top row: face1 (z = -1) left, face0
         * (z = +1) middle, face2 (y = +1) right. Bottom row: face3 (y = -1) left, face4 (x = -1)
         * middle, face5 (x = +1) right.
         */
        private void buildModel() {
            // Each tile's coordinates are pulled inward by four view pixels' worth of texture
            // space. A 1920×1080 view gives offsetw ≈ 0.00208 and offseth ≈ 0.0037, so face0
            // samples u 0.3354–0.6646 and v 0.0037–0.4963.
            float offsetw = 4.0f / mWidth;
            float offseth = 4.0f / mHeight;
            float[] vertex_face2 = {
                    // positions, texture coordinates
                    1.0f, 1.0f, 1.0f, 0.6666667f + offsetw, 0.0f + offseth,
                    1.0f, 1.0f, -1.0f, 1.0f - offsetw, 0.0f + offseth,
                    -1.0f, 1.0f, 1.0f, 0.6666667f + offsetw, 0.5f - offseth,
                    -1.0f, 1.0f, -1.0f, 1.0f - offsetw, 0.5f - offseth,
            };
            addCubicFace(vertex_face2, vertex_face2.length);

            float[] vertex_face0 = {
                    -1.0f, -1.0f, 1.0f, 0.6666667f - offsetw, 0.5f - offseth,
                    -1.0f, 1.0f, 1.0f, 0.6666667f - offsetw, 0.0f + offseth,
                    1.0f, -1.0f, 1.0f, 0.33333334f + offsetw, 0.5f - offseth,
                    1.0f, 1.0f, 1.0f, 0.33333334f + offsetw, 0.0f + offseth,
            };
            addCubicFace(vertex_face0, vertex_face0.length);



            float[] vertex_face5 = {
                    1.0f, 1.0f, 1.0f, 1.0f - offsetw, 0.5f + offseth,
                    1.0f, -1.0f, 1.0f, 1.0f - offsetw, 1.0f - offseth,
                    1.0f, 1.0f, -1.0f, 0.6666667f + offsetw, 0.5f + offseth,
                    1.0f, -1.0f, -1.0f, 0.6666667f + offsetw, 1.0f - offseth,
            };
            addCubicFace(vertex_face5, vertex_face5.length);

            float[] vertex_face1 = {
                    1.0f, -1.0f, -1.0f, 0.33333334f - offsetw, 0.5f - offseth,
                    1.0f, 1.0f, -1.0f, 0.33333334f - offsetw, 0.0f + offseth,
                    -1.0f, -1.0f, -1.0f, 0.0f + offsetw, 0.5f - offseth,
                    -1.0f, 1.0f, -1.0f, 0.0f + offsetw, 0.0f + offseth,
            };
            addCubicFace(vertex_face1, vertex_face1.length);


            // The last vertex here and the first of face3 are repeated. A strip triangle using two
            // equal vertices has zero area.
            float[] vertex_face4 = {
                    -1.0f, -1.0f, -1.0f, 0.6666667f - offsetw, 1.0f - offseth,
                    -1.0f, 1.0f, -1.0f, 0.6666667f - offsetw, 0.5f + offseth,
                    -1.0f, -1.0f, 1.0f, 0.33333334f + offsetw, 1.0f - offseth,
                    -1.0f, 1.0f, 1.0f, 0.33333334f + offsetw, 0.5f + offseth,
                    -1.0f, 1.0f, 1.0f, 0.33333334f + offsetw, 0.5f + offseth,
                    -1.0f, 1.0f, 1.0f, 0.33333334f + offsetw, 0.5f + offseth,
            };
            addCubicFace(vertex_face4, vertex_face4.length);

            float[] vertex_face3 = {
                    -1.0f, -1.0f, -1.0f, 0.33333334f - offsetw, 0.5f + offseth,
                    -1.0f, -1.0f, -1.0f, 0.33333334f - offsetw, 0.5f + offseth,
                    -1.0f, -1.0f, -1.0f, 0.33333334f - offsetw, 0.5f + offseth,
                    1.0f, -1.0f, -1.0f, 0.33333334f - offsetw, 1.0f - offseth,
                    -1.0f, -1.0f, 1.0f, 0.0f + offsetw, 0.5f + offseth,
                    1.0f, -1.0f, 1.0f, 0.0f + offsetw, 1.0f - offseth,
            };
            addCubicFace(vertex_face3, vertex_face3.length);

            // vertices
            ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.size() * 3 * 4);
            // Native order is needed because GL reads these bytes directly as floats: 28 vertices
            // × 3 floats × 4 bytes = 336 bytes.
            vbb.order(ByteOrder.nativeOrder());

            FloatBuffer vertexFloats = vbb.asFloatBuffer();
            for (int i = 0; i < vertices.size(); i ++) {
                float[] vertex = vertices.get(i);
                vertexFloats.put(vertex);
            }
            ((Buffer) vbb).position(0);
            mVerticesBuffer = vbb;

            // texture coords
            ByteBuffer dlb = ByteBuffer.allocateDirect(texture_coords.size() * 2 * 4);
            dlb.order(ByteOrder.nativeOrder());

            FloatBuffer texCoordFloats = dlb.asFloatBuffer();
            for (int i = 0; i < texture_coords.size(); i ++) {
                float[] coord = texture_coords.get(i);
                texCoordFloats.put(coord);
            }
            ((Buffer) dlb).position(0);
            mTexCoordinateBuffer = dlb;

            // indices
            ByteBuffer hhb = ByteBuffer.allocateDirect(indices.size()*2);
            // 28 indices × 2 bytes = 56 bytes; the largest value, 27, fits easily in 16 bits.
            hhb.order(ByteOrder.nativeOrder());

            ShortBuffer indexShorts = hhb.asShortBuffer();
            for (int i = 0; i < indices.size(); i ++) {
                short index = indices.get(i).shortValue();
                indexShorts.put(index);
            }
            ((Buffer) hhb).position(0);
            mIndicesBuf = hhb;
        }

        /**
         * Expects the program to be in use already; apply calls use first. Each buffer is rewound
         * because glVertexAttribPointer reads from the buffer's current position.
         */
        public void draw(TextureCubicShaderProgram shaderProgram) {
            // Prepare the vertex positions
            ((Buffer) mVerticesBuffer).position(0);
            GLES20.glVertexAttribPointer(shaderProgram.mPositionHandle, sPositionDataSize, GLES20.GL_FLOAT, false,
                    sPositionDataSize*4, mVerticesBuffer);
            GLUtils.checkError("glVertexAttribPointer mPositionHandle");
            GLES20.glEnableVertexAttribArray(shaderProgram.mPositionHandle);
            GLUtils.checkError("glEnableVertexAttribArray mPositionHandle");

            ((Buffer) mTexCoordinateBuffer).position(0);
            GLES20.glVertexAttribPointer(shaderProgram.mTextureCoordHandle, 2, GLES20.GL_FLOAT, false,
                    2*4, mTexCoordinateBuffer);
            GLUtils.checkError("glVertexAttribPointer mUvHandle");
            GLES20.glEnableVertexAttribArray(shaderProgram.mTextureCoordHandle);
            GLUtils.checkError("glEnableVertexAttribArray mUvHandle");
            // Unit scale and zero offset leave the mesh texture coordinates unchanged in the
            // vertex shader.
            GLES20.glUniform2f(shaderProgram.mVScaleHandle, 1.0f, 1.0f);
            GLES20.glUniform2f(shaderProgram.mVOffsetHandle, 0.0f, 0.0f);

            //Passing in the combination vector of model, view, and projection transformation matrices.
            //传入模型坐标矩阵，观察矩阵，投影矩阵的组合矩阵。
            GLES20.glUniformMatrix4fv(shaderProgram.mMVPMatrixHandle, 1, false, mMVPMatrix, 0);
            GLUtils.checkError("glUniformMatrix4fv mMVPMatrixHandle");

            ((Buffer) mIndicesBuf).position(0);
            // All 28 indices are drawn as one strip, so consecutive faces are joined inside the
            // same strip.
            GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, indices.size(), GLES20.GL_UNSIGNED_SHORT, mIndicesBuf);
            // Draws the first four indices again, the face2 quad, as a two-triangle strip.
            GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, 4, GLES20.GL_UNSIGNED_SHORT, mIndicesBuf);
        }
    }

    /**
     * Needs init first, since the tracker is created there; the tracker is reset before tracking
     * starts.
     */
    @Override
    public void enable() {
        mHeadTracker.resetTracker();
        mHeadTracker.startTracking();
    }

    /**
     * enable can restart tracking; deinit also stops it.
     */
    @Override
    public void disable() {
        mHeadTracker.stopTracking();
    }

}
