/*
 * Adapts a list of ImageItem media into grid cells: a leading run of function buttons (camera,
 * then document scan), followed by one cell per item. Adapter position p maps to mData index p
 * minus getNumOfViewTypeFunctionButton, which is 0 when the buttons are hidden and 2 otherwise.
 * getView rebinds each cell and loads its thumbnail through the shared ImageMagician. The
 * ImageEventListener callbacks feed load successes and failures to a BlankStatistician. Selection
 * changes are handed to SelectListener rather than applied here. onDestroy must be called to undo
 * the listener registration made in the constructor.
 */
package com.alibaba.laiwang.photokit.picker;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.impl.statistics.blank.BlankStatistician;
import com.alibaba.doraemon.impl.statistics.blank.IBlankStatistician;
import com.alibaba.selrovel.photokit.picker.media.ImageItem;
import com.alibaba.selrovel.photokit.picker.IndexedCheckBox;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.DateFormatter;
import unnamed.DragSelectAdapter;
import unnamed.HelperRegistry;
import unnamed.IconDrawable;
import unnamed.ResourceIds;
import unnamed.ToastUtil;

public class AlbumAdapter extends BaseAdapter implements DragSelectAdapter, ImageEventListener {

    private int mItemWidth; // 图片宽度
    private int mItemHeight; // 图片高度
    /**
     * Replaced by setData. getCount tolerates null, but getItem and getView do not, so image
     * positions exist only while this is non-null.
     */
    public List<ImageItem> mData = new ArrayList<ImageItem>(); // 实际显示的数据项
    public Context mContext; // 容器Activity/Fragment的Context
    private boolean mIsSingle; // 是否单选

    private int mFunctionItemNum; // 非图片(即功能性)item的数目
    public static final int VIEW_TYPE_FUNCTION_BUTTON = 0;
    public static final int VIEW_TYPE_IMAGE = 1;

    /**
     * 作为功能按钮(如拍照,文档识别)的item的起始位置
     */
    public static final int POSITION_START_CAMERA = 0;
    public static final int POSITION_START_DOC_SCAN = 1;

    private boolean mHideFunctionButton; // 是否隐藏功能性按钮(如照相按钮/文档识别按钮)
    private int mCurrentPos = -1;
    private boolean mVideoCompress; // 是否压缩
    private ImageMagician mImageMagician = null; // 处理图片类
    private AbsListView mParent;

    public void setParentView(AbsListView mParent) {
        this.mParent = mParent;
    }

    /**
     * Final, and set to false in the constructor. It switches getView to the indexed-checkbox
     * layout and click wiring, and it gates setSelected.
     */
    private final boolean mIsUseNewPickStyle;

    /**
     * Pairs with the registerEventListener call in the constructor; without it, the shared
     * ImageMagician keeps calling back into this adapter.
     */
    public void onDestroy() {
        mBlanker.onDestroy();
        mImageMagician.unregisterEventListener(this);
    }


    private IBlankStatistician mBlanker;


    AlbumAdapter(Activity context, boolean isSingle, boolean videoCompress) {
        this.mContext = context;
        this.mImageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        mImageMagician.registerEventListener(this);
        this.mIsSingle = isSingle;
        mVideoCompress = videoCompress;
        initFunctionItemNum();
        HelperRegistry.getInstance().getStyleHelper();
        mIsUseNewPickStyle = false;
        mBlanker = new BlankStatistician();

        HelperRegistry.getInstance().getStyleHelper();
        mIsUseWidePadding = false;
        if(mIsUseWidePadding) {
            int screenW = ToastUtil.getScreenWidth(context);
            // A non-positive column count is treated as 1 so the division can't divide by zero.
            final int column = PickerFragment2.columns <= 0 ? 1 : PickerFragment2.columns;
            // For example, 1080 px wide, 4 columns and 8 px spacing give (1080 - 24) / 4 = 264 px
            // per cell, so the left and bottom padding become 66 px.
            int width = (screenW - (column - 1) * PickerFragment2.spacing) / column;
            mPaddingBottom = width / 4;
            mPaddingLeft = mPaddingBottom;
            mPaddingRight = ToastUtil.dpToPx(context, 3.0F);
            mPaddingTop = mPaddingRight;
        }
    }

    private boolean mIsUseWidePadding;
    private int mPaddingLeft;
    private int mPaddingTop;
    private int mPaddingRight;
    private int mPaddingBottom;

    /**
     * Shared SimpleDateFormat instances aren't thread-safe, so format through this from one thread
     * at a time.
     */
    public static final SimpleDateFormat VIDEO_DURATION = new SimpleDateFormat("mm:ss", Locale.getDefault());

    static {
        // durations are formatted as dates, so the local offset must not be added
        VIDEO_DURATION.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * The duration in milliseconds as mm:ss, with its hours in front when it has any: 75000 shows
     * "01:15" and 3675000 shows "1:01:15".
     */
    public static String formatVideoDuration(long duration) {
        // The mm field wraps every hour, so whole hours come from integer division and are put in
        // front. For 3675000 ms, 3675000 / 3600000 = 1 gives "1:", followed by the formatted
        // "01:15".
        return (duration >= 3600000L ? duration / 3600000L + ":" : "") + VIDEO_DURATION.format(Long.valueOf(duration));
    }


    @Override
    public void onImageProcessListener(int event, View view, String url, long time) {
        // Only event code 8 counts as a success for the statistician; every other code is ignored.
        if (event == 8) {
            if (mBlanker != null) {
                mBlanker.success(url);
            }
        }
    }

    @Override
    public void onDownloadProgressListener(View view, int progress, String taskId) {

    }

    @Override
    public void onMemoryOverflow(long maxMem, long forMemSize, String[] taskIds) {

    }

    @Override
    public void onError(int error, String message, String url, View view) {
        if (mBlanker != null) {
            // The url is passed both as the key and as the last argument, with the error code
            // turned into a string.
            mBlanker.fail(url, String.valueOf(error), url);
        }
    }

    /**
     * The count always ends at 2, one for the camera cell and one for the document-scan cell,
     * matching POSITION_START_CAMERA and POSITION_START_DOC_SCAN.
     */
    private void initFunctionItemNum() {
        mFunctionItemNum = 0;
        mFunctionItemNum++; // 拍照按钮必有
        HelperRegistry.getInstance().getFeatureHelper();
        mFunctionItemNum++; // 文档识别按钮
    }

    public void setHideFunctionButton(boolean isHide) {
        mHideFunctionButton = isHide;
    }

    public void setAlbumDimension(int columnWidth, int columnHeight) {
        mItemWidth = columnWidth;
        mItemHeight = columnHeight;
    }

    /**
     * Keeps the caller's list itself rather than a copy; the caller still has to call
     * notifyDataSetChanged for the grid to refresh.
     */
    public void setData(List<ImageItem> data) {
        this.mData = data;
    }

    private void startMonitor(String key) {
        if (TextUtils.isEmpty(key)) {

        }
    }

    /**
     * index is an adapter position. The visible child is found by subtracting the first visible
     * position; an off-screen cell yields no child, so the listener gets a null checkbox handle.
     * The listener fires only when the requested state differs from the item's current one.
     */
    @Override
    public void setSelected(int index, boolean isSelected) {
        if (this.mIsUseNewPickStyle && mParent != null) {
            SelectListener.CheckedListener indexedCbx = null;
            MediaHolder holder;
            final int firstVisiblePosition = mParent.getFirstVisiblePosition();
            final int needIndex = index - firstVisiblePosition;
            final View child = mParent.getChildAt(needIndex);

            if (child != null && child.getTag() != null) {
                holder = (MediaHolder) child.getTag();
                indexedCbx = holder.indexedCheckBox;
            }

            ImageItem item = getItem(index - getNumOfViewTypeFunctionButton());
            if (item != null && item.isSelected() != isSelected && mSelectListener != null) {
                mSelectListener.onSelectChanged(item, indexedCbx, isSelected);
            }
        }
    }

    @Override
    public boolean isIndexSelectable(int index) {
        // Function-button cells at the start can never be drag-selected.
        return index >= getNumOfViewTypeFunctionButton();
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public void notifyDragScrolling(boolean isForward) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, 10 items with buttons shown give 12 cells; with a null list only the
        // function buttons remain.
        return mData != null ? (mData.size() + getNumOfViewTypeFunctionButton()) : getNumOfViewTypeFunctionButton();
    }

    /**
     * Indexes mData directly, not by adapter position, so callers subtract
     * getNumOfViewTypeFunctionButton first.
     */
    @Override
    public ImageItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every id is 0, so the adapter offers no per-item ids.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With buttons shown, positions 0 and 1 are function cells and position 2 is the first
        // image. With buttons hidden, every position is an image.
        return (position < getNumOfViewTypeFunctionButton()) ? VIEW_TYPE_FUNCTION_BUTTON : VIEW_TYPE_IMAGE;
    }

    public int getNumOfViewTypeFunctionButton() {
        return mHideFunctionButton ? 0 : mFunctionItemNum;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the AbsListView recycle a cell only into a cell of the same type,
        // which is what makes the tag casts to FunctionHolder and MediaHolder hold.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean needNewContentView = true; // 回收的convertView可能属于其他item或数据已变化, 每次都需重新绑定
        mCurrentPos = position;
        FunctionHolder functionHolder = null;
        MediaHolder holder = null;
        // Every call binds and sizes the view, whether it is recycled or new.
        if (needNewContentView || convertView == null) {
            if (getItemViewType(position) == VIEW_TYPE_FUNCTION_BUTTON) { // 处理照相按钮/文档扫描按钮的view构造
                if (convertView == null) {
                    functionHolder = new FunctionHolder();
                    convertView = LayoutInflater.from(mContext).inflate(ResourceIds.LayoutIds.item_album_media_camera, null);
                    functionHolder.overlayImage = (ImageView) convertView.findViewById(ResourceIds.ViewIds.ic_cameraalbum_overlay);
                    functionHolder.label = (TextView) convertView.findViewById(ResourceIds.ViewIds.album_item_media_tv);
                    convertView.setTag(functionHolder);
                } else {
                    functionHolder = (FunctionHolder) convertView.getTag();
                }
                if (position == POSITION_START_CAMERA) {
                    functionHolder.label.setText(ResourceIds.StringIds.camera_take);
                    // The camera and doc-scan cells share a layout and can be recycled into each
                    // other. Each branch therefore clears the image or background that the other
                    // branch sets.
                    functionHolder.overlayImage.setImageDrawable(null);
                    functionHolder.overlayImage.setBackgroundResource(ResourceIds.DrawableIds.ic_cameraalbum_overlay);
                } else if (position == POSITION_START_DOC_SCAN) {
                    functionHolder.label.setText(ResourceIds.StringIds.dt_photo_scan_doc);
                    IconDrawable drawable = new IconDrawable(mContext.getString(ResourceIds.StringIds.icon_doc_fill), mContext.getResources().getColor(ResourceIds.ColorIds.pure_white));
                    drawable.intrinsicHeight = ToastUtil.dpToPx(mContext, 36.0F);
                    drawable.intrinsicWidth = ToastUtil.dpToPx(mContext, 36.0F);
                    // Removes the camera background a recycled camera cell may still carry before
                    // the 36 dp icon drawable is shown.
                    functionHolder.overlayImage.setBackgroundResource(0);
                    functionHolder.overlayImage.setImageDrawable(drawable);
                }
            } else if (getItemViewType(position) == VIEW_TYPE_IMAGE) { // 处理图库图片的view构造
                if (convertView == null) { // If it's not recycled, initialize some attributes
                    holder = new MediaHolder();
                    if (mIsUseNewPickStyle) {
                        convertView = LayoutInflater.from(mContext).inflate(ResourceIds.LayoutIds.item_album_media2, null);
                        holder.indexedCheckBox = (IndexedCheckBox) convertView.findViewById(ResourceIds.ViewIds.album_item_media_cbx_icon);

                        if(mIsUseWidePadding) {
                            holder.indexedCheckBox.setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);
                        }

                        holder.videoDuration = (TextView) convertView.findViewById(ResourceIds.ViewIds.video_duration);
                        holder.videoBackground = convertView.findViewById(ResourceIds.ViewIds.video_bg);
                    } else {
                        convertView = LayoutInflater.from(mContext).inflate(ResourceIds.LayoutIds.item_album_media, null);
                    }
                    holder.checkBox = (CheckBox) convertView.findViewById(ResourceIds.ViewIds.album_item_media_cbx);
                    holder.imageView = (ImageView) convertView.findViewById(ResourceIds.ViewIds.album_item_media_iv);
                    holder.videoIcon = convertView.findViewById(ResourceIds.ViewIds.album_video_icon);
                    convertView.setTag(holder);
                } else {
                    holder = (MediaHolder) convertView.getTag();
                }
                final MediaHolder finalHolder = holder;

                // Converts the adapter position into an mData index, for example position 3 with
                // two buttons gives item 1.
                final ImageItem imageItem = getItem(position - getNumOfViewTypeFunctionButton());
                if (imageItem.getType() == ImageItem.VIDEO) {
                    // The spoken index is the one-based mData index, so the first photo is
                    // announced as 1.
                    finalHolder.imageView.setContentDescription(
                            String.format(
                                    mContext.getString(ResourceIds.StringIds.dt_accessibility_photokit_video_des_tip_at2)
                                    , String.valueOf(position - getNumOfViewTypeFunctionButton() + 1)
                                    , DateFormatter.formatTimestamp(mContext, imageItem.getDate())
                            )
                    );
                    // The background and duration views exist only in the new-style layout, so
                    // they are null-checked. The photo branch below hides them again because a
                    // recycled cell may come from a video.
                    if (finalHolder.videoBackground != null) {
                        finalHolder.videoBackground.setVisibility(View.VISIBLE);
                    }
                    finalHolder.videoIcon.setVisibility(View.VISIBLE);
                    if (finalHolder.videoDuration != null) {
                        finalHolder.videoDuration.setVisibility(View.VISIBLE);
                        // Durations of 0 or less show blank.
                        if(imageItem.getDuration() > 0) {
                            // A 75000 ms video shows "01:15".
                            finalHolder.videoDuration.setText(formatVideoDuration(imageItem.getDuration()));
                        } else {
                            finalHolder.videoDuration.setText("");
                        }
                    }
                } else {
                    finalHolder.imageView.setContentDescription(
                            String.format(
                                    mContext.getString(ResourceIds.StringIds.dt_accessibility_photokit_photo_des_tip_at2),
                                    String.valueOf(position - getNumOfViewTypeFunctionButton() + 1),
                                    DateFormatter.formatTimestamp(mContext, imageItem.getDate())
                            )
                    );
                    if (finalHolder.videoBackground != null) {
                        finalHolder.videoBackground.setVisibility(View.GONE);
                    }
                    finalHolder.videoIcon.setVisibility(View.GONE);
                    if (finalHolder.videoDuration != null) {
                        finalHolder.videoDuration.setText("");
                        finalHolder.videoDuration.setVisibility(View.GONE);
                    }
                }



                if (mIsSingle) {
                    finalHolder.checkBox.setVisibility(View.GONE);
                    if (finalHolder.indexedCheckBox != null) { // 单选时隐藏多选按钮
                        finalHolder.indexedCheckBox.setVisibility(View.GONE);
                    }
                    // Stores the mData index, not the adapter position, in the image view's tag
                    // under the album_gv key.
                    finalHolder.imageView.setTag(ResourceIds.ViewIds.album_gv, Integer.valueOf(position - getNumOfViewTypeFunctionButton()));
                } else {
                    // A video can't be picked while compression is on, so its plain checkbox is
                    // hidden. Its checked state is still set below.
                    if (imageItem.getType() == ImageItem.VIDEO && mVideoCompress) { // 不支持选择视频压缩
                        // 隐藏掉多选的控件
                        finalHolder.checkBox.setVisibility(View.GONE);
                    } else if (mIsUseNewPickStyle) {
                        holder.indexedCheckBox.setVisibility(View.VISIBLE);
                        holder.checkBox.setVisibility(View.GONE);
                    } else {
                        if (holder.indexedCheckBox != null) {
                            holder.indexedCheckBox.setVisibility(View.GONE);
                        }
                        finalHolder.checkBox.setVisibility(View.VISIBLE);
                    }
                    // Applied in every multi-select case, so a recycled checkbox never keeps the
                    // previous item's state.
                    finalHolder.checkBox.setChecked(imageItem.isSelected());
                    if (mIsUseNewPickStyle) {
                        if (imageItem.isSelected()) {
                            // The item's selection index is zero-based, but the checkbox shows it
                            // one-based, so index 0 displays 1.
                            finalHolder.indexedCheckBox.check(imageItem.getSelectedIndex() + 1);
                        } else {
                            finalHolder.indexedCheckBox.unCheck();
                        }
                    }
                }

                if (mIsUseNewPickStyle) {
                    // Listeners are recreated on every bind so that they capture this cell's
                    // current imageItem; a recycled cell would otherwise report the item it showed
                    // before.
                    finalHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            if (mSelectListener != null) {
                                mSelectListener.onSelectChanged(imageItem, new CheckBoxChecker(finalHolder.checkBox), finalHolder.checkBox.isChecked());
                            }
                        }
                    });

                    // Replaces any earlier change listener with one that does nothing, so
                    // setChecked during binding triggers no selection logic.
                    finalHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        }
                    });

                    finalHolder.indexedCheckBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            if (mSelectListener != null) {
                                mSelectListener.onSelectChanged(imageItem, finalHolder.indexedCheckBox, finalHolder.indexedCheckBox.isChecked());
                            }
                        }
                    });
                }
                String url = imageItem.getShowThumbnailUrlForAdapter();

                // The placeholder goes in before the asynchronous load, so a recycled cell doesn't
                // flash the previous thumbnail.
                finalHolder.imageView.setImageResource(ResourceIds.DrawableIds.album_default);
                startMonitor(url);
                // Registers this thumbnail url under the "album" key, so the success or error
                // callbacks above can be matched to it.
                mBlanker.bind("album", 0, new String[]{url});
                mImageMagician.setImageDrawable(finalHolder.imageView, url, (AbsListView) parent, 5, true, false, null);
            }
            // Reuses existing AbsListView params when present and otherwise creates new ones. The
            // sizes come from setAlbumDimension and stay 0 until it is called.
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            AbsListView.LayoutParams params;
            if (lp instanceof AbsListView.LayoutParams) {
                params = (AbsListView.LayoutParams) lp;
                params.width = mItemWidth;
                params.height = mItemHeight;
            } else {
                params = new AbsListView.LayoutParams(mItemWidth, mItemHeight);
            }
            convertView.setLayoutParams(params);
        }

        return convertView;
    }

    public int getItemPosition(ImageItem imageItem) {
        // Returns -1 for a null item or an empty or null list. Otherwise it returns the mData
        // index found through equals, or -1 if absent, which is not an adapter position.
        if (imageItem == null || mData == null || mData.isEmpty()) {
            return -1;
        }
        return mData.indexOf(imageItem);
    }


    /**
     * 选中一张图片
     */
    public void handleSinglePictureClickEvent(View v, ImageItem imageItem) {

    }

    /**
     * 选中一张多图片和视频
     */
    public void handleMultiplePictureClickEvent(View v, ImageItem imageItem) {
        // v must be an image cell whose tag is a MediaHolder. The checkbox is only synced to the
        // item's current selection; the selection itself isn't changed.
        MediaHolder holder = (MediaHolder) v.getTag();

        final CheckBox checkBox = holder.checkBox;
        boolean isChecked = imageItem.isSelected();
        if (isChecked) { // 不移除，则勾上
            checkBox.setChecked(true);
        } else { // 移除，则去掉勾
            checkBox.setChecked(false);
        }
    }

    /**
     * The view holder for function-button cells, stored as the cell's tag and reused when the cell
     * is recycled.
     */
    final class FunctionHolder {
        public TextView label;
        public ImageView overlayImage;

        private FunctionHolder() {
        }
    }

    /**
     * The view holder for image cells. indexedCheckBox, videoBackground and videoDuration are
     * filled only for the new-style layout and stay null otherwise, hence the null checks in
     * getView.
     */
    final class MediaHolder {
        public CheckBox checkBox;
        public ImageView imageView;
        IndexedCheckBox indexedCheckBox;
        public View videoIcon;
        View videoBackground;
        TextView videoDuration;

        private MediaHolder() {
        }
    }


    /**
     * Lets a plain CheckBox act as a CheckedListener. check ignores the number, because a plain
     * checkbox can't show an index.
     */
    public static final class CheckBoxChecker implements SelectListener.CheckedListener {

        private final CheckBox check;

        public CheckBoxChecker(CheckBox check) {
            this.check = check;
        }

        @Override
        public final void check(int num) {
            check.setChecked(true);
        }

        @Override
        public final void unCheck() {
            check.setChecked(false);
        }
    }

    public interface SelectListener {
        /**
         * Receives the item, a handle for updating its visual check (null when setSelected finds
         * no visible cell), and the requested selection state.
         */
        void onSelectChanged(ImageItem item, CheckedListener checkedListener, boolean selected);

        interface CheckedListener {
            void check(int num);

            void unCheck();
        }
    }

    private SelectListener mSelectListener;

    public void setSelectListener(SelectListener selectListener) {
        mSelectListener = selectListener;
    }


}
