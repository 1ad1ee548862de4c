/*
 * Loads the device's media-store images and videos into an in-memory album for a picker.
 * initFolders builds the folder list and loadFolder fills one folder's item list, each on a pool
 * thread started with immediate priority. Every result batch is posted through the Handler created
 * on the constructing thread's looper, so items are added to folderImages and imageByPath and the
 * listener is called only on that thread. imageByPath keeps one item per content path across all
 * folders, so a selection made in one folder shows in every folder. After release() the queued
 * tasks and later batch posts are dropped.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.impl.request.ThumbUrlCache;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.selrovel.photokit.picker.media.ImageItem;
import com.alibaba.laiwang.photokit.utils.ImageUtils;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Registers itself as the state listener of every item it builds. The callback below only reads
 * config, so selection state lives on the items themselves and is read back by scanning
 * imageByPath.
 */
public final class AlbumModel implements ImageItem.OnItemStateChangedListener {
    private final String logTag = "AlbumModel";
    private final String logPrefix = "[AlbumModel]";
    /**
     * Used for content-resolver queries and folder-name string resources.
     */
    Context context;
    /**
     * Receives the load-timing commit made at the end of loadAllImages in the V1 video path.
     */
    Statistics statistics;
    /**
     * Mode 1 or 2 shows videos. Mode 2 shows only the all-videos folder, and any other value shows
     * images only.
     */
    int mode;
    /**
     * Null until initFolders runs. It then becomes an empty list, which is filled in one step on
     * the handler thread once the folder scan completes.
     */
    public List<FolderInfo> folders;
    /**
     * The canonical item for each content path. The first item appended for a path wins, and later
     * folders reuse that same object.
     */
    public Map<String, ImageItem> imageByPath;
    /**
     * Maps "ALL", "ALL_VIDEO" or a media-store bucket id to its item list. A present key means a
     * load for that folder has already started.
     */
    private Map<String, List<ImageItem>> folderImages;
    private Map<String, ImageItem> pendingImages;
    /**
     * Static, so the metric registration in the constructor runs once per process however many
     * models are created.
     */
    private static boolean statsRegistered = false;
    /**
     * The wrappers for every task started through loadFolder or initFolders, kept so release() can
     * empty them.
     */
    private List<ReleasableRunnable> tasks;
    /**
     * Any value of zero or below, including the default -1, means getSelectedImages returns every
     * selected item.
     */
    public int maxCount = -1;
    /**
     * The buffer that merges image and video batches for the "ALL" folder when the V2 video path
     * is on.
     */
    SelectionState selection;
    /**
     * Set to null by release(). Every post first copies this field and checks it, so background
     * loaders stop delivering after release.
     */
    Handler handler;
    /**
     * The number of items collected before a batch is posted to the handler thread.
     */
    int batchSize;
    /**
     * Called on the handler thread, and cleared by release().
     */
    public AlbumListener listener;
    /**
     * When true, the videos for "ALL" load in their own task and merge through selection. The
     * constructor sets it to false, so loadAllImages loads videos afterwards on its own thread.
     */
    final boolean useVideoV2;
    /**
     * When true, items are built without touching the file system and carry thumbnail keys instead
     * of resolved paths. The constructor sets it to false.
     */
    boolean useAsyncThumb;

    /**
     * Both callbacks arrive on the handler thread.
     */
    public interface AlbumListener {
        /**
         * Fires once, after the scanned folders have been added to the folders list.
         */
        void onLoaded();

        /**
         * Fires once for each non-empty batch appended to a folder, with the id of that folder.
         */
        void onFolderChanged(String folderId);
    }

    /**
     * Must be built on a thread with a Looper, because the no-argument Handler binds to the
     * current thread's looper.
     */
    public AlbumModel(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        this.folderImages = new HashMap();
        this.imageByPath = new HashMap();
        this.pendingImages = new HashMap();
        this.tasks = new ArrayList();
        this.handler = new Handler();
        this.statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        // The dimension and measure names here must match the ones set in the commit at the end of
        // loadAllImages, under the same "photokit"/"pkLoadPv2" pair.
        if (!statsRegistered) {
            statsRegistered = true;
            Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            DimensionSet dimensionSet = DimensionSet.create();
            dimensionSet.addDimension("speedLevel");
            dimensionSet.addDimension("imgCountLevel");
            dimensionSet.addDimension("videoCountLevel");
            MeasureSet measureSet = MeasureSet.create();
            measureSet.addMeasure("pvTotalTime");
            measureSet.addMeasure("pvFolderImageTime");
            measureSet.addMeasure("pvImageThumbTime");
            measureSet.addMeasure("pvImageFirstShowTime");
            measureSet.addMeasure("pvVideoTime");
            measureSet.addMeasure("pvVideoThumbTime");
            measureSet.addMeasure("pvVideoFirstShowTime");
            statistics.register("photokit", "pkLoadPv2", dimensionSet, measureSet);
        }
        HelperRegistry.getInstance().getConfig();
        this.useVideoV2 = false;
        HelperRegistry.getInstance().getConfig();
        this.useAsyncThumb = false;
        TraceLog.traceInfoFormatted(logTag, StringUtils3.concat("[AlbumModel]", "loadVideoUse:", useVideoV2 ? "V2" : "V1"), " useAsyncLoadThumb:" + useAsyncThumb);
        this.selection = new SelectionState();
        // With async thumbnails a batch would never reach Integer.MAX_VALUE, so each query would
        // post just one tail batch. Since useAsyncThumb is false here, the size is 20: 45 images
        // post as 20, 20, then a tail of 5.
        this.batchSize = useAsyncThumb ? Integer.MAX_VALUE : 20;
    }

    /**
     * Mode 1 mixes videos into "ALL" and adds an "ALL_VIDEO" folder. Mode 2 builds only the
     * "ALL_VIDEO" folder.
     */
    final boolean isShowVideo() {
        return mode == 1 || mode == 2;
    }

    /**
     * Returns null for an id that loadFolder was never called with. Otherwise it returns the live
     * list, which keeps growing as posted batches are appended.
     */
    public final List<ImageItem> getFolderImages(String folderId) {
        return folderImages.get(folderId);
    }

    @Override
    public final void onItemStateChanged(final ImageItem item) {
        // Only items with a content path reach the config call, and nothing else happens in this
        // callback.
        if (item != null && !TextUtils.isEmpty(item.getContentPath())) {
            HelperRegistry.getInstance().getConfig();
        }
    }

    /**
     * Scans every appended item, keeps the selected ones up to maxCount, and returns them
     * oldest-selected first. The cap is applied during the HashMap scan, before sorting. When more
     * items are selected than allowed, which ones survive therefore depends on map iteration order
     * rather than on selection time.
     */
    public final List<ImageItem> getSelectedImages() {
        final List<ImageItem> selectedImages = new ArrayList<>();
        HelperRegistry.getInstance().getConfig();
        for (ImageItem item : imageByPath.values()) {
            if (!item.isSelected()) {
                continue;
            }
            // Videos built on the async path carry no thumbnail path. Their "video:<path>:<id>"
            // key is looked up in ThumbnailCache, and the item keeps any path found there.
            if (item.getType() == ImageItem.VIDEO && TextUtils.isEmpty(item.getThumbnailPath())) {
                final String thumb = ThumbnailCache.getInstance().getThumbnailPath(item.getAsyncThumbnailPath());
                if (!TextUtils.isEmpty(thumb)) {
                    item.setThumbnailPath(thumb);
                }
            }
            // Guards against the same item object appearing twice in the result.
            if (!selectedImages.contains(item)) {
                selectedImages.add(item);
            }
            // With maxCount 9, the scan stops right after the ninth selected item is added.
            if (maxCount > 0 && selectedImages.size() >= maxCount) {
                break;
            }
        }
        // Earliest selection first. The sign of the long difference is mapped to -1/0/1 rather
        // than cast to int, since a cast could flip the sign for gaps beyond the int range.
        Collections.sort(selectedImages, new Comparator<ImageItem>() {
            @Override
            public final int compare(ImageItem image1, ImageItem image2) {
                final long diff = image1.getSelectedTime() - image2.getSelectedTime();
                if (diff < 0L) {
                    return -1;
                }
                if (diff == 0L) {
                    return 0;
                }
                return 1;
            }
        });
        return selectedImages;
    }

    /**
     * Reaches only items already appended through imageByPath. Passing 0 as the time also resets
     * the selection time used for ordering.
     */
    public final void clearSelection() {
        HelperRegistry.getInstance().getConfig();
        for (ImageItem item : this.imageByPath.values()) {
            if (item.isSelected()) {
                item.setSelected(false, 0L);
            }
        }
    }

    /**
     * A null or empty path returns null without a map lookup.
     */
    public final ImageItem getImageByContentPath(final String contentPath) {
        if (TextUtils.isEmpty(contentPath)) {
            return null;
        }
        return imageByPath.get(contentPath);
    }

    /**
     * Loads a folder at most once per model. The empty list is stored before the thread starts,
     * which makes repeat calls no-ops and gives appendImages a list to fill when batches arrive.
     */
    public final void loadFolder(final String folderId) {
        if (this.folderImages.get(folderId) == null) {
            List<ImageItem> images = new ArrayList<>();
            this.folderImages.put(folderId, images);
            ReleasableRunnable loadRunnable = new ReleasableRunnable(new Runnable() {
                @Override
                public final void run() {
                    // "ALL" and "ALL_VIDEO" are built-in ids. Any other id is queried as a
                    // media-store bucket id.
                    if ("ALL".equals(folderId)) {
                        AlbumModel.this.loadAllImages();
                    } else if ("ALL_VIDEO".equals(folderId)) {
                        AlbumModel.this.loadVideos(false, null);
                    } else {
                        AlbumModel.this.loadSingleFolder(folderId);
                    }
                }
            });
            // Tracked so release() can empty this task before it starts.
            this.tasks.add(loadRunnable);
            com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            thread.setPriority(Priority.IMMEDIATE);
            thread.start(loadRunnable);
            // Only in V2 do videos for "ALL" load in parallel with the images. In V1,
            // loadAllImages loads them itself after the image rows.
            if ("ALL".equals(folderId) && isShowVideo() && useVideoV2) {
                ReleasableRunnable loadVideoTask = new ReleasableRunnable(new Runnable() {
                    @Override
                    public final void run() {
                        AlbumModel.this.loadVideos(true, null);
                    }
                });
                com.alibaba.doraemon.threadpool.Thread videoThread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
                videoThread.setPriority(Priority.IMMEDIATE);
                videoThread.start(loadVideoTask);
            }
        }
    }

    // Collects image batches for the "ALL" folder until both images and videos are ready, then shows them merged
    final void onAllImagesBatchLoaded(List<ImageItem> items) {
        // Without V2, image batches append unsorted because the query already returns them newest
        // first.
        if (useVideoV2) {
            // Once the merged list has been shown, later image batches append directly and the
            // folder is resorted by date.
            if (selection.fullyDispatched) {
                appendImages(items, "ALL", true);
            } else {
                if (items != null && !items.isEmpty()) {
                    selection.imageItems.addAll(items);
                }
                selection.imagesLoaded = true;
                selection.imageBatchCount++;
                // Stops images from waiting forever on videos. batchThreshold is 3, so the third
                // image batch with no video batch yet marks videos as loaded, isReady becomes
                // true, and the buffered images are shown. Videos that arrive later append
                // directly.
                if (selection.imageBatchCount >= selection.batchThreshold && !selection.videosLoaded) {
                    selection.videosLoaded = true;
                }
                if (selection.isReady()) {
                    selection.fullyDispatched = true;
                    // The merged list is images followed by videos. It is passed with sortByDate
                    // true so the two kinds interleave newest first.
                    appendImages(selection.getAllImages(), "ALL", true);
                }
            }
        } else {
            appendImages(items, "ALL", false);
        }
    }

    // Collects video batches for the "ALL" folder until both images and videos are ready, then shows them merged
    final void onAllVideosBatchLoaded(List<ImageItem> items) {
        // Outside V2, or after the merge has been shown, video batches append and resort so they
        // interleave by date with the images already in "ALL".
        if (useVideoV2 && !selection.fullyDispatched) {
            if (items != null && !items.isEmpty()) {
                selection.videoItems.addAll(items);
            }
            selection.videosLoaded = true;
            selection.videoBatchCount++;
            // Mirrors the image side: three video batches with no image batch yet release the
            // buffer without waiting for images.
            if (selection.videoBatchCount >= selection.batchThreshold && !selection.imagesLoaded) {
                selection.imagesLoaded = true;
            }
            if (selection.isReady()) {
                selection.fullyDispatched = true;
                appendImages(selection.getAllImages(), "ALL", true);
            }
        } else {
            appendImages(items, "ALL", true);
        }
    }

    /**
     * Runs on a pool thread. It pages every image row into items, posts a batch whenever batchSize
     * fills, and posts the tail. When videos are shown it also collects the timing record, and in
     * V1 it loads videos and commits the metrics.
     */
    final void loadAllImages() {
        AlbumInitInfo initInfo = null;
        // Timing is only collected when videos are shown, and every later metric step checks
        // initInfo for null.
        if (isShowVideo()) {
            initInfo = new AlbumInitInfo();
            initInfo.startTime = System.currentTimeMillis();
            initInfo.folderStartTime = initInfo.startTime;
            TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "startLoadAllImages"));
        }
        Cursor cursor = null;
        String[] columns = new String[]{"_data", "_id", "date_modified"};
        try {
            // Newest first. If the query throws, the cursor stays null and only the closing steps
            // run.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, "date_modified DESC");
        } catch (Exception error) {
            error.printStackTrace();
        }
        // folderEndTime marks the end of the image query. The thumbnail phase is timed from here
        // until every row has been processed.
        if (initInfo != null) {
            initInfo.folderEndTime = System.currentTimeMillis();
            initInfo.thumbStartTime = System.currentTimeMillis();
        }
        String[] thumbColumns = new String[]{"_data"};
        List<ImageItem> batchItems = new ArrayList();
        if (cursor != null) {
            try {
                if (initInfo != null) {
                    initInfo.imageCount = cursor.getCount();
                }
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    long id = cursor.getLong(1);
                    // Rows with an empty path are skipped and do not count toward a batch.
                    if (!TextUtils.isEmpty(path)) {
                        // The async branch skips the file-existence check and records size 0. The
                        // thumbnail is left as a "thumb:<path>:<id>" key to be resolved later.
                        if (useAsyncThumb) {
                            ImageItem item = new ImageItem(ImageItem.IMAGE, path, StringUtils3.concat("thumb:", path, ":" + id), 0L, cursor.getLong(2));
                            item.setOnItemStateChangedListener(this);
                            batchItems.add(item);
                            if (batchItems.size() >= batchSize) {
                                // firstShowTime is set on the first flush only, because later
                                // flushes see a non-zero value.
                                if (initInfo != null && initInfo.firstShowTime == 0L) {
                                    initInfo.firstShowTime = System.currentTimeMillis();
                                    TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "endFirstLoadAllImages"));
                                }
                                Handler handler = this.handler;
                                if (handler != null) {
                                    // The full list is handed to the post and a new list replaces
                                    // it, so a batch is never modified after it has been posted.
                                    final List<ImageItem> batch = batchItems;
                                    handler.post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            // When videos are shown, batches go through the merge
                                            // buffer. Otherwise they append straight to "ALL".
                                            if (isShowVideo()) {
                                                onAllImagesBatchLoaded(batch);
                                            } else {
                                                appendImages(batch, "ALL", false);
                                            }
                                        }
                                    });
                                }
                                batchItems = new ArrayList();
                            }
                        } else {
                            File file = new File(path);
                            // Rows whose file is gone from disk are dropped in the synchronous
                            // branch.
                            if (file.exists()) {
                                Cursor thumbCursor = null;
                                try {
                                    // Looks up the stored thumbnail for this image id. A failed
                                    // query leaves thumbCursor null, and the image path itself is
                                    // used as the thumbnail.
                                    thumbCursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, "image_id=?", new String[]{String.valueOf(id)}, null);
                                } catch (Exception error) {
                                    error.printStackTrace();
                                    TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "loadAllImages thumbnailCursor error:", Log.getStackTraceString(error)));
                                }
                                String thumbPath = path;
                                if (thumbCursor != null) {
                                    try {
                                        if (thumbCursor.moveToFirst()) {
                                            String cursorPath = thumbCursor.getString(0);
                                            if (!TextUtils.isEmpty(cursorPath)) {
                                                // A thumbnail row is used only if its file still
                                                // exists. Otherwise the thumbnail stays the full
                                                // image path.
                                                if (new File(cursorPath).exists()) {
                                                    thumbPath = cursorPath;
                                                }
                                            }
                                        }
                                    } finally {
                                        thumbCursor.close();
                                    }
                                }
                                // The item carries the "thumb:<path>:<id>" key, while the resolved
                                // thumbnail file is recorded in ThumbUrlCache under the row id.
                                String asyncPath = StringUtils3.concat("thumb:", path, ":" + id);
                                ThumbUrlCache thumbCache = ThumbUrlCache.getInstance();
                                if (TextUtils.isEmpty(thumbPath)) {
                                    thumbPath = "";
                                }
                                thumbCache.put(id, thumbPath);
                                long date = cursor.getLong(2);
                                // Unlike the async branch, the real file size is recorded here.
                                final ImageItem item = new ImageItem(ImageItem.IMAGE, path, asyncPath, file.length(), date);
                                item.setOnItemStateChangedListener(this);
                                batchItems.add(item);
                                if (batchItems.size() >= batchSize) {
                                    if (initInfo != null && initInfo.firstShowTime == 0L) {
                                        initInfo.firstShowTime = System.currentTimeMillis();
                                        TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "endFirstLoadAllImages"));
                                    }
                                    Handler handler = this.handler;
                                    if (handler != null) {
                                        final List<ImageItem> batch = batchItems;
                                        handler.post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                if (isShowVideo()) {
                                                    onAllImagesBatchLoaded(batch);
                                                } else {
                                                    appendImages(batch, "ALL", false);
                                                }
                                            }
                                        });
                                    }
                                    batchItems = new ArrayList();
                                }
                            }
                        }
                    }
                }
                // Posts the final partial batch. With 45 rows and a batch size of 20, this carries
                // the last 5.
                if (!batchItems.isEmpty()) {
                    if (initInfo != null && initInfo.firstShowTime == 0L) {
                        initInfo.firstShowTime = System.currentTimeMillis();
                        TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "endFirstLoadAllImages"));
                    }
                    Handler handler = this.handler;
                    if (handler != null) {
                        final List<ImageItem> finalBatch = batchItems;
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (isShowVideo()) {
                                    onAllImagesBatchLoaded(finalBatch);
                                } else {
                                    appendImages(finalBatch, "ALL", false);
                                }
                            }
                        });
                    }
                }
            } finally {
                // Closes the cursor even if building an item throws partway through.
                cursor.close();
            }
        }
        if (initInfo != null) {
            initInfo.thumbEndTime = System.currentTimeMillis();
        }
        // Handler posts run in order, so this runs after every image batch posted above. In V2 it
        // shows whatever the buffer holds if neither loader has triggered the merge.
        // loadVideos(true) posts the same check, so whichever loader finishes first releases the
        // buffer.
        Handler handler = this.handler;
        if (handler != null && isShowVideo()) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (useVideoV2 && !selection.fullyDispatched) {
                        selection.fullyDispatched = true;
                        appendImages(selection.getAllImages(), "ALL", true);
                    }
                }
            });
        }
        if (isShowVideo()) {
            TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "endLoadAllImages"));
        }
        // In V1, videos load on this same thread after the images, so the total time below covers
        // both passes.
        if (isShowVideo() && !useVideoV2) {
            TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "startLoadVideoUseV1"));
            loadVideos(true, initInfo);
            if (initInfo != null) {
                initInfo.endTime = System.currentTimeMillis();
                if (initInfo != null) {
                    DimensionValueSet dimensionSet = DimensionValueSet.create();
                    long totalTime = initInfo.endTime - initInfo.startTime;
                    // Buckets the total load time in milliseconds. For example, 1500 ms is above
                    // 1000 and at most 2000, so the level is "3".
                    dimensionSet.setValue("speedLevel", totalTime <= 0 ? "0" : totalTime <= 500 ? "1" : totalTime <= 1000 ? "2" : totalTime <= 2000 ? "3" : totalTime <= 5000 ? "4" : totalTime <= 10000 ? "5" : "6");
                    // Buckets the image count. For example, 250 images is above 200 and at most
                    // 300, so the level is "3".
                    dimensionSet.setValue("imgCountLevel", initInfo.imageCount <= 0 ? "0" : initInfo.imageCount <= 100 ? "1" : initInfo.imageCount <= 200 ? "2" : initInfo.imageCount <= 300 ? "3" : initInfo.imageCount <= 500 ? "4" : initInfo.imageCount <= 1000 ? "5" : initInfo.imageCount <= 2000 ? "6" : "7");
                    // Buckets the video count. For example, 45 videos is above 40 and at most 60,
                    // so the level is "3".
                    dimensionSet.setValue("videoCountLevel", initInfo.videoCount <= 0 ? "0" : initInfo.videoCount <= 20 ? "1" : initInfo.videoCount <= 40 ? "2" : initInfo.videoCount <= 60 ? "3" : initInfo.videoCount <= 80 ? "4" : initInfo.videoCount <= 100 ? "5" : "6");
                    MeasureValueSet measureSet = MeasureValueSet.create();
                    measureSet.setValue("pvTotalTime", MeasureValue.create(initInfo.endTime - initInfo.startTime));
                    measureSet.setValue("pvFolderImageTime", MeasureValue.create(initInfo.folderEndTime - initInfo.folderStartTime));
                    measureSet.setValue("pvImageThumbTime", MeasureValue.create(initInfo.thumbEndTime - initInfo.thumbStartTime));
                    // Time to the first posted image batch, measured from the start of the image
                    // query.
                    measureSet.setValue("pvImageFirstShowTime", MeasureValue.create(initInfo.firstShowTime - initInfo.folderStartTime));
                    measureSet.setValue("pvVideoTime", MeasureValue.create(initInfo.videoEndTime - initInfo.videoStartTime));
                    measureSet.setValue("pvVideoThumbTime", MeasureValue.create(initInfo.videoThumbEndTime - initInfo.videoThumbStartTime));
                    measureSet.setValue("pvVideoFirstShowTime", MeasureValue.create(initInfo.videoFirstShowTime - initInfo.videoStartTime));
                    // Commits under the same module and point names that the constructor
                    // registered once.
                    statistics.commit("photokit", "pkLoadPv2", dimensionSet, measureSet);
                }
            }
        }
    }

    /**
     * Works like the image pass of loadAllImages but is filtered to one bucket. It has no timing,
     * no video handling and no merge buffer, and batches append unsorted because the query is
     * already newest first.
     */
    final void loadSingleFolder(final String folderId) {
        Cursor cursor = null;
        String[] columns = new String[]{"_data", "_id", "date_modified"};
        try {
            // folderId is matched against bucket_id, so here it must be a media-store bucket id.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, "bucket_id=?", new String[]{folderId}, "date_modified DESC");
        } catch (Exception error) {
            error.printStackTrace();
        }
        String[] thumbColumns = new String[]{"_data"};
        List<ImageItem> batchItems = new ArrayList();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    long id = cursor.getLong(1);
                    if (!TextUtils.isEmpty(path)) {
                        // Same two branches as loadAllImages. The async branch builds items with a
                        // "thumb:" key and size 0, and the other branch checks the file and
                        // resolves the thumbnail path.
                        if (useAsyncThumb) {
                            ImageItem item = new ImageItem(ImageItem.IMAGE, path, StringUtils3.concat("thumb:", path, ":" + id), 0L, cursor.getLong(2));
                            item.setOnItemStateChangedListener(this);
                            batchItems.add(item);
                            if (batchItems.size() >= batchSize) {
                                Handler handler = this.handler;
                                if (handler != null) {
                                    final List<ImageItem> batch = batchItems;
                                    handler.post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            appendImages(batch, folderId, false);
                                        }
                                    });
                                }
                                batchItems = new ArrayList();
                            }
                        } else {
                            File file = new File(path);
                            // Missing files are dropped, as in loadAllImages.
                            if (file.exists()) {
                                Cursor thumbCursor = null;
                                try {
                                    thumbCursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, "image_id=?", new String[]{String.valueOf(id)}, null);
                                } catch (Exception error) {
                                    error.printStackTrace();
                                    TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "loadFolderImages thumbnailCursor error:", Log.getStackTraceString(error)));
                                }
                                String thumbPath = path;
                                if (thumbCursor != null) {
                                    try {
                                        if (thumbCursor.moveToFirst()) {
                                            String cursorPath = thumbCursor.getString(0);
                                            if (!TextUtils.isEmpty(cursorPath)) {
                                                if (new File(cursorPath).exists()) {
                                                    thumbPath = cursorPath;
                                                }
                                            }
                                        }
                                    } finally {
                                        thumbCursor.close();
                                    }
                                }
                                String asyncPath = StringUtils3.concat("thumb:", path, ":" + id);
                                ThumbUrlCache thumbCache = ThumbUrlCache.getInstance();
                                if (TextUtils.isEmpty(thumbPath)) {
                                    thumbPath = "";
                                }
                                // Records the resolved thumbnail under the row id, just as the
                                // "ALL" pass does.
                                thumbCache.put(id, thumbPath);
                                long date = cursor.getLong(2);
                                final ImageItem item = new ImageItem(ImageItem.IMAGE, path, asyncPath, file.length(), date);
                                item.setOnItemStateChangedListener(this);
                                batchItems.add(item);
                                if (batchItems.size() >= batchSize) {
                                    Handler handler = this.handler;
                                    if (handler != null) {
                                        final List<ImageItem> batch = batchItems;
                                        handler.post(new Runnable() {
                                            @Override
                                            public final void run() {
                                                appendImages(batch, folderId, false);
                                            }
                                        });
                                    }
                                    batchItems = new ArrayList();
                                }
                            }
                        }
                    }
                }
                // Posts the remaining partial batch, if any, to the same folder.
                Handler handler = this.handler;
                if (!batchItems.isEmpty() && handler != null) {
                    final List<ImageItem> finalBatch = batchItems;
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            appendImages(finalBatch, folderId, false);
                        }
                    });
                }
            } finally {
                // Closes the cursor even if item building throws partway through.
                cursor.close();
            }
        }
    }

    /**
     * Must run on the handler thread. folderId must already have a list in folderImages, which
     * loadFolder puts there. Otherwise folderItems is null.
     */
    final void appendImages(List<ImageItem> items, String folderId, boolean sortByDate) {
        if (items != null) {
            if (!items.isEmpty()) {
                List<ImageItem> folderItems = folderImages.get(folderId);
                Iterator<ImageItem> iterator = items.iterator();
                while (iterator.hasNext()) {
                    ImageItem item = iterator.next();
                    // The first item seen for a path becomes canonical. If a photo was appended to
                    // "ALL" first and then to its bucket folder, the bucket list receives the
                    // "ALL" instance, so both lists share one selection state.
                    if (!imageByPath.containsKey(item.getContentPath())) {
                        imageByPath.put(item.getContentPath(), item);
                        folderItems.add(item);
                    } else {
                        folderItems.add(imageByPath.get(item.getContentPath()));
                    }
                }
                if (sortByDate) {
                    // Newest first by date, again mapping the sign of the long difference rather
                    // than casting it to int. The whole folder list is resorted, not just the new
                    // batch.
                    Collections.sort(folderItems, new Comparator<ImageItem>() {
                        @Override
                        public final int compare(ImageItem left, ImageItem right) {
                            final long diff = right.getDate() - left.getDate();
                            if (diff < 0L) {
                                return -1;
                            }
                            if (diff == 0L) {
                                return 0;
                            }
                            return 1;
                        }
                    });
                }
                // Skipped for null or empty batches, so the listener only hears about real
                // additions.
                if (listener != null) {
                    listener.onFolderChanged(folderId);
                }
            }
        }
    }

    /**
     * With toAllFolder true, batches go to the "ALL" merge path and the run-end flush. With false,
     * they append unsorted to "ALL_VIDEO". initInfo is non-null only when called from
     * loadAllImages in V1.
     */
    final void loadVideos(final boolean toAllFolder, AlbumInitInfo initInfo) {
        Cursor cursor = null;
        if (initInfo != null) {
            initInfo.videoStartTime = System.currentTimeMillis();
        }
        if (toAllFolder) {
            TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "startLoadAllVideo"));
        }
        String[] columns = new String[]{"_data", "_id", "date_modified", "duration"};
        try {
            // Video rows come newest first, with the duration column used later for each item.
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, "date_modified DESC");
        } catch (Exception error) {
            error.printStackTrace();
        }
        if (initInfo != null) {
            initInfo.videoEndTime = System.currentTimeMillis();
        }
        // Makes sure the "endFirstLoadVideo" trace is logged once per run, whether it fires on the
        // first flush or at the end.
        boolean isFirstVideo = true;
        // Counts how many thumbnails had to be generated with getThumbnail. The count is reported
        // in the trace.
        int thumbFetchCount = 0;
        String[] thumbColumns = new String[]{"_data"};
        String thumbWhere = "video_id=?";
        List<ImageItem> batchItems = new ArrayList();
        if (initInfo != null) {
            initInfo.videoThumbStartTime = System.currentTimeMillis();
        }
        if (cursor != null) {
            try {
                if (initInfo != null) {
                    initInfo.videoCount = cursor.getCount();
                }
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    long id = cursor.getLong(1);
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(path)) {
                        // The synchronous branch gives each existing file up to two tries to find
                        // a thumbnail. Each try queries the thumbnail row first, and if that finds
                        // nothing, generates a bitmap and saves it.
                        if (!useAsyncThumb) {
                            File file = new File(path);
                            if (file.exists()) {
                                int attempt = 0;
                                String thumbPath = null;
                                while (true) {
                                    // The attempt limit. The loop exits by break once thumbPath is
                                    // set or after two tries, leaving thumbPath null if both fail.
                                    int loopCount = 2;
                                    if (attempt < loopCount) {
                                        Cursor thumbCursor = null;
                                        try {
                                            thumbCursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, thumbWhere, new String[]{String.valueOf(id)}, null);
                                        } catch (Exception error) {
                                            error.printStackTrace();
                                            TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "loadAllVideos thumbnailCursor error:", Log.getStackTraceString(error)));
                                        }
                                        String cursorPath = null;
                                        if (thumbCursor != null) {
                                            try {
                                                if (thumbCursor.moveToFirst()) {
                                                    cursorPath = thumbCursor.getString(0);
                                                    if (!TextUtils.isEmpty(cursorPath)) {
                                                        if (new File(cursorPath).exists()) {
                                                            thumbPath = cursorPath;
                                                        }
                                                    }
                                                }
                                            } finally {
                                                thumbCursor.close();
                                            }
                                        }
                                        // Also ends the second pass right after a bitmap saved on
                                        // the first pass set thumbPath, before any second
                                        // generation.
                                        if (!TextUtils.isEmpty(thumbPath)) {
                                            break;
                                        }
                                        thumbFetchCount++;
                                        // Kind 1 is the mini thumbnail size. The call may create
                                        // the thumbnail row, so a second query may then find it,
                                        // and it can return null.
                                        Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id, 1, null);
                                        // With no path in the thumbnail row, the bitmap goes to
                                        // the cache directory under a unique "<name>_<uuid>.jpg"
                                        // name, and that file becomes the item's thumbnail once
                                        // written. A row path whose file is missing is written
                                        // over instead.
                                        if (Doraemon.getContext() != null && TextUtils.isEmpty(cursorPath)) {
                                            String name = FileUtil.getFileNameWithoutExtension(path);
                                            String fileName = StringUtils3.concat(name, "_", UUID.randomUUID().toString(), ".jpg");
                                            File cacheDir = FileUtil.getCacheDirectory(Doraemon.getContext());
                                            String absPath = cacheDir.getAbsolutePath();
                                            cursorPath = StringUtils3.concat(absPath, "/", fileName);
                                        }
                                        // thumbPath changes only if the bitmap was actually
                                        // written, so a null bitmap or a failed save leads to the
                                        // next attempt.
                                        if (!TextUtils.isEmpty(cursorPath) && ImageUtils.saveBitmapToFile(cursorPath, thumbnail)) {
                                            thumbPath = cursorPath;
                                        }
                                        if (thumbnail != null) {
                                            // The bitmap is recycled right after saving unless a
                                            // global switch forbids recycling.
                                            if (!DoraemonSwitch.isBitmapRecycleForbidden()) {
                                                thumbnail.recycle();
                                            }
                                        }
                                        attempt++;
                                    } else {
                                        break;
                                    }
                                }
                                // Columns 2 and 3 supply the modified date and the duration.
                                // thumbPath may still be null if both attempts failed.
                                final ImageItem item = new ImageItem(ImageItem.VIDEO, path, thumbPath, file.length(), cursor.getLong(2), cursor.getLong(3));
                                item.setOnItemStateChangedListener(this);
                                batchItems.add(item);
                                if (batchItems.size() >= batchSize) {
                                    if (initInfo != null && initInfo.videoFirstShowTime == 0L) {
                                        initInfo.videoFirstShowTime = System.currentTimeMillis();
                                    }
                                    if (isFirstVideo) {
                                        isFirstVideo = false;
                                        TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "endFirstLoadVideo,avatarGeneratorTimes:", String.valueOf(thumbFetchCount)));
                                    }
                                    Handler handler = this.handler;
                                    if (handler != null) {
                                        final List<ImageItem> batch = batchItems;
                                        if (toAllFolder) {
                                            handler.post(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    onAllVideosBatchLoaded(batch);
                                                }
                                            });
                                        } else {
                                            handler.post(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    appendImages(batch, "ALL_VIDEO", false);
                                                }
                                            });
                                        }
                                    }
                                    batchItems = new ArrayList();
                                }
                            }
                            // Skips the async item construction below. This also drops videos
                            // whose file no longer exists.
                            continue;
                        }
                    }
                    // Async videos get no file check, size 0 and no thumbnail path. The
                    // "video:<path>:<id>" key is what getSelectedImages later resolves through
                    // ThumbnailCache.
                    String thumbSpec = StringUtils3.concat("video:", path, ":" + id);
                    final ImageItem item = new ImageItem(ImageItem.VIDEO, path, null, 0L, cursor.getLong(2), cursor.getLong(3));
                    item.setAsyncThumbnailPath(thumbSpec);
                    item.setOnItemStateChangedListener(this);
                    batchItems.add(item);
                    if (batchItems.size() >= batchSize) {
                        if (initInfo != null && initInfo.videoFirstShowTime == 0L) {
                            initInfo.videoFirstShowTime = System.currentTimeMillis();
                        }
                        if (isFirstVideo) {
                            isFirstVideo = false;
                            TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "endFirstLoadVideo,avatarGeneratorTimes:", String.valueOf(thumbFetchCount)));
                        }
                        Handler handler = this.handler;
                        if (handler != null) {
                            final List<ImageItem> finalBatch = batchItems;
                            if (toAllFolder) {
                                handler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        onAllVideosBatchLoaded(finalBatch);
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        appendImages(finalBatch, "ALL_VIDEO", false);
                                    }
                                });
                            }
                        }
                        batchItems = new ArrayList();
                    }
                }
                // Posts the final partial video batch to the same target as the full batches.
                if (!batchItems.isEmpty()) {
                    if (initInfo != null && initInfo.videoFirstShowTime == 0L) {
                        initInfo.videoFirstShowTime = System.currentTimeMillis();
                    }
                    if (isFirstVideo) {
                        isFirstVideo = false;
                        TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "endFirstLoadVideo,avatarGeneratorTimes:", String.valueOf(thumbFetchCount)));
                    }
                    final List<ImageItem> tail = batchItems;
                    Handler handler = this.handler;
                    if (handler != null) {
                        if (toAllFolder) {
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    onAllVideosBatchLoaded(tail);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    appendImages(tail, "ALL_VIDEO", false);
                                }
                            });
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // For "ALL", logs "endFirstLoadVideo" even when no batch was ever posted, then queues the
        // same V2 buffer flush that loadAllImages queues.
        if (toAllFolder) {
            if (isFirstVideo) {
                TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "endFirstLoadVideo,avatarGeneratorTimes:", String.valueOf(thumbFetchCount)));
            }
            Handler handler = this.handler;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (useVideoV2 && !selection.fullyDispatched) {
                            selection.fullyDispatched = true;
                            appendImages(selection.getAllImages(), "ALL", true);
                        }
                    }
                });
            }
        }
        // Marks the end of the video thumbnail phase, which ran after every row had been
        // processed.
        if (initInfo != null) {
            initInfo.videoThumbEndTime = System.currentTimeMillis();
        }
        if (toAllFolder) {
            TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "endLoadAllVideo"));
        }
    }

    /**
     * Builds the folder list at most once per model. The runnable collects into its own list, and
     * notifyFoldersLoaded copies it into the folders field on the handler thread, so the field
     * never holds a partial list.
     */
    public final void initFolders() {
        if (this.folders == null) {
            this.folders = new ArrayList();
            final ReleasableRunnable initTask = new ReleasableRunnable(new Runnable() {
                // Per-run counters and cover data, reset at the start of run().
                private int imageCount = 0;
                private String firstImageUrl = null;
                private long firstImageDate = 0;
                private int videoCount = 0;
                private String firstVideoUrl = null;
                private long firstVideoDate = 0;
                // The runnable's private result list, copied into the model's folders field by
                // notifyFoldersLoaded.
                final List<FolderInfo> folders = new ArrayList();

                @Override
                public final void run() {
                    this.imageCount = 0;
                    this.firstImageUrl = null;
                    this.firstImageDate = 0;
                    this.videoCount = 0;
                    this.firstVideoUrl = null;
                    this.firstVideoDate = 0;
                    // Mode 2 builds a single "ALL_VIDEO" folder and skips the image and bucket
                    // queries.
                    boolean showAllVideo = mode == 2;
                    if (showAllVideo) {
                        loadFirstVideo();
                        TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "initFolders: showAllVideoOnly: true, videoCount: ", String.valueOf(this.videoCount)));
                        String folderName = context.getString(ResourceIds.StringIds.chat_all_videos);
                        // The first FolderInfo argument is 1 for the video folder and 0 for
                        // image-based folders throughout.
                        folders.add(new FolderInfo(1, "ALL_VIDEO", folderName, this.firstVideoUrl, this.videoCount));
                        notifyFoldersLoaded();
                    } else {
                        Cursor cursor = null;
                        try {
                            String[] columns = new String[]{"_data", "_id", "date_modified"};
                            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, "date_modified DESC");
                        } catch (Exception error) {
                            error.printStackTrace();
                            TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "imageCursor error:", Log.getStackTraceString(error)));
                        }
                        if (cursor != null) {
                            try {
                                // Starts the "ALL" count at the total number of image rows.
                                this.imageCount += cursor.getCount();
                                if (cursor.moveToFirst()) {
                                    // The newest image's path is the cover, and it is replaced by
                                    // that image's thumbnail file if one exists.
                                    this.firstImageUrl = cursor.getString(0);
                                    this.firstImageDate = cursor.getLong(2);
                                    Cursor thumbCursor = null;
                                    try {
                                        String[] thumbColumns = new String[]{"_data"};
                                        String[] thumbArgs = new String[]{String.valueOf(cursor.getLong(1))};
                                        thumbCursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, "image_id=?", thumbArgs, null);
                                    } catch (Exception error) {
                                        error.printStackTrace();
                                        TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "loadAllImageFolder thumbnailCursor error:", Log.getStackTraceString(error)));
                                    }
                                    if (thumbCursor != null) {
                                        try {
                                            if (thumbCursor.moveToFirst()) {
                                                String thumbPath = thumbCursor.getString(0);
                                                if (!TextUtils.isEmpty(thumbPath)) {
                                                    if (new File(thumbPath).exists()) {
                                                        this.firstImageUrl = thumbPath;
                                                    }
                                                }
                                            }
                                        } finally {
                                            thumbCursor.close();
                                        }
                                    }
                                }
                            } finally {
                                cursor.close();
                            }
                        }
                        // In mode 1, "ALL_VIDEO" is added only when videos exist, and the videos
                        // are counted into "ALL".
                        if (isShowVideo()) {
                            loadFirstVideo();
                            TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "initFolders: showVideo: true, showAllVideoOnly: false, videoCount: ", String.valueOf(this.videoCount)));
                            if (this.videoCount > 0) {
                                String videoFolderName = context.getString(ResourceIds.StringIds.chat_all_videos);
                                folders.add(new FolderInfo(1, "ALL_VIDEO", videoFolderName, this.firstVideoUrl, this.videoCount));
                            }
                            this.imageCount = this.imageCount + this.videoCount;
                            // The newest video becomes the "ALL" cover if it is newer and has a
                            // thumbnail. For example, with image date 1000 and video date 1200,
                            // the video thumbnail is used.
                            if (this.firstVideoDate > this.firstImageDate && !TextUtils.isEmpty(this.firstVideoUrl)) {
                                this.firstImageUrl = this.firstVideoUrl;
                            }
                            TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "initFolders: showVideo: true, showAllVideoOnly: false, imageCount: ", String.valueOf(this.imageCount)));
                            String allFolderName = context.getString(ResourceIds.StringIds.chat_all_pics_and_videos);
                            // Inserted at index 0 so "ALL" comes before "ALL_VIDEO".
                            folders.add(0, new FolderInfo(0, "ALL", allFolderName, this.firstImageUrl, this.imageCount));
                        } else {
                            TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "initFolders: showVideo: false, showAllVideoOnly: false, imageCount: ", String.valueOf(this.imageCount)));
                            String allImageName = context.getString(ResourceIds.StringIds.chat_all_pics);
                            folders.add(new FolderInfo(0, "ALL", allImageName, this.firstImageUrl, this.imageCount));
                        }
                        // Bucket folders are appended after the built-in ones, and only then are
                        // the folders published.
                        loadOtherImageFolders();
                        notifyFoldersLoaded();
                    }
                }

                // Sets videoCount and the newest video's date and cover thumbnail. A thumbnail row
                // is tried up to twice, with a bitmap generated between the tries.
                private void loadFirstVideo() {
                    Cursor cursor = null;
                    try {
                        String[] columns = new String[]{"_id", "date_modified"};
                        cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null, "date_modified DESC");
                    } catch (Exception error) {
                        error.printStackTrace();
                        TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "loadAllImageFolder videoCursor error:", Log.getStackTraceString(error)));
                    }
                    if (cursor != null) {
                        try {
                            this.videoCount = cursor.getCount();
                            if (cursor.moveToFirst()) {
                                // Reset so that only a thumbnail file confirmed to exist counts as
                                // the cover.
                                this.firstVideoUrl = null;
                                long videoId = cursor.getLong(0);
                                this.firstVideoDate = cursor.getLong(1);
                                for (int attempt = 0; attempt < 2; attempt++) {
                                    Cursor thumbCursor = null;
                                    try {
                                        String[] thumbColumns = new String[]{"_data"};
                                        String[] thumbArgs = new String[]{String.valueOf(videoId)};
                                        thumbCursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, "video_id=?", thumbArgs, null);
                                    } catch (Exception error) {
                                        error.printStackTrace();
                                        TraceLog.traceInfo(logTag, StringUtils3.concat(logPrefix, "loadAllImageFolder videoThumbnailCursor error:", Log.getStackTraceString(error)));
                                    }
                                    String thumbPath = null;
                                    if (thumbCursor != null) {
                                        try {
                                            if (thumbCursor.moveToFirst()) {
                                                thumbPath = thumbCursor.getString(0);
                                                if (!TextUtils.isEmpty(thumbPath)) {
                                                    if (new File(thumbPath).exists()) {
                                                        this.firstVideoUrl = thumbPath;
                                                    }
                                                }
                                            }
                                        } finally {
                                            thumbCursor.close();
                                        }
                                    }
                                    // Stops as soon as a cover exists. After two misses
                                    // firstVideoUrl stays null, so the "ALL" cover keeps the image
                                    // and the mode-2 folder has no cover.
                                    if (!TextUtils.isEmpty(this.firstVideoUrl)) {
                                        break;
                                    }
                                    Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId, 1, null);
                                    // The generated bitmap is saved only when the row named a path
                                    // whose file is missing. With no row at all, the second try
                                    // depends on getThumbnail having created one.
                                    if (!TextUtils.isEmpty(thumbPath)) {
                                        ImageUtils.saveBitmapToFile(thumbPath, thumbnail);
                                    }
                                    if (thumbnail != null) {
                                        if (!DoraemonSwitch.isBitmapRecycleForbidden()) {
                                            thumbnail.recycle();
                                        }
                                    }
                                }
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }

                // Produces one FolderInfo per image bucket, holding its id, display name, a sample
                // path and the row count.
                private void loadOtherImageFolders() {
                    Cursor cursor = null;
                    String[] columns = new String[]{"bucket_id", "bucket_display_name", "_data", "count(_id)"};
                    // Closes the WHERE clause early to append a GROUP BY on the bucket id
                    String where = " 0==0) group by bucket_id --(";
                    ContentResolver resolver = context.getContentResolver();
                    try {
                        cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, where, null, "");
                    } catch (Exception error) {
                        error.printStackTrace();
                        String errorMsg = StringUtils3.concat(logPrefix, "loadOtherImageFolders error:", Log.getStackTraceString(error));
                        TraceLog.traceInfo(logTag, errorMsg);
                    }
                    if (cursor != null) {
                        try {
                            while (cursor.moveToNext()) {
                                int idIndex = cursor.getColumnIndex("bucket_id");
                                String id = cursor.getString(idIndex);
                                int nameIndex = cursor.getColumnIndex("bucket_display_name");
                                String display = cursor.getString(nameIndex);
                                int dataIndex = cursor.getColumnIndex("_data");
                                String url = cursor.getString(dataIndex);
                                // The aggregate column is read by position because its result name
                                // is the expression, not a plain column name.
                                int countIndex = 3;
                                int count = cursor.getInt(countIndex);
                                // These bucket folders carry raw bucket ids, which loadFolder
                                // later queries through loadSingleFolder.
                                folders.add(new FolderInfo(0, id, display, url, count));
                                String logMsg = StringUtils3.concat(logPrefix, "loadOtherImageFolders", " folder:", display, " path:", url, " count:" + count);
                                TraceLog.traceInfo(logTag, logMsg);
                            }
                        } finally {
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                        }
                    }
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

                // If release() has already cleared the handler, nothing is posted, so the folders
                // field stays empty and onLoaded never fires.
                private void notifyFoldersLoaded() {
                    Handler handler = AlbumModel.this.handler;
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                // Appends rather than replaces, because initFolders already set
                                // the field to an empty list that callers may hold.
                                AlbumModel.this.folders.addAll(folders);
                                if (listener != null) {
                                    listener.onLoaded();
                                }
                            }
                        });
                    }
                }
            });
            this.tasks.add(initTask);
            com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            thread.setPriority(Priority.IMMEDIATE);
            thread.start(initTask);
        }
    }

    /**
     * Tasks not yet started become no-ops. A task already running keeps querying, but its later
     * posts are skipped because the handler is gone. Runnables already queued on the looper still
     * run, and their listener calls are null-checked.
     */
    public final void release() {
        Iterator<ReleasableRunnable> it = this.tasks.iterator();
        while (it.hasNext()) {
            // Drops the wrapped runnable, so ReleasableRunnable.run finds null and returns.
            it.next().task = null;
        }
        this.handler = null;
        this.listener = null;
    }

    /**
     * Wall-clock timestamps in milliseconds for one loadAllImages run. A field still at 0 means
     * that phase was never reached.
     */
    static final class AlbumInitInfo {
        long startTime;
        long folderStartTime;
        long folderEndTime;
        long thumbStartTime;
        long thumbEndTime;
        long firstShowTime;
        int imageCount;
        long videoStartTime;
        long videoEndTime;
        long videoThumbStartTime;
        long videoThumbEndTime;
        long videoFirstShowTime;
        int videoCount;
        long endTime;

        private AlbumInitInfo() {
        }
    }

    /**
     * Buffers the "ALL" image and video batches in V2 until both kinds have arrived or one kind
     * has posted batchThreshold batches. It is created once per model and never reset, so the
     * merge happens at most once.
     */
    final class SelectionState {
        List<ImageItem> imageItems;
        List<ImageItem> videoItems;
        boolean imagesLoaded;
        boolean videosLoaded;
        int imageBatchCount;
        int videoBatchCount;
        /**
         * Three batches of one kind release the buffer without waiting for the other kind.
         */
        private final int batchThreshold;
        /**
         * Once true, every later batch bypasses the buffer and appends directly.
         */
        boolean fullyDispatched;

        public SelectionState() {
            this.batchThreshold = 3;
            this.imageItems = new ArrayList();
            this.videoItems = new ArrayList();
            this.fullyDispatched = false;
        }

        public final boolean isReady() {
            return this.imagesLoaded && this.videosLoaded;
        }

        /**
         * Images followed by videos. Their final order comes from the date sort that appendImages
         * applies to this list.
         */
        public final List<ImageItem> getAllImages() {
            int total = this.imageItems.size() + this.videoItems.size();
            List<ImageItem> combined = new ArrayList(total);
            combined.addAll(this.imageItems);
            combined.addAll(this.videoItems);
            return combined;
        }
    }

    /**
     * Wraps a task so release() can empty it. Once task is null, run() does nothing.
     */
    static final class ReleasableRunnable implements Runnable {
        Runnable task;

        private ReleasableRunnable(Runnable runnable) {
            this.task = runnable;
        }

        @Override
        public final void run() {
            if (task != null) {
                task.run();
            }
        }
    }
}
