/*
 * Preloads images for list rows that are about to scroll into view. As an AbsListView reports
 * scroll positions, it picks the adapter positions just past the visible window in the scroll
 * direction. For each position it asks a PreloadModelProvider for the items and their requests,
 * then hands those requests to the image artifact with hidden PreloadTarget views as load targets.
 * Targets come from a fixed ring reused in rotation, and each keeps its current request in a view
 * tag so cancelAll can withdraw it. The remembered range mLastStart..mLastEnd lets later scrolls
 * request only uncovered positions, while a direction change or a long fling cancels everything
 * and starts over.
 */
package com.alibaba.doraemon.impl.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.image.DrawableBindListener;
import com.alibaba.doraemon.image.ImageDrawableRequest;
import com.alibaba.doraemon.image.ImageMagician;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

/**
 * Register as the list's scroll listener; onScrollStateChanged must keep the state current because
 * fling detection in onScroll reads it.
 */
public class ListPreLoader<T> implements AbsListView.OnScrollListener{
    public static final String TAG = "ListPreLoader";
    /**
     * Number of positions a fling must move between its start and idle before the preload is
     * cancelled and rebuilt from the new spot.
     */
    private static final int FAST_SCROLL_LIMIT = 20;
    /**
     * Keys for View.setTag(int, Object): the first holds a target's current request, the second
     * marks a view as a preload target.
     */
    public static final int TAG_DRAWABLE_REQUEST = 1075382290;
    public static final int TAG_PRELOAD = 1075382312;

    /**
     * Shared request loaded into a target to replace whatever request it held; used both after a
     * bind and by cancel.
     */
    private static final ImageDrawableRequest REQUEST_FOR_CANCEL = new ImageDrawableRequest();
    private final PreloadTargetQueue mPreloadTargetQueue;
    private PreloadModelProvider<T> mPreloadModelProvider;
    protected final ImageMagician mMagician;

    /**
     * Number of adapter positions requested ahead of, or behind, the visible window per preload.
     */
    private final int mMaxPreload;
    /**
     * The target ring holds this plus one targets, and cancelAll walks this many of them.
     */
    private int mMaxPreloadTargetNum;
    /**
     * Starts at -1 so that the first onScroll at position 0 counts as scrolling forward.
     */
    private int mLastFirstVisible = -1;
    /**
     * Half-open range [mLastStart, mLastEnd) of positions requested by the last preload, used to
     * skip positions already covered.
     */
    private int mLastStart;
    private int mLastEnd;
    private int mTotalItemCount;

    /**
     * First visible position when the current fling began; compared with the idle position to
     * detect a long fling.
     */
    private int mLastStartFlingFirstVisible;
    private int mScrollState = -1;
    private boolean mInFling;
    /**
     * When true, items are expected to be inserted at the top, so stored positions are shifted by
     * the number of added items to stay on the same rows.
     */
    private final boolean mAppendStart;

    /**
     * current scroll direction, default action is scroll down;
     * a change of direction cancels all pending preload requests.
     **/
    private boolean mIsIncreasing = true;

    /**
     * caches the preload request built for each item.
     **/
    private LruCache<T,ImageDrawableRequest> mRequestLruCache;

    /**
     * Fixed ring of preload targets created up front; next() rotates, so loads cycle through the
     * targets and the oldest one is reused first.
     */
    static final class PreloadTargetQueue{
        private final Queue<PreloadTarget> queue;
        private final Context context;

        PreloadTargetQueue(Context context, int size) {
            this.context=context;
            this.queue = new ArrayDeque<PreloadTarget>(size);
            for (int i = 0; i < size; i++) {
                // Falls back to the library's global context when none is given.
                queue.offer(new PreloadTarget(context==null?Doraemon.sContext:context));
            }
        }

        public final PreloadTarget next() {
            // The head is moved to the tail, so the queue keeps its size and successive calls
            // return targets in round-robin order.
            PreloadTarget result = queue.poll();
            queue.offer(result);
            return result;
        }
    }

    /**
     * Image view used only as a load target: its drawable, bitmap and background setters are
     * no-ops, so loaded images are never shown.
     */
    static final class PreloadTarget extends ImageView{
        protected final ImageMagician mMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");

        /**
         * Once a drawable is bound to this target, the target is switched to REQUEST_FOR_CANCEL so
         * it stops holding the finished request.
         */
        private DrawableBindListener mDrawableBindListener=new DrawableBindListener(){
            @Override
            public void onDrawableBind(View view, String uri){
                if(mMagician !=null){
                    mMagician.setImageDrawable(PreloadTarget.this,REQUEST_FOR_CANCEL);
                }
            }
        };

        public PreloadTarget(Context context) {
            super(context);
            init();
        }

        public PreloadTarget(Context context, @Nullable AttributeSet attrs){
            super(context,attrs);
            init();
        }

        public PreloadTarget(Context context, @Nullable AttributeSet attrs,int defStyleAttr){
            super(context,attrs,defStyleAttr);
            init();
        }

        private void init(){
            setTag(TAG_PRELOAD,Boolean.TRUE);
            // tag key under which the drawable bind listener is registered
            setTag(ImageMagicianImpl.TAG_DRAWABLE_BIND_LISTENER,mDrawableBindListener);
        }

        /**
         * No-op, so the image artifact can complete a load into this view without displaying
         * anything; final keeps subclasses from restoring display.
         */
        @Override
        public final void setImageDrawable(@Nullable Drawable drawable){
        }

        @Override
        public final void setImageBitmap(Bitmap bm){
        }

        @Override
        public final void setBackground(Drawable background){
        }
    }

    /**
     * Requests are built once per item through this provider, then served from the LRU cache.
     */
    public static interface PreloadModelProvider<U> {
        /**
         * Returns a non-null list of unique uris that will be loaded for the item at
         * the given adapter position.
         *
         * @param position current adapter position.
         */
        @NonNull
        public List<U> getPreloadItems(int position);

        /**
         * Returns the {@link ImageDrawableRequest} used to preload the given item,
         * or null to skip it.
         *
         * @param preloadItemUri current preload item.
         */
        @Nullable
        public ImageDrawableRequest getPreloadRequest(@NonNull U preloadItemUri);
    }

    public ListPreLoader(@NonNull Context context, @Nullable PreloadModelProvider<T> preloadModelProvider,
                              int maxPreload) {
        this(context, preloadModelProvider, maxPreload, false);
    }

    public ListPreLoader(@NonNull Context context, @Nullable PreloadModelProvider<T> preloadModelProvider, int maxPreload, boolean appendStart) {
        this(context,preloadModelProvider,maxPreload,maxPreload,appendStart);
	}

    /**
     * All constructors end here; the request cache holds up to 500 items and the ring gets
     * maxPreloadTargetNum + 1 targets.
     */
    public ListPreLoader(@NonNull Context context,@Nullable PreloadModelProvider<T> preloadModelProvider,
                                  int maxPreload,int maxPreloadTargetNum, boolean appendStart) {
        mPreloadModelProvider=preloadModelProvider;
        mMaxPreload = maxPreload;
        mMaxPreloadTargetNum=maxPreloadTargetNum;
        mRequestLruCache=new LruCache<T,ImageDrawableRequest>(500);
        mPreloadTargetQueue = new PreloadTargetQueue(context,mMaxPreloadTargetNum + 1);
        mMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        mAppendStart = appendStart;
    }

    public void setPreloadModelProvider(@Nullable PreloadModelProvider<T> preloadModelProvider){
        mPreloadModelProvider=preloadModelProvider;
    }

    /**
     * Subclasses may override to load differently; without the image artifact nothing is loaded.
     */
    protected void loadRequest(@NonNull ImageView target, @NonNull ImageDrawableRequest request) {
        if(mMagician !=null){
            mMagician.setImageDrawable(target,request);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only recorded here; isFastScrollToIdle reads it on the next onScroll.
        mScrollState=scrollState;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Without a provider nothing is loaded, and the last visible position is not updated
        // either.
        if(mPreloadModelProvider==null){
            return;
        }
        // Runs first: it may cancel and restart preloading itself, in which case the direction
        // logic below is skipped.
        boolean fastScrollToIdle=isFastScrollToIdle(firstVisibleItem,visibleItemCount,totalItemCount);
        boolean appendData = false;
        // A larger count means rows were added above, so stored positions shift down by the added
        // count; e.g. 10 new rows move mLastFirstVisible from 30 to 40, the new index of the same
        // row.
        if(mAppendStart && totalItemCount > mTotalItemCount) {
            appendData = true;
            int addCount = totalItemCount - mTotalItemCount;
            mLastFirstVisible += addCount;
            mLastStart += addCount;
            mLastEnd += addCount;
        }
        mTotalItemCount=totalItemCount;
        if(!fastScrollToIdle){
            // Forward scroll preloads after the last visible row and backward scroll before the
            // first one; e.g. first 20, 8 visible, mMaxPreload 5 asks for positions 28 to 32.
            if (firstVisibleItem > mLastFirstVisible) {
                preload(firstVisibleItem + visibleItemCount, true);
            } else if (firstVisibleItem < mLastFirstVisible) {
                preload(firstVisibleItem, false);
            } else if(firstVisibleItem == mLastFirstVisible && appendData) {
                if (mAppendStart) {
                    preload(firstVisibleItem,false);
                } else {
                    preload(firstVisibleItem + visibleItemCount, true);
                }
                DoraemonLog.d(TAG,"appendData do preload!");
            }
        }
        mLastFirstVisible = firstVisibleItem;
    }

    private boolean isFastScrollToIdle(int firstVisibleItem,int visibleItemCount,int totalItemCount){
        boolean ifIncrease=false;
        boolean cancelPreload=false;
        // The fling start is taken from the first onScroll seen in fling state; later fling
        // callbacks leave it alone.
        if(mScrollState==AbsListView.OnScrollListener.SCROLL_STATE_FLING && !mInFling){
            mInFling =true;
            mLastStartFlingFirstVisible=firstVisibleItem;
        }else if(mScrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            mInFling =false;
            ifIncrease=(firstVisibleItem-mLastStartFlingFirstVisible)>0;
            // A fling ending more than FAST_SCROLL_LIMIT rows away, e.g. from 10 to 45, makes the
            // old requests stale, so all are cancelled.
            if(Math.abs(firstVisibleItem-mLastStartFlingFirstVisible)>FAST_SCROLL_LIMIT) {
                cancelPreload=true;
                cancelAll();
            }
            mLastStartFlingFirstVisible=firstVisibleItem;
        }

        // Keeps the fling start on the same row when rows are prepended mid-fling; mTotalItemCount
        // still holds the previous count, because onScroll updates it after this call.
        if(mAppendStart && totalItemCount > mTotalItemCount && mInFling) {
            int addCount = totalItemCount - mTotalItemCount;
            mLastStartFlingFirstVisible += addCount;
        }
        // Resetting the remembered range to one edge stops preload from trimming the new range:
        // forward with mLastEnd 0 starts at currentStart, and backward with mLastStart at the
        // count ends at currentStart.
        if(cancelPreload){
            if(ifIncrease){
                mLastStart=0;
                mLastEnd=0;
                preload(firstVisibleItem+visibleItemCount,true);
            }else{
                mLastStart=mTotalItemCount;
                mLastEnd=mTotalItemCount;
                preload(firstVisibleItem,false);
            }
        }
        return cancelPreload;
    }

    private void preload(int currentStart, boolean ifIncrease) {
        int preloadEnd;
        // A change of direction cancels every pending request before the new range is asked for.
        if(mIsIncreasing != ifIncrease) {
            mIsIncreasing = ifIncrease;
            cancelAll();
        }
        // The end lies mMaxPreload positions from the start in the chosen direction and may fall
        // outside the adapter until clamped.
        preloadEnd=ifIncrease?(currentStart+mMaxPreload):(currentStart-mMaxPreload);
        preload(currentStart,preloadEnd);
    }

    /**
     * This method want to do preload immediately,but you do not scroll the list,
     * such as:scrollBy.
     * <p class="note">this method create a new preload request.</p>
     * @param listView list view.
     * @param currentStart preload start position.
     * @param ifIncrease preload direction,from top to bottom or from bottom to top.
     * @param totalItemCount total item count.
     * **/
    public void triggerPreload(@Nullable AbsListView listView,int currentStart,boolean ifIncrease,int totalItemCount){
        if(totalItemCount<0){
            return;
        }
        // Reset so the old range does not trim the new one. mLastFirstVisible goes just below or
        // above currentStart so onScroll picks the wanted direction, and a visible count of 0
        // makes a forward preload start at currentStart itself.
        cancelAll();
        mLastStart=0;
        mLastEnd=0;
        if(ifIncrease){
            mLastFirstVisible= -1;
        }else{
            mLastFirstVisible = currentStart + 1;
        }
        onScroll(listView,currentStart,0,totalItemCount);
    }

    private void preload(int currentStart,int preloadEnd){
        int startRequestPosition;
        int EndRequestPosition;
        // Forward ranges start at mLastEnd when that is further, so requested positions are
        // skipped; backward ranges stop at mLastStart likewise. E.g. mLastEnd 15, currentStart 12,
        // mMaxPreload 5 gives [15, 17).
        if(currentStart<preloadEnd){
            startRequestPosition=Math.max(mLastEnd,currentStart);
            EndRequestPosition=preloadEnd;
        }else{
            startRequestPosition=preloadEnd;
            EndRequestPosition=Math.min(mLastStart,currentStart);
        }
        //we don't preload item out of adapter's size.
        EndRequestPosition =Math.min(mTotalItemCount, EndRequestPosition);
        // The start is clamped to 0..count and the end to at most count; if the end is not above
        // the start, no loop runs but the range is still stored.
        startRequestPosition =Math.min(mTotalItemCount,Math.max(0,startRequestPosition));
        DoraemonLog.d(TAG,"preload:"+startRequestPosition+"-"+ EndRequestPosition);
        if(currentStart<preloadEnd){
            for (int i = startRequestPosition; i < EndRequestPosition; i++) {
                // A failure at one position is logged and the rest of the range still loads.
                try{
                    //no need to preload url one by one,if an adapter position have multiple urls.
                    preloadAdapterPosition(mPreloadModelProvider.getPreloadItems(i), i,true);
                }catch (Exception e){
                    DoraemonLog.d(TAG,e.toString(),e);
                }
            }
        }else{
            // Backward ranges are walked from the row nearest the screen outward, so nearer rows
            // get targets first.
            for (int i = EndRequestPosition - 1; i >= startRequestPosition; i--) {
                try{
                    preloadAdapterPosition(mPreloadModelProvider.getPreloadItems(i), i,false);
                }catch (Exception e){
                    DoraemonLog.d(TAG,e.toString(),e);
                }
            }
        }
        // Stored even when nothing was loaded, as the reference for the next call.
        mLastStart=startRequestPosition;
        mLastEnd= EndRequestPosition;
    }

    /** no need to preload url one by one, if an adapter position have multiple urls **/
    private void preloadAdapterPosition(List<T> items,int firstVisibleItem,boolean increase){
        // Items are issued in the same direction as the positions, nearest to the screen first.
        if (items!=null) {
            int size = items.size();
            if(increase) {
                for (int i = 0; i < size; i++) {
                    preloadItem(items.get(i), firstVisibleItem, i);
                }
            }else{
                for (int i = size -1; i >=0; i--) {
                    preloadItem(items.get(i), firstVisibleItem, i);
                }
            }
        }
    }

    private void preloadItem(@Nullable T uri, int position, int itemPosition) {
        if (uri == null) {
            return;
        }
        // A cache hit reuses the same request object; a null from the provider is not cached, so
        // the provider is asked again next time.
        ImageDrawableRequest request = mRequestLruCache.get(uri);

        if (request == null) {
            try{
                request = mPreloadModelProvider.getPreloadRequest(uri);
            }catch (Exception e){
                DoraemonLog.e("preloader",e.toString());
            }

            if(request==null){
                return;
            }
            mRequestLruCache.put(uri, request);
        }

        if (request != null) {
            // Takes the next target in the ring; once all targets are in use, the oldest one gets
            // the new request.
            final PreloadTarget target = mPreloadTargetQueue.next();
            loadRequest(target,request);
            // Stored after loading so cancelAll can find and cancel this request later.
            target.setTag(TAG_DRAWABLE_REQUEST,request);
        }
	}

    /**
     * Cancels first, while the ring still holds the targets, then empties the ring and the request
     * cache; meant as the final call.
     */
    public void onDestroy(){
        cancelAll();
        mPreloadTargetQueue.queue.clear();
        mRequestLruCache.evictAll();
    }

    /** cancels the requests held by the preload targets. **/
    public void cancelAll(){
        // Walks the ring via next(), so the rotation point moves as it goes; cancel skips targets
        // with no stored request.
        for(int i=0;i<mMaxPreloadTargetNum;i++){
            final PreloadTarget target=mPreloadTargetQueue.next();
            ImageDrawableRequest request=(ImageDrawableRequest) target.getTag(TAG_DRAWABLE_REQUEST);
            cancel(target,request);
        }
    }

	protected void cancel(@NonNull ImageView imageView,@NonNull ImageDrawableRequest request) {
		// The tag is cleared before loading REQUEST_FOR_CANCEL so the target no longer reports a
		// pending request.
		if (request != null && mMagician !=null) {
            imageView.setTag(TAG_DRAWABLE_REQUEST,null);
            mMagician.setImageDrawable(imageView,REQUEST_FOR_CANCEL);
        }
	}
}
