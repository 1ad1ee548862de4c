/*
 * Runs a grid picker for photos and, depending on the mode, videos. onCreate reads the launch
 * arguments into limits and flags, builds an AlbumModel for the saved or default folder, and
 * registers a local receiver that copies selection and edit changes back from other screens. It
 * then goes through the permission dispatcher before loadImages fills the folders. onCreateView
 * builds the AlbumAdapter grid and wires two tap paths, the adapter's check-icon listener and grid
 * item clicks; both enforce single mode, the max count and the one-video rule, then call
 * updateSelectionUi to refresh the bottom bar. Camera capture flows from startCamera to
 * onActivityResult through captureUri, which is kept across state save and restore.
 */
package com.alibaba.laiwang.photokit.picker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.permission.annotation.RuntimePermissions;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.selrovel.photokit.picker.edit.activity.CameraActivity;
import com.alibaba.selrovel.photokit.picker.media.ImageItem;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.selrovel.photokit.picker.ImageFolderDialog;
import com.alibaba.selrovel.photokit.picker.IndexedCheckBox;
import com.alibaba.selrovel.photokit.picker.OnPickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AlbumModel;
import unnamed.BitmapSaver;
import unnamed.FileUtil;
import unnamed.FolderInfo;
import unnamed.GridDragSelectListener;
import unnamed.HelperRegistry;
import unnamed.ImageExtensions;
import unnamed.PendingTaskCanceller;
import unnamed.PickerFragment2PermissionsDispatcher;
import unnamed.PreferenceUtils;
import unnamed.ResourceIds;
import unnamed.StringUtils3;
import unnamed.ThumbnailCache;
import unnamed.ToastUtil;
import unnamed.TraceLog;

/**
 * The annotation lets the generated PickerFragment2PermissionsDispatcher run loadImages and
 * startCamera only after their runtime permissions are granted; requests are routed back through
 * onRequestPermissionsResult.
 */
@RuntimePermissions
public class PickerFragment2 extends AbstractPickerFragment {
    /**
     * The one request code used by both camera launches, the watermark CameraActivity and the
     * system capture intent; onActivityResult ignores every other code.
     */
    private static final int FILE_SELECT_REQUEST_CODE = 1;
    public static final int columns;
    public static final int spacing;

    static {
        // Grid geometry is fixed to three columns with a 2 dp gap, both read by onCreateView when
        // sizing cells.
        HelperRegistry.getInstance().getConfig();
        columns = 3;
        HelperRegistry.getInstance().getConfig();
        spacing = 2;
    }

    /**
     * Host-supplied callbacks: a null pickListener skips the preview and captured-image branches,
     * and sendClickListener receives the send button's click unchanged.
     */
    OnPickListener pickListener;
    View.OnClickListener sendClickListener;

    /**
     * Set to null in onDestroy, which is why later callbacks check it before use.
     */
    AlbumAdapter albumAdapter;
    GridView albumGridView;

    /**
     * Built lazily on the first folder-title or arrow click with the folder list at that moment,
     * then reused on every later click; onDestroy dismisses it if showing.
     */
    ImageFolderDialog folderDialog;
    /**
     * Created only when sliding selection is enabled; the long-click handler below drives its drag
     * fields directly.
     */
    GridDragSelectListener slideSelector;
    /**
     * Registered once in onCreate with LocalBroadcastManager and unregistered in onDestroy.
     */
    private BroadcastReceiver changeReceiver;

    /**
     * Parent folders of missing files that have already been sent for a media rescan, so each
     * folder is rescanned at most once per fragment instance; created on first need.
     */
    Set<File> scannedFolders;

    private View bottomControl;
    CheckBox originCheckBox;
    private View picSizeModeView;
    private TextView picSizeView;

    TextView arrowView;
    private TextView previewView;
    private Button sendButton;

    TextView folderNameView;

    /**
     * Holds the folder list, the per-folder item lists and the selection state that every handler
     * here reads and changes.
     */
    AlbumModel mediaManager;
    /**
     * Restored from the "pref_folder_id" preference and written back whenever a folder is picked
     * from the dialog.
     */
    String currentFolderId;
    /**
     * File Uri of the photo the system camera is writing; saved in onSaveInstanceState and
     * restored afterwards so the result can still be found if the fragment is recreated while the
     * camera is in front.
     */
    private Uri captureUri;

    /**
     * 0 by default, 1 when the show-video flag is set, or taken directly from the "album_mode"
     * argument; 1 and 2 allow video folders and 2 forces the "ALL_VIDEO" folder. Passed to
     * AlbumModel.
     */
    private int mode = 0;

    /**
     * When true each tap picks exactly one item, and the preview and send buttons are hidden.
     */
    boolean singleMode;
    /**
     * These four strings are drawn onto the watermark layout; a non-null time switches single
     * picking and camera capture to the watermark paths.
     */
    String userName;
    String dateWeather;
    String time;
    String address;

    /**
     * Sent to the camera to request the front-facing lens.
     */
    private boolean frontCamera = false;

    /**
     * 是否允许滑动选择
     */
    private boolean slidingSelectEnable = false;

    /**
     * 是否一次性只能选择一个视频（即其他资源一次性都不能选）
     */
    boolean onlyOneVideo;

    /**
     * 是否隐藏功能按钮
     */
    private boolean hideFunctionButton;

    /**
     * 最多可以选几张照片
     */
    int maxChoose;

    /**
     * 之前是否需要保存图片，默认是true
     */
    private boolean needSave;

    /**
     * true就是发送原图，false就是发送压缩图
     */
    boolean sendOriginPicture;
    /**
     * 在拍摄小视频时是否需要进行压缩
     */
    private boolean videoCompress;
    /**
     * 是否允许切换 发送原图/高清 设置
     */
    private boolean allowCheckOrigin;

    /**
     * 媒体文件更改监听
     */
    AlbumModel.AlbumListener mediaListener = new AlbumModel.AlbumListener() {
        // Runs after folders load and shows the display name of the folder whose id equals
        // currentFolderId; if no folder matches, the title is left unchanged.
        @Override
        public final void onLoaded() {
            if (mediaManager == null || mediaManager.folders == null || mediaManager.folders.isEmpty()) {
                return;
            }
            for (FolderInfo family : mediaManager.folders) {
                if (currentFolderId == null || !currentFolderId.equals(family.folderId)) {
                    continue;
                }
                folderNameView.setText(family.folder);
                break;
            }
        }

        // Reacts only to changes in the folder on screen, reloading the adapter from the model;
        // events for other folders are dropped.
        @Override
        public final void onFolderChanged(String folderId) {
            if (albumAdapter == null || folderId == null || !folderId.equals(currentFolderId)) {
                return;
            }
            albumAdapter.setData(mediaManager.getFolderImages(currentFolderId));
            albumAdapter.notifyDataSetChanged();
        }
    };

    /**
     * All setup runs only when arguments exist; with no arguments mediaManager stays null and no
     * receiver is registered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            singleMode = arguments.getBoolean("album_single", false);
            // Defaults: multi-select up to 9 items, and save camera shots to the gallery.
            maxChoose = arguments.getInt("album_choose_num", 9);
            needSave = arguments.getBoolean("album_need_save", true);
            // An explicit "album_mode" wins; otherwise the boolean show-video flag maps to mode 1
            // (true) or 0 (false).
            if (arguments.containsKey("album_mode")) {
                mode = arguments.getInt("album_mode");
            } else {
                boolean showVideo = arguments.getBoolean("album_show_video", false);
                mode = showVideo ? 1 : 0;
            }
            onlyOneVideo = arguments.getBoolean("only_one_video_and_exclusive_imgs");
            slidingSelectEnable = arguments.getBoolean("intent_key_pick_image_sliding_select_enable", false);
            hideFunctionButton = arguments.getBoolean("album_hide_function_button", false);
            sendOriginPicture = arguments.getBoolean("send_origin_picture", false);
            videoCompress = arguments.getBoolean("video_compress",false);
            allowCheckOrigin = arguments.getBoolean("allow_check_origin_origin_picture", true);
            time = arguments.getString("time");
            dateWeather = arguments.getString("dateWeather");
            userName = arguments.getString("username");
            address = arguments.getString("address");
            frontCamera = arguments.getBoolean("front_camera");
            // The saved folder is normalised in order. With mode 0, a saved "ALL_VIDEO" becomes
            // "ALL" because video folders are excluded. An empty or missing value becomes "ALL".
            // Mode 2 overrides whatever was saved with "ALL_VIDEO".
            currentFolderId = PreferenceUtils.getPreference(getActivity().getApplicationContext(),
                "pref_folder_id");
            final boolean includeFileMedia = mode == 1 || mode == 2;
            if (!includeFileMedia && "ALL_VIDEO".equals(currentFolderId)) {
                currentFolderId = "ALL";
            }

            if (TextUtils.isEmpty(currentFolderId)) {
                currentFolderId = "ALL";
            }
            if (mode == 2) {
                currentFolderId = "ALL_VIDEO";
            }
            //初始化媒体文件管理类
            mediaManager = new AlbumModel(getActivity().getApplicationContext(), mode);
            // The listener and limit are set before loadImages so the first onLoaded and
            // onFolderChanged callbacks reach this fragment.
            mediaManager.listener = mediaListener;
            mediaManager.maxCount = maxChoose;

            // The guard keeps a single receiver for this instance, matching the single unregister
            // in onDestroy.
            if (changeReceiver == null) {
                changeReceiver = new BroadcastReceiver() {
                    @Override
                    public final void onReceive(Context context, Intent intent) {
                        // Broadcasts can still arrive after the fragment leaves its activity, when
                        // views and the adapter may be gone, so they are ignored then.
                        if (isDetached() || !isAdded()) {
                            return;
                        }

                        // The preview screen sends the items whose selection changed there. Each
                        // is matched by content path to the model's own instance, and its selected
                        // flag, time and index are copied across so the grid and the preview
                        // agree.
                        if ("com.workapp.choose.pictire.from.preview".equals(intent.getAction())) {
                            ArrayList<ImageItem> changedItems = (ArrayList<ImageItem>) intent.getSerializableExtra("choose_changed_picture_objects");
                            if (changedItems != null && changedItems.size() > 0) {
                                for (ImageItem changeItem : changedItems) {
                                    if (changeItem != null) {
                                        ImageItem destItem = mediaManager.getImageByContentPath(changeItem.getContentPath());
                                        if (destItem != null) {
                                            boolean sItemChange = changeItem.isSelected() != destItem.isSelected();
                                            // Pending tasks are cancelled only when the item
                                            // actually goes from selected to unselected.
                                            if (sItemChange && !changeItem.isSelected()) {
                                                //将此图片移除之前需要将所有的pending task取消
                                                mediaManager.getSelectedImages();
                                                PendingTaskCanceller.cancelPendingTask();
                                            }
                                            destItem.setSelected(changeItem.isSelected(), changeItem.getSelectedTime());
                                            destItem.updateSelected(changeItem.getSelectedIndex());
                                            if (sItemChange) {
                                                // The bottom bar is refreshed per item only when its
                                                // selected state really flipped; index-only changes
                                                // are picked up by the grid redraw below.
                                                updateSelectionUi(destItem, null);
                                            }
                                        }
                                    }
                                }
                                albumAdapter.notifyDataSetChanged();
                            }
                            // 处理是否发送原图
                            sendOriginPicture = intent.getBooleanExtra("send_origin_picture", sendOriginPicture);
                            originCheckBox.setChecked(sendOriginPicture);
                            // 刷新界面
                            updateSelectionUi(null, null);
                        } else if ("action_edit_picture_change".equals(intent.getAction())) {
                            if (isDetached() || !isAdded()) {
                                return;
                            }
                            String orginalUrl = intent.getStringExtra("intent_key_original_path");
                            String repathUrl = intent.getStringExtra("intent_key_repath_url");
                            if (!TextUtils.isEmpty(orginalUrl) && !TextUtils.isEmpty(repathUrl)) {
                                ImageItem item = mediaManager.getImageByContentPath(orginalUrl);

                                if (item != null) {
                                    item.setImage(repathUrl);
                                    updateSelectionUi(item, null);
                                    albumAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                };

                IntentFilter filter = new IntentFilter("com.workapp.choose.pictire.from.preview");
                filter.addAction("action_edit_picture_change");
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(changeReceiver, filter);
            }

            // Calls loadImages at once if storage read permission is already granted, otherwise
            // requests it; the outcome returns through onRequestPermissionsResult.
            PickerFragment2PermissionsDispatcher.loadImagesWithCheck(this);
        }
    }

    /**
     * Folders must be initialised before the current folder is loaded, since loading and the title
     * lookup in onLoaded both read the folder list.
     */
    @SuppressLint("InlinedApi")
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    public final void loadImages() {
        mediaManager.initFolders();
        mediaManager.loadFolder(currentFolderId);
    }

    /**
     * Forwards the result to the dispatcher, which then runs loadImages or startCamera if their
     * permissions were granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PickerFragment2PermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A dialog still showing when the fragment is destroyed would leak its window, so it is
        // dismissed first.
        if (folderDialog != null && folderDialog.isShowing()) {
            folderDialog.dismiss();
        }

        if (changeReceiver != null) {
            // LocalBroadcastManager keeps one instance per application, so unregistering through
            // the application context reaches the receiver registered with the activity.
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(changeReceiver);
        }

        // The model is released and the adapter cleared only when they were created, since
        // onCreate and onCreateView can be skipped or incomplete.
        if (mediaManager != null) {
            mediaManager.release();
        }

        if (albumAdapter != null) {
            albumAdapter.onDestroy();
            albumAdapter = null;
        }
    }

    /**
     * 是否需要过滤媒体文件
     *
     * @param chooseImage   当前点击的图片
     * @param selectedImage 当前已经选择的图片
     */
    public static boolean shouldFilterMedia(@Nullable ImageItem chooseImage, List<? extends ImageItem> selectedImage) {
        if (chooseImage == null || chooseImage.isSelected() || selectedImage == null || selectedImage.isEmpty()) {
            return false;
        }
        ImageItem item = null;
        for (ImageItem image : selectedImage) {
            if (image != null) {
                item = image;
                break;
            }
        }
        if (item == null) {
            TraceLog.traceInfo("photokit", "[filter] all null.");
            return false;
        }
        if (chooseImage.isVideo()) {
            if (item.isVideo()) {
                ToastUtil.show(ResourceIds.StringIds.dt_photokit_pick_img_only_one_video_tips);
                TraceLog.traceInfo("photokit", "[filter] only one video");
            } else {
                ToastUtil.show(ResourceIds.StringIds.dt_photokit_pick_img_no_img_and_video);
                TraceLog.traceInfo("photokit", "[filter] no video and image");
            }
            return true;
        }
        if (item.isVideo()) {
            ToastUtil.show(ResourceIds.StringIds.dt_photokit_pick_img_no_img_and_video);
            TraceLog.traceInfo("photokit", "[filter] no video and image");
            return true;
        }
        return false;
    }

    /**
     * 通知媒体库重新扫描指定目录
     */
    private static void scanToMediaDB(Context context, File folder) {
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (folder != null) {
                MediaScannerConnection.scanFile(context, new String[]{folder.getAbsolutePath()}, null, null);
            }
        } else {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.Layout.fragment_layout_picker2, container, false);

        albumAdapter = new AlbumAdapter(getActivity(), singleMode, videoCompress);

        albumAdapter.setHideFunctionButton(hideFunctionButton);

        // Called by the adapter when a cell's check icon is toggled; its checks and selection
        // rules mirror the item-click handler below.
        albumAdapter.setSelectListener(new AlbumAdapter.SelectListener() {
            @Override
            public final void onSelectChanged(final ImageItem chooseImage, AlbumAdapter.SelectListener.CheckedListener checkBox, boolean isChecked) {
                if (chooseImage != null) {
                    // Starts loading a video's thumbnail when isChecked is false, before any
                    // validation.
                    if (chooseImage.getType() == ImageItem.VIDEO && !isChecked) {
                        ThumbnailCache.getInstance().loadThumbnail(chooseImage.getAsyncThumbnailPath());
                    }
                }
                if (chooseImage == null) {
                    return;
                }

                // Images must have an extension the compression check accepts; videos skip this
                // test.
                if (chooseImage.getType() == ImageItem.IMAGE && !ImageExtensions.isCompressible(chooseImage.getContentPath())) {
                    // 限制文件类型
                    ToastUtil.show(Doraemon.getContext().getString(ResourceIds.StringIds.dt_photo_invalid_image_format_tip));
                    return;
                }

                File picturePath = new File(chooseImage.getContentPath());
                // When the file has vanished from disk, the tap is refused and the parent folder
                // is sent for a one-time media rescan, so stale entries can drop out of the album.
                if (!picturePath.exists()) {
                    ToastUtil.show(Doraemon.getContext().getString(ResourceIds.StringIds.dt_photo_pick_file_not_exist));
                    File parentFolder = picturePath.getParentFile();
                    if (parentFolder != null) {
                        if (scannedFolders == null) {
                            scannedFolders = new HashSet<File>();
                        }
                        if (!scannedFolders.contains(parentFolder)) {
                            Context context = Doraemon.getContext();
                            if (context != null) {
                                scanToMediaDB(context, parentFolder);
                                scannedFolders.add(parentFolder);
                            }
                        }
                    }
                    return;
                }

                // In single mode with a time set, the item is rendered onto the watermark layout.
                // The layout is added at index 0 of the decor view so it gets measured and laid
                // out. The posted runnable runs after that layout, so regionView has a size when
                // its bitmap is captured and saved.
                if (singleMode) {
                    if (time != null) {
                        String imgUrl = chooseImage.getContentPath();
                        final View imgContainer = getActivity().getLayoutInflater().inflate(ResourceIds.Layout.picedit_activity, null);
                        ImageView img = (ImageView) imgContainer.findViewById(ResourceIds.Id.picedit_photo);
                        img.setImageURI(Uri.parse(imgUrl));
                        TextView location = (TextView) imgContainer.findViewById(ResourceIds.Id.picedit_location);
                        location.setText(address);
                        TextView username = (TextView) imgContainer.findViewById(ResourceIds.Id.picedit_username);
                        username.setText(userName);
                        TextView year = (TextView) imgContainer.findViewById(ResourceIds.Id.picedit_year);
                        year.setText(dateWeather);
                        TextView timeText = (TextView) imgContainer.findViewById(ResourceIds.Id.picedit_time);
                        timeText.setText(time);
                        final View regionView = imgContainer.findViewById(ResourceIds.Id.picedit_region);
                        final ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
                        decorView.addView(imgContainer, 0);

                        imgContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap viewBitmap = BitmapSaver.getViewBitmap(regionView);
                                Uri saveUri = BitmapSaver.saveBitmap(getActivity(), viewBitmap);
                                if (saveUri == null) {
                                    ToastUtil.show(ResourceIds.StringIds.sdcard_unavailable);
                                    TraceLog.traceError("Pick", "sdcard unavailable");
                                } else {
                                    if (pickListener != null) {
                                        ImageItem viewImage = new ImageItem(ImageItem.IMAGE, getPathFromUri(saveUri), getPathFromUri(saveUri), 0L, 0L);

                                        viewImage.setSelected(true, System.currentTimeMillis());
                                    }
                                    decorView.removeView(imgContainer);
                                    if (viewBitmap != null) {
                                        viewBitmap.recycle();
                                    }
                                }
                            }
                        });

                    } else {
                        // Single picture mode is radio, result should be one picture only.
                        mediaManager.clearSelection();
                        // clearSelection runs first so the tapped item is the only selection; it
                        // then re-applies its own index and updates the badge and bar.
                        chooseImage.setSelected(true, System.currentTimeMillis());
                        chooseImage.updateSelected(chooseImage.getSelectedIndex());
                        updateSelectionUi(chooseImage, checkBox);
                    }
                } else {
                    // Multi-select path. This list is read before the tapped item changes and is
                    // used for the count and the video checks.
                    List<ImageItem> selectedImages = mediaManager.getSelectedImages();

                    // With a limit of one, a new tap works like a radio button. Every previous
                    // item is deselected and pending tasks are cancelled, then the new item is
                    // selected. Its index is its position in a freshly fetched selection list.
                    if (maxChoose == 1 && !chooseImage.isSelected()) {
                        //单选模式,清楚上次选择的内容
                        for (ImageItem item : selectedImages) {
                            if (item != null) {
                                item.setSelected(false, System.currentTimeMillis());
                                item.updateSelected(item.getSelectedIndex());
                                if (item != null && albumAdapter != null) {
                                    albumGridView.getFirstVisiblePosition();
                                    albumGridView.getLastVisiblePosition();
                                    albumAdapter.getItemPosition(item);
                                }
                            }
                        }
                        mediaManager.getSelectedImages();
                        //将此图片移除之前需要将所有的pending task取消
                        PendingTaskCanceller.cancelPendingTask();
                        chooseImage.setSelected(true, System.currentTimeMillis());
                        chooseImage.updateSelected(mediaManager.getSelectedImages().indexOf(chooseImage));
                    } else {
                        // Under the one-video rule, mixed or second-video picks are rejected
                        // before any state changes.
                        if (onlyOneVideo && shouldFilterMedia(chooseImage, selectedImages)) {
                            return;
                        }

                        // Under the one-video rule a video toggles on its own. A selected one is
                        // reset, removed from the list and redrawn, returning early without
                        // updateSelectionUi. An unselected one is selected with index 0, as it is
                        // alone in the selection.
                        if (onlyOneVideo && chooseImage.getType() == ImageItem.VIDEO) {
                            if (chooseImage.isSelected()) {
                                chooseImage.reset();
                                selectedImages.remove(chooseImage);
                                albumAdapter.notifyDataSetChanged();
                                return;
                            }
                            chooseImage.setSelected(true, SystemClock.currentThreadTimeMillis());
                            chooseImage.updateSelected(0);
                        } else {
                            //false表示需要选择
                            if (selectedImages.size() >= maxChoose && !chooseImage.isSelected()) {
                                String alertMsg = Doraemon.getContext().getString(ResourceIds.StringIds.and_choose_picture_reach_max, maxChoose);
                                ToastUtil.show(alertMsg);
                                checkBox.unCheck();
                                return;
                            }
                            // isSelected here means the item is about to become selected.
                            boolean isSelected = !chooseImage.isSelected();

                            if (isSelected) {
                                chooseImage.setSelected(!chooseImage.isSelected(), System.currentTimeMillis());
                                // The index is read after setSelected so the fresh list already
                                // contains the item. With two items selected before, it gets index
                                // 2, and updateSelectionUi shows badge 3.
                                chooseImage.updateSelected(mediaManager.getSelectedImages().indexOf(chooseImage));
                            } else {
                                //将此图片移除之前需要将所有的pending task取消
                                final List<ImageItem> local = mediaManager.getSelectedImages();
                                final List<ImageItem> allFiles = new ArrayList<ImageItem>(mediaManager.imageByPath.values());
                                PendingTaskCanceller.cancelPendingTask();
                                chooseImage.setSelected(false, System.currentTimeMillis());
                                chooseImage.updateSelected(chooseImage.getSelectedIndex());
                            }
                        }
                    }

                    // Refreshes the badge and bottom bar, then redraws every cell so the other
                    // items' badge numbers update as well.
                    updateSelectionUi(chooseImage, checkBox);
                    albumAdapter.notifyDataSetChanged();
                }
            }
        });

        arrowView = (TextView) view.findViewById(ResourceIds.Id.arrow);

        view.findViewById(ResourceIds.Id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // The arrow and the folder title share the same toggle. The dialog is built once, with the
        // entry matching currentFolderId highlighted, and a second click on an open dialog closes
        // it.
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (folderNameView == null) {
                    return;
                }
                if (mediaManager.folders == null || mediaManager.folders.isEmpty()) {
                    return;
                }
                if (folderDialog == null) {
                    folderDialog = new ImageFolderDialog(getActivity(), mediaManager.folders);
                    int i = 0;
                    for (FolderInfo folder : mediaManager.folders) {
                        // currentFolderId is never null here because onCreate always gives it a
                        // value.
                        if (currentFolderId.equals(folder.folderId)) {
                            folderDialog.setSelectedIndex(i);
                        }
                        i++;
                    }
                    folderDialog.listener = new ImageFolderDialog.OnFolderSelectedListener() {
                        @Override
                        public void onFolderSelected(int index) {
                            // Selecting a folder persists its id, shows its name and loads it. If
                            // the model has no list for it yet, the old grid stays until
                            // onFolderChanged delivers the data.
                            FolderInfo folder = mediaManager.folders.get(index);
                            currentFolderId = folder.folderId;
                            PreferenceUtils.putPreference(getActivity().getApplicationContext(), "pref_folder_id", currentFolderId);
                            folderNameView.setText(folder.folder);
                            mediaManager.loadFolder(currentFolderId);
                            List<ImageItem> imageItems = mediaManager.getFolderImages(currentFolderId);
                            if (imageItems != null) {
                                albumAdapter.setData(imageItems);
                                albumAdapter.notifyDataSetChanged();
                            }
                            folderDialog.dismiss();
                        }
                    };
                }
                // Both listeners are set again on every click so the arrow shows the up icon while
                // the dialog is open and the down icon after it closes.
                folderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (arrowView != null) {
                            arrowView.setText(ResourceIds.StringIds.icon_down);
                        }
                    }
                });
                folderDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (arrowView != null) {
                            arrowView.setText(ResourceIds.StringIds.icon_up);
                        }
                    }
                });

                if (folderDialog.isShowing()) {
                    folderDialog.dismiss();
                } else {
                    folderDialog.show();
                }
            }
        });

        // Opens or closes the folder dialog, the same way the arrow does.
        view.findViewById(ResourceIds.Id.tv_image_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (folderNameView == null) {
                    return;
                }
                if (mediaManager.folders == null || mediaManager.folders.isEmpty()) {
                    return;
                }
                if (folderDialog == null) {
                    folderDialog = new ImageFolderDialog(getActivity(), mediaManager.folders);
                    int i = 0;
                    for (FolderInfo folder : mediaManager.folders) {
                        if (currentFolderId.equals(folder.folderId)) {
                            folderDialog.setSelectedIndex(i);
                        }
                        i++;
                    }
                    folderDialog.listener = new ImageFolderDialog.OnFolderSelectedListener() {
                        @Override
                        public void onFolderSelected(int index) {
                            FolderInfo folder = mediaManager.folders.get(index);
                            currentFolderId = folder.folderId;
                            PreferenceUtils.putPreference(getActivity().getApplicationContext(), "pref_folder_id", currentFolderId);
                            folderNameView.setText(folder.folder);
                            mediaManager.loadFolder(currentFolderId);
                            List<ImageItem> imageItems = mediaManager.getFolderImages(currentFolderId);
                            if (imageItems != null) {
                                albumAdapter.setData(imageItems);
                                albumAdapter.notifyDataSetChanged();
                            }
                            folderDialog.dismiss();
                        }
                    };

                }
                folderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (arrowView != null) {
                            arrowView.setText(ResourceIds.StringIds.icon_down);
                        }
                    }
                });
                folderDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (arrowView != null) {
                            arrowView.setText(ResourceIds.StringIds.icon_up);
                        }
                    }
                });

                if (folderDialog.isShowing()) {
                    folderDialog.dismiss();
                } else {
                    folderDialog.show();
                }
            }
        });

        albumGridView = (GridView) view.findViewById(ResourceIds.Id.album_gv);

        // Cell width is derived from the screen width. For example, a 1080 px wide screen at
        // density 3 gives interval 6 px, and (1080 − 6 × 2) / 3 = 356 px square cells.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int interval = ToastUtil.dpToPx(getActivity().getApplicationContext(), spacing);
        albumGridView.setPadding(0, interval, 0, interval);
        albumGridView.setVerticalSpacing(interval);
        albumGridView.setHorizontalSpacing(interval);

        int itemWidth = (screenWidth - (interval * (columns - 1))) / columns;
        albumAdapter.setAlbumDimension(itemWidth, itemWidth);
        albumAdapter.setParentView(albumGridView);
        albumGridView.setAdapter(albumAdapter);
        // Handles taps on the function tiles and on media cells; the check icon itself is handled
        // by the adapter's select listener.
        albumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Function-button tiles occupy the first grid positions, so they are subtracted to
                // get the media index; with one such tile, grid position 4 is item 3.
                int itemPos = position - albumAdapter.getNumOfViewTypeFunctionButton();
                IndexedCheckBox checkBox = (IndexedCheckBox) view.findViewById(ResourceIds.Id.album_item_media_cbx_icon);

                if (albumAdapter.getItemViewType(position) == AlbumAdapter.VIEW_TYPE_FUNCTION_BUTTON) {
                    // 点击了功能按键
                    if (position == AlbumAdapter.POSITION_START_CAMERA) {
                        // 点击拍照按钮

                        if (mediaManager != null && !singleMode) {
                            // 如果不是 单选图片模式 ，且已经选中了最大的张数就阻止操作
                            List<ImageItem> selectedImages = mediaManager.getSelectedImages();
                            if (!selectedImages.isEmpty()) {
                                if (onlyOneVideo) {
                                    ImageItem item = selectedImages.get(0);
                                    if (item != null && item.getType() == ImageItem.VIDEO) {
                                        ToastUtil.show(Doraemon.getContext().getString(ResourceIds.StringIds.dt_photokit_pick_img_no_img_and_video));
                                        TraceLog.traceInfo("photokit", "filter open camera when it has video");
                                        return;
                                    }
                                }
                                if (selectedImages.size() >= maxChoose) {
                                    ToastUtil.show(Doraemon.getContext().getString(ResourceIds.StringIds.and_choose_picture_reach_max, maxChoose));
                                    return;
                                }
                            }
                        }

                        PickerFragment2PermissionsDispatcher.startCameraWithCheck(PickerFragment2.this);
                    }
                    // 点击了照片内容
                } else {
                    // The item is fetched using the index shifted past the function tiles.
                    final ImageItem currentItem = (ImageItem) parent.getItemAtPosition(itemPos);
                    // 单选图片
                    if (singleMode) {
                        if (currentItem != null) {
                            if (currentItem.getType() == ImageItem.VIDEO) {
                                ThumbnailCache.getInstance().loadThumbnail(currentItem.getAsyncThumbnailPath());
                            }
                        }

                        // Without a watermark the adapter handles the single-pick click first,
                        // before the null, format and existence checks that follow.
                        if (time == null) {
                            albumAdapter.handleSinglePictureClickEvent(view, currentItem);
                        }

                        if (currentItem == null) {
                            return;
                        }

                        if (currentItem.getType() == ImageItem.IMAGE && !ImageExtensions.isCompressible(currentItem.getContentPath())) {
                            // 限制文件类型
                            ToastUtil.show(Doraemon.getContext().getString(ResourceIds.StringIds.dt_photo_invalid_image_format_tip));
                            return;
                        }

                        // As in the select listener, a missing file is refused and its folder
                        // rescanned once.
                        File picturePath = new File(currentItem.getContentPath());
                        if (!picturePath.exists()) {
                            ToastUtil.show(Doraemon.getContext().getString(ResourceIds.StringIds.dt_photo_pick_file_not_exist));
                            File parentFolder = picturePath.getParentFile();
                            if (parentFolder != null) {
                                if (scannedFolders == null) {
                                    scannedFolders = new HashSet<File>();
                                }
                                if (!scannedFolders.contains(parentFolder)) {
                                    Context context = Doraemon.getContext();
                                    if (context != null) {
                                        scanToMediaDB(context, parentFolder);
                                        scannedFolders.add(parentFolder);
                                    }
                                }
                            }
                            return;
                        }

                        // The watermark and radio branches below behave as in the select listener;
                        // the else branch mirrors its multi-select rules.
                        if (singleMode) {
                            if (time != null) {
                                String imgUrl = currentItem.getContentPath();
                                final View imgContainer = getActivity().getLayoutInflater().inflate(ResourceIds.Layout.picedit_activity, null);

                                ImageView img = (ImageView) imgContainer.findViewById(ResourceIds.Id.picedit_photo);
                                img.setImageURI(Uri.parse(imgUrl));

                                TextView location = (TextView) imgContainer.findViewById(ResourceIds.Id.picedit_location);
                                location.setText(address);

                                TextView username = (TextView) imgContainer.findViewById(ResourceIds.Id.picedit_username);
                                username.setText(userName);

                                TextView year = (TextView) imgContainer.findViewById(ResourceIds.Id.picedit_year);
                                year.setText(dateWeather);

                                TextView timeText = (TextView) imgContainer.findViewById(ResourceIds.Id.picedit_time);
                                timeText.setText(time);

                                final View regionView = imgContainer.findViewById(ResourceIds.Id.picedit_region);
                                final ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
                                decorView.addView(imgContainer, 0);

                                imgContainer.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap viewBitmap = BitmapSaver.getViewBitmap(regionView);
                                        Uri saveUri = BitmapSaver.saveBitmap(getActivity(), viewBitmap);
                                        if (saveUri == null) {
                                            ToastUtil.show(ResourceIds.StringIds.sdcard_unavailable);
                                            TraceLog.traceError("Pick", "sdcard unavailable");
                                        } else {
                                            if (pickListener != null) {
                                                ImageItem viewImage = new ImageItem(ImageItem.IMAGE, getPathFromUri(saveUri), getPathFromUri(saveUri), 0L, 0L);
                                                viewImage.setSelected(true, System.currentTimeMillis());
                                            }
                                            decorView.removeView(imgContainer);
                                            if (viewBitmap != null) {
                                                viewBitmap.recycle();
                                            }
                                        }
                                    }
                                });

                            } else {
                                // Single picture mode is radio, result should be one picture only.
                                mediaManager.clearSelection();
                                // Clears the selection first so the tapped item ends up as the
                                // only one selected.
                                currentItem.setSelected(true, System.currentTimeMillis());
                                currentItem.updateSelected(currentItem.getSelectedIndex());
                                updateSelectionUi(currentItem, checkBox);
                            }
                        } else {
                            List<ImageItem> selectedImages = mediaManager.getSelectedImages();

                            // The radio-style replacement when the limit is one, as in the select
                            // listener.
                            if (maxChoose == 1 && !currentItem.isSelected()) {
                                //单选模式,清楚上次选择的内容
                                for (ImageItem item : selectedImages) {
                                    if (item != null) {
                                        item.setSelected(false, System.currentTimeMillis());
                                        item.updateSelected(item.getSelectedIndex());
                                        if (item != null && albumAdapter != null) {
                                            albumGridView.getFirstVisiblePosition();
                                            albumGridView.getLastVisiblePosition();
                                            albumAdapter.getItemPosition(item);
                                        }
                                    }
                                }
                                mediaManager.getSelectedImages();
                                //将此图片移除之前需要将所有的pending task取消
                                PendingTaskCanceller.cancelPendingTask();
                                currentItem.setSelected(true, System.currentTimeMillis());
                                currentItem.updateSelected(mediaManager.getSelectedImages().indexOf(currentItem));
                            } else {
                                // The one-video filter again rejects a mixed or second-video pick
                                // before any state changes.
                                if (onlyOneVideo && shouldFilterMedia(currentItem, selectedImages)) {
                                    // 没有选择某些媒体文件直接返回
                                    return;
                                }

                                if (onlyOneVideo && currentItem.getType() == ImageItem.VIDEO) {
                                    if (currentItem.isSelected()) {
                                        currentItem.reset();
                                        selectedImages.remove(currentItem);
                                        albumAdapter.notifyDataSetChanged();
                                        return;
                                    }
                                    currentItem.setSelected(true, SystemClock.currentThreadTimeMillis());
                                    currentItem.updateSelected(0);
                                } else {
                                    //false表示需要选择
                                    if (selectedImages.size() >= maxChoose && !currentItem.isSelected()) {
                                        String alertMsg = Doraemon.getContext().getString(ResourceIds.StringIds.and_choose_picture_reach_max, maxChoose);
                                        ToastUtil.show(alertMsg);
                                        checkBox.unCheck();
                                        return;
                                    }
                                    boolean isSelected = !currentItem.isSelected();

                                    if (isSelected) {
                                        currentItem.setSelected(!currentItem.isSelected(), System.currentTimeMillis());
                                        currentItem.updateSelected(mediaManager.getSelectedImages().indexOf(currentItem));
                                    } else {
                                        //将此图片移除之前需要将所有的pending task取消
                                        final List<ImageItem> local = mediaManager.getSelectedImages();
                                        final List<ImageItem> allFiles = new ArrayList<ImageItem>(mediaManager.imageByPath.values());
                                        PendingTaskCanceller.cancelPendingTask();
                                    }
                                }
                            }

                            updateSelectionUi(currentItem, checkBox);
                            albumAdapter.notifyDataSetChanged();
                        }
                        // 非单选图片模式
                    } else {
                        // In multi-select mode, tapping a cell outside the check icon only reads
                        // the folder and selection lists when pickListener is set; toggling
                        // happens through the adapter's select listener.
                        if (pickListener != null) {
                            mediaManager.getFolderImages(currentFolderId);
                            mediaManager.getSelectedImages();
                        }
                    }
                }
            }
        });

        // 图片滑动选择监听
        if (slidingSelectEnable) {
            // Touch events go to the drag selector so a drag that starts with a long press spreads
            // selection across cells.
            slideSelector = new GridDragSelectListener(albumGridView, albumAdapter);
            albumGridView.setOnTouchListener(slideSelector);
            albumGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The long press starts a drag from a media cell. hasSelect is the opposite of
                    // the pressed item's state, so starting on an unselected item selects along
                    // the drag and starting on a selected one deselects. The selector gets the raw
                    // grid position, while the item lookup uses the shifted one.
                    if (albumAdapter.getItemViewType(position) != AlbumAdapter.VIEW_TYPE_FUNCTION_BUTTON && slideSelector != null) {
                        boolean hasSelect = true;
                        int physicalPosition = position - albumAdapter.getNumOfViewTypeFunctionButton();
                        ImageItem currentItem = (ImageItem) parent.getItemAtPosition(physicalPosition);
                        if (currentItem != null) {
                            hasSelect = !currentItem.isSelected();
                        }
                        GridDragSelectListener selector = slideSelector;
                        // A press during a drag is ignored. Otherwise the range is reset, and an
                        // index the callback refuses ends the drag before it starts. Returning
                        // false leaves the long click unconsumed.
                        if (!selector.dragging) {
                            selector.currentPosition = -1;
                            selector.minSelected = -1;
                            selector.maxSelected = -1;
                            if (!selector.callback.isIndexSelectable(position)) {
                                selector.dragging = false;
                                selector.anchorPosition = -1;
                                selector.currentPosition = -1;
                            } else {
                                selector.selectValue = hasSelect;
                                selector.callback.setSelected(position, selector.selectValue);
                                selector.dragging = true;
                                selector.anchorPosition = position;
                                selector.currentPosition = position;
                            }
                        }
                    }

                    return false;
                }
            });
        }

        bottomControl = view.findViewById(ResourceIds.Id.album_bottom_control);

        folderNameView = (TextView) view.findViewById(ResourceIds.Id.tv_image_folder);
        // This listener on the title view opens or closes the folder dialog, without the
        // null-title guard used on the arrow.
        folderNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaManager.folders == null || mediaManager.folders.isEmpty()) {
                    return;
                }
                if (folderDialog == null) {
                    folderDialog = new ImageFolderDialog(getActivity(), mediaManager.folders);
                    int i = 0;
                    for (FolderInfo familyInfo : mediaManager.folders) {
                        if (currentFolderId.equals(familyInfo.folderId)) {
                            folderDialog.setSelectedIndex(i);
                        }
                        i++;
                    }
                    folderDialog.listener = new ImageFolderDialog.OnFolderSelectedListener() {
                        @Override
                        public void onFolderSelected(int index) {
                            FolderInfo folder = mediaManager.folders.get(index);
                            currentFolderId = folder.folderId;
                            PreferenceUtils.putPreference(getActivity().getApplicationContext(), "pref_folder_id", currentFolderId);
                            folderNameView.setText(folder.folder);
                            mediaManager.loadFolder(currentFolderId);
                            List<ImageItem> imageItems = mediaManager.getFolderImages(currentFolderId);
                            if (imageItems != null) {
                                albumAdapter.setData(imageItems);
                                albumAdapter.notifyDataSetChanged();
                            }
                            folderDialog.dismiss();
                        }
                    };
                }
                folderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (arrowView != null) {
                            arrowView.setText(ResourceIds.StringIds.icon_down);
                        }
                    }
                });
                folderDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        if (arrowView != null) {
                            arrowView.setText(ResourceIds.StringIds.icon_up);
                        }
                    }
                });
                if (folderDialog.isShowing()) {
                    folderDialog.dismiss();
                } else {
                    folderDialog.show();
                }
            }
        });

        previewView = (TextView) view.findViewById(ResourceIds.Id.tv_preview);
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (pickListener != null) {
                    mediaManager.getSelectedImages();
                }
            }
        });
        // Preview and send stay disabled until updateSelectionUi sees a selection.
        previewView.setEnabled(false);

        sendButton = (Button) view.findViewById(ResourceIds.Id.btn_send);
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The send click is passed straight to the host's listener; nothing happens if
                // none is set.
                if (sendClickListener != null) {
                    sendClickListener.onClick(view);
                }
            }
        });
        String sendButtonText = getSendButtonText();
        sendButton.setText(sendButtonText);

        picSizeModeView = view.findViewById(ResourceIds.Id.pic_size_mode);
        // The original-size toggle area is shown only when switching between original and
        // compressed output is allowed.
        picSizeModeView.setVisibility(allowCheckOrigin ? View.VISIBLE : View.GONE);
        originCheckBox = (CheckBox) view.findViewById(ResourceIds.Id.cb_send_origin);
        picSizeView = (TextView) view.findViewById(ResourceIds.Id.tv_pic_size);
        originCheckBox.setChecked(sendOriginPicture);
        // The checkbox writes back into sendOriginPicture, which preview broadcasts can also
        // change.
        originCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sendOriginPicture = isChecked;
            }
        });

        if (singleMode) {
            previewView.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
        } else {
            previewView.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
        }

        // singleMode && 不允许选择 显示原图|高清 的时候隐藏底部布局
        if (singleMode && !allowCheckOrigin) {
            bottomControl.setVisibility(View.GONE);
        } else {
            bottomControl.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Looks up the DATA column of the Uri through the activity's managed query. It falls back to
     * the Uri's own path when there is no cursor or row, when the column is missing, or when the
     * query throws. managedQuery ties the cursor to the activity; it is closed here only before
     * Ice Cream Sandwich. A null Uri returns null.
     */
    final String getPathFromUri(Uri captureUri) {
        if (captureUri != null) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().managedQuery(captureUri, projection, null, null, null);
            String ret = null;
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    ret = cursor.getString(column_index);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        cursor.close();
                    }
                } catch (IllegalArgumentException e) {
                } catch (Exception e) {
                }
            }
            if (ret == null) {
                ret = captureUri.getPath();
            }
            return ret;
        }

        return null;
    }

    /**
     * Refreshes the bottom bar from the model's current selection. It counts as active when the
     * given item is selected or anything is selected. The size label sums the sizes of non-null
     * items and is blank when the total is 0. The badge shows index + 1, and the send button reads
     * as the label followed by the count in brackets, for example "(3)" after the label for three
     * items. With nothing selected, unchecking the origin box also sets sendOriginPicture to false
     * through its listener.
     */
    private void updateSelectionUi(ImageItem currentItem, AlbumAdapter.SelectListener.CheckedListener checkedListener) {
        List<ImageItem> selectedImages = mediaManager.getSelectedImages();
        if ((currentItem != null && currentItem.isSelected()) || selectedImages.size() > 0) {
            previewView.setEnabled(true);
            // 获得所有选中的文件的大小
            long totalSize = 0;
            for (ImageItem imageItem : selectedImages) {
                totalSize += imageItem == null ? 0 : imageItem.getContentSize();
            }
            if (totalSize > 0) {
                picSizeView.setText(String.format(getString(ResourceIds.StringIds.origin_pic_choose), FileUtil.formatFileSize(totalSize)));
            } else {
                picSizeView.setText("");
            }

            if (checkedListener != null && currentItem != null) {
                checkedListener.check(currentItem.getSelectedIndex() + 1);
            }

            sendButton.setEnabled(true);
            sendButton.setText(DDStringBuilderProxy.getDDStringBuilder()
                .append(getSendButtonText())
                .append("(")
                .append(selectedImages.size())
                .append(")")
                .toString());

            originCheckBox.setEnabled(true);
        } else {
            previewView.setEnabled(false);
            picSizeView.setText("");

            sendButton.setEnabled(false);
            sendButton.setText(getSendButtonText());

            originCheckBox.setEnabled(false);
            originCheckBox.setChecked(false);

            if (checkedListener != null) {
                checkedListener.unCheck();
            }
        }
    }

    /**
     * 获取发送按钮默认显示的文字
     *
     * @return 发送按钮默认显示的文字
     */
    private String getSendButtonText() {
        String sendBtnName = getString(ResourceIds.StringIds.and_chat_input_button_send);
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("intent_key_send_btn_name"))) {
                sendBtnName = intent.getStringExtra("intent_key_send_btn_name");
            }
        }
        return sendBtnName;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case FILE_SELECT_REQUEST_CODE:
                if (time != null) {
                    captureUri = data.getData();
                    if (captureUri != null && pickListener != null) {
                        ImageItem capturedImage = new ImageItem(ImageItem.IMAGE, getPathFromUri(captureUri), getPathFromUri(captureUri), 0L, 0L);
                        startPreview(pickListener, capturedImage);
                    }
                } else {
                    HelperRegistry.getInstance().getConfig();
                    if (captureUri != null && !TextUtils.isEmpty(captureUri.getPath())) {
                        String capturedImageFilePath = captureUri.getPath();
                        // When saving is on, the gallery insert runs on a background thread at
                        // immediate priority, so the UI thread doesn't wait on file work.
                        if (needSave) {
                            if (!TextUtils.isEmpty(capturedImageFilePath)) {
                                com.alibaba.doraemon.threadpool.Thread thread =
                                    (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
                                thread.setPriority(Priority.IMMEDIATE);
                                thread.start(new SaveImageTask(capturedImageFilePath, getActivity().getApplicationContext()));
                            }
                        }

                        // In single mode the capture becomes a selected item; in multi mode it is
                        // added after the current selection and opened in preview.
                        if (singleMode) {
                            if (pickListener != null) {
                                ImageItem capturedImage = new ImageItem(ImageItem.IMAGE, capturedImageFilePath, capturedImageFilePath, 0L, 0L);
                                capturedImage.setSelected(true, System.currentTimeMillis());
                            }
                        } else {
                            // 去到预览页打开图片
                            if (pickListener != null) {
                                ImageItem capturedImage = new ImageItem(ImageItem.IMAGE, captureUri.getPath(), captureUri.getPath(), 0L, 0L);
                                startPreview(pickListener, capturedImage);
                            }
                        }
                    } else {
                        TraceLog.traceError("pick", "capture uri is null");
                    }
                }

                break;

        }
    }

    /**
     * The list holds the current selection followed by the new item, and the new item's index is
     * the number of items already selected. For example, with two selected it gets position 2. In
     * single mode the list holds only the capture and the position is 0.
     */
    private void startPreview(final OnPickListener pickListener, ImageItem currentItem) {
        if (pickListener == null) {
            return;
        }

        int currentPos = 0;
        final List<ImageItem> listVOList = new ArrayList<ImageItem>();
        if (!singleMode && mediaManager != null) {
            List<ImageItem> selectedItems = mediaManager.getSelectedImages();
            if (!selectedItems.isEmpty()) {
                listVOList.addAll(selectedItems);
                currentPos += selectedItems.size();
            }
        }

        listVOList.add(currentItem);
        final int position = currentPos;
        currentItem.setSelected(true, System.currentTimeMillis());
        currentItem.updateSelected(position);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored only when a capture is pending; both restore callbacks below read it back from
        // the same key.
        if (captureUri != null) {
            outState.putParcelable("uri", captureUri);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // captureUri is restored here and again in onViewStateRestored, from the same bundle.
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            captureUri = savedInstanceState.getParcelable("uri");
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            captureUri = savedInstanceState.getParcelable("uri");
        }
    }

    @NeedsPermission({ Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE })
    public final void startCamera() {
        // With a time set, the watermark CameraActivity is launched with the overlay texts and
        // lens choice, and the system camera is skipped.
        boolean handled = false;
        if (time != null) {
            Intent cameraIntent = new Intent(getActivity(), CameraActivity.class);
            cameraIntent.putExtra("time", time);
            cameraIntent.putExtra("username", userName);
            cameraIntent.putExtra("address", address);
            cameraIntent.putExtra("dateWeather", dateWeather);
            cameraIntent.putExtra("front_camera", frontCamera);
            startActivityForResult(cameraIntent, FILE_SELECT_REQUEST_CODE);
            handled = true;
        }

        if (!handled) {
            HelperRegistry.getInstance().getConfig();
            try {
                // The photo file is named by the current time in milliseconds, in the directory
                // from FileUtil, whose parent is created if missing. captureUri keeps the plain
                // file Uri for reading the result later.
                String path = System.currentTimeMillis() + ".jpg";

                File file = new File(FileUtil.getBabylonDirectory(getActivity()), path);
                File parentFolder = file.getParentFile();
                if (parentFolder != null && !parentFolder.exists()) {
                    parentFolder.mkdirs();
                }
                captureUri = Uri.fromFile(file);

                Uri saveUri = captureUri;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String authority = FileUtil.getFileProviderAuthority(getContext());
                    saveUri = FileProvider.getUriForFile(getContext(), authority, file);
                }

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
                if (frontCamera) {
                    intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                }

                startActivityForResult(intent, FILE_SELECT_REQUEST_CODE);
            } catch (IllegalStateException e) {
                ToastUtil.show(ResourceIds.StringIds.sdcard_unavailable);
                TraceLog.traceError("Pick", StringUtils3.concat("start camera:", CommonUtils.getStackMsg(e)));
            } catch (Exception e) {
                TraceLog.traceError("Pick", StringUtils3.concat("start camera:", CommonUtils.getStackMsg(e)));
            }
        }
    }

    /**
     * Inserts the captured image into the gallery off the UI thread, holding only the application
     * context so the task does not keep the activity alive.
     */
    static final class SaveImageTask implements Runnable {
        private String imagePath;
        private Context appContext;

        private SaveImageTask(String imagePath, Context context) {
            this.imagePath = imagePath;
            this.appContext = context.getApplicationContext();
        }

        @Override
        public final void run() {
            ImageUtils.insertImageToGallery(appContext, imagePath);
        }
    }
}
