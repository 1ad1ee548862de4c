package com.yunos.tv.player.media.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.youku.aliplayercore.media.effects.Effect;
import com.youku.aliplayercore.media.effects.NoEffect;
import com.youku.aliplayercore.media.gles.RecordingGLES20;
import com.youku.aliplayercore.media.widget.GLTextureView;
import com.youku.aliplayercore.media.widget.GLVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The VR video view: its GL surface hands the player a SurfaceTexture, the effects are in place,
 * and a view direction reaches the VR effect once it is applied. GL calls do nothing here; the
 * GL thread's calls are made directly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingGLES20.class)
public class OttGLVideoViewTest {

    @Test
    public void vrEffectTakesTheViewDirectionAfterTheNextFrame() {
        OttGLVideoView view = new OttGLVideoView(RuntimeEnvironment.getApplication());
        final List<SurfaceTexture> created = new ArrayList<>();
        view.setOnSurfaceListener(new GLVideoView.OnSurfaceListener() {
            @Override
            public void onSurfaceCreated(SurfaceTexture surface) {
                created.add(surface);
            }

            @Override
            public void onSurfaceDestroyed(SurfaceHolder holder) {
            }
        });

        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 1920, 1080);
        view.onDrawFrame(null);
        assertEquals(1, created.size());

        // The first effect (none) has no view direction.
        view.setViewDirection(0, 45);
        assertTrue(view.isAngleReset());

        // Index 7 is the VR effect; type 2 is a cubic video. It is in force after the next frame.
        view.applyEffectAfterNextFrame(7, 2);
        view.setViewDirection(0, 45);
        assertTrue(view.isAngleReset());
        view.onDrawFrame(null);
        view.setViewDirection(0, 45);
        assertFalse(view.isAngleReset());
        view.setViewDirection(90.01, -90.01);
        assertTrue(view.isAngleReset());

        // A new surface makes a new texture for the player.
        view.onSurfaceCreated(null, null);
        assertEquals(2, created.size());
        assertFalse(created.get(0) == created.get(1));
    }

    @Test
    public void sideBySide3DEffectDrawsEachEyeIntoItsHalf() {
        OttGLVideoView view = new OttGLVideoView(RuntimeEnvironment.getApplication());
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 1920, 1080);
        view.onDrawFrame(null);

        // Index 1 is the left/right 3D effect.
        view.applyEffectAfterNextFrame(1, 0);
        view.onDrawFrame(null);
        RecordingGLES20.clear();
        view.onDrawFrame(null);
        assertEquals(Arrays.asList("0,0,960,1080", "960,0,960,1080"), RecordingGLES20.viewports);
    }

    @Test
    public void surfaceBackAfterItWasDestroyedDrawsTheFrameAgain() {
        OttGLVideoView view = new OttGLVideoView(RuntimeEnvironment.getApplication());
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 1920, 1080);
        view.onDrawFrame(null);

        // The window goes away and comes back; the GL context is kept.
        view.surfaceDestroyed(view.getHolder());
        view.onSurfaceChanged(null, 1920, 1080);
        RecordingGLES20.clear();
        view.onDrawFrame(null);
        assertEquals(Arrays.asList("0,0,1920,1080"), RecordingGLES20.viewports);
    }

    @Test
    public void newContextDrawsWithAProgramMadeInIt() {
        GLTextureView view = new GLTextureView(RuntimeEnvironment.getApplication(), null);
        view.addEffects(new Effect[] {new NoEffect()});
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 1920, 1080);
        view.onDrawFrame(null);
        RecordingGLES20.clear();
        view.onDrawFrame(null);
        int first = RecordingGLES20.programs.get(0);

        // Paused and resumed: a new context, where the first program no longer exists.
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 1920, 1080);
        view.onDrawFrame(null);
        RecordingGLES20.clear();
        view.onDrawFrame(null);
        assertNotEquals(first, RecordingGLES20.programs.get(0).intValue());
    }
}
