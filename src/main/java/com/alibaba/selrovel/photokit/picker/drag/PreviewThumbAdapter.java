/*
 * Supplies the thumbnail cells for a RecyclerView strip. Each bound row loads the item's thumbnail
 * URL through the image loader fetched in the constructor, shows a video badge for video items,
 * and draws a 4dp border that is blue only for the highlighted item and transparent otherwise.
 * Callers hand over the list with setItems and assign the public currentItem and selectedItem
 * fields. The adapter never calls a notify method itself, so the caller must refresh the
 * RecyclerView after changing any of these.
 */
package com.alibaba.selrovel.photokit.picker.drag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.dingtalkui.widget.common.RoundedImageView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.picker.media.ImageItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.ResourceIds;
import unnamed.ToastUtil;

public class PreviewThumbAdapter extends RecyclerView.Adapter {

    /**
     * 数据集
     */
    private List<ImageItem> items = new ArrayList<ImageItem>();
    /**
     * 上下文环境
     */
    private Context context;
    /**
     * 图片加载器
     */
    private ImageMagician imageLoader;
    /**
     * LayoutInflater
     */
    private LayoutInflater inflater;
    /**
     * 当前显示的图片
     */
    public ImageItem currentItem;
    /**
     * 当前选中的图片
     */
    public ImageItem selectedItem;

    public PreviewThumbAdapter(Context context) {
        this.context = context;
        if (this.context == null) {
            throw new NullPointerException("context is null");
        }
        // The loader comes from the Doraemon artifact registry under the "IMAGE" key, and every
        // bind uses it.
        imageLoader = (ImageMagician) Doraemon.getArtifact("IMAGE");
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * 外部设置数据集
     */
    public final void setItems(List<ImageItem> itemList) {
        // A non-empty list is kept by reference, not copied. A later null or empty call therefore
        // clears that same list object the caller passed earlier.
        if (itemList == null || itemList.isEmpty()) {
            items.clear();
        } else {
            this.items = itemList;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @SuppressLint("InflateParams")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with a null parent, which is why the lint warning is suppressed.
        // Layout params declared on the XML root are not applied.
        View view = inflater.inflate(ResourceIds.LayoutIds.layout_preview_thumb_item, null);
        return new ThumbViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThumbViewHolder viewHolder = (ThumbViewHolder) holder;
        // The adapter position is stored as the view tag, so click handlers set up elsewhere can
        // read it back.
        viewHolder.itemView.setTag(position);
        ImageItem item = items.get(position);
        // A null entry skips binding entirely, so a recycled view keeps the image, badge and
        // border it showed last.
        if (item != null) {
            String showThumbnailUrl = item.getShowThumbnailUrl();
            imageLoader.setImageDrawable(viewHolder.thumbImage, showThumbnailUrl, null, 25, true, false, null);
            if (item.getType() == ImageItem.VIDEO) {
                viewHolder.typeIcon.setVisibility(View.VISIBLE);
                viewHolder.typeIcon.setImageResource(ResourceIds.DrawableIds.photo_picker_video_icon);
            } else {
                viewHolder.typeIcon.setVisibility(View.GONE);
            }
            // Highlighted only when both conditions hold: selectedItem has the same content path
            // as this row, and selectedItem equals currentItem. For example, if selectedItem is a
            // picture with path P and currentItem is a different object, no row turns blue, even
            // the one with path P.
            if (selectedItem != null && TextUtils.equals(selectedItem.getContentPath(), item.getContentPath()) && selectedItem.equals(currentItem)) {
                viewHolder.thumbImage.setBorder(ToastUtil.dpToPx(context, 4.0F), context.getResources().getColor(ResourceIds.ColorIds.ui_common_blue1_color));
            } else {
                viewHolder.thumbImage.setBorder(ToastUtil.dpToPx(context, 4.0F),
                        context.getResources().getColor(ResourceIds.ColorIds.ui_common_transparent_cell_bg_color));
            }
        }
    }

    /**
     * 缩略图ViewHolder
     *
     */
    final class ThumbViewHolder extends RecyclerView.ViewHolder {
        /**
         * 缩略图视图
         */
        RoundedImageView thumbImage;
        /**
         * 类型图标视图
         */
        ImageView typeIcon;

        ThumbViewHolder(View layout) {
            super(layout);
            thumbImage = (RoundedImageView) layout.findViewById(ResourceIds.IdIds.img_thumb);
            typeIcon = (ImageView) layout.findViewById(ResourceIds.IdIds.img_type);
        }
    }
}
