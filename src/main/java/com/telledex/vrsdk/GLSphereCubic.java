/*
 * Builds a sphere of radius 10 from the six faces of a cube, each a 21 by 21 grid of points pushed
 * out onto the sphere, and maps each face to one cell of a texture laid out as three columns by
 * two rows. BuildSphereCubic stores each face's texture rectangle, computed from the current width
 * and height, as a TexturePostion entry. buildFace then reads those entries while it appends
 * positions, texture coordinates and one long triangle-strip index list. The constructor builds
 * nothing, so BuildSphereCubic, or rebuildCubic(w, h) with a changed size, must run before draw.
 * draw turns the lists into direct buffers once and draws them; draw and the private rebuild lock
 * the same monitor, so a rebuild cannot run in the middle of a draw.
 */
package com.telledex.vrsdk;

import android.opengl.GLES11;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Vector;

public class GLSphereCubic extends GLGeometry {

    private static final String TAG = "GLSphereCubic";
    float Pi = 3.141592654f;

    Vector<float[]> vertices = null;
    Vector<float[]> normals = null;
    Vector<float[]> colors = null;
    Vector<float[]> texture_coords = null;
    /**
     * Holds one texture rectangle per face; setFaceTexturePostion removes any earlier entry for
     * the same face before adding a new one.
     */
    Vector<TexturePostion> texturePostions = null;
    /**
     * Sized to 10596 slots, of which totalIndex (9631) are written and drawn.
     */
    int[] indices;
    private int totalIndex;

    private GLAttribute mPosition;
    private GLAttribute mUv;

    /**
     * Source texture size in pixels; it is used only to work out the four-pixel inset in
     * BuildSphereCubic.
     */
    private int width = 2880;
    private int height = 1920;


    boolean drawLineDebug = false;

    public GLSphereCubic() {
        vertices = new Vector<float[]>();
        normals = new Vector<float[]>();
        colors = new Vector<float[]>();
        texture_coords = new Vector<float[]>();
        texturePostions = new Vector<TexturePostion>();

        mPosition = new GLAttribute("position", GLShader.eGLShaderType.FLOAT3);
        mUv = new GLAttribute("uv", GLShader.eGLShaderType.FLOAT2);
        mAttributes.put("position", mPosition);
        mAttributes.put("uv", mUv);
    }

    public enum eFace {
        FRONT,
        BACK,
        LEFT,
        RIGHT,
        TOP,
        BOTTOM,
    }

    /**
     * A rectangle in 0..1 texture space. left may be greater than right and top greater than
     * bottom, which mirrors how the face samples its cell.
     */
    public class TexturePostion {
        public eFace mId;
        public float mleft;
        public float mright;
        public float mtop;
        public float mbottom;

        /**
         * The argument order is left, top, right, bottom, which differs from the field order
         * above.
         */
        TexturePostion(eFace id, float left, float top, float right, float bottom) {
            mId = id;
            mleft = left;
            mright = right;
            mtop = top;
            mbottom = bottom;
        }
    }

    public void setFaceTexturePostion(eFace id, float left, float top, float right, float bottom) {
        new StringBuilder("left ").append(left)
                .append("top ").append(top)
                .append("right ").append(right)
                .append(" bottom ").append(bottom);
        // Removing at i and then incrementing i skips the element that shifts into i. Nothing is
        // missed, because every add goes through this removal, so at most one entry per face
        // exists.
        for (int i = 0; i < texturePostions.size(); i++) {
            if (texturePostions.get(i).mId == id) texturePostions.remove(i);
        }
        texturePostions.add(new TexturePostion(id, left, top, right, bottom));
    }

    /**
     * Returns the first entry for id, or null. buildFace uses the result without a null check, so
     * all six faces must be set first, as BuildSphereCubic does.
     */
    public TexturePostion getFace(eFace id) {
        TexturePostion postion = null;
        for (int i = 0; i < texturePostions.size(); i++) {
            if (texturePostions.get(i).mId == id) {
                postion = texturePostions.get(i);
                break;
            }
        }
        return postion;
    }

    /**
     * Only stores the size; unlike rebuildCubic(w, h), it does not rebuild the geometry.
     */
    public void setDefaultSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public void BuildSphereCubic() {

        // Four pixels expressed in texture units: with the defaults, 4/2880 is about 0.00139 and
        // 4/1920 about 0.00208. Every face rectangle is pulled inward by this amount on each side,
        // so border coordinates stay four pixels inside the face's cell instead of on the line it
        // shares with a neighbouring cell.
        float widthWrap = 4.0f / (float) width;
        float heightWrap = 4.0f / (float) height;
        new StringBuilder("BuildSphereCubic begin w:").append(width)
                .append(" h: ").append(height)
                .append("  ").append(widthWrap).append(" ").append(heightWrap);
        // FRONT uses the middle column of the v 0..0.5 half; left (2/3) is greater than right
        // (1/3), so u falls as the grid column index grows.
        setFaceTexturePostion(eFace.FRONT, 2.0f / 3.0f - widthWrap, 0.5f - heightWrap, 1.0f / 3.0f + widthWrap, 0.0f + heightWrap);
        // BACK uses the left column of the same half, with u rising from left to right.
        setFaceTexturePostion(eFace.BACK, 0.0f + widthWrap, 0.5f - heightWrap, 1.0f / 3.0f - widthWrap, 0.0f + heightWrap);

        // LEFT uses the middle column of the v 0.5..1 half, mirrored like FRONT; RIGHT takes the
        // right column of that half without mirroring.
        setFaceTexturePostion(eFace.LEFT, 2.0f / 3.0f - widthWrap, 1.0f - heightWrap, 1.0f / 3.0f + widthWrap, 0.5f + heightWrap);
        setFaceTexturePostion(eFace.RIGHT, 2.0f / 3.0f + widthWrap, 1.0f - heightWrap, 1.0f - widthWrap, 0.5f + heightWrap);

        // TOP uses the right column of the v 0..0.5 half, mirrored.
        setFaceTexturePostion(eFace.TOP, 1.0f - widthWrap, 0.5f - heightWrap, 2.0f / 3.0f + widthWrap, 0.0f + heightWrap);
        // BOTTOM uses the left column of the v 0.5..1 half with u mirrored. Its top is less than
        // its bottom, so v rises across the grid, while on the other faces it falls.
        setFaceTexturePostion(eFace.BOTTOM, 1.0f / 3.0f - widthWrap, 0.5f + heightWrap, 0.0f + widthWrap, 1.0f - heightWrap);


        // A single call builds all six faces, in the order FRONT, RIGHT, BACK, LEFT, BOTTOM, TOP.
        buildFace(eFace.FRONT, 10);
        // Only the texture coordinates depend on width and height; positions and indices come out
        // the same on every build. So only this buffer is dropped, and the next draw refills it
        // from texture_coords.
        if (texCoordsBuf != null) {
            texCoordsBuf.clear();
            texCoordsBuf = null;
        }
    }

    /**
     * Each face adds 441 vertices and texture coordinates, so face k's vertices start at 441*k;
     * id1 carries that offset into the indices.
     */
    private void buildFace(eFace id, int raidus) {
        int index = 0;
        TexturePostion tp = getFace(eFace.FRONT);
        indices = new int[10596];
        int id1 = 0;

        // Row i sets vy and v, and column j sets vx and u, so a vertex's index within its face is
        // i*21+j.
        for (int i = 0; i <= 20; i++) {
            float vt = tp.mtop + ((tp.mbottom - tp.mtop) * (float) i) / 20.0f;
            float vy = -1.0f + 2.0f * (float) i / 20.0f;
            for (int j = 0; j <= 20; j++) {
                float vu = tp.mleft + ((tp.mright - tp.mleft) * (float) j) / 20.0f;
                float vx = -1.0f + 2.0f * (float) j / 20.0f;
                // Dividing the cube-face point (vx, vy, 1) by its length moves it onto the unit
                // sphere before it is scaled by the radius. The centre (0,0) becomes (0,0,10); the
                // corner (-1,-1) has length sqrt(3), about 1.732, and becomes about
                // (-5.77,-5.77,5.77).
                float sqrt = (float) Math.sqrt(vx * vx + vy * vy + 1 * 1);
                float[] vectorPotion = new float[3];
                float[] texVertex = new float[2];
                vectorPotion[0] = ((float) raidus * vx / sqrt);
                vectorPotion[1] = ((float) raidus * vy / sqrt);
                vectorPotion[2] = 1 * ((float) raidus / sqrt);
                vertices.add(vectorPotion);
                texVertex[0] = (vu);
                texVertex[1] = (vt);
                texture_coords.add(texVertex);
            }
        }
        // Each quad emits (row j, col m), (j, m+1), (j+1, m), (j+1, m+1). Even columns run rows 0
        // to 19 and odd columns run 19 to 0 in reverse order, so each column ends beside where the
        // next begins. 20 columns times 20 quads times 4 gives 1600 indices per face.
        for (int m = 0; m < 20; m++) {
            if (m % 2 == 0) {
                for (int j = 0; j < 20; j++) {
                    indices[index + 0] = (j * (20 + 1) + m + id1);
                    indices[index + 1] = j * (20 + 1) + m + 1 + id1;
                    indices[index + 3] = (j + 1) * (20 + 1) + 1 + m + id1;
                    indices[index + 2] = (j + 1) * (20 + 1) + m + id1;
                    index += 4;
                }
            } else {
                for (int k = 20 - 1; k >= 0; k--) {
                    indices[index + 3] = (k * (20 + 1) + m + id1);
                    indices[index + 2] = k * (20 + 1) + m + 1 + id1;
                    indices[index + 0] = (k + 1) * (20 + 1) + 1 + m + id1;
                    indices[index + 1] = (k + 1) * (20 + 1) + m + id1;
                    index += 4;
                }
            }
        }

//        degenerate triangles
        indices[index] = indices[index - 1];
        indices[index + 1] = indices[index - 1];
        index += 2;


        tp = getFace(eFace.RIGHT);

        // RIGHT's vertices start at 441. Its points lie on +x, and the grid's vx maps to z.
        id1 = 21 * 21;
        for (int i = 0; i <= 20; i++) {
            float vt = tp.mtop + ((tp.mbottom - tp.mtop) * (float) i) / 20.0f;
            float vy = -1.0f + 2.0f * (float) i / 20.0f;
            for (int j = 0; j <= 20; j++) {
                float vu = tp.mleft + ((tp.mright - tp.mleft) * (float) j) / 20.0f;
                float vx = -1.0f + 2.0f * (float) j / 20.0f;
                float sqrt = (float) Math.sqrt(vx * vx + vy * vy + 1 * 1);
                float[] vectorPotion = new float[3];
                float[] texVertex = new float[2];
                vectorPotion[0] = ((float) 1 * (float) raidus / sqrt);
                vectorPotion[1] = ((float) raidus * vy / sqrt);
                vectorPotion[2] = ((float) raidus * vx / sqrt);
                vertices.add(vectorPotion);
                texVertex[0] = (vu);
                texVertex[1] = (vt);
                texture_coords.add(texVertex);
            }
        }

        // Columns are walked from 19 down, and odd columns run forward, the reverse of FRONT. This
        // sets the corner where this face's strip starts and the order in which its triangles are
        // emitted.
        for (int m = 20 - 1; m >= 0; m--) {
            if (m % 2 != 0) {
                for (int j = 0; j < 20; j++) {
                    indices[index + 0] = (j * (20 + 1) + m + id1);
                    indices[index + 1] = j * (20 + 1) + m + 1 + id1;
                    indices[index + 3] = (j + 1) * (20 + 1) + 1 + m + id1;
                    indices[index + 2] = (j + 1) * (20 + 1) + m + id1;
                    index += 4;
                }
            } else {
                for (int k = 20 - 1; k >= 0; k--) {
                    indices[index + 3] = (k * (20 + 1) + m + id1);
                    indices[index + 2] = k * (20 + 1) + m + 1 + id1;
                    indices[index + 0] = (k + 1) * (20 + 1) + 1 + m + id1;
                    indices[index + 1] = (k + 1) * (20 + 1) + m + id1;
                    index += 4;
                }
            }
        }

//        degenerate triangles
        indices[index] = indices[index - 1];
        indices[index + 1] = indices[index - 1];
        index += 2;

        tp = getFace(eFace.BACK);
        // BACK's vertices start at 882; its points lie on -z, with the same column order as RIGHT.
        id1 = 21 * 21 * 2;
        for (int i = 0; i <= 20; i++) {
            float vt = tp.mtop + ((tp.mbottom - tp.mtop) * (float) i) / 20.0f;
            float vy = -1.0f + 2.0f * (float) i / 20.0f;
            for (int j = 0; j <= 20; j++) {
                float vu = tp.mleft + ((tp.mright - tp.mleft) * (float) j) / 20.0f;
                float vx = -1.0f + 2.0f * (float) j / 20.0f;
                float sqrt = (float) Math.sqrt(vx * vx + vy * vy + 1 * 1);
                float[] vectorPotion = new float[3];
                float[] texVertex = new float[2];
                vectorPotion[0] = ((float) raidus * vx / sqrt);
                vectorPotion[1] = ((float) raidus * vy / sqrt);
                vectorPotion[2] = ((float) -1 * (float) raidus / sqrt);
                vertices.add(vectorPotion);
                texVertex[0] = (vu);
                texVertex[1] = (vt);
                texture_coords.add(texVertex);
            }
        }

        for (int m = 20 - 1; m >= 0; m--) {
            if (m % 2 != 0) {
                for (int j = 0; j < 20; j++) {
                    indices[index + 0] = (j * (20 + 1) + m + id1);
                    indices[index + 1] = j * (20 + 1) + m + 1 + id1;
                    indices[index + 3] = (j + 1) * (20 + 1) + 1 + m + id1;
                    indices[index + 2] = (j + 1) * (20 + 1) + m + id1;
                    index += 4;
                }
            } else {
                for (int k = 20 - 1; k >= 0; k--) {
                    indices[index + 3] = (k * (20 + 1) + m + id1);
                    indices[index + 2] = k * (20 + 1) + m + 1 + id1;
                    indices[index + 0] = (k + 1) * (20 + 1) + 1 + m + id1;
                    indices[index + 1] = (k + 1) * (20 + 1) + m + id1;
                    index += 4;
                }
            }
        }

//        degenerate triangles
        indices[index] = indices[index - 1];
        indices[index + 1] = indices[index - 1];
        index += 2;

        tp = getFace(eFace.LEFT);
        // LEFT's vertices start at 1323; its points lie on -x, with the same column order as
        // FRONT.
        id1 = 21 * 21 * 3;
        for (int i = 0; i <= 20; i++) {
            float vt = tp.mtop + ((tp.mbottom - tp.mtop) * (float) i) / 20.0f;
            float vy = -1.0f + 2.0f * (float) i / 20.0f;
            for (int j = 0; j <= 20; j++) {
                float vu = tp.mleft + ((tp.mright - tp.mleft) * (float) j) / 20.0f;
                float vx = -1.0f + 2.0f * (float) j / 20.0f;
                float sqrt = (float) Math.sqrt(vx * vx + vy * vy + 1 * 1);
                float[] vectorPotion = new float[3];
                float[] texVertex = new float[2];
                vectorPotion[0] = ((float) -raidus / sqrt);
                vectorPotion[1] = ((float) raidus * vy / sqrt);
                vectorPotion[2] = ((float) raidus * vx / sqrt);
                vertices.add(vectorPotion);
                texVertex[0] = (vu);
                texVertex[1] = (vt);
                texture_coords.add(texVertex);
            }
        }

        for (int m = 0; m < 20; m++) {
            if (m % 2 == 0) {
                for (int j = 0; j < 20; j++) {
                    indices[index + 0] = (j * (20 + 1) + m + id1);
                    indices[index + 1] = j * (20 + 1) + m + 1 + id1;
                    indices[index + 3] = (j + 1) * (20 + 1) + 1 + m + id1;
                    indices[index + 2] = (j + 1) * (20 + 1) + m + id1;
                    index += 4;
            }
            } else {
                for (int k = 20 - 1; k >= 0; k--) {
                    indices[index + 3] = (k * (20 + 1) + m + id1);
                    indices[index + 2] = k * (20 + 1) + m + 1 + id1;
                    indices[index + 0] = (k + 1) * (20 + 1) + 1 + m + id1;
                    indices[index + 1] = (k + 1) * (20 + 1) + m + id1;
                    index += 4;
        }
            }
        }
//        degenerate triangles
        indices[index] = indices[index - 1];
        indices[index + 1] = indices[index - 1];
        index += 2;

        tp = getFace(eFace.BOTTOM);
        // BOTTOM's vertices start at 1764 and lie on -y. Here the outer loop drives u and the
        // inner loop drives v, the transpose of the first four faces.
        id1 = 21 * 21 * 4;

        for (int i = 0; i <= 20; i++) {
            float vu = tp.mleft + ((tp.mright - tp.mleft) * (float) i) / 20.0f;
            float vy = -1.0f + 2.0f * (float) i / 20.0f;
            for (int j = 0; j <= 20; j++) {
                float vt = tp.mtop + ((tp.mbottom - tp.mtop) * (float) j) / 20.0f;
                float vx = -1.0f + 2.0f * (float) j / 20.0f;
                float sqrt = (float) Math.sqrt(vx * vx + vy * vy + 1 * 1);
                float[] vectorPotion = new float[3];
                float[] texVertex = new float[2];
                vectorPotion[0] = ((float) raidus * vx / sqrt);
                vectorPotion[1] = ((float) -raidus / sqrt);
                vectorPotion[2] = ((float) raidus * vy / sqrt);
                vertices.add(vectorPotion);
                texVertex[0] = (vu);
                texVertex[1] = (vt);
                texture_coords.add(texVertex);
            }
        }

        // Columns run upward as on FRONT, but odd columns go forward and even ones in reverse.
        for (int m = 0; m < 20; m++) {
            if (m % 2 != 0) {
                for (int j = 0; j < 20; j++) {
                    indices[index + 0] = (j * (20 + 1) + m + id1);
                    indices[index + 1] = j * (20 + 1) + m + 1 + id1;
                    indices[index + 3] = (j + 1) * (20 + 1) + 1 + m + id1;
                    indices[index + 2] = (j + 1) * (20 + 1) + m + id1;
                    index += 4;
        }
            } else {
                for (int k = 20 - 1; k >= 0; k--) {
                    indices[index + 3] = (k * (20 + 1) + m + id1);
                    indices[index + 2] = k * (20 + 1) + m + 1 + id1;
                    indices[index + 0] = (k + 1) * (20 + 1) + 1 + m + id1;
                    indices[index + 1] = (k + 1) * (20 + 1) + m + id1;
                    index += 4;
    }
            }
        }
//        degenerate triangles
        indices[index] = indices[index - 1];
        indices[index + 1] = indices[index - 1];
        index += 2;

        for (int i = 0; i < 21; i++, index++) {
            indices[index] = (i * (20 + 1) + 20);
        }

        tp = getFace(eFace.TOP);
        // TOP's vertices start at 2205 and lie on +y. Its largest index, 2645, stays within the
        // short range used in draw.
        id1 = 21 * 21 * 5;

        for (int i = 0; i <= 20; i++) {
            float vu = tp.mleft + ((tp.mright - tp.mleft) * (float) i) / 20.0f;
            float vy = -1.0f + 2.0f * (float) i / 20.0f;
            for (int j = 0; j <= 20; j++) {
                float vt = tp.mtop + ((tp.mbottom - tp.mtop) * (float) j) / 20.0f;
                float vx = -1.0f + 2.0f * (float) j / 20.0f;
                float sqrt = (float) Math.sqrt(vx * vx + vy * vy + 1 * 1);
                float[] vectorPotion = new float[3];
                float[] texVertex = new float[2];
                vectorPotion[0] = ((float) raidus * vx / sqrt);
                vectorPotion[1] = ((float) 1 * (float) raidus / sqrt);
                vectorPotion[2] = ((float) raidus * vy / sqrt);
                vertices.add(vectorPotion);
                texVertex[0] = (vu);
                texVertex[1] = (vt);
                texture_coords.add(texVertex);
            }
        }

        // Columns run downward, with even columns going forward.
        for (int m = 20 - 1; m >= 0; m--) {
            if (m % 2 == 0) {
                for (int j = 0; j < 20; j++) {
                    indices[index + 0] = (j * (20 + 1) + m + id1);
                    indices[index + 1] = j * (20 + 1) + m + 1 + id1;
                    indices[index + 3] = (j + 1) * (20 + 1) + 1 + m + id1;
                    indices[index + 2] = (j + 1) * (20 + 1) + m + id1;
                    index += 4;
                }
            } else {
                for (int k = 20 - 1; k >= 0; k--) {
                    indices[index + 3] = (k * (20 + 1) + m + id1);
                    indices[index + 2] = k * (20 + 1) + m + 1 + id1;
                    indices[index + 0] = (k + 1) * (20 + 1) + 1 + m + id1;
                    indices[index + 1] = (k + 1) * (20 + 1) + m + id1;
                    index += 4;
                }
            }
        }
        // 6 faces times 1600, plus 5 degenerate pairs of 2, plus the 21 extra entries after
        // BOTTOM, gives 9631.
        totalIndex = index;
    }

    @Override
    public void release() {
        // Clears only the lists, without taking the lock, and leaves any buffers draw has built in
        // place.
        vertices.clear();
        normals.clear();
        colors.clear();
        texture_coords.clear();
    }

    @Override
    public void draw() {
        // Uses the same monitor as rebuildCubic, so the lists cannot be cleared and refilled while
        // buffers are being built from them.
        synchronized (this) {
            if (vertBuf == null) {
                ByteBuffer bb = ByteBuffer.allocateDirect(vertices.size() * 3 * 4);
                bb.order(ByteOrder.nativeOrder());
                FloatBuffer fb = bb.asFloatBuffer();
                for (int i = 0; i < vertices.size(); i++) {
                    float[] v = vertices.get(i);
                    fb.put(v);
                }
                bb.position(0);
                vertBuf = bb;
            }

            // This buffer is rebuilt whenever BuildSphereCubic has nulled it, so new face
            // rectangles reach the GPU on the next draw.
            if (texCoordsBuf == null) {
                ByteBuffer bb = ByteBuffer.allocateDirect(texture_coords.size() * 2 * 4);
                bb.order(ByteOrder.nativeOrder());
                FloatBuffer fb = bb.asFloatBuffer();
                for (int i = 0; i < texture_coords.size(); i++) {
                    float[] v = texture_coords.get(i);
                    fb.put(v);
                }
                bb.position(0);
                texCoordsBuf = bb;
            }

            // Built once from all 10596 slots; entries past totalIndex are zeros and are never
            // drawn.
            if (indicesBuf == null) {
                ByteBuffer bb = ByteBuffer.allocateDirect(
                        // (# of indices * 2 bytes per short)
                        indices.length * 2);
                bb.order(ByteOrder.nativeOrder());
                ShortBuffer fb = bb.asShortBuffer();
                for (int i = 0; i < indices.length; i++) {
                    short v = (short) indices[i];
                    fb.put(v);
                }
                bb.position(0);
                indicesBuf = bb;
            }

            //--------------------------------------------
            int attribute_position = mPosition.getLocation();
            // glVertexAttribPointer reads from the buffer's current position, so it is reset to 0
            // first; the 12-byte stride equals 3 floats.
            vertBuf.position(0);
            GLES20.glVertexAttribPointer(attribute_position, 3, GLES20.GL_FLOAT, false, 12, vertBuf);
            GLError.check(TAG, "glVertexAttribPointer: position");
            GLES20.glEnableVertexAttribArray(attribute_position);
            GLError.check(TAG, "glEnableVertexAttribArray: position");
            //--------------------------------------------
            int attribute_uv = mUv.getLocation();
            texCoordsBuf.position(0);
            GLES20.glVertexAttribPointer(attribute_uv, 2, GLES20.GL_FLOAT, false, 8, texCoordsBuf);
            GLError.check(TAG, "glVertexAttribPointer: uv");
            GLES20.glEnableVertexAttribArray(attribute_uv);
            GLError.check(TAG, "glEnableVertexAttribArray: uv");
            //--------------------------------------------render
            GLES11.glClearColor(1.0f, 1.0f, 0.0f, 0.6f);
            if (drawLineDebug == false)
                GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, totalIndex, GLES20.GL_UNSIGNED_SHORT, indicesBuf);
            else
                GLES11.glDrawElements(GLES20.GL_LINE_STRIP, totalIndex, GLES20.GL_UNSIGNED_SHORT, indicesBuf);

        }
    }


    /**
     * buildFace only appends, so the lists are emptied first; otherwise the old vertices would sit
     * ahead of the new ones, and the indices, which start at 0, would point at the old data.
     */
    private void rebuildCubic() {
        synchronized (this) {
            vertices.clear();
            normals.clear();
            colors.clear();
            texture_coords.clear();
            BuildSphereCubic();
        }
    }

    /**
     * Rebuilds only when the size changes. With the default 2880 by 1920, a call with those same
     * values builds nothing, so BuildSphereCubic must be called directly in that case.
     */
    public void rebuildCubic(int w, int h) {
        if (width != w || height != h) {
            width = w;
            height = h;
            rebuildCubic();
        }
    }
}
