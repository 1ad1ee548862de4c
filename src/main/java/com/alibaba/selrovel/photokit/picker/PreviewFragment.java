/*
 * Full-screen preview of a list of ImageItems in an AlbumPhotoViewPager, with a select checkbox, a
 * send-original checkbox labelled with the file size, and an edit entry for images. onCreate reads
 * the items and options from the arguments and registers a local receiver for edited pictures.
 * onCreateView builds the pager and wires the controls, all keyed by the shared currentIndex,
 * which page selection updates. Items whose selection is toggled gather in changedItems, and
 * onPause broadcasts that set with the send-original flag. onDestroy unregisters the receiver.
 */
package com.alibaba.selrovel.photokit.picker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.picker.media.ImageItem;
import com.alibaba.mobileim.kit.photodeal.PhotoDealActivity;
import com.alibaba.laiwang.photokit.picker.AbstractPreviewFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AlbumPagerAdapter;
import unnamed.FileUtil;
import unnamed.HelperRegistry;
import unnamed.ResourceIds;
import unnamed.ThumbnailCache;
import unnamed.ToastUtil;

public class PreviewFragment extends AbstractPreviewFragment {
    private TextView editTextView;
    CheckBox selectCheckBox;
    CheckBox sendOriginCheckBox;

    // 视频压缩模式
    private boolean videoCompress;
    /**
     * Index into items of the page on screen. Every handler checks it against the bounds of items
     * before use.
     */
    int currentIndex;
    AlbumPagerAdapter previewAdapter;
    OnPickListener listener;
    private int maxNum;
    private boolean sendOrigin;
    boolean quickSendSinglePic;

    List<ImageItem> items = new ArrayList<ImageItem>();
    /**
     * Items whose selection changed here. Toggling one item several times adds it only once.
     */
    private Set<ImageItem> changedItems = new HashSet<ImageItem>();
    /**
     * Maps a content path to its formatted size text, so each file is measured at most once per
     * fragment.
     */
    private HashMap<String, String> sizeCache = new HashMap<String, String>();

    private BroadcastReceiver editReceiver;

    /**
     * Video length limit in seconds: it is multiplied by 1000 to compare with getDuration and
     * divided by 60 for minutes. 0 means no limit.
     */
    private long videoDurationLimit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Items arrive as a Serializable list. Any other value is ignored and leaves items
            // empty.
            Serializable object = arguments.getSerializable("preview_picture_objects");
            if (object != null && object instanceof List) {
                items.addAll((List<ImageItem>) object);
            }
            sendOrigin = arguments.getBoolean("send_origin_picture", false);
            // Selection cap, 9 when the argument is absent.
            maxNum = arguments.getInt("album_choose_num", 9);
            currentIndex = arguments.getInt("current_preview_picture_index");
            videoCompress = arguments.getBoolean("video_compress", false);
            quickSendSinglePic = arguments.getBoolean("quick_send_single_pic", false);
            videoDurationLimit = arguments.getLong("video_duration_limit");
            // A negative limit becomes 0, which turns off the duration check in onCreateView.
            if (videoDurationLimit < 0) videoDurationLimit = 0;

            if (editReceiver == null) {
                // The edit button sends the current content path to PhotoDealActivity. This
                // receiver accepts a change only when its original path equals the current item's
                // content path.
                editReceiver = new BroadcastReceiver() {
                    @Override
                    public final void onReceive(Context context, Intent intent) {
                        // 在视图销毁或分离时,不做任何处理
                        if (isDetached() || !isAdded()) {
                            return;
                        }

                        final String ACTION = intent.getAction(); // 动作
                        if ("action_edit_picture_change".equals(ACTION)) {
                            // 读取路径
                            String oldPath = intent.getStringExtra("intent_key_original_path");
                            String newPath = intent.getStringExtra("intent_key_repath_url");

                            if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
                                // 非法数据,不做任何操作
                                return;
                            }

                            // 索引值合法时,更新选中项
                            if (currentIndex >= 0 && currentIndex < items.size()) {
                                // An edit is applied only if the page on screen still holds the
                                // edited file. An edit for a page the user has swiped away from,
                                // or an out-of-range index, is dropped.
                                ImageItem selectItem = items.get(currentIndex);
                                if (null == selectItem) {
                                    // 非法数据,不做任何操作
                                    return;
                                }

                                // 路径不同时,不进行任何更新
                                if (!oldPath.equals(selectItem.getContentPath())) {
                                    // 非法数据,不做任何操作
                                    return;
                                }

                                // 更新选中项
                                selectItem.setImage(newPath);

                                // 用于更新缓存内的文本
                                updateOriginSizeText(currentIndex);

                                // 处理按钮的选中状态
                                final ImageItem item = getImageItem();
                                // Same refresh as the pager's page-selected callback: a video
                                // hides the send-original box, and the select box mirrors the
                                // item's selection.
                                if (item != null) {
                                    if (item.getType() == ImageItem.VIDEO) {
                                        sendOriginCheckBox.setVisibility(View.GONE);
                                    } else {
                                        sendOriginCheckBox.setVisibility(View.VISIBLE);
                                    }
                                    selectCheckBox.setChecked(item.isSelected());

                                    if (listener != null) {
                                        items.size();
                                    }
                                }

                                // 刷新预览
                                if (previewAdapter != null) {
                                    // Redraws the pages so the new image path is shown.
                                    previewAdapter.refresh();
                                }
                            }
                        }
                    }
                };
                IntentFilter intentFilter = new IntentFilter("action_edit_picture_change");
                // Registered with the activity's LocalBroadcastManager; onDestroy unregisters it
                // through the same manager.
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(editReceiver, intentFilter);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceIds.Layout.fragment_layout_preview, container, false);

        sendOriginCheckBox = (CheckBox) v.findViewById(ResourceIds.Id.btn_send_origin);
        // The initial state is set before the listener is attached, so restoring it does not run
        // checkedListener.
        sendOriginCheckBox.setChecked(sendOrigin);
        sendOriginCheckBox.setOnCheckedChangeListener(checkedListener);

        // 图片编辑支持
        editTextView = (TextView) v.findViewById(ResourceIds.Id.tv_edit_pic);
        selectCheckBox = (CheckBox) v.findViewById(ResourceIds.Id.btn_selected);
        ImageItem item = getImageItem();
        // The box is ticked before checkedListener is attached, so the starting selection neither
        // counts as a change nor meets the cap check.
        if (item != null && item.isSelected()) {
            selectCheckBox.setChecked(true);
        }
        selectCheckBox.setOnCheckedChangeListener(checkedListener);

        // Selection is hidden in video-compress mode and quick-send-single mode.
        if (videoCompress || quickSendSinglePic) {
            selectCheckBox.setVisibility(View.GONE);
        }

        editTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // 索引值合法时,打开图片编辑
                if (currentIndex >= 0 && currentIndex < items.size()) {
                    ImageItem selectItem = items.get(currentIndex);
                    if (null != selectItem) {
                        PhotoDealActivity.start(getActivity(), selectItem.getContentPath());
                    }
                }
            }
        });

        // 更新原图大小文本
        updateOriginSizeText(currentIndex);

        // 底部提示
        View tipsLayout = v.findViewById(ResourceIds.Id.layout_tips);
        View bottomLayout = v.findViewById(ResourceIds.Id.layout_bottom);
        // The layout depends on the item shown at creation. A video hides send-original, edit and
        // the bottom bar, and may show an over-limit tip; any other item shows all three. Only the
        // send-original box is updated again on later page changes.
        if (item != null && item.getType() == ImageItem.VIDEO) {
            sendOriginCheckBox.setVisibility(View.GONE);
            editTextView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            // 超出视频时长限制
            ImageItem imageItem = getImageItem();

            boolean flag = true;
            if (null != imageItem && imageItem.getType() == ImageItem.VIDEO) {
                final long duration = imageItem.getDuration();

                if (videoDurationLimit <= 0) {
                    flag = true;
                } else {
                    // For example, with a 300 s limit and a 400000 ms video, 400000 > 300000, so
                    // the tip shows 300 / 60 = 5 minutes.
                    if (duration > (videoDurationLimit * 1000)) {
                        flag = false;
                    } else {
                        flag = true;
                    }
                }
            }
            if (flag) {
                tipsLayout.setVisibility(View.GONE);
            } else {
                tipsLayout.setVisibility(View.VISIBLE);
                TextView textView = (TextView) v.findViewById(ResourceIds.Id.tv_tips_summary);
                // The long division already drops the remainder, so a 90 s limit shows 1 minute.
                int videoDurationLimitMinute = (int) Math.floor(videoDurationLimit / 60);
                textView.setText(getString(ResourceIds.StringIds.dt_picker_video_duration_AT_over_msg, String.valueOf(videoDurationLimitMinute)));
            }
        } else {
            HelperRegistry.getInstance().getHelperTwo();
            editTextView.setVisibility(View.VISIBLE);

            // 非视频都显示
            sendOriginCheckBox.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }

        ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        // The adapter gets the same items list, so a path changed by the edit receiver shows after
        // refresh.
        previewAdapter = new AlbumPagerAdapter(getActivity(), items, imageMagician);
        AlbumPhotoViewPager viewPager = (AlbumPhotoViewPager) v.findViewById(ResourceIds.Id.view_pager);
        viewPager.setAdapter(previewAdapter);
        // After creation, page selection is the only place currentIndex changes. The size text,
        // send-original visibility and select state all follow it.
        viewPager.setOnPageSelectedListener(new AlbumPhotoViewPager.OnPageSelectedListener() {
            @Override
            public final void onPageSelected(int position) {
                // 更新当前索引值
                currentIndex = position;
                int index = position;
                // 用于更新缓存内的文本
                updateOriginSizeText(index);

                // 处理按钮的选中状态
                final ImageItem item = getImageItem();
                if (item != null) {
                    if (item.getType() == ImageItem.VIDEO) {
                        sendOriginCheckBox.setVisibility(View.GONE);
                    } else {
                        sendOriginCheckBox.setVisibility(View.VISIBLE);
                    }

                    // setChecked runs checkedListener only when the box actually flips. If it
                    // flips to true on an already selected item, the early return there skips the
                    // cap check. If it flips to false, that item is set unselected again and added
                    // to changedItems.
                    selectCheckBox.setChecked(item.isSelected());

                    if (listener != null) {
                        items.size();
                    }
                }
            }
        });

        // The larger tap areas flip the boxes through setChecked, so they go through
        // checkedListener just like a direct tap.
        View originClickableArea = v.findViewById(ResourceIds.Id.btn_send_origin_clickable_area);
        originClickableArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOriginCheckBox.setChecked(!sendOriginCheckBox.isChecked());
            }
        });
        View selectedClickableArea = v.findViewById(ResourceIds.Id.btn_selected_clickable_area);
        selectedClickableArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCheckBox.setChecked(!selectCheckBox.isChecked());
            }
        });
        // Both checkboxes get 4 dp of extra left padding on top of their existing padding.
        sendOriginCheckBox.setPadding(sendOriginCheckBox.getPaddingLeft() + ToastUtil.dpToPx(getActivity().getApplicationContext(), 4.0F), sendOriginCheckBox.getPaddingTop(),
            sendOriginCheckBox.getPaddingRight(), sendOriginCheckBox.getPaddingBottom());
        selectCheckBox.setPadding(selectCheckBox.getPaddingLeft() + ToastUtil.dpToPx(getActivity().getApplicationContext(), 4.0F), selectCheckBox.getPaddingTop(),
            selectCheckBox.getPaddingRight(), selectCheckBox.getPaddingBottom());
        return v;
    }

    // 图片勾选状态发生改变的时候.
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // One listener serves both checkboxes, which are told apart by identity.
            if (buttonView == selectCheckBox) {
                // Checking is refused at the cap. The box is set back to false, which re-enters
                // this listener with isChecked false and stores an unselected state for the
                // current item. For example, with maxNum 9 and nine items selected, a tenth tap
                // shows the toast and leaves the item unselected.
                if (isChecked) {
                    ImageItem current = getImageItem();
                    if (current != null && current.isSelected()) {
                        return;
                    }
                    // In quick-send-single mode the cap is compared with the total item count
                    // instead of the selected count.
                    List<ImageItem> imageItems = quickSendSinglePic ? items : getSelectedStatusItems(items);
                    if (imageItems.size() >= maxNum) {
                        ToastUtil.show(Doraemon.getContext().getString(ResourceIds.StringIds.choose_picture_reach_max, maxNum));
                        selectCheckBox.setChecked(false);
                        return;
                    }
                }
                if (currentIndex >= 0 && currentIndex < items.size()) {
                    ImageItem imageItem = items.get(currentIndex);

                    if (imageItem != null) {
                        if (imageItem != null && imageItem.getType() == ImageItem.VIDEO && isChecked) {
                            // Checking a video starts loading its thumbnail from its async
                            // thumbnail path.
                            ThumbnailCache.getInstance().loadThumbnail(imageItem.getAsyncThumbnailPath());
                        }

                        // The new state is stored with the current time. changedItems keeps the
                        // item for the onPause broadcast.
                        imageItem.setSelected(isChecked, System.currentTimeMillis());
                        changedItems.add(imageItem);
                        if (listener != null) {
                            OnPickListener pickListener = listener;
                        }
                    }
                }

            } else if (buttonView == sendOriginCheckBox) {
                // Only the flag changes here; onPause sends it in its broadcast.
                sendOrigin = isChecked;
            }
        }
    };

    /**
     * Broadcasts on every pause, before super.onPause, with all items toggled so far (changedItems
     * is never cleared) and the send-original flag.
     */
    @Override
    public void onPause() {
        // 发送广播
        Intent intent = new Intent("com.workapp.choose.pictire.from.preview");
        Bundle bundle = new Bundle();
        ArrayList<ImageItem> bundleList = new ArrayList<ImageItem>(changedItems);
        bundle.putSerializable("choose_changed_picture_objects", bundleList);
        bundle.putBoolean("send_origin_picture", sendOrigin);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        super.onPause();
    }

    /**
     * 获取选中的项.
     * 
     * @param items 列表
     * @return 选中项
     */
    private List<ImageItem> getSelectedStatusItems(List<ImageItem> items) {
        // Returns a new list of the non-null selected items; a null list gives an empty result.
        List<ImageItem> temp = new ArrayList<ImageItem>();

        if (items != null) {
            for (ImageItem i : items) {
                if (i != null && i.isSelected()) {
                    temp.add(i);
                }
            }
        }

        return temp;
    }

    // 当前索引对应的项, 索引越界时为null
    private ImageItem getImageItem() {
        if (currentIndex >= 0 && currentIndex < items.size()) {
            return items.get(currentIndex);
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // 销毁广播监听
        if (editReceiver != null) {
            // Clearing the field after unregistering makes a repeated onDestroy skip this block.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(editReceiver);
            editReceiver = null;
        }

        super.onDestroy();
    }

    /**
     * 更新原图文件大小
     *
     */
    final void updateOriginSizeText(int index) {
        // An out-of-range index leaves the label unchanged. An empty path fills the
        // origin_pic_choose template with an empty size.
        if (index >= 0 && index < items.size()) {
            final String path = items.get(index).getContentPath();
            String imgSize = "";
            if (!TextUtils.isEmpty(path)) {
                if (sizeCache.containsKey(path)) {
                    imgSize = sizeCache.get(path);
                } else {
                    imgSize = FileUtil.getFileSizeText(path);
                    sizeCache.put(path, imgSize);
                }
            }
            sendOriginCheckBox.setText(String.format(getString(ResourceIds.StringIds.origin_pic_choose), imgSize));
        }
    }
}
