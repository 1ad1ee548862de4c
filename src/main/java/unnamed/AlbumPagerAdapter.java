/*
 * Each page is a new AlbumPhotoView, built in instantiateItem from the item's content path and
 * added to the container; destroyItem removes it again. Because every page reports POSITION_NONE,
 * refresh() drops and rebuilds all live pages. setPrimaryItem remembers the page object last made
 * current and calls the listener only when that object changes.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.picker.AlbumPhotoView;
import com.alibaba.selrovel.photokit.picker.media.ImageItem;

import java.util.List;

/**
 * 大图预览适配器: one zoomable photo page per item, loaded through the image artifact.
 */
public class AlbumPagerAdapter extends PagerAdapter {

    /**
     * Told when the page shown changes
     */
    public interface PageChangeListener {
        void onPageChange();
    }

    /**
     * The items shown; refresh() after changing it
     */
    public List<? extends ImageItem> docs;
    /**
     * May be null or set at any time; it is read on each primary-item change.
     */
    public PageChangeListener pageChangeListener;

    private final Context context;
    private final ImageMagician imageMagician;
    /**
     * Starts null, so the first page made current fires the listener.
     */
    private Object primaryItem;

    public AlbumPagerAdapter(Context context, List<? extends ImageItem> docs, ImageMagician imageMagician) {
        this.context = context;
        this.docs = docs;
        this.imageMagician = imageMagician;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return docs == null ? 0 : docs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is itself the key object returned by instantiateItem.
        return view == object;
    }

    /**
     * Pages are rebuilt on refresh, so a removed or edited item shows at once.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        AlbumPhotoView page = new AlbumPhotoView(context, imageMagician);
        // Needs docs non-null and position in range; ViewPager only asks for positions below
        // getCount().
        page.loadPhoto(docs.get(position).getContentPath());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager may call this repeatedly for the same page, so the identity check keeps
        // repeats silent.
        if (object != primaryItem) {
            primaryItem = object;
            if (pageChangeListener != null) {
                pageChangeListener.onPageChange();
            }
        }
    }
}
