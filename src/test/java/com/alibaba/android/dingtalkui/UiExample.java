/*
 * Drives screens of the UI and photo libraries under Robolectric with native graphics and prints
 * each screen's view tree, one indented line per view. showsTheScreens grants storage and camera
 * permissions, initialises Doraemon and writes three JPEGs. It then registers MediaProvider under
 * the media store's authority, so the picker's queries read the static images list. Next it runs
 * pickTwo, browse, scanDocument and showControls in that order, each on an activity of its own;
 * browse and scanDocument read the same images list again. makeImages, previewFrame and findFirst
 * are public so DocScanTest can build the same inputs.
 */
package com.alibaba.android.dingtalkui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.bar.notice.DtNoticeBar;
import com.alibaba.android.dingtalkui.form.input.DtSingleLineInputFormView;
import com.alibaba.android.dingtalkui.list.single.DtL1ArrowItemView;
import com.alibaba.android.dingtalkui.ptr.DtPullToRefreshLayout;
import com.alibaba.android.dingtalkui.tooltip.DtToolTipPopup;
import com.alibaba.android.dingtalkui.widget.DtEmptyView;
import com.alibaba.android.dingtalkui.widget.DtSwitchView;
import com.alibaba.android.dingtalkui.widget.button.DtButton;
import com.alibaba.android.dingtalkui.widget.tag.DtTagView;
import com.alibaba.dingtalk.doclens.DocCorrectInfo;
import com.alibaba.dingtalk.doclens.acitvity.DocLensActivity;
import com.alibaba.dingtalk.doclens.acitvity.DocScanFragment;
import com.alibaba.dingtalk.doclens.widget.QuadEdgeView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.laiwang.photokit.picker.AlbumAdapter;
import com.alibaba.laiwang.photokit.picker.PickerFragment;
import com.alibaba.selrovel.photokit.picker.PreviewFragment;
import com.alibaba.selrovel.photokit.picker.media.ImageItem;
import com.alibaba.selrovel.photokit.browser.BrowserFragment;
import com.alibaba.selrovel.photokit.browser.PhotoObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.ResourceUtils;

/**
 * Shows the UI library under Robolectric: the picker on three images it made (two are picked),
 * the photo browser on them, the doc scanner on one, and the controls; each screen printed view
 * by view.
 * Run with: mvn -q test -Dtest=UiExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UiExample {

    /**
     * The device's images, as the media store lists them
     */
    public static final class MediaProvider extends ContentProvider {
        /**
         * Shared between the provider and the screen methods, and static because Robolectric
         * creates the provider instance itself. Row i of a query describes images.get(i).
         */
        public static final List<File> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, so it has exactly the columns asked for,
            // in that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Thumbnail and video queries get the same columns with no rows, so callers find no
            // thumbnails and no videos.
            if (uri.getPath().contains("thumbnails") || uri.getPath().contains("video")) {
                return cursor;
            }
            for (int i = 0; i < images.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String column = projection[c];
                    // Only _data, _id and date_modified get values; any other column is null. For
                    // the third image, i = 2, the row holds its path, id 3 and its last-modified
                    // time in seconds, which is the file's milliseconds divided by 1000.
                    row[c] = "_data".equals(column) ? images.get(i).getPath()
                            : "_id".equals(column) ? (Object) (long) (i + 1)
                            : "date_modified".equals(column) ? (Object) (images.get(i).lastModified() / 1000) : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Type lookups and writes are not supported: getType and insert return null, and
            // delete and update report zero rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void showsTheScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Doraemon.init(app);
        ResourceUtils.context = app;
        // The list is static and can outlive one test in the same JVM, so it is cleared before the
        // new files go in. Red, green and blue become image0 to image2.
        MediaProvider.images.clear();
        MediaProvider.images.addAll(makeImages(app, Color.RED, Color.GREEN, Color.BLUE));
        // Creating the provider with authority media makes the platform media store's content URIs
        // resolve to MediaProvider. This has to come after the list is filled and before the
        // picker queries.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");

        pickTwo();
        browse();
        scanDocument();
        showControls();
    }

    /**
     * Where each image's light page lies, as fractions of its width and height, clockwise from the
     * top left
     */
    public static final float[] PAGE = {0.20f, 0.25f, 0.80f, 0.30f, 0.75f, 0.80f, 0.15f, 0.75f};

    /**
     * Draws an image of the given colour with a white quadrilateral whose corners are PAGE scaled
     * to the size. At 320 by 240, the first corner is (64, 60) and the third is (256, 192).
     */
    private static Bitmap shot(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Path page = new Path();
        page.moveTo(PAGE[0] * width, PAGE[1] * height);
        // Steps i = 2, 4 and 6 add the other three corners. The path is left open, but the paint's
        // default fill style fills it as a closed shape.
        for (int i = 2; i < 8; i += 2) {
            page.lineTo(PAGE[i] * width, PAGE[i + 1] * height);
        }
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawPath(page, paint);
        return bitmap;
    }

    /**
     * The camera's NV21 preview frame of an image: its luminance, then chroma left at zero
     */
    public static byte[] previewFrame(int color, int width, int height) {
        // Pixels are read row by row with stride width, so index i is pixel (i % width, i /
        // width), the same order as the luminance plane.
        int[] pixels = new int[width * height];
        shot(color, width, height).getPixels(pixels, 0, width, 0, 0, width, height);
        // NV21 needs width × height luminance bytes plus half as many chroma bytes. At 320 by 240
        // that is 76800 + 38400 = 115200.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            // Luminance uses the integer weights 0.299, 0.587 and 0.114. Pure blue gives 255 × 114
            // / 1000 = 29, and white gives 255, which the byte cast stores as −1.
            frame[i] = (byte) ((Color.red(pixels[i]) * 299 + Color.green(pixels[i]) * 587 + Color.blue(pixels[i]) * 114) / 1000);
        }
        return frame;
    }

    /**
     * Writes one 320 by 240 shot per colour as a JPEG at quality 90 into the app's files
     * directory, named image0.jpg upward, overwriting any file of the same name. The files are
     * returned in colour order.
     */
    public static List<File> makeImages(Application app, int... colors) throws IOException {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = shot(colors[i], 320, 240);
            File file = new File(app.getFilesDir(), "image" + i + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            files.add(file);
        }
        return files;
    }

    /**
     * Each round sleeps 50 ms so background work can finish and post, then runs what has reached
     * the main looper. idle(20) therefore waits about a second.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private void pickTwo() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PickerFragment picker = new PickerFragment();
        Bundle args = new Bundle();
        args.putInt("album_choose_num", 9);
        picker.setArguments(args);
        // commitNow attaches the fragment synchronously, so picker.getView() exists once it
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
        // The looper is driven for about a second so the album load can finish before the grid is
        // read.
        idle(20);
        GridView grid = findFirst(picker.getView(), GridView.class);
        // The images are taken to be the grid's last cells, after any leading cells of its own.
        // With 4 cells and 3 images, first is 1 and positions 1 and 2 are clicked.
        int first = grid.getCount() - MediaProvider.images.size();
        for (int position = first; position < first + 2; position++) {
            // The clicked view is found by a child index equal to the adapter position, so every
            // cell must be laid out from the top.
            grid.performItemClick(grid.getChildAt(position), position, position);
            idle(2);
        }
        System.out.println("== picker, two images picked");
        print(picker.getView(), "");

        // the picks, shown in the picker's preview
        ArrayList<ImageItem> picked = new ArrayList<>();
        // getItem is indexed by image rather than by grid position, so the loop runs once per
        // image (count minus first) and keeps the ones the clicks selected.
        for (int i = 0; i < grid.getAdapter().getCount() - first; i++) {
            ImageItem item = ((AlbumAdapter) grid.getAdapter()).getItem(i);
            if (item.isSelected()) {
                picked.add(item);
            }
        }
        PreviewFragment preview = new PreviewFragment();
        Bundle previewArgs = new Bundle();
        previewArgs.putSerializable("preview_picture_objects", picked);
        preview.setArguments(previewArgs);
        // replace removes the picker from the container, so the preview printed below is the only
        // fragment there.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, preview).commitNow();
        idle(30);
        System.out.println("== preview of the picks");
        print(preview.getView(), "");
    }

    private void browse() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BrowserFragment browser = new BrowserFragment();
        // One PhotoObject per image, its url the local file path, packed into an Object array that
        // the Bundle stores as a Serializable.
        Object[] photos = new Object[MediaProvider.images.size()];
        for (int i = 0; i < photos.length; i++) {
            PhotoObject photo = new PhotoObject();
            photo.url = MediaProvider.images.get(i).getPath();
            photos[i] = photo;
        }
        Bundle args = new Bundle();
        args.putSerializable("photoList", photos);
        // The current photo is photos[1], the green image, so the browser opens on the second
        // image.
        args.putSerializable("current_photo", (PhotoObject) photos[1]);
        browser.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, browser).commitNow();
        idle(20);
        System.out.println("== photo browser on the second image");
        print(browser.getView(), "");
    }

    private void scanDocument() throws Exception {
        // the device has one back camera
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The camera info must be registered before the activity is built, so that camera 0 exists
        // as a back camera when the scanner looks for it.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, info);
        DocLensActivity activity = Robolectric.buildActivity(DocLensActivity.class).setup().get();
        idle(5);
        DocScanFragment scan = (DocScanFragment) activity.getSupportFragmentManager()
                .findFragmentById(unnamed.R.id.fl_fragment_container);
        // the system creates the camera's surface
        android.view.SurfaceView surface = findFirst(scan.getView(), android.view.SurfaceView.class);
        // Robolectric creates no real surface, so the holder of the fragment's own SurfaceView is
        // handed to surfaceCreated directly.
        scan.surfaceCreated(surface.getHolder());
        Camera camera = Camera.open(0);
        // The frame is built at the camera's preview size, so its length is width × height × 3 /
        // 2, as NV21 requires.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // the camera sees the third image: a light page on blue
        scan.onPreviewFrame(previewFrame(Color.BLUE, size.width, size.height), camera);
        // Whatever the preview frame led to is only visible after the looper runs.
        idle(10);
        QuadEdgeView edge = findFirst(scan.getView(), QuadEdgeView.class);
        // Prints the preview size, the size the edge view draws at and the corner points it holds,
        // so the mapping from frame to view can be read off.
        System.out.println("== doc scanner's edge view on a " + size.width + "x" + size.height + " preview frame ("
                + edge.canvasWidth + "x" + edge.canvasHeight + " view), corners: " + java.util.Arrays.toString(edge.points));
        // The shot is the third file, the blue image, as raw JPEG bytes, matching the preview
        // frame built from the same colour.
        byte[] jpeg = java.nio.file.Files.readAllBytes(MediaProvider.images.get(2).toPath());
        scan.onPictureTaken(jpeg, camera);
        idle(20);
        System.out.println("== doc scanner after a shot");
        print(scan.getView(), "");
        // Clicking the taken shot's thumbnail puts the preview fragment in the same container, and
        // the next lookup reads that fragment.
        activity.findViewById(unnamed.R.id.image_selected).performClick();
        idle(10);
        Fragment preview = activity.getSupportFragmentManager().findFragmentById(unnamed.R.id.fl_fragment_container);
        System.out.println("== doc preview");
        print(preview.getView(), "");
        // doc_list may be absent from the arguments, in which case no saved pages are printed.
        List<DocCorrectInfo> docs = (List<DocCorrectInfo>) preview.getArguments().getSerializable("doc_list");
        if (docs != null) {
            for (DocCorrectInfo doc : docs) {
                // Each corrected page is decoded from its saved path, and its size is printed
                // beside the 320 by 240 shot it came from.
                Bitmap page = BitmapFactory.decodeFile(doc.getCorrectDocPath());
                System.out.println("saved: " + doc.getCorrectDocPath() + " " + page.getWidth() + "x" + page.getHeight()
                        + " (shot 320x240)");
            }
        }
    }

    private void showControls() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(screen);

        DtButton button = new DtButton(activity);
        button.setText("Button");
        screen.addView(button);
        DtSwitchView switchView = new DtSwitchView(activity);
        switchView.setChecked(true);
        screen.addView(switchView);
        DtTagView tag = new DtTagView(activity);
        tag.setText("Tag");
        screen.addView(tag);
        DtSingleLineInputFormView input = new DtSingleLineInputFormView(activity);
        input.setLabelText("Name");
        input.setMustFillIn(true);
        screen.addView(input);
        DtNoticeBar notice = new DtNoticeBar(activity);
        notice.setText("Notice");
        screen.addView(notice);
        DtL1ArrowItemView item = new DtL1ArrowItemView(activity);
        screen.addView(item);
        DtEmptyView empty = new DtEmptyView(activity);
        empty.showNetErrorView();
        screen.addView(empty);
        screen.addView(new DtPullToRefreshLayout(activity));
        // The looper runs before the tooltip so the button has been laid out when the popup is
        // anchored to it.
        ShadowLooper.idleMainLooper();

        DtToolTipPopup.create(activity).setTipText("Tip").setPosition(1).showAtAnchorView(button);
        ShadowLooper.idleMainLooper();

        System.out.println("== controls");
        print(screen, "");
        System.out.println("popup:");
        // The tooltip lives in its own PopupWindow outside the screen's tree, so its content view
        // is printed separately, taken from Robolectric's record of the latest popup.
        print(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "  ");
    }

    /**
     * Depth-first search in child order. It returns the view itself when it matches, otherwise the
     * first match among its descendants, otherwise null.
     */
    public static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(View view, String indent) {
        // TextViews show their text in quotes. An ImageView with a drawable shows its intrinsic
        // size instead, such as [320x240 image].
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            text = " [" + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x"
                    + ((ImageView) view).getDrawable().getIntrinsicHeight() + " image]";
        }
        // Views that are INVISIBLE or GONE are marked (hidden).
        System.out.println(indent + view.getClass().getSimpleName() + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)") + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level adds two spaces, so a grandchild of the printed root is indented by
                // four.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
