package com.youku.aliplayercore.media.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.opengl.Matrix;

import com.youku.aliplayercore.media.gles.RecordingGLES20;
import com.youku.aliplayercore.media.gles.Texture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.FloatBuffer;

/**
 * The VR effect for a sphere or cubic video: what its renderer hands GL for one frame (the
 * geometry's vertices and index count, and the MVP matrix the view direction gives). A recording
 * GL stands in for the GPU.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingGLES20.class)
public class CubicEffectV2Test {

    @Test
    public void frameDrawsTheVideoGeometryAsSeenInTheViewDirection() {
        CubicEffectV2 effect = new CubicEffectV2();
        effect.init(1920, 1080, 0, 0);

        RecordingGLES20.clear();
        effect.setVideoType(1);
        effect.setViewDirection(0, 90);
        effect.apply(new Texture());
        // The sphere: 50 rings of 91 vertices at radius 10, one strip of 49 x 91 x 2 indices.
        assertEquals(8918, RecordingGLES20.drawCounts.get(0).intValue());
        assertOnRadius(RecordingGLES20.positions, 50 * 91);

        // Looking along h = 0, v = 90 is looking down +x: that point is the middle of the screen.
        float[] centre = project(RecordingGLES20.mvp, 10, 0, 0);
        assertEquals(0, centre[0], 1e-4);
        assertEquals(0, centre[1], 1e-4);
        assertTrue(centre[3] > 0);
        // The frustum is 1 high at the 1.2 near plane, so 10/1.2 up at 10 away is the screen edge.
        float[] edge = project(RecordingGLES20.mvp, 10, 10 / 1.2f, 0);
        assertEquals(1, Math.abs(edge[1]), 1e-4);
        // What is behind the viewer is behind the camera.
        assertTrue(project(RecordingGLES20.mvp, -10, 0, 0)[3] < 0);

        RecordingGLES20.clear();
        effect.setVideoType(2);
        effect.apply(new Texture());
        // The cubic sphere: six 21 x 21 faces.
        assertEquals(9631, RecordingGLES20.drawCounts.get(0).intValue());
        assertOnRadius(RecordingGLES20.positions, 6 * 21 * 21);
    }

    @Test
    public void plainEffectDrawsTheFrameOverItsViewport() {
        ThreeDEffect effect = new ThreeDEffect();
        effect.init(1920, 1080, 1920, 1080);

        RecordingGLES20.clear();
        effect.apply(new Texture());
        // No 3D mode: the frame's corner is the viewport's corner.
        float[] corner = project(RecordingGLES20.mvp, 1, 1, 0);
        assertEquals(1, corner[0], 1e-4);
        assertEquals(1, corner[1], 1e-4);
    }

    private static void assertOnRadius(FloatBuffer positions, int count) {
        assertEquals(count * 3, positions.capacity());
        for (int i = 0; i < count; i++) {
            float x = positions.get(i * 3);
            float y = positions.get(i * 3 + 1);
            float z = positions.get(i * 3 + 2);
            assertEquals(10, Math.sqrt(x * x + y * y + z * z), 1e-3);
        }
    }

    /** Clip coordinates divided by w, with w kept in [3]. */
    private static float[] project(float[] mvp, float x, float y, float z) {
        float[] out = new float[4];
        Matrix.multiplyMV(out, 0, mvp, 0, new float[] {x, y, z, 1}, 0);
        return new float[] {out[0] / out[3], out[1] / out[3], out[2] / out[3], out[3]};
    }
}
