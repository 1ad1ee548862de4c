/*
 * Shows a pager of full-size previews above a horizontal strip of selected thumbnails, with a send
 * button that counts the selection, an original-picture checkbox with a file-size label, and an
 * edit entry. onCreate reads the arguments and the shared PickerSelection lists into previewItems
 * and initialItems. onCreateView copies initialItems into selectedItems, which backs the thumbnail
 * adapter, drag sorting and the send count, and routes every page change through
 * onPreviewPageChanged. currentPageIndex is shared by the checkbox handler, the edit button and
 * the edit-result receiver to find the item on screen. Each selection toggle is recorded in
 * changedItems and broadcast locally, and the broadcast is sent again in onPause.
 */
package com.alibaba.selrovel.photokit.picker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.picker.drag.PreviewThumbAdapter;
import com.alibaba.selrovel.photokit.picker.drag.WrapContentLinearLayoutManager;
import com.alibaba.selrovel.photokit.picker.media.ImageItem;
import com.alibaba.mobileim.kit.photodeal.PhotoDealActivity;
import com.alibaba.laiwang.photokit.picker.AbstractPreviewFragment;
import com.alibaba.laiwang.photokit.picker.PickerFragment2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AlbumPagerAdapter;
import unnamed.DragSortCallback;
import unnamed.PendingTaskCanceller;
import unnamed.PickerSelection;
import unnamed.RecyclerTouchListener;
import unnamed.ResourceIds;
import unnamed.ThumbnailCache;
import unnamed.ToastUtil;
import unnamed.FileUtil;
import unnamed.ImageExtensions;

public class PreviewFragment2 extends AbstractPreviewFragment implements ImageEventListener {
    /**
     * Adapter over previewItems; the edit-result receiver calls refresh on it after an image path
     * changes.
     */
    AlbumPagerAdapter pagerAdapter;

    private OnPickListener pickListener;

    /**
     * Mirrors the original-picture checkbox and goes into every changed-pictures broadcast.
     */
    private boolean sendOriginPicture;
    /**
     * Defaults to true from the arguments; when false, the whole pic-size row is hidden.
     */
    private boolean allowCheckOriginPicture;
    /**
     * Read from the arguments with a default of 9. Without arguments it keeps the Java default of
     * 0, and then the size check in the checkbox handler refuses every selection.
     */
    int maxSelectCount;
    private boolean videoCompress;
    /**
     * Clamped in onCreate so it is never negative.
     */
    private long videoDurationLimit;

    /**
     * When true, getSelectedItems returns selectedItems itself instead of a filtered copy.
     */
    private boolean quickSendSinglePic;
    /**
     * When true, PickerFragment2.shouldFilterMedia can veto selecting the current item.
     */
    boolean onlyOneVideoAndExclusive;

    // 当前选中的图片数据
    List<ImageItem> selectedItems = new ArrayList<>();
    // 预览图片数据
    List<ImageItem> previewItems = new ArrayList<>();
    // 初始图片数据
    private List<ImageItem> initialItems = new ArrayList<>();
    // 当前操作过的图片数据
    Set<ImageItem> changedItems = new HashSet<>();

    /**
     * Page to open on; in Pick mode it also decides whether the first thumbnail starts
     * highlighted.
     */
    private int selectedImageIndex;

    private CheckBox sendOriginCheckBox;
    private View picSizeModeView;
    private TextView editPicView;

    private RecyclerView thumbRecyclerView;
    PreviewThumbAdapter thumbAdapter;
    private ItemTouchHelper dragTouchHelper;
    private Button sendButton;
    private OnPickListener.PickMode pickMode;
    /**
     * Maps a content path to its formatted file size, so each file is measured once per fragment
     * instance.
     */
    private HashMap<String, String> originSizeCache = new HashMap<>();
    /**
     * Non-null only while the 2000 ms fallback posted in onCreate is pending; attachThumbAdapter
     * clears it.
     */
    private Runnable hideTimeoutRunnable;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler();
    private ImageMagician imageMagician;

    /**
     * The send button forwards clicks here; while it is null, a tap does nothing.
     */
    private View.OnClickListener sendClickListener;
    private BroadcastReceiver editPictureReceiver;

    // 记录当前显示的大图是第几张
    int currentPageIndex = 0;

    /**
     * Acts only when the checkbox is turned on and getSelectedItems is empty. In that case it
     * toggles the selection of the item on the current page, so checking "original" with nothing
     * chosen also picks the shown picture.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView == sendOriginCheckBox) {
                sendOriginPicture = isChecked;
                if (isChecked) {
                    List<ImageItem> previewItemsTmp = getSelectedItems();
                    if (previewItemsTmp != null && previewItemsTmp.isEmpty()) {
                        if (currentPageIndex >= 0 && currentPageIndex < previewItems.size()) {
                            ImageItem imageItem = previewItems.get(currentPageIndex);
                            if (imageItem != null) {
                                // Returning here leaves sendOriginPicture set to true while no
                                // item changes and nothing is broadcast.
                                if (onlyOneVideoAndExclusive && PickerFragment2.shouldFilterMedia(imageItem, selectedItems)) {
                                    return;
                                }

                                // An image whose content path ImageExtensions rejects is refused
                                // with a format toast before any state changes.
                                if (imageItem.getType() == ImageItem.IMAGE && !ImageExtensions.isCompressible(imageItem.getContentPath())) {
                                    ToastUtil.show(Doraemon.getContext().getString(ResourceIds.StringIds.dt_photo_invalid_image_format_tip));
                                    return;
                                }
                                // true 表示本次操作为选中
                                boolean isSelected = !imageItem.isSelected();
                                ImageItem previousSelectedItem = thumbAdapter.selectedItem;
                                int previousSelectedIndex = -1;
                                if (isSelected) {
                                     //选择一张图片
                                    if (selectedItems.size() == maxSelectCount) {
                                        ToastUtil.show(Doraemon.getContext().getString(ResourceIds.StringIds.and_choose_picture_reach_max, maxSelectCount));
                                        return;
                                    }

                                    // 选择视频时预先载入缩略图
                                    if (imageItem != null && imageItem.getType() == ImageItem.VIDEO) {
                                        ThumbnailCache.getInstance().loadThumbnail(imageItem.getAsyncThumbnailPath());
                                    }

                                    // 若数据中无此数据，添加数据
                                    boolean appended = !selectedItems.contains(imageItem);
                                    if (appended) {
                                        selectedItems.add(imageItem);
                                    }

                                    // 之前选中图片的Index
                                    if (previousSelectedItem != null) {
                                        // Looked up after the append, so the index is a position
                                        // in the updated list; that row is redrawn below to drop
                                        // its highlight.
                                        previousSelectedIndex = selectedItems.indexOf(previousSelectedItem);
                                    }
                                    // 当前选中的图片
                                    thumbAdapter.selectedItem = imageItem;
                                    // 底部滚动到当前选中图片
                                    scrollThumbnailsTo(selectedItems.indexOf(imageItem));
                                    // The item is marked with the current time, and updateSelected
                                    // is then given its position in selectedItems.
                                    imageItem.setSelected(true, System.currentTimeMillis());
                                    imageItem.updateSelected(selectedItems.indexOf(imageItem));
                                    thumbAdapter.setItems(selectedItems);
                                    if (previousSelectedIndex != -1) {
                                        thumbAdapter.notifyItemChanged(previousSelectedIndex);
                                    }
                                    // An appended item is announced as inserted at the last
                                    // position; one already in the strip is redrawn.
                                    if (appended) {
                                        thumbAdapter.notifyItemInserted(selectedItems.size() - 1);
                                    } else {
                                        thumbAdapter.notifyItemChanged(selectedItems.indexOf(imageItem));
                                    }
                                } else {
                                    //删除一张图片
                                    List<ImageItem> selectedTmps = selectedItems;
                                    List<ImageItem> imagesTmps = previewItems;

                                    Set<ImageItem> selectedImagesTmp = changedItems;

                                    PendingTaskCanceller.cancelPendingTask();

                                    // Clears the strip highlight only when the item being removed
                                    // is the highlighted one.
                                    if (previousSelectedItem != null && previousSelectedItem.equals(imageItem)) {
                                        thumbAdapter.selectedItem = null;
                                    }

                                    // The index is taken before removal so notifyItemRemoved names
                                    // the old row. If the item is not in the list (-1), only its
                                    // selected flag is cleared.
                                    int removedIndex = selectedItems.indexOf(imageItem);
                                    imageItem.setSelected(false, System.currentTimeMillis());
                                    if (removedIndex != -1) {
                                        selectedItems.remove(removedIndex);
                                    }
                                    thumbAdapter.setItems(selectedItems);
                                    if (removedIndex != -1) {
                                        thumbAdapter.notifyItemRemoved(removedIndex);
                                    }
                                }

                                // Runs for both branches so the edit button, send count and strip
                                // visibility follow the new selection.
                                refreshSendState(imageItem);

                                // changedItems is a set, so toggling the same item several times
                                // records it once. The broadcast always carries every item changed
                                // so far.
                                changedItems.add(imageItem);

                                broadcastChangedPictures();
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onDownloadProgressListener(View view, int progress, String url) {

    }

    @Override
    public void onError(int code, String message, String url, View view) {
        // An image load error still attaches the thumbnail adapter, so the strip is not left
        // empty.
        attachThumbAdapter();
    }

    @Override
    public void onMemoryOverflow(long usedSize, long limitSize, String[] urls) {
        attachThumbAdapter();
    }

    @Override
    public void onImageProcessListener(int event, View view, String url, long time) {
        // Only event code 8 attaches the adapter; other codes are ignored.
        if (event == 8) {
            attachThumbAdapter();
        }
    }

    /**
     * Idempotent: it sets the adapter only if none is set yet, and returns early before
     * onCreateView has created the strip. It then cancels the pending fallback by clearing
     * everything queued on the handler.
     */
    private void attachThumbAdapter() {
        if (thumbRecyclerView == null) {
            return;
        }
        if (thumbRecyclerView.getAdapter() == null) {
            thumbRecyclerView.setAdapter(thumbAdapter);
        }

        if (hideTimeoutRunnable != null) {
            handler.removeCallbacksAndMessages(null);
            hideTimeoutRunnable = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup depends on arguments. Without them the lists stay empty, every field keeps its
        // Java default, and no receiver or listener is registered.
        Bundle bundle = getArguments();
        if (null != bundle) {
            imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            if (imageMagician != null) {
                // The registration is undone in onDestroy.
                imageMagician.registerEventListener(this);
            }
            hideTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    attachThumbAdapter();
                }
            };
            // Fallback that attaches the thumbnail adapter after 2000 ms if no image event has
            // done it first.
            handler.postDelayed(hideTimeoutRunnable, 2000);
            PickerSelection dataCenter = PickerSelection.getInstance();

            // previewItems starts from the shared selected images. initialItems gets the argument
            // list first, then the shared preview images, in that order.
            List<ImageItem> imagesTmp = dataCenter.selectedImages;
            if (imagesTmp != null) {
                previewItems.addAll(imagesTmp);
            }

            Serializable defaultList = bundle.getSerializable("preview_picture_objects");
            if (defaultList != null && defaultList instanceof List) {
                initialItems.addAll((List<ImageItem>) defaultList);
            }

            imagesTmp = dataCenter.previewImages;
            if (imagesTmp != null) {
                initialItems.addAll(imagesTmp);
            }

            int pickModeInt = bundle.getInt("intent_key_pick_mode");
            pickMode = OnPickListener.PickMode.getMode(pickModeInt);
            // In Preview mode with no shared selection, the pager shows initialItems instead.
            if (pickMode == OnPickListener.PickMode.Preview && previewItems.isEmpty()) {
                previewItems.addAll(initialItems);
            }

            // 当前选中哪一张图片
            selectedImageIndex = bundle.getInt("intent_key_selected_img_index");
            // 是否发送原图
            sendOriginPicture = bundle.getBoolean("send_origin_picture", false);
            allowCheckOriginPicture = bundle.getBoolean("allow_check_origin_origin_picture", true);
            // 最多选择图片的数目
            maxSelectCount = bundle.getInt("album_choose_num", 9);
            // 当前预览的是第几张图片
            currentPageIndex = bundle.getInt("current_preview_picture_index");
            videoCompress = bundle.getBoolean("video_compress", false);
            quickSendSinglePic = bundle.getBoolean("quick_send_single_pic", false);

            videoDurationLimit = bundle.getLong("video_duration_limit");
            onlyOneVideoAndExclusive = bundle.getBoolean("only_one_video_and_exclusive_imgs");

            // A negative limit from the arguments becomes 0.
            if (videoDurationLimit < 0) {
                videoDurationLimit = 0;
            }

            // The null check keeps the edit-result receiver to a single registration per instance.
            if (null == editPictureReceiver) {
                editPictureReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Broadcasts that arrive after the fragment has left its activity are
                        // dropped.
                        if (isDetached() || !isAdded()) {
                            return;
                        }

                        if ("action_edit_picture_change".equals(intent.getAction())) {
                            String originPath = intent.getStringExtra("intent_key_original_path");
                            String repathUrl = intent.getStringExtra("intent_key_repath_url");

                            // Both the old path and the new path are required; a broadcast missing
                            // either one is ignored.
                            if (TextUtils.isEmpty(originPath) || TextUtils.isEmpty(repathUrl)) {
                                return;
                            }

                            if (!ToastUtil.isActivityAlive(getActivity())) {
                                return;
                            }

                            ImageItem imageItem = null;
                            // Only the item on the current page is matched against the edit
                            // result.
                            if (currentPageIndex >= 0 && currentPageIndex < previewItems.size()) {
                                imageItem = previewItems.get(currentPageIndex);
                            }
                            if (null != imageItem) {
                                // The edited original is the item on screen, so its image is
                                // swapped to the new path in both lists, then the strip and the
                                // pager are redrawn.
                                if (originPath.equals(imageItem.getContentPath())) {
                                    imageItem.setImage(repathUrl);
                                    int selectedIndex = selectedItems.indexOf(imageItem);
                                    if (selectedIndex != -1) {
                                        ImageItem thumbItem = selectedItems.get(selectedIndex);
                                        if (thumbItem != null) {
                                            thumbItem.setImage(repathUrl);
                                        }
                                    }

                                    thumbAdapter.notifyDataSetChanged();

                                    int imageArgsIndex = previewItems.indexOf(imageItem);
                                    if (imageArgsIndex != -1) {
                                        ImageItem imagePreArg = previewItems.get(imageArgsIndex);
                                        imagePreArg.setImage(repathUrl);
                                        if (pagerAdapter != null) {
                                            pagerAdapter.refresh();
                                        }
                                    }

                                } else if (repathUrl.equals(imageItem.getContentPath())) {
                                    if (pagerAdapter != null) {
                                        pagerAdapter.refresh();
                                    }
                                    thumbAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                };

                IntentFilter intentFilter = new IntentFilter("action_edit_picture_change");
                // Registered with LocalBroadcastManager, so only in-process broadcasts arrive; it
                // is unregistered in onDestroy.
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(editPictureReceiver, intentFilter);
            }
        }
    }

    /**
     * Videos hide the original-picture checkbox and disable editing; any other type shows and
     * enables both.
     */
    private void updateEditControls(ImageItem imageItem) {
        if (imageItem.getType() == ImageItem.VIDEO) {
            sendOriginCheckBox.setVisibility(View.GONE);
            editPicView.setEnabled(false);
        } else {
            sendOriginCheckBox.setVisibility(View.VISIBLE);
            editPicView.setEnabled(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(ResourceIds.LayoutIds.fragment_layout_preview2, container, false);

        picSizeModeView = layoutView.findViewById(ResourceIds.ViewIds.pic_size_mode);
        picSizeModeView.setVisibility(allowCheckOriginPicture ? View.VISIBLE : View.GONE);
        sendOriginCheckBox = (CheckBox) layoutView.findViewById(ResourceIds.ViewIds.btn_send_origin);
        sendOriginCheckBox.setChecked(sendOriginPicture);
        sendOriginCheckBox.setOnCheckedChangeListener(checkedChangeListener);
        editPicView = (TextView) layoutView.findViewById(ResourceIds.ViewIds.tv_edit_pic);
        thumbRecyclerView = (RecyclerView) layoutView.findViewById(ResourceIds.ViewIds.hzlist_select);
        // Horizontal strip, not reversed. The adapter is attached later by attachThumbAdapter, not
        // here.
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        thumbRecyclerView.setLayoutManager(linearLayoutManager);
        thumbAdapter = new PreviewThumbAdapter(getActivity());
        // 列表数据
        selecteds:
        {
            selectedItems.addAll(initialItems);
            thumbAdapter.setItems(selectedItems);
            if (selectedItems.size() > 0) {
                ImageItem selectedWendaImage = selectedItems.get(0);
                if (selectedWendaImage != null) {
                    // In Pick mode the first thumbnail is highlighted only if it has the same
                    // content path as the page being opened; in Preview mode it is always
                    // highlighted. For example, opening Pick mode at index 2 highlights thumbnail
                    // 0 only when previewItems[2] and selectedItems[0] share a path.
                    if (pickMode == OnPickListener.PickMode.Pick && selectedImageIndex >= 0 && selectedImageIndex < previewItems.size()) {
                        ImageItem preViewItem = previewItems.get(selectedImageIndex);
                        if (selectedWendaImage.getContentPath().equals(preViewItem.getContentPath())) {
                            // 当前选中的图片
                            thumbAdapter.selectedItem = selectedItems.get(0);
                        }
                    } else if (pickMode == OnPickListener.PickMode.Preview) {
                        // 当前选中的图片
                        thumbAdapter.selectedItem = selectedItems.get(0);
                    }
                }
            }
        }
        // 底部小图拖动重排列
        dragTouchHelper = new ItemTouchHelper(new DragSortCallback(thumbAdapter, selectedItems, new DragSortCallback.OnOrderChangedListener() {
            @Override
            public void onOrderChanged() {
                if (pickListener != null) {
                    OnPickListener pickListenerTmp = pickListener;
                    int currentPageIndexTmp = currentPageIndex;
                    int changeFlag = previewItems.size();
                    ImageItem currentImageItemBeforeDrag = previewItems.get(currentPageIndex);
                }
            }
        }));
        // Binds drag handling to the thumbnail strip.
        dragTouchHelper.attachToRecyclerView(thumbRecyclerView);

        // 发送按钮
        sendButton = (Button) layoutView.findViewById(ResourceIds.ViewIds.btn_send);
        sendButton.setText(ResourceIds.StringIds.and_chat_input_button_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != sendClickListener) {
                    sendClickListener.onClick(v);
                }
            }
        });

        ImageItem currentPic = null;
        if (currentPageIndex >= 0 && currentPageIndex < initialItems.size()) {
            currentPic = initialItems.get(currentPageIndex);
        }
        if (currentPic != null) {
            boolean isSelected = currentPic.isSelected();
        }

        editPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageItem imageItem = null;
                if (currentPageIndex >= 0 && currentPageIndex < previewItems.size()) {
                    imageItem = previewItems.get(currentPageIndex);
                }
                // 点击编辑按钮需要编辑的图片
                if (imageItem != null) {
                    PhotoDealActivity.start(getActivity(), imageItem.getContentPath());
                }
            }
        });

        // 原图大小
        updateOriginSizeLabel(currentPageIndex);

        // 大图展示，滚动时选中底部某张图片，或者点击底部某张图片大图得以切换
        final ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        // The pager shows previewItems, not the selection, so it can include pages that are not
        // selected.
        pagerAdapter = new AlbumPagerAdapter(getActivity(), previewItems, imageMagician);
        final AlbumPhotoViewPager viewPager = (AlbumPhotoViewPager) layoutView.findViewById(ResourceIds.ViewIds.view_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageSelectedListener(new AlbumPhotoViewPager.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                onPreviewPageChanged(position);
            }
        });

        // Opening on page 0 runs the page-change handling directly, so the label, edit controls
        // and thumbnail state are set for the first page.
        if (selectedImageIndex == 0) {
            onPreviewPageChanged(0);
        }

        // For any other valid start index, the pager is moved there and the edit controls are
        // refreshed for that item.
        if (selectedImageIndex >= 0 && selectedImageIndex < previewItems.size()) {
            viewPager.setCurrentItem(selectedImageIndex);
            // 手动刷新一次编辑按钮状态
            updateEditControls(previewItems.get(selectedImageIndex));
        }

        // 点击缩略图切换大图，长按拖动
        thumbRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(thumbRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // The layout position indexes selectedItems. The pager jumps only if that item is
                // also in previewItems; otherwise the tap changes nothing.
                int clickManuallyPositionTmp = vh.getLayoutPosition();
                ImageItem imageItemTmp = selectedItems.get(clickManuallyPositionTmp);
                int currentIndexTmp = previewItems.indexOf(imageItemTmp);
                if (currentIndexTmp != -1) {
                    thumbAdapter.selectedItem = imageItemTmp;
                    thumbAdapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(currentIndexTmp);
                }
            }

            @Override
            public void onItemLongPress(RecyclerView.ViewHolder vh) {
                // Long press hands the holder to ItemTouchHelper to start a drag.
                dragTouchHelper.startDrag(vh);
            }
        });
        List<ImageItem> previewItemsTmp = previewItems;
        // Sets the initial send and edit state from the item on the starting page, if the index is
        // within previewItems.
        if (previewItemsTmp.size() > currentPageIndex) {
            refreshSendState(previewItemsTmp.get(currentPageIndex));
        }

        // Keeps the existing padding and adds 4 dp on the left of the checkbox.
        int left = sendOriginCheckBox.getPaddingLeft();
        int top = sendOriginCheckBox.getPaddingTop();
        int right = sendOriginCheckBox.getPaddingRight();
        int bottom = sendOriginCheckBox.getPaddingBottom();
        left += ToastUtil.dpToPx(getActivity().getApplicationContext(), 4);
        sendOriginCheckBox.setPadding(left, top, right, bottom);
        return layoutView;
    }


    /**
     * Returns the items in selectedItems that are marked selected, in strip order, as a new list;
     * it is empty if none are marked. With quickSendSinglePic it returns the live list unfiltered.
     */
    public final List<ImageItem> getSelectedItems() {
        if (quickSendSinglePic) {
            return selectedItems;
        }
        List<ImageItem> selectedImageItems = selectedItems;
        List<ImageItem> resultItems = new ArrayList<>();
        if (selectedImageItems != null) {
            for (ImageItem imageItem : selectedImageItems) {
                if (imageItem != null) {
                    if (imageItem.isSelected()) {
                        resultItems.add(imageItem);
                    }
                }
            }
        }
        return resultItems;
    }

    /**
     * Copies the changed set into an ArrayList so it can go into the bundle, together with the
     * original-picture flag. Called after each toggle and again in onPause.
     */
    final void broadcastChangedPictures() {
        Intent intent = new Intent("com.workapp.choose.pictire.from.preview");
        Bundle bundle = new Bundle();
        ArrayList<ImageItem> changedItems = new ArrayList<ImageItem>(this.changedItems);
        bundle.putSerializable("choose_changed_picture_objects", changedItems);
        bundle.putBoolean("send_origin_picture", sendOriginPicture);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    /**
     * Ignores -1, the result indexOf gives for an item that is not in the strip.
     */
    final void scrollThumbnailsTo(int selectedThumbnailIndex) {
        if (selectedThumbnailIndex == -1) {
            return;
        }
        thumbRecyclerView.scrollToPosition(selectedThumbnailIndex);
    }

    /**
     * Only a non-null, non-video item enables editing. With no selection the strip is hidden and
     * send is disabled; otherwise the label shows the count, for example the send text followed by
     * "(3)" for three items.
     */
    final void refreshSendState(ImageItem imageItem) {
        // 视频不可编辑
        if (imageItem != null && imageItem.getType() != ImageItem.VIDEO) {
            editPicView.setEnabled(true);
        } else {
            editPicView.setEnabled(false);
        }

        if (getSelectedItems().size() <= 0) {
            sendButton.setEnabled(false);
            sendButton.setText(ResourceIds.StringIds.and_chat_input_button_send);
            thumbRecyclerView.setVisibility(View.GONE);
        } else {
            thumbRecyclerView.setVisibility(View.VISIBLE);
            sendButton.setEnabled(true);
            sendButton.setText(DDStringBuilderProxy.getDDStringBuilder()
                    .append(getString(ResourceIds.StringIds.and_chat_input_button_send))
                    .append("(").append(getSelectedItems().size()).append(")").toString());
        }
    }

    /**
     * Records the direction of the move (left means a lower index) and whether the jump skipped
     * pages before overwriting currentPageIndex. For example, moving from 2 to 5 gives a distance
     * of 3, which counts as a jump.
     */
    private void onPreviewPageChanged(int currentIndex) {
        boolean left = false;
        if (currentIndex < currentPageIndex) {
            left = true;
        }
        int disIndex = Math.abs(currentIndex - currentPageIndex);
        boolean onPageScrollEnds = false;
        // 跨页跳转
        if (disIndex > 1) {
            onPageScrollEnds = true;
        }

        // 更新当前正在显示的文件index
        currentPageIndex = currentIndex;

        // 更新原图尺寸大小
        updateOriginSizeLabel(currentPageIndex);

        List<ImageItem> images = previewItems;
        ImageItem imageItem = null;
        if (currentPageIndex >= 0 && currentPageIndex < images.size()) {
            imageItem = images.get(currentPageIndex);
        }
        if (imageItem != null) {
            updateEditControls(imageItem);

            if (thumbAdapter != null) {
                // The strip marks the page on screen separately from its highlighted selectedItem.
                thumbAdapter.currentItem = imageItem;
                thumbAdapter.notifyDataSetChanged();
            }
            if (pickListener != null) {
                boolean isSelected = imageItem.isSelected();
            }
            if (pickListener != null) {
                int setCheckLevel = previewItems.size();
            }
            // 选择模式下，底部缩略图跟随大图滑动
            if (pickMode == OnPickListener.PickMode.Pick && selectedItems.contains(imageItem)) {
                thumbAdapter.selectedItem = imageItem;
                scrollThumbnailsTo(selectedItems.indexOf(imageItem));
                thumbAdapter.notifyDataSetChanged();
            }

            // 如果是预览模式，则底部缩略图跟随滑动时选中
            if (thumbAdapter != null && pickMode == OnPickListener.PickMode.Preview) {
                thumbAdapter.selectedItem = imageItem;
                if (!onPageScrollEnds) {
                    int index = selectedItems.indexOf(imageItem);
                    int screenWidth = ToastUtil.getScreenWidth(getActivity());
                    int thumbnailWidth = ToastUtil.dpToPx(getActivity(), 60);
                    if (thumbnailWidth * index >= screenWidth || left) {
                        thumbRecyclerView.scrollToPosition(index);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Sends the latest changes before the fragment pauses.
        broadcastChangedPictures();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (editPictureReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(editPictureReceiver);
            editPictureReceiver = null;
        }
        if (imageMagician != null) {
            imageMagician.unregisterEventListener(this);
            imageMagician = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Positions outside previewItems leave the label unchanged. An empty path puts an empty size
     * string into the format.
     */
    private void updateOriginSizeLabel(int position) {
        if (position >= 0 && position < previewItems.size()) {
            String path = previewItems.get(position).getContentPath();
            String formattedSize = "";
            if (!TextUtils.isEmpty(path)) {
                if (originSizeCache.containsKey(path)) {
                    formattedSize = originSizeCache.get(path);
                } else {
                    formattedSize = FileUtil.getFileSizeText(path);
                    originSizeCache.put(path, formattedSize);
                }
            }
            sendOriginCheckBox.setText(getString(ResourceIds.StringIds.origin_pic)
                    + String.format(getString(ResourceIds.StringIds.origin_pic_choose), formattedSize));
        }
    }
}
