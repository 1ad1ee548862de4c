package com.alibaba.dingtalk.study;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.VideoView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gateway.Gateway;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the gateway from stubs/ with the data file -Ddata (default stubs/gateway-data.json), then
 * the program as Android starts it: the manifest's Application, then its launcher activity,
 * under Robolectric. It presses the remote keys given in -Dkeys (comma-separated KeyEvent names
 * such as DPAD_DOWN, ENTER, BACK, MENU; WAIT:n lets n seconds of the app's time pass; SCAN:uid has
 * the parent uid's phone confirm the QR code shown, through the gateway; KICK:uid has the gateway
 * kick that parent's devices out; OPEN:.activity.Name starts
 * that screen of the app from outside, as the device's shell does), and after each step prints the
 * screen (activity, visible texts, the focused view) and writes a PNG of it to -Dshots (default
 * target/screens). The device it stands for is a TV: no touch screen, storage with room, a
 * player for the media that the data file lists. With -Ddevice=phone it is a phone of 360 by 740 dp
 * instead, touched by TAP:name (the first shown view with that id name or text, touched at the
 * middle; the walk stops if it is 0 px, not wholly on the screen or the touch reaches another
 * view), and each step also writes each shown view's size and place beside its picture.
 *
 * Run: mvn -q test -Dtest=Launcher -Dkeys=DPAD_DOWN,ENTER
 */
public class Launcher {

    @Test
    public void run() throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
        List<String> missing = new ArrayList<>();
        for (String name : new String[] {className(manifest, manifest.indexOf("<application")),
                className(manifest, manifest.lastIndexOf("<activity", manifest.indexOf("android.intent.category.LAUNCHER")))}) {
            try {
                Class.forName(name);
            } catch (ClassNotFoundException e) {
                missing.add(name);
            }
        }
        if (!missing.isEmpty()) {
            System.out.println("The program can't start yet: not in the build: " + missing);
            return;
        }
        // The gateway runs beside the app, as the servers would: it points the app's settings at itself.
        Gateway gateway = Gateway.start(new File(System.getProperty("data", "stubs/gateway-data.json")), 0, 0);
        Result result;
        try {
            result = JUnitCore.runClasses(Start.class);
        } finally {
            gateway.stop();
        }
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        if (!result.wasSuccessful()) {
            throw new AssertionError("the program stopped with an error");
        }
    }

    /**
     * The start command with these keys, data file (null: the example data) and settings
     * ("name=value"), in a process of its own as the device starts the app afresh: what it printed.
     */
    static String start(String keys, String data, String... settings) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.add("-Dkeys=" + keys);
        if (data != null) {
            command.add("-Ddata=" + data);
        }
        for (String setting : settings) {
            command.add("-D" + setting);
        }
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(JUnitCore.class.getName());
        command.add(Launcher.class.getName());
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream screens = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        InputStream in = process.getInputStream();
        for (int n; (n = in.read(buffer)) != -1; ) {
            screens.write(buffer, 0, n);
        }
        process.waitFor();
        String text = screens.toString("UTF-8");
        System.out.print(text);
        return text;
    }

    /** The class that the tag starting at the given index names, relative names resolved against the package. */
    private static String className(String manifest, int tag) {
        String cls = value(manifest.substring(tag, manifest.indexOf('>', tag)), "android:name");
        return cls.startsWith(".") ? value(manifest, "package") + cls : cls;
    }

    private static String value(String text, String name) {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(text);
        return m.find() ? m.group(1) : "";
    }

    /**
     * A TV's system resources: the device starts out of touch mode, so a view can take the focus
     * before its window shows (the framework's phone default says touch mode).
     */
    @Implements(Resources.class)
    public static class TvResources extends ShadowResources {
        @RealObject
        private Resources real;

        @Implementation
        protected boolean getBoolean(int id) {
            if (id == com.android.internal.R.bool.config_defaultInTouchMode && !PHONE) {
                return false;
            }
            return reflector(ResourcesReflector.class, real).getBoolean(id);
        }

        @ForType(Resources.class)
        interface ResourcesReflector {
            @Direct
            boolean getBoolean(int id);
        }
    }

    private static final boolean PHONE = "phone".equals(System.getProperty("device"));

    /** The program's run, in a Robolectric sandbox. */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w960dp-h540dp-xlarge-land-television-mdpi", shadows = TvResources.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {

        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        private int step;
        private final Set<SurfaceView> surfaces = new HashSet<>();
        private final Map<VideoView, String> videos = new HashMap<>();
        /** The media that the data file lists: file name to duration in ms. */
        private static final Map<String, Integer> media = new HashMap<>();

        @Test
        public void start() throws Exception {
            // A TV has no touch screen: the remote's keys move the focus. A phone is touched.
            InstrumentationRegistry.getInstrumentation().setInTouchMode(PHONE);
            if (PHONE) {
                RuntimeEnvironment.setQualifiers("w360dp-h740dp-normal-port-xhdpi-finger");
            }
            playMedia();
            // The device's storage: 8 GB, half of it free.
            ShadowStatFs.registerStats("/", 2 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
            Application app = RuntimeEnvironment.getApplication();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
            main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            open(main);
            settle(2);
            show("start");
            String keys = System.getProperty("keys", "");
            for (String key : keys.split(",")) {
                key = key.trim();
                if (key.isEmpty()) {
                    continue;
                }
                if (key.startsWith("WAIT:")) {
                    shadowOf(Looper.getMainLooper()).idleFor(Long.parseLong(key.substring(5)), TimeUnit.SECONDS);
                } else if (key.startsWith("SCAN:")) {
                    // The parent's phone scans the QR code shown: the gateway's confirm call.
                    HttpURLConnection scan = (HttpURLConnection) new URL(System.getProperty("lwp.http") + "/qr/confirm?uid=" + key.substring(5)).openConnection();
                    System.out.println("[scan] " + scan.getResponseCode());
                    scan.disconnect();
                } else if (key.startsWith("KICK:")) {
                    // The parent's account logs in elsewhere: the gateway kicks this device out.
                    HttpURLConnection kick = (HttpURLConnection) new URL(System.getProperty("lwp.http") + "/kick?uid=" + key.substring(5)).openConnection();
                    System.out.println("[kick] " + kick.getResponseCode());
                    kick.disconnect();
                } else if (key.startsWith("OPEN:")) {
                    // A screen of the app opened from outside it, as the device's shell starts one.
                    String name = key.substring(5);
                    app.startActivity(new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if (key.startsWith("TAP:")) {
                    tap(key.substring(4));
                } else {
                    int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
                    if (code == KeyEvent.KEYCODE_UNKNOWN) {
                        throw new IllegalArgumentException("no such key: " + key);
                    }
                    press(code);
                }
                settle(2);
                show(key);
            }
        }

        /**
         * The device's player plays the gateway's media that the data file lists: the videos (their
         * duration) and the lives (on air: no duration and no end; a record: its duration).
         */
        private static void playMedia() throws Exception {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                    Paths.get(System.getProperty("data", "stubs/gateway-data.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement video : data.getAsJsonArray("videos")) {
                media.put(video.getAsJsonObject().get("file").getAsString(), video.getAsJsonObject().get("duration").getAsInt() * 1000);
            }
            for (JsonElement live : data.getAsJsonArray("lives")) {
                int duration = live.getAsJsonObject().get("duration").getAsInt() * 1000;
                media.put(live.getAsJsonObject().get("hls").getAsString(), duration > 0 ? duration : -1);
            }
            final Field source = DataSource.class.getDeclaredField("dataSource");
            source.setAccessible(true);
            ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
                @Override
                public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                    try {
                        String url = (String) source.get(dataSource);
                        Integer duration = media.get(url.substring(url.lastIndexOf('/') + 1));
                        System.out.println("[media] " + url + (duration == null ? ": unknown" : ""));
                        if (duration == null) {
                            return null;
                        }
                        // a live on air reports no duration and plays on: its end lies past any run
                        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(duration > 0 ? duration : Integer.MAX_VALUE, 0);
                        info.duration = duration;
                        return info;
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }

        private void open(Intent intent) throws ClassNotFoundException {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            stack.push(Robolectric.buildActivity(cls, intent).setup());
        }

        /**
         * The key goes in as the device's input does: through the top window's input stages, so the
         * focus moves on the D-pad keys that no view handles.
         */
        private void press(int code) {
            View root = top();
            if (root == null) {
                return;
            }
            ViewRootImpl window = root.getViewRootImpl();
            // The top window has the input focus: a dialog once it shows, the activity otherwise.
            window.windowFocusChanged(true);
            long now = SystemClock.uptimeMillis();
            window.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
            window.dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        }

        /**
         * The finger touches the view at its middle, through the top window's touch dispatch; the
         * view that the touch reaches must be it, inside it or its container.
         */
        private void tap(String name) throws Exception {
            View root = top();
            View view = root == null ? null : find(root, name);
            if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
                throw new AssertionError("no view " + name + " to touch" + (view == null ? "" : ": it is 0 px"));
            }
            Rect shown = new Rect();
            int[] window = new int[2];
            root.getLocationOnScreen(window);
            if (!view.getGlobalVisibleRect(shown) || !shown.intersect(0, 0, root.getWidth(), root.getHeight())
                    || !shown.intersect(-window[0], -window[1], screenWidth() - window[0], screenHeight() - window[1])
                    || shown.width() < view.getWidth() || shown.height() < view.getHeight()) {
                throw new AssertionError(name + " is off the screen: " + describe(view) + ", shown " + shown);
            }
            long now = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0);
            down.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            root.dispatchTouchEvent(down);
            // the view that took the touch: the end of the chain of touch targets
            View target = root;
            Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            while (target instanceof ViewGroup && first.get(target) != null) {
                Object touched = first.get(target);
                Field child = touched.getClass().getDeclaredField("child");
                child.setAccessible(true);
                target = (View) child.get(touched);
            }
            MotionEvent up = MotionEvent.obtain(down);
            up.setAction(MotionEvent.ACTION_UP);
            root.dispatchTouchEvent(up);
            if (target != view && !inside(target, view) && !inside(view, target)) {
                throw new AssertionError("the touch on " + name + " reaches " + describe(target) + " instead");
            }
        }

        private static int screenWidth() {
            return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        }

        private static int screenHeight() {
            return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        }

        private static boolean inside(View view, View group) {
            for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
                if (parent == group) {
                    return true;
                }
            }
            return false;
        }

        /** The first shown view, in the window's order, with this id name or text. */
        private static View find(View view, String name) {
            if (!view.isShown()) {
                return null;
            }
            if (name.equals(idName(view)) || view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
                return view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        /** The view's id name, or null for a view without an id from the resources. */
        private static String idName(View view) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }

        /** The view's id name or class, its place and size on the screen, and its text. */
        private static String describe(View view) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            String id = idName(view);
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
            return (id != null ? id : view.getClass().getSimpleName()) + " " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight()
                    + (text != null && text.length() > 0 ? " \"" + text + "\"" : "");
        }

        /** Each shown view, indented by its depth. */
        private static void views(View view, String indent, StringBuilder out) {
            if (!view.isShown()) {
                return;
            }
            out.append(indent).append(describe(view)).append('\n');
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }

        /** The showing dialog shown last, if any. */
        private static Dialog dialog() {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i).isShowing()) {
                    return dialogs.get(i);
                }
            }
            return null;
        }

        /** The root view of the top window: the showing dialog's, else the top activity's. */
        private View top() {
            Dialog dialog = dialog();
            if (dialog != null) {
                return dialog.getWindow().getDecorView();
            }
            return stack.isEmpty() ? null : stack.peek().get().getWindow().getDecorView();
        }

        /**
         * Lets the main looper and the program's background work run for a few seconds of real time;
         * the app's clock goes on with it, by at least half of that however slow the machine is.
         */
        private void settle(int seconds) throws Exception {
            long end = System.currentTimeMillis() + seconds * 1000L;
            int ticks = 0;
            while (ticks++ < seconds * 10 || System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    open(next);
                } else if (next != null) {
                    // another app's screen, such as the package installer
                    System.out.println("[started] " + next.getAction() + " " + next.getData());
                }
                while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                    stack.pop().pause().stop().destroy();
                    if (!stack.isEmpty()) {
                        stack.peek().restart().resume();
                    }
                }
                // a screen below the top that finished (it started the next one, then finished)
                for (ActivityController<? extends Activity> below : new ArrayList<>(stack)) {
                    if (below.get().isFinishing()) {
                        stack.remove(below);
                        below.destroy();
                    }
                }
                giveSurfaces();
                Thread.sleep(50);
            }
        }

        /** The device's compositor: a shown SurfaceView gets its surface, a hidden one loses it. */
        private void giveSurfaces() throws Exception {
            List<SurfaceView> shown = new ArrayList<>();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    surfaces(dialog.getWindow().getDecorView(), shown);
                }
            }
            if (!stack.isEmpty()) {
                surfaces(stack.peek().get().getWindow().getDecorView(), shown);
            }
            for (SurfaceView view : new ArrayList<>(surfaces)) {
                if (!shown.contains(view)) {
                    surfaces.remove(view);
                    // a video view opens its video again once its surface is back
                    videos.remove(view);
                    ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
                    for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                        callback.surfaceDestroyed(holder);
                    }
                }
            }
            playVideoViews(shown);
            for (SurfaceView view : shown) {
                if (surfaces.add(view)) {
                    ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
                    for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                        callback.surfaceCreated(holder);
                    }
                    holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                }
            }
        }

        /**
         * The device's video view: a started one plays the gateway's media that the data lists (it
         * is prepared and starts rendering), and fails on other media.
         */
        private void playVideoViews(List<SurfaceView> shown) throws Exception {
            for (SurfaceView view : shown) {
                if (!(view instanceof VideoView)) {
                    continue;
                }
                ShadowVideoView video = shadowOf((VideoView) view);
                String uri = video.getVideoURIString();
                if (video.getCurrentVideoState() != ShadowVideoView.START || uri == null || uri.equals(videos.get(view))) {
                    continue;
                }
                videos.put((VideoView) view, uri);
                Integer duration = media.get(uri.substring(uri.lastIndexOf('/') + 1));
                System.out.println("[media] " + uri + (duration == null ? ": unknown" : ""));
                if (duration == null) {
                    if (video.getOnErrorListener() != null) {
                        video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                    continue;
                }
                video.setDuration(duration);
                if (video.getOnPreparedListener() != null) {
                    video.getOnPreparedListener().onPrepared(null);
                }
                Field info = VideoView.class.getDeclaredField("mOnInfoListener");
                info.setAccessible(true);
                MediaPlayer.OnInfoListener listener = (MediaPlayer.OnInfoListener) info.get(view);
                if (listener != null) {
                    listener.onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            }
        }

        private static void surfaces(View view, List<SurfaceView> out) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof SurfaceView) {
                out.add((SurfaceView) view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    surfaces(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }

        private void show(String what) throws Exception {
            step++;
            if (stack.isEmpty()) {
                System.out.println("[" + step + " " + what + "] the program has ended");
                return;
            }
            Activity activity = stack.peek().get();
            List<String> texts = new ArrayList<>();
            View root = activity.getWindow().getDecorView();
            texts(root, texts);
            Dialog dialog = dialog();
            View dialogRoot = dialog != null ? dialog.getWindow().getDecorView() : null;
            if (dialogRoot != null) {
                texts.add("| dialog " + dialog.getClass().getName() + ":");
                texts(dialogRoot, texts);
            }
            View focus = dialogRoot != null ? dialogRoot.findFocus() : root.findFocus();
            System.out.println("[" + step + " " + what + "] " + activity.getClass().getName() + " " + texts + " focus: " + name(focus));
            File dir = new File(System.getProperty("shots", "target/screens"));
            dir.mkdirs();
            int w = Math.max(root.getWidth(), 1);
            int h = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.BLACK);
            root.draw(canvas);
            if (dialogRoot != null) {
                canvas.translate((w - dialogRoot.getWidth()) / 2f, (h - dialogRoot.getHeight()) / 2f);
                dialogRoot.draw(canvas);
            }
            File file = new File(dir, String.format("%02d-%s.png", step, what.replace(':', '-')));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            if (PHONE) {
                StringBuilder places = new StringBuilder();
                views(root, "", places);
                if (dialogRoot != null) {
                    views(dialogRoot, "", places.append("dialog:\n"));
                }
                Files.write(Paths.get(file.getPath().replace(".png", ".txt")), places.toString().getBytes(StandardCharsets.UTF_8));
            }
        }

        /** The focused view's id name (or class), with its texts. */
        private static String name(View view) {
            if (view == null) {
                return "none";
            }
            String name = idName(view);
            if (name == null) {
                name = view.getClass().getSimpleName();
            }
            List<String> texts = new ArrayList<>();
            texts(view, texts);
            return texts.isEmpty() ? name : name + " " + texts;
        }

        private static void texts(View view, List<String> out) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.length() > 0) {
                    out.add(text.toString());
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    texts(group.getChildAt(i), out);
                }
            }
        }
    }
}
