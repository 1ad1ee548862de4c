/*
 * Fills the vertex grid, the texture coordinates and the per-band index pairs once in the
 * constructor. Draw then binds the two float buffers. For each band it moves the index buffer's
 * position to that band's slice and makes one indexed strip call.
 */
package com.youku.aliplayercore.media.gles;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A sphere of radius 10 around the origin, seen from inside: RINGS latitude bands by SEGMENTS
 * longitude segments. The whole video frame wraps it once, u along the longitude and v from the
 * south pole (0) to the north pole (1). Each band is one triangle strip.
 */
public class TexturedSphere extends Shape {
    public static final float RADIUS = 10.0f;
    public static final int RINGS = 36;
    public static final int SEGMENTS = 72;

    /**
     * The grid has 37 x 73 = 2701 points because the first ring and the first segment are repeated
     * at the end, so the seam carries u = 0 and u = 1 at the same places.
     */
    final float[] mVertexData = new float[(RINGS + 1) * (SEGMENTS + 1) * 3];
    final float[] mTexCoordData = new float[(RINGS + 1) * (SEGMENTS + 1) * 2];
    final short[] mIndexData = new short[RINGS * (SEGMENTS + 1) * 2];
    private final FloatBuffer mVertices;
    private final FloatBuffer mTexCoords;
    private final ShortBuffer mIndices;

    public TexturedSphere() {
        int v = 0;
        int t = 0;
        for (int ring = 0; ring <= RINGS; ring++) {
            // Ring 0 gives -π/2, the south pole at y = -10. There cos(latitude) is about 0, so the
            // whole ring collapses onto one point.
            double latitude = Math.PI * ring / RINGS - Math.PI / 2;
            for (int segment = 0; segment <= SEGMENTS; segment++) {
                double longitude = 2 * Math.PI * segment / SEGMENTS;
                mVertexData[v++] = (float) (RADIUS * Math.cos(latitude) * Math.sin(longitude));
                mVertexData[v++] = (float) (RADIUS * Math.sin(latitude));
                // Ring 18 with segment 18 gives latitude 0 and longitude π/2, which is the point
                // (10, 0, 0); segment 0 sits on -z.
                mVertexData[v++] = (float) (-RADIUS * Math.cos(latitude) * Math.cos(longitude));
                mTexCoordData[t++] = (float) segment / SEGMENTS;
                mTexCoordData[t++] = (float) ring / RINGS;
            }
        }
        int i = 0;
        for (int ring = 0; ring < RINGS; ring++) {
            for (int segment = 0; segment <= SEGMENTS; segment++) {
                // Pairs alternate between a ring and the next ring at the same segment: ring 0,
                // segment 1 gives 1 then 74.
                mIndexData[i++] = (short) (ring * (SEGMENTS + 1) + segment);
                mIndexData[i++] = (short) ((ring + 1) * (SEGMENTS + 1) + segment);
            }
        }
        mVertices = toBuffer(mVertexData);
        mTexCoords = toBuffer(mTexCoordData);
        mIndices = ByteBuffer.allocateDirect(mIndexData.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        mIndices.put(mIndexData);
    }

    public void draw(TextureShaderProgram program) {
        bind(program, mVertices, mTexCoords);
        int stripLength = (SEGMENTS + 1) * 2;
        for (int ring = 0; ring < RINGS; ring++) {
            // Each band is 146 indices, so band 1 starts reading at index 146.
            mIndices.position(ring * stripLength);
            GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, stripLength, GLES20.GL_UNSIGNED_SHORT, mIndices);
        }
    }
}
