/*
 * Tests the doc scanner's path from a camera shot to a saved, counted page and its preview. It
 * also checks that save paths made in quick succession are unique, and runs the edge detector on
 * frames built by UiExample.previewFrame. The scan test registers a back camera and writes a blue
 * image with a white page. It then feeds the scanner a preview frame and the image's JPEG as the
 * shot, driving the main looper after each step.
 */
package com.alibaba.dingtalk.doclens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.SurfaceView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.UiExample;
import com.alibaba.dingtalk.doclens.acitvity.DocLensActivity;
import com.alibaba.dingtalk.doclens.acitvity.DocScanFragment;
import com.alibaba.doraemon.Doraemon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.R;

/**
 * The doc scanner shot on an image: the page is corrected, saved and counted, and the preview
 * opens on it. The edge detector finds a light page's corners, and no page in a uniform frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocScanTest {

    /**
     * Twenty rounds of a 50 ms sleep and a main-looper run, about a second in all, let background
     * work post its result.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aShotImageIsSavedAndPreviewed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Doraemon.init(app);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registered before the activity is built so that camera 0 exists when the scanner opens
        // it.
        ShadowCamera.addCameraInfo(0, info);
        File image = UiExample.makeImages(app, Color.BLUE).get(0);
        DocLensActivity activity = Robolectric.buildActivity(DocLensActivity.class).setup().get();
        DocScanFragment scan = (DocScanFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        // Robolectric creates no surface, so the holder of the scanner's own SurfaceView is passed
        // to surfaceCreated directly.
        scan.surfaceCreated(UiExample.findFirst(scan.getView(), SurfaceView.class).getHolder());
        Camera camera = Camera.open(0);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The preview frame is built from the same blue image as the shot, so the page seen in
        // preview matches the one taken.
        scan.onPreviewFrame(UiExample.previewFrame(Color.BLUE, size.width, size.height), camera);
        idle();
        scan.onPictureTaken(Files.readAllBytes(image.toPath()), camera);
        idle();

        // After one shot, the red dot must show a count of 1.
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_red_dot)).getText().toString());
        activity.findViewById(R.id.image_selected).performClick();
        idle();
        Fragment preview = activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        // The preview receives the saved pages as doc_list. One shot gives one entry, whose
        // corrected file must decode as an image.
        List<DocCorrectInfo> docs = (List<DocCorrectInfo>) preview.getArguments().getSerializable("doc_list");
        assertEquals(1, docs.size());
        assertNotNull(BitmapFactory.decodeFile(docs.get(0).getCorrectDocPath()));
        // The index label reads position over total, which is 1/1 for a single page.
        assertEquals("1/1", ((TextView) preview.getView().findViewById(R.id.tv_index)).getText().toString());
    }

    @Test
    public void shotsInOneSecondAreSavedToFilesOfTheirOwn() {
        Doraemon.init(RuntimeEnvironment.getApplication());
        Set<String> paths = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            // Three calls in a row, well within one second, must give three different paths, so
            // names made within the same second still differ.
            paths.add(DocStorageUtil.getSaveFile(DocStorageUtil.SaveFileType.CORRECT_DOC).getPath());
        }
        assertEquals(3, paths.size());
    }

    @Test
    public void theLightPageIsFoundAndAUniformFrameIsNot() {
        float[] quad = new float[8];
        // A return of 0 means a quad was found. Each corner must lie within 2 px of PAGE scaled to
        // the frame, so at 320 by 240 quad[0] is about 64 and quad[1] about 60.
        assertEquals(0, new DocLensLib().detectDocQuadUnChecked(quad, UiExample.previewFrame(Color.BLUE, 320, 240), 320, 240));
        for (int i = 0; i < 8; i++) {
            assertEquals(UiExample.PAGE[i] * (i % 2 == 0 ? 320 : 240), quad[i], 2);
        }
        // A uniform frame has no light page, so the detector must return -1.
        assertEquals(-1, new DocLensLib().detectDocQuadUnChecked(quad, new byte[320 * 240 * 3 / 2], 320, 240));
    }
}
