/*
 * Base adapter for a picture grid with sticky section headers. Subclasses fill mHeaderMap in
 * initHeader, one entry per section in display order, mapping the header label to its item count.
 * getNumHeaders, getCountForHeader and getHeaderView read sections by walking that map in
 * insertion order. The helpers turn a timestamp into a section label relative to the start of the
 * current week, and a picture URL into a thumbnail URL.
 */
package com.alibaba.laiwang.photokit.browser;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.widget.loading.DtLoadingView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ImageExtensions;
import unnamed.ImageUrlUtils;
import unnamed.ResourceIds;
import unnamed.ThumbnailSizes;
import unnamed.VideoLoadingStateFetcher;

public abstract class BasePictureListAdapter extends BaseAdapter implements StickyGridHeadersBaseAdapter {

    protected LayoutInflater mInflater;
    /**
     * Insertion order is the section order; labels are unique keys, so a label put twice keeps its
     * first position and holds the last count.
     */
    protected LinkedHashMap<String, Integer> mHeaderMap;
    /**
     * Computed once in the constructor, so it does not move forward while this adapter lives.
     */
    protected long mStartOfCurrentWeek;
    protected int mCurrentPos = -1;
    protected ImageMagician mImageMagician;
    protected VideoLoadingStateFetcher mVideoLoadingStateFetcher;

    public BasePictureListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mStartOfCurrentWeek = getStartOfCurrentWeek();
        mHeaderMap = new LinkedHashMap<String, Integer>();
        mImageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    public void setVideoLoadingStateFetcher(VideoLoadingStateFetcher fetcher) {
        mVideoLoadingStateFetcher = fetcher;
    }

    protected abstract void initHeader();

    @Override
    public int getCountForHeader(int section) {
        // Walks the map to the given index; a section outside the map yields 0.
        int index = 0, count = 0;
        Iterator<Map.Entry<String, Integer>> iterator = mHeaderMap.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            if (index++ == section) {
                count = entry.getValue();
                break;
            }
        }
        return count;
    }

    @Override
    public int getNumHeaders() {
        return mHeaderMap.keySet().size();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder = null;
        if (convertView == null) {
            holder = new HeaderHolder();
            convertView = mInflater.inflate(ResourceIds.layout.pic_list_header, parent, false);
            holder.headerText = (TextView) convertView
                    .findViewById(ResourceIds.id.tv_pic_header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        // A position outside the map leaves the header text empty.
        String section = "";
        int index = 0;
        Iterator<Map.Entry<String, Integer>> iterator = mHeaderMap.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            if (index++ == position) {
                section = entry.getKey().toString();
                break;
            }
        }
        holder.headerText.setText(section);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item when the data changes.
        return position;
    }

    protected String getFormatDate(long date) {
        // Times before the start of this week get a month-and-year label; times at or after it,
        // future ones included, get the this_week string.
        if (date < mStartOfCurrentWeek) {
            return getDateWithYear(date);
        } else {
            return Doraemon.getContext().getString(ResourceIds.StringIds.this_week);
        }
    }

    private String getDateWithYear(long date) {
        // FORMAT_NO_MONTH_DAY drops the day of month, leaving month and year.
        return DateUtils.formatDateTime(Doraemon.getContext(), date,
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);
    }

    private long getStartOfCurrentWeek() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);

        // Moving to the first day of the week keeps the current week, so with Sunday as the first
        // day, a Wednesday gives the preceding Sunday at 00:00 local time.
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        return cal.getTimeInMillis();
    }

    final class HeaderHolder {
        TextView headerText;
    }

    public final class ItemHolder {
        public ImageView image;
        public DtLoadingView loadingView;
        public TextView title;
        public View container;
    }

    /**
     * A null or empty URL is returned unchanged. The size starts from getSizeLimit(450), and
     * super-long images use calculateScaledSize with 240 instead; GIF URLs are built with
     * withFormat false.
     */
    protected static String getSmallUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            int smallImageSize = 450;
            int largeImageSize = 240;
            ThumbnailSizes.ImageSize size = ImageUrlUtils.getSizeLimit(smallImageSize);
            if (ImageUtils.isSuperLongImageUrl(url)){
                size = ImageUtils.calculateScaledSize(url, largeImageSize);
            }

            boolean withFormat = true;
            if (".gif".equals(ImageExtensions.getImageExtension(url))) {
                withFormat = false;
            }
            url = ImageUrlUtils.getImageUrl(url, size.width, size.height, withFormat);
        }

        return url;
    }

}
