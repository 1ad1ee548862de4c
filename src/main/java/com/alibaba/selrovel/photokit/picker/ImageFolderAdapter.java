/*
 * List adapter that draws one row per FolderInfo for a folder picker. Each row shows a cover
 * thumbnail loaded through the ImageMagician artifact, the folder name with its count, a check
 * mark on the selected row and a video badge for folders of type 1. Rows are recycled through a
 * ViewHolder kept in the view tag, so every field is set again on each bind. The check mark
 * follows whatever index setSelectedIndex last stored, and this adapter never calls
 * notifyDataSetChanged itself.
 */
package com.alibaba.selrovel.photokit.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import java.util.List;

import unnamed.FolderInfo;
import unnamed.ResourceIds;
import unnamed.StringUtils3;

public class ImageFolderAdapter extends BaseAdapter {
    private static final String TAG = ImageFolderAdapter.class.getSimpleName();
    private Context mContext;
    private List<FolderInfo> mFolders;
    /**
     * -1 matches no row position, so no check mark shows until an index is set.
     */
    private int mSelectedIndex = -1;
    private ImageMagician mImageMagician;

    public ImageFolderAdapter(Context context, List<FolderInfo> mFolders){
        this.mContext = context;
        this.mFolders = mFolders;
        mImageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }
    
    public void setSelectedIndex(int position){
    	this.mSelectedIndex = position;
    }

    @Override
    public int getCount() {
        // A null folder list gives zero rows instead of failing.
        return mFolders == null ? 0 : mFolders.size();
    }

    @Override
    public Object getItem(int position) {
        return mFolders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(ResourceIds.Layout.pic_folder_item,null);
            holder.thumbnailView = (ImageView) convertView.findViewById(ResourceIds.Id.iv_thumbnail);
            holder.folderNameView = (TextView) convertView.findViewById(ResourceIds.Id.tv_folder_name);
            holder.checkView = (ImageView) convertView.findViewById(ResourceIds.Id.radio_button);
            holder.videoIconView = convertView.findViewById(ResourceIds.Id.video_icon);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        FolderInfo folder = mFolders.get(position);
        // The parent is cast to AbsListView, so this adapter has to back a list or grid view. The
        // other arguments are passed to ImageMagician unchanged.
        mImageMagician.setImageDrawable(holder.thumbnailView,
            folder.coverPath, (AbsListView) parent, 5, true, false, null);
        // A count of 0 or more is added after the name in parentheses through StringUtils3.concat.
        // A negative count shows the name alone.
        if (folder.count >= 0){
            holder.folderNameView.setText(StringUtils3.concat(folder.folder, "(", String.valueOf(folder.count), ")"));
        }else{
            holder.folderNameView.setText(folder.folder);
        }
        
        // Both branches set visibility because a recycled row still carries the state of the row
        // it showed before. INVISIBLE keeps the check mark's space in the layout.
        if (mSelectedIndex == position){
        	holder.checkView.setVisibility(View.VISIBLE);
        }else{
        	holder.checkView.setVisibility(View.INVISIBLE);
        }

        // Unlike the check mark, the badge uses GONE, so its space is dropped for non-video
        // folders.
        if (folder.type == 1) {
            holder.videoIconView.setVisibility(View.VISIBLE);
        } else {
            holder.videoIconView.setVisibility(View.GONE);
        }

        return convertView;
    }

    final class ViewHolder {
        ImageView thumbnailView;
        TextView folderNameView;
        ImageView checkView;
        View videoIconView;
    }
}
