/*
 * Shows a grid of local images and videos, lets the user pick them in single or multiple mode, and
 * starts a camera for new shots. onCreate reads the argument bundle, restores the last folder from
 * preferences, creates the AlbumModel and a local broadcast receiver, and asks for storage
 * permission. loadAlbum fills the model, whose listener refreshes the folder label and the grid.
 * onCreateView wires the grid, folder dialog, preview button and original-picture checkbox around
 * the shared albumModel selection and currentFolderId. takePhoto and onActivityResult share
 * imageUri, which survives recreation through the saved state bundle.
 */
package com.alibaba.laiwang.photokit.picker;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.permission.annotation.RuntimePermissions;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.selrovel.photokit.picker.edit.activity.CameraActivity;
import com.alibaba.selrovel.photokit.picker.media.ImageItem;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.selrovel.photokit.picker.ImageFolderDialog;
import com.alibaba.selrovel.photokit.picker.OnPickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumModel;
import unnamed.BitmapSaver;
import unnamed.FileUtil;
import unnamed.FolderInfo;
import unnamed.HelperRegistry;
import unnamed.PickerPermissions;
import unnamed.PreferenceUtils;
import unnamed.ResourceIds;
import unnamed.StringUtils3;
import unnamed.ThumbnailCache;
import unnamed.ToastUtil;
import unnamed.TraceLog;

@RuntimePermissions
public class PickerFragment extends AbstractPickerFragment {

    /**
     * Number of grid columns, fixed to 3 in the static block. onCreateView divides the screen
     * width by it to size each thumbnail.
     */
    public static final int columnCount;
    /**
     * Spacing between grid cells in dp, set to 2. onCreateView converts it to pixels and uses it
     * for the grid padding and for the row and column gaps.
     */
    public static final int gridSpacing;

    static {
        HelperRegistry.getInstance().getPickerHelper();
        columnCount = 3;
        HelperRegistry.getInstance().getPickerHelper();
        gridSpacing = 2;
    }

    /**
     * Single selection mode
     */
    boolean singleMode;
    /**
     * Max choose picture number,valid only in not singleMode
     */
    int maxChooseNum;
    /**
     * If the captured picture should be saved to the gallery
     */
    private boolean needSaveCopy;
    /**
     * Album mode (0:picture, 1:picture&video, 2:video)
     */
    private int albumMode = 0;
    /**
     * If the bottom bar of function buttons (ex: choose, preview, etc) should be hided
     */
    private boolean hideFunctionButton;
    /**
     * If need to send origin picture
     */
    boolean sendOriginPicture;
    /**
     * If need to check and compress video
     */
    boolean compressVideo;
    /**
     * Permission flag for send original picture
     */
    private boolean allowCheckOrigin;
    /**
     * Optional argument texts. When shootTime is non-null, a single-mode pick renders the photo
     * together with these texts into a new image, and takePhoto opens CameraActivity with them
     * instead of the system camera.
     */
    String shootTime;
    String address;
    String dateWeather;
    String userName;
    /**
     * Listener of pick events
     */
    OnPickListener pickListener;
    /**
     * Local album media loader
     */
    AlbumModel albumModel;
    /**
     * Grid view and image grid adapter
     */
    GridView gridView;
    /**
     * Created in onCreateView and set to null in onDestroy, so callbacks that check it for null
     * skip their grid refresh after destruction.
     */
    AlbumAdapter albumAdapter;
    /**
     * Folder View
     */
    TextView folderNameView;
    /**
     * Built lazily on the first tap on the folder name and kept for the fragment's life. onDestroy
     * dismisses it if it is still showing.
     */
    ImageFolderDialog folderDialog;
    /**
     * Preview button
     */
    TextView previewButton;
    /**
     * Original picture size & check box controls
     */
    CheckBox originCheckBox;
    /**
     * Shows the summed content size of the selected items. It shows empty text when nothing is
     * selected or when the sum is zero.
     */
    TextView originSizeView;
    /**
     * Recently captured image uri (for camera intent)
     */
    private Uri imageUri;
    /**
     * Folder change listener
     */
    AlbumModel.AlbumListener folderChangeListener = new AlbumModel.AlbumListener() {
        // Once folders are loaded, shows the name of the folder whose id matches currentFolderId.
        // If no folder matches, for example an id saved from a folder that no longer exists, the
        // label keeps its previous text.
        @Override
        public void onLoaded() {
            if (albumModel != null && albumModel.folders != null && !albumModel.folders.isEmpty()) {
                for (FolderInfo folder : albumModel.folders) {
                    if (currentFolderId != null && currentFolderId.equals(folder.folderId)) {
                        folderNameView.setText(folder.folder);
                        break;
                    }
                }
            }
        }

        // Only a change in the folder currently shown refreshes the grid. albumAdapter is checked
        // because this can fire before onCreateView or after onDestroy has cleared the adapter.
        @Override
        public void onFolderChanged(String folderId) {
            if (albumAdapter != null && folderId != null && folderId.equals(currentFolderId)) {
                albumAdapter.setData(albumModel.getFolderImages(currentFolderId));
                albumAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Current loaded folder id
     */
    String currentFolderId;
    /**
     * the receiver of image choose change
     */
    private BroadcastReceiver pictureReceiver;
    /**
     * front camera
     */
    private boolean frontCamera = false;

    /**
     * Arguments are a precondition: albumModel, currentFolderId and the broadcast receiver are
     * only created when a bundle is present, and later handlers use albumModel without a null
     * check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            /**
             * Intent params
             */
            singleMode      = bundle.getBoolean("album_single", false);
            // maxChooseNum defaults to 9 and only limits multiple mode. needSaveCopy defaults to
            // true, so system camera shots are copied to the gallery unless the caller passes
            // false.
            maxChooseNum    = bundle.getInt("album_choose_num", 9);
            needSaveCopy    = bundle.getBoolean("album_need_save", true);
            // An explicit album_mode wins; otherwise the boolean album_show_video chooses between
            // 1 and 0. For example, a bundle with only album_show_video=true gives mode 1 (picture
            // and video), and a bundle with neither key gives 0.
            albumMode       = bundle.containsKey("album_mode") ? bundle.getInt("album_mode") :
                    (bundle.getBoolean("album_show_video", false) ? 1 : 0);
            hideFunctionButton = bundle.getBoolean("album_hide_function_button", false);
            sendOriginPicture = bundle.getBoolean("send_origin_picture", false);
            compressVideo = bundle.getBoolean("video_compress", false);
            // Defaults to true, so the original-picture checkbox and size label stay visible
            // unless the caller passes false.
            allowCheckOrigin = bundle.getBoolean("allow_check_origin_origin_picture", true);
            shootTime = bundle.getString("time");
            dateWeather = bundle.getString("dateWeather");
            userName = bundle.getString("username");
            address = bundle.getString("address");
            // A missing key gives false, so the front-camera hint is not sent by default.
            frontCamera = bundle.getBoolean("front_camera");

            /**
             * Restore the last opened folder
             */
            currentFolderId = PreferenceUtils.getPreference(getActivity().getApplicationContext(), "pref_folder_id");
            // The saved folder id is matched against the mode. With mode 0 a saved ALL_VIDEO
            // becomes ALL, and an empty value becomes ALL. Mode 2 always forces ALL_VIDEO,
            // whatever was saved; for example, mode 2 with a saved camera folder id still opens
            // ALL_VIDEO.
            boolean isVideo = albumMode == 1 || albumMode == 2;
            if (isVideo == false && "ALL_VIDEO".equals(currentFolderId)) {
                currentFolderId = "ALL";
            }
            if (TextUtils.isEmpty(currentFolderId)) {
                currentFolderId = "ALL";
            }
            if (albumMode == 2) {
                currentFolderId = "ALL_VIDEO";
            }

            // The model gets the application context, not the activity. The listener is attached
            // here, before loadAlbum can run, so onLoaded and onFolderChanged reach this fragment.
            albumModel = new AlbumModel(getActivity().getApplicationContext(), albumMode);
            albumModel.listener = folderChangeListener;

            /**
             * Register picture change receiver
             */
            if (pictureReceiver == null) {
                // Created once per fragment instance. It receives selection changes made on the
                // preview screen and path changes made by the editor, and copies them into the
                // album items shown here.
                pictureReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Broadcasts can arrive while the fragment is detached. Reading string
                        // resources or views at that point would throw, so such broadcasts are
                        // dropped.
                        if (isDetached() || !isAdded()) {
                            // ignore if the fragment at this time is not added in the activity
                            return;
                        }
                        // Preview sends back its own copies of the items. Each one is matched to
                        // the album item by content path, and only its selection state and
                        // selection time are copied over.
                        if ("com.workapp.choose.pictire.from.preview".equals(intent.getAction())) {
                            /**
                             * Change in picture selection due to image preview
                             */
                            ArrayList<ImageItem> items = (ArrayList<ImageItem>) intent.getSerializableExtra("choose_changed_picture_objects");
                            // An empty or missing list skips the item loop and the grid refresh.
                            // The original-picture flag below is still applied.
                            if (items != null && items.size() > 0) {
                                for (ImageItem item : items) {
                                    if (item != null) {
                                        // Null when the previewed item is not in the loaded album;
                                        // such items are skipped.
                                        ImageItem albumItem = albumModel.getImageByContentPath(item.getContentPath());
                                        if (albumItem != null) {
                                            // This must be read before setSelected below
                                            // overwrites albumItem's state, or it would always be false.
                                            boolean changed =  (item.isSelected() != albumItem.isSelected() ? true : false);
                                            albumItem.setSelected(item.isSelected(), item.getSelectedTime());
                                            // UI updates run only for items whose selection really
                                            // flipped, so a preview that returns unchanged items
                                            // causes no thumbnail preloading.
                                            if (changed) {
                                                /**
                                                 * The following is only done when the selection is changed.
                                                 */
                                                {
                                                    /**
                                                     * Adjust the disabled status of the preview button
                                                     */
                                                    List<ImageItem> selectedImages = albumModel.getSelectedImages();
                                                    // The button stays enabled while anything is
                                                    // selected. Its text is the preview label followed
                                                    // by the count; three selected items give the label
                                                    // followed by (3). The size label sums
                                                    // getContentSize over the selection and treats null
                                                    // entries as 0.
                                                    if (albumItem.isSelected() || selectedImages.size() > 0) {
                                                        previewButton.setEnabled(true);
                                                        previewButton.setText(String.format("%s(%d)", getString(ResourceIds.StringIds.chat_pic_preview), selectedImages.size()));

                                                        /**
                                                         * Adjust original picture size
                                                         */
                                                        long picSize = 0L;
                                                        for (ImageItem pic : selectedImages) {
                                                            // The running total is a long. A total of 0, for
                                                            // example when every size is unknown, clears the
                                                            // label instead of showing a zero size.
                                                            picSize += (pic != null ? pic.getContentSize() : 0);
                                                        }
                                                        if (picSize > 0) {
                                                            originSizeView.setText(String.format(getString(ResourceIds.StringIds.origin_pic_choose), FileUtil.formatFileSize(picSize)));
                                                        }
                                                        else {
                                                            originSizeView.setText("");
                                                        }

                                                        /**
                                                         * Try to preload to generate thumbnails
                                                         */
                                                        if (albumItem != null && albumItem.getType() == ImageItem.VIDEO) {
                                                            // Only when the changed item is a video is its
                                                            // asynchronous thumbnail path handed to
                                                            // ThumbnailCache for loading ahead of display.
                                                            ThumbnailCache.getInstance().loadThumbnail(albumItem.getAsyncThumbnailPath());
                                                        }
                                                    }
                                                    else {
                                                        // Nothing is selected: the button is disabled and
                                                        // reset to the bare label, and the size text is
                                                        // cleared.
                                                        previewButton.setEnabled(false);
                                                        previewButton.setText(ResourceIds.StringIds.chat_pic_preview);
                                                        originSizeView.setText("");
                                                    }
                                                }
                                                if (pickListener != null) {
                                                    OnPickListener listener = pickListener;
                                                }
                                            }
                                        }
                                    }
                                }

                                /**
                                 * Redraw gird view according to selection items
                                 */
                                albumAdapter.notifyDataSetChanged();
                            }

                            /**
                             * Update the check box status of sending original picture
                             */
                            sendOriginPicture = intent.getBooleanExtra("send_origin_picture", sendOriginPicture);
                            // The original-picture flag from preview keeps the current value when
                            // the extra is absent, and is then mirrored into the checkbox. The
                            // checkbox listener writes the same value back to sendOriginPicture.
                            originCheckBox.setChecked(sendOriginPicture);
                        }
                        else if ("action_edit_picture_change".equals(intent.getAction())) {
                            if (isDetached() || !isAdded()) {
                                // ignore if the fragment at this time is not added in the activity
                                return;
                            }
                            String orginalUrl = intent.getStringExtra("intent_key_original_path");
                            String repathUrl = intent.getStringExtra("intent_key_repath_url");
                            // Both the original path and the edited path must be present. The
                            // original path finds the album item, which then stores the edited
                            // path while keeping its place in the grid.
                            if (!TextUtils.isEmpty(orginalUrl) && !TextUtils.isEmpty(repathUrl)) {
                                ImageItem albumItem = albumModel.getImageByContentPath(orginalUrl);
                                if (albumItem != null) {
                                    /**
                                     * update item repath url after edit
                                     */
                                    albumItem.setImage(repathUrl);
                                    {
                                        /**
                                         * Adjust the disabled status of the preview button
                                         */
                                        List<ImageItem> selectedImages = albumModel.getSelectedImages();
                                        // The same preview-button and size recomputation as for
                                        // preview changes. It runs for every successful edit,
                                        // whether or not the selection changed.
                                        if (albumItem.isSelected() || selectedImages.size() > 0) {
                                            previewButton.setEnabled(true);
                                            previewButton.setText(String.format("%s(%d)", getString(ResourceIds.StringIds.chat_pic_preview), selectedImages.size()));

                                            /**
                                             * Adjust original picture size
                                             */
                                            long picSize = 0L;
                                            for (ImageItem pic : selectedImages) {
                                                picSize += (pic != null ? pic.getContentSize() : 0);
                                            }
                                            if (picSize > 0) {
                                                originSizeView.setText(String.format(getString(ResourceIds.StringIds.origin_pic_choose), FileUtil.formatFileSize(picSize)));
                                            }
                                            else {
                                                originSizeView.setText("");
                                            }

                                            /**
                                             * Try to preload to generate thumbnails
                                             */
                                            if (albumItem != null && albumItem.getType() == ImageItem.VIDEO) {
                                                ThumbnailCache.getInstance().loadThumbnail(albumItem.getAsyncThumbnailPath());
                                            }
                                        }
                                        else {
                                            previewButton.setEnabled(false);
                                            previewButton.setText(ResourceIds.StringIds.chat_pic_preview);
                                            originSizeView.setText("");
                                        }
                                    }
                                    if (pickListener != null) {
                                        OnPickListener listener = pickListener;
                                    }

                                    /**
                                     * Redraw gird view according to selection items
                                     */
                                    albumAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                };
                // One receiver handles both actions. LocalBroadcastManager delivers only
                // broadcasts sent inside this process.
                IntentFilter filter = new IntentFilter("com.workapp.choose.pictire.from.preview");
                filter.addAction("action_edit_picture_change");
                // Registered here through the activity and unregistered in onDestroy through the
                // application context. Both reach the same LocalBroadcastManager instance, because
                // getInstance keys on the application context.
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pictureReceiver, filter);
            }

            /**
             * Request storage permission
             */
            PickerPermissions.requestStoragePermission(this);
        }
    }

    /**
     * Runs only with storage read permission. initFolders must come before loadFolder so that the
     * folder list exists when the saved or default folder id is loaded.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    @SuppressLint("InlinedApi")
    public final void loadAlbum() {
        /**
         * Load album
         */
        albumModel.initFolders();
        albumModel.loadFolder(currentFolderId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results are forwarded to PickerPermissions, which pairs them with the requests made
        // through it.
        PickerPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Cleanup runs in this order: dismiss the dialog so no window outlives the activity, stop
     * listening for broadcasts, release the model, then destroy and drop the adapter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        /**
         * Destroy floating dialog
         */
        if (folderDialog != null && folderDialog.isShowing()) {
            folderDialog.dismiss();
        }

        /**
         * Cancel picture change monitor
         */
        if (pictureReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(pictureReceiver);
        }

        /**
         * Reclaim local media content obtaining tool
         */
        if (albumModel != null) {
            albumModel.release();
        }

        /**
         * Destroy adapter
         */
        if (albumAdapter != null) {
            albumAdapter.onDestroy();
            albumAdapter = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs after onCreate, so singleMode, compressVideo, hideFunctionButton and the other
        // argument fields are already set when the views are built.
        View v = inflater.inflate(ResourceIds.LayoutIds.fragment_layout_picker, container, false);

        /**
         * Grid view and image grid adapter
         */
        albumAdapter = new AlbumAdapter(getActivity(), singleMode, compressVideo);
        /**
         * Set if function buttons should be hided
         */
        albumAdapter.setHideFunctionButton(hideFunctionButton);
        gridView = (GridView) v.findViewById(ResourceIds.ViewIds.album_gv);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Converts the 2 dp constant to pixels. This local shadows the static field of the same
        // name.
        int gridSpacing = ToastUtil.dpToPx(getActivity().getApplicationContext(), PickerFragment.gridSpacing);
        gridView.setPadding(0, gridSpacing, 0, gridSpacing);
        gridView.setVerticalSpacing(gridSpacing);
        gridView.setHorizontalSpacing(gridSpacing);
        /**
         * Calculate thumbnail size
         */
        int columnCount = PickerFragment.columnCount;
        // Thumbnails are square and fill the width: the screen width minus the gaps between
        // columns, divided by the column count. For a 1080 px screen and a 6 px gap, (1080 - 2 *
        // 6) / 3 = 356 px per cell, with any remainder dropped.
        int picWidth = (screenWidth - (columnCount - 1) * gridSpacing) / columnCount;
        int picHeight = picWidth;
        albumAdapter.setAlbumDimension(picWidth, picHeight);
        gridView.setAdapter(albumAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Function buttons such as the camera and document scan occupy the first grid
            // positions. Every other position is a media item, offset by the number of those
            // buttons.
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if (albumAdapter.getItemViewType(position) == AlbumAdapter.VIEW_TYPE_FUNCTION_BUTTON) {
                    /**
                     * The first function button opens the camera
                     */
                    if (position == AlbumAdapter.POSITION_START_CAMERA) {
                        // Camera permission is requested first. takePhoto is the method annotated
                        // as needing camera and storage write permission.
                        PickerPermissions.requestCameraPermission(PickerFragment.this);
                    }
                    else if (position == AlbumAdapter.POSITION_START_DOC_SCAN) {
                        if (pickListener != null) {
                            OnPickListener listener = pickListener;
                        }
                    }
                }
                else {
                    // The tapped position counts the function buttons, so their number is
                    // subtracted; with two buttons, position 5 maps to media index 3.
                    ImageItem item = (ImageItem) parent.getItemAtPosition(position - albumAdapter.getNumOfViewTypeFunctionButton());
                    if (singleMode) {
                        // With a shoot time set, a layout is built holding the picked photo plus
                        // the address, user name, date-weather and time texts. That layout is
                        // rendered to a bitmap and saved as a new image.
                        if (shootTime != null) {
                            final LayoutInflater inflater = getActivity().getLayoutInflater();
                            final View container = inflater.inflate(ResourceIds.LayoutIds.picedit_activity, null);
                            ImageView photo = (ImageView) container.findViewById(ResourceIds.ViewIds.picedit_photo);
                            photo.setImageURI(Uri.parse(item.getContentPath()));
                            TextView mLocation = (TextView) container.findViewById(ResourceIds.ViewIds.picedit_location);
                            mLocation.setText(address);
                            TextView mUserName = (TextView) container.findViewById(ResourceIds.ViewIds.picedit_username);
                            mUserName.setText(userName);
                            TextView mEventYear = (TextView) container.findViewById(ResourceIds.ViewIds.picedit_year);
                            mEventYear.setText(dateWeather);
                            TextView mEventTime = (TextView) container.findViewById(ResourceIds.ViewIds.picedit_time);
                            mEventTime.setText(shootTime);
                            final View regionView = container.findViewById(ResourceIds.ViewIds.picedit_region);
                            final ViewGroup root = (ViewGroup) getActivity().getWindow().getDecorView();
                            // The layout is added at index 0 of the decor view, so it is drawn
                            // beneath the existing content while still being measured and laid
                            // out.
                            root.addView(container, 0);
                            // Posting defers the capture until after the next layout pass, when
                            // regionView has a real size to draw into a bitmap.
                            container.post(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bitmap = BitmapSaver.getViewBitmap(regionView);
                                    Uri uri = BitmapSaver.saveBitmap(getActivity(), bitmap);
                                    // A null uri means the bitmap could not be saved, which is
                                    // reported as storage being unavailable.
                                    if (uri == null) {
                                        ToastUtil.show(ResourceIds.StringIds.sdcard_unavailable);
                                        TraceLog.traceError("Pick", "sdcard unavailable");
                                    }
                                    else {
                                        if (pickListener != null) {
                                            // The saved file's path is resolved through the media
                                            // database, with the uri path as fallback. The same
                                            // path is used for both paths of the new item.
                                            ImageItem item = new ImageItem(ImageItem.IMAGE,
                                                    getImagePath(uri), getImagePath(uri), 0, 0);
                                            item.setSelected(true, System.currentTimeMillis());
                                            OnPickListener listener = pickListener;
                                        }
                                    }
                                    // The temporary layout is removed on both success and failure.
                                    // The bitmap is recycled only when the global switch allows
                                    // it.
                                    root.removeView(container);
                                    if(bitmap != null && !DoraemonSwitch.isBitmapRecycleForbidden()) {
                                        bitmap.recycle();
                                    }
                                }
                            });
                        } else {
                            // if single mode, clear all selected items firstly
                            albumModel.clearSelection();
                            // select item
                            item.setSelected(true, System.currentTimeMillis());
                            // update selection state of the view
                            albumAdapter.handleSinglePictureClickEvent(view, item);
                            {
                                /**
                                 * Adjust the disabled status of the preview button
                                 */
                                List<ImageItem> selectedImages = albumModel.getSelectedImages();
                                if (item.isSelected() || selectedImages.size() > 0) {
                                    previewButton.setEnabled(true);
                                    previewButton.setText(String.format("%s(%d)", getString(ResourceIds.StringIds.chat_pic_preview), selectedImages.size()));

                                    /**
                                     * Adjust original picture size
                                     */
                                    long picSize = 0L;
                                    for (ImageItem pic : selectedImages) {
                                        picSize += (pic != null ? pic.getContentSize() : 0);
                                    }
                                    if (picSize > 0) {
                                        originSizeView.setText(String.format(getString(ResourceIds.StringIds.origin_pic_choose), FileUtil.formatFileSize(picSize)));
                                    }
                                    else {
                                        originSizeView.setText("");
                                    }

                                    /**
                                     * Try to preload to generate thumbnails
                                     */
                                    if (item != null && item.getType() == ImageItem.VIDEO) {
                                        ThumbnailCache.getInstance().loadThumbnail(item.getAsyncThumbnailPath());
                                    }
                                }
                                else {
                                    previewButton.setEnabled(false);
                                    previewButton.setText(ResourceIds.StringIds.chat_pic_preview);
                                    originSizeView.setText("");
                                }
                            }

                            if (pickListener != null) {
                                OnPickListener listener = pickListener;
                            }
                        }
                    } else {
                        /**
                         * If not in singleMode, it means that it can be selected in multiplePicture mode
                         */
                        List<ImageItem> selectItems = albumModel.getSelectedImages();
                        // With a limit of 1, tapping an unselected item replaces the current
                        // choice instead of showing the max-reached hint. Every selected item is
                        // deselected first.
                        if (maxChooseNum == 1 && !item.isSelected()) {
                            boolean changed = false;
                            // previous click is first, switch to new selected one
                            for (ImageItem pItem : selectItems) {
                                if(pItem != null) {
                                    pItem.setSelected(false, System.currentTimeMillis());
                                    // changed becomes true if any deselected item is on screen.
                                    // That decides between redrawing the whole grid and updating
                                    // only the tapped cell.
                                    changed = changed || pItem != null && shouldChangeUIForItem(pItem);
                                }
                            }
                            // A video that needs compression is not itself selected here. Only the
                            // deselection of the previous choice and the button and size refresh
                            // take place.
                            if (item.getType() == ImageItem.VIDEO && compressVideo) {
                                if (changed) {
                                    albumAdapter.notifyDataSetChanged();
                                }
                                {
                                    /**
                                     * Adjust the disabled status of the preview button
                                     */
                                    List<ImageItem> selectedImages = albumModel.getSelectedImages();
                                    if (item.isSelected() || selectedImages.size() > 0) {
                                        previewButton.setEnabled(true);
                                        previewButton.setText(String.format("%s(%d)", getString(ResourceIds.StringIds.chat_pic_preview), selectedImages.size()));

                                        /**
                                         * Adjust original picture size
                                         */
                                        long picSize = 0L;
                                        for (ImageItem pic : selectedImages) {
                                            picSize += (pic != null ? pic.getContentSize() : 0);
                                        }
                                        if (picSize > 0) {
                                            originSizeView.setText(String.format(getString(ResourceIds.StringIds.origin_pic_choose), FileUtil.formatFileSize(picSize)));
                                        } else {
                                            originSizeView.setText("");
                                        }

                                        /**
                                         * Try to preload to generate thumbnails
                                         */
                                        if (item != null && item.getType() == ImageItem.VIDEO) {
                                            ThumbnailCache.getInstance().loadThumbnail(item.getAsyncThumbnailPath());
                                        }
                                    } else {
                                        previewButton.setEnabled(false);
                                        previewButton.setText(ResourceIds.StringIds.chat_pic_preview);
                                        originSizeView.setText("");
                                    }
                                }
                                if (pickListener != null) {
                                    List<ImageItem> data = new ArrayList<ImageItem>();
                                    data.add(item);
                                    OnPickListener listener = pickListener;
                                    OnPickListener.PickMode mode = OnPickListener.PickMode.Preview;
                                }
                            }
                            else {
                                // select item
                                item.setSelected(true, System.currentTimeMillis());
                                // If a deselected item is visible, the whole grid is redrawn so
                                // its check mark clears; otherwise updating just the tapped cell
                                // is enough. For example, a previous choice that has scrolled off
                                // screen leaves changed false and gives a single-cell update.
                                if (changed) {
                                    albumAdapter.notifyDataSetChanged();
                                } else {
                                    albumAdapter.handleMultiplePictureClickEvent(view, item);
                                }
                                {
                                    /**
                                     * Adjust the disabled status of the preview button
                                     */
                                    List<ImageItem> selectedImages = albumModel.getSelectedImages();
                                    if (item.isSelected() || selectedImages.size() > 0) {
                                        previewButton.setEnabled(true);
                                        previewButton.setText(String.format("%s(%d)", getString(ResourceIds.StringIds.chat_pic_preview), selectedImages.size()));

                                        /**
                                         * Adjust original picture size
                                         */
                                        long picSize = 0L;
                                        for (ImageItem pic : selectedImages) {
                                            picSize += (pic != null ? pic.getContentSize() : 0);
                                        }
                                        if (picSize > 0) {
                                            originSizeView.setText(String.format(getString(ResourceIds.StringIds.origin_pic_choose), FileUtil.formatFileSize(picSize)));
                                        } else {
                                            originSizeView.setText("");
                                        }

                                        /**
                                         * Try to preload to generate thumbnails
                                         */
                                        if (item != null && item.getType() == ImageItem.VIDEO) {
                                            ThumbnailCache.getInstance().loadThumbnail(item.getAsyncThumbnailPath());
                                        }
                                    } else {
                                        previewButton.setEnabled(false);
                                        previewButton.setText(ResourceIds.StringIds.chat_pic_preview);
                                        originSizeView.setText("");
                                    }
                                }

                                if (pickListener != null) {
                                    OnPickListener listener = pickListener;
                                }
                            }
                        } else if (item.getType() == ImageItem.VIDEO && compressVideo) {
                            // A video to be compressed can only be picked alone. With any item
                            // already selected, a hint is shown and the tap does nothing else.
                            if (selectItems.size() > 0) {
                                ToastUtil.show(ResourceIds.StringIds.dt_pick_video_when_pic_selected);
                                return;
                            }

                            if (pickListener != null) {
                                List<ImageItem> data = new ArrayList<ImageItem>();
                                data.add(item);
                                OnPickListener listener = pickListener;
                                OnPickListener.PickMode mode = OnPickListener.PickMode.Preview;
                            }
                        } else {
                            // A tap toggles the item, but a new selection is allowed only below
                            // the limit, while deselecting is always allowed. With maxChooseNum 9
                            // and 9 items selected, tapping a selected item clears it, and tapping
                            // any other item shows the max-reached hint with the limit in it.
                            if (selectItems.size() < maxChooseNum || item.isSelected()) {
                                // select item
                                item.setSelected(!item.isSelected(), System.currentTimeMillis());
                                albumAdapter.handleMultiplePictureClickEvent(view, item);
                                {
                                    /**
                                     * Adjust the disabled status of the preview button
                                     */
                                    List<ImageItem> selectedImages = albumModel.getSelectedImages();
                                    if (item.isSelected() || selectedImages.size() > 0) {
                                        previewButton.setEnabled(true);
                                        previewButton.setText(String.format("%s(%d)", getString(ResourceIds.StringIds.chat_pic_preview), selectedImages.size()));

                                        /**
                                         * Adjust original picture size
                                         */
                                        long picSize = 0L;
                                        for (ImageItem pic : selectedImages) {
                                            picSize += (pic != null ? pic.getContentSize() : 0);
                                        }
                                        if (picSize > 0) {
                                            originSizeView.setText(String.format(getString(ResourceIds.StringIds.origin_pic_choose), FileUtil.formatFileSize(picSize)));
                                        } else {
                                            originSizeView.setText("");
                                        }

                                        /**
                                         * Try to preload to generate thumbnails
                                         */
                                        if (item != null && item.getType() == ImageItem.VIDEO) {
                                            ThumbnailCache.getInstance().loadThumbnail(item.getAsyncThumbnailPath());
                                        }
                                    } else {
                                        previewButton.setEnabled(false);
                                        previewButton.setText(ResourceIds.StringIds.chat_pic_preview);
                                        originSizeView.setText("");
                                    }
                                }

                                if (pickListener != null) {
                                    OnPickListener listener = pickListener;
                                }
                            } else {
                                /**
                                 * When the maximum number is reached, a hint is given
                                 */
                                ToastUtil.show(Doraemon.getContext().getString(ResourceIds.StringIds.choose_picture_reach_max, maxChooseNum));
                            }
                        }
                    }
                }
            }
        });

        /**
         * Folder View
         */
        folderNameView = (TextView) v.findViewById(ResourceIds.ViewIds.tv_image_folder);
        // Tapping the folder name toggles the folder dialog. Nothing happens until the model holds
        // at least one folder.
        folderNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumModel.folders == null || albumModel.folders.isEmpty()) {
                    return;
                }
                // The dialog is built once from the folder list current at that moment. The
                // selected index is the position whose id equals currentFolderId; if none matches,
                // no index is set.
                if (folderDialog == null) {
                    folderDialog = new ImageFolderDialog(getActivity(), albumModel.folders);
                    int index = 0;
                    for (FolderInfo folder : albumModel.folders) {
                        if (currentFolderId.equals(folder.folderId)) {
                            folderDialog.setSelectedIndex(index);
                        }
                        index++;
                    }
                    folderDialog.listener = new ImageFolderDialog.OnFolderSelectedListener() {
                        @Override
                        public void onFolderSelected(int position) {
                            // Choosing a folder saves its id under the same preference key that
                            // onCreate reads, so the next opening starts in this folder. It then
                            // updates the label and loads the folder's images.
                            FolderInfo folder = albumModel.folders.get(position);
                            currentFolderId = folder.folderId;
                            PreferenceUtils.putPreference(getActivity().getApplicationContext(), "pref_folder_id", currentFolderId);
                            folderNameView.setText(folder.folder);
                            // load folder images
                            albumModel.loadFolder(currentFolderId);
                            // update the album folder list
                            List<ImageItem> data = albumModel.getFolderImages(currentFolderId);
                            // A null image list leaves the grid showing the previous folder. The
                            // dialog is dismissed either way.
                            if (data != null) {
                                albumAdapter.setData(data);
                                albumAdapter.notifyDataSetChanged();
                            }
                            folderDialog.dismiss();
                        }
                    };
                }
                if (folderDialog.isShowing()) {
                    // hide it
                    folderDialog.dismiss();
                } else {
                    // show it
                    folderDialog.show();
                }
            }
        });

        /**
         * Preview button
         */
        previewButton = (TextView) v.findViewById(ResourceIds.ViewIds.tv_preview);
        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preview works from the model's full current selection, not only from the visible
                // items.
                if (pickListener != null) {
                    List<ImageItem> items = albumModel.getSelectedImages();
                    OnPickListener listener = pickListener;
                    OnPickListener.PickMode mode = OnPickListener.PickMode.Preview;
                }
            }
        });
        // Single mode hides the preview button. In every mode the button starts disabled until a
        // selection change enables it.
        if (singleMode) {
            previewButton.setVisibility(View.GONE);
        }

        /**
         * The pre-view button is initially disabled
         */
        previewButton.setEnabled(false);

        //Send original picture controls
        originCheckBox = (CheckBox)v.findViewById(ResourceIds.ViewIds.cb_send_origin);
        originSizeView = (TextView)v.findViewById(ResourceIds.ViewIds.tv_pic_size);
        // When checking the original picture is not allowed, both the checkbox and the size label
        // are hidden. sendOriginPicture still takes its initial value from the arguments.
        if (allowCheckOrigin == false) {
            originCheckBox.setVisibility(View.GONE);
            originSizeView.setVisibility(View.GONE);
        }
        originCheckBox.setChecked(sendOriginPicture);
        originCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The user's choice is kept in the field. A later preview broadcast can overwrite
                // both the field and the checkbox.
                sendOriginPicture = checked;
            }
        });

        return v;
    }


    /**
     * Whether the item is currently visible in the grid
     */
    private boolean shouldChangeUIForItem(ImageItem item) {
        // Compares the item's adapter position with the first and last visible grid positions. For
        // example, with positions 10 to 24 visible, an item at 30 gives false. A null item, or an
        // adapter already cleared by onDestroy, also gives false.
        if(item != null && albumAdapter != null) {
            int start = gridView.getFirstVisiblePosition();
            int end = gridView.getLastVisiblePosition();
            int viewPosition = this.albumAdapter.getItemPosition(item);
            return viewPosition >= start && viewPosition <= end;

        }
        return false;
    }

    final String getImagePath(Uri uri)
    {
        String path = null;
        if (uri != null) {
            /**
             * first try to fetch image path from media data base
             */
            String[] proj = {MediaStore.Images.Media.DATA};
            // managedQuery ties the cursor to the activity's lifecycle. The cursor is closed
            // explicitly here only below API 14.
            Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
            if (cursor != null) {
                try {
                    // Any failure in the lookup, such as a missing column or an empty cursor, is
                    // swallowed and leaves path null, so the fallback below applies.
                    cursor.moveToFirst();
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    path = cursor.getString(column_index);
                    if (Build.VERSION.SDK_INT < 14) {
                        cursor.close();
                    }
                } catch (IllegalArgumentException e) {
                } catch (Exception e) {
                }
            }

            if (path == null) {
                path = uri.getPath();
            }
        }

        return path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Both camera launches use request code 1, so it is
        // the only code checked.
        if (Activity.RESULT_OK == resultCode) {
            // camera
            if (1 == requestCode) {
                // CameraActivity returns its image uri in the result intent. The system camera
                // instead writes to the file chosen in takePhoto, whose uri is held in imageUri.
                if (shootTime != null) {
                    imageUri = data.getData();
                    if (imageUri != null && pickListener != null) {
                        ImageItem item = new ImageItem(ImageItem.IMAGE, getImagePath(imageUri), getImagePath(imageUri), 0, 0);
                        item.setSelected(true, System.currentTimeMillis());
                        List<ImageItem> result = new ArrayList<ImageItem>();
                        result.add(item);
                        OnPickListener.PickMode mode = OnPickListener.PickMode.Preview;
                    }
                } else {
                    HelperRegistry.getInstance().getPickerHelper();
                    // imageUri was set before the camera was launched and may have been restored
                    // from saved state. A null or empty path means the capture cannot be located,
                    // and the result is only logged.
                    if (imageUri != null && TextUtils.isEmpty(imageUri.getPath()) == false) {
                        String originalPath = imageUri.getPath();
                        if (needSaveCopy && TextUtils.isEmpty(originalPath) == false) {
                            // The gallery copy runs on a background thread at immediate priority,
                            // so handling of the result goes on without waiting for the media
                            // insert.
                            com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
                            thread.setPriority(Priority.IMMEDIATE);
                            thread.start(new SaveImageTask(originalPath, getActivity().getApplicationContext()));
                        }
                        // Both modes wrap the captured file in a selected image item that uses the
                        // file path for both of its paths. Multiple mode also builds a one-item
                        // list in preview mode.
                        if (singleMode) {
                            if (pickListener != null) {
                                ImageItem item = new ImageItem(ImageItem.IMAGE, originalPath, originalPath, 0, 0);
                                item.setSelected(true, System.currentTimeMillis());
                            }
                        } else {
                            if (pickListener != null) {
                                ImageItem item = new ImageItem(ImageItem.IMAGE, originalPath, originalPath, 0, 0);
                                item.setSelected(true, System.currentTimeMillis());
                                List<ImageItem> result = new ArrayList<ImageItem>();
                                result.add(item);
                                OnPickListener.PickMode mode = OnPickListener.PickMode.Preview;
                            }
                        }
                    } else {
                        TraceLog.traceError("pick", "capture uri is null");
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // imageUri must survive recreation while the camera app is in front; otherwise
        // onActivityResult could not find the captured file.
        if (imageUri != null) {
            outState.putParcelable("uri", imageUri);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored here and again in onViewStateRestored. Both read the same key from the same
            // bundle, so the value agrees whichever runs last.
            imageUri = savedInstanceState.getParcelable("uri");
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("uri");
        }
    }

    /**
     * Call camera app to take a photo by request user permission at first
     */
    @NeedsPermission({
            // Needs camera and storage write permission. The custom CameraActivity is used when
            // shootTime is set; otherwise the system camera writes to a new file in the app
            // directory.
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    })
    public final void takePhoto() {
        boolean hackHandled = false;
        if (shootTime != null) {
            Intent intent = new Intent(getActivity(), CameraActivity.class);
            intent.putExtra("time", shootTime);
            intent.putExtra("username", userName);
            intent.putExtra("address", address);
            intent.putExtra("dateWeather", dateWeather);
            intent.putExtra("front_camera", frontCamera);
            startActivityForResult(intent, 1);
            hackHandled = true;
        }
        if (hackHandled == false) {
            HelperRegistry.getInstance().getPickerHelper();
            try {
                // Build intent
                String imageFileName = System.currentTimeMillis() + ".jpg";
                // The file name is the current time in milliseconds plus .jpg, and the parent
                // directory is created if it is missing.
                File out = new File(FileUtil.getBabylonDirectory(getActivity()), imageFileName);
                File outParentDir = out.getParentFile();
                if (outParentDir != null && !outParentDir.exists()) {
                    outParentDir.mkdirs();
                }
                // save the url and path and add it to intent
                imageUri = Uri.fromFile(out);
                // imageUri keeps the file form so onActivityResult can read a real path from it.
                // From API 24, another app must be given a FileProvider content uri instead,
                // because passing a file uri to another app throws there.
                Uri newfileUri = imageUri;
                if (Build.VERSION.SDK_INT >= 24) {
                    newfileUri = FileProvider.getUriForFile(getContext(), FileUtil.getFileProviderAuthority(getContext()), out);
                }
                Intent sysintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                sysintent.putExtra(MediaStore.EXTRA_OUTPUT, newfileUri);

                // force to open the front camera
               if (frontCamera) {
                    // Added only when frontCamera is set, as an extra passed to the camera app
                    // along with the output uri.
                    sysintent.putExtra("android.intent.extras.CAMERA_FACING",1);
                }

                startActivityForResult(sysintent, 1);
            } catch (IllegalStateException e) {
                // when sdcard is not ready or external storage is unavailable
                ToastUtil.show(ResourceIds.StringIds.sdcard_unavailable);
                // Storage that is not ready shows a toast and is logged. Any other failure is only
                // logged, so the tap has no visible effect.
                TraceLog.traceError("Pick", StringUtils3.concat("start camera:", CommonUtils.getStackMsg(e)));
            } catch (Exception e) {
                // handle exception that can not anticipated
                TraceLog.traceError("Pick", StringUtils3.concat("start camera:", CommonUtils.getStackMsg(e)));
            }
        }
    }

    /**
     * Async task of saving image
     */
    final static class SaveImageTask implements Runnable {
        /**
         * Path of the captured file to insert into the gallery.
         */
        private String path;
        private Context context;

        private SaveImageTask(String imagePath, Context ctx) {
            this.path = imagePath;
            // Only the application context is held, so the background task keeps no reference to
            // the activity.
            this.context = ctx.getApplicationContext();
        }

        @Override
        public void run() {
            // Runs on the Doraemon thread started in onActivityResult, off the main thread.
            ImageUtils.insertImageToGallery(context, path);
        }
    }

}
