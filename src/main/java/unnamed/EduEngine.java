/*
 * Fetches an education catalogue through TvLwpService and FeedsManagement calls and reshapes the
 * replies into menu, subject, course, lesson and play-link objects delivered through
 * ResultCallback. The flow narrows step by step: fetchItemsByType gives top-level categories,
 * fetchLessonItems the subjects under one, updateItem the courses of a subject, loadLessons the
 * lessons of a course, and updateLesson the video link of one lesson. Each list result is kept in
 * an in-memory map keyed by type or id, and a non-empty entry is returned without a new request.
 * Courses with their lessons are also written as JSON to a disk LRU cache, and CourseLoader reuses
 * those lessons when the stored updateTime still matches the server's.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.study.edu.data.Course;
import com.alibaba.dingtalk.study.edu.data.Lesson;
import com.alibaba.dingtalk.study.edu.idl.model.CategoryNodeModel;
import com.alibaba.dingtalk.study.edu.idl.model.PlanetFeedPlayInfoRspModel;
import com.alibaba.dingtalk.study.edu.idl.model.PlanetFeedVideoPlayInfoReqModel;
import com.alibaba.dingtalk.study.edu.idl.model.PlanetFeedsInfoModel;
import com.alibaba.dingtalk.study.edu.idl.model.QueryEduCategoryListReqModel;
import com.alibaba.dingtalk.study.edu.idl.model.QueryFeedsByCategoryIdReqModel;
import com.alibaba.dingtalk.study.edu.idl.model.QueryFeedsByCategoryIdRspModel;
import com.alibaba.dingtalk.study.edu.idl.model.QuerySeriesFeedsReqModel;
import com.alibaba.dingtalk.study.edu.idl.model.QuerySeriesFeedsRspModel;
import com.alibaba.dingtalk.study.edu.idl.model.QueryTvRecommandContentModel;
import com.alibaba.dingtalk.study.edu.idl.model.QueryTvRecommandContentResultModel;
import com.alibaba.dingtalk.study.edu.idl.model.SeriesFeedItemInfoModel;
import com.alibaba.dingtalk.study.edu.idl.model.TvRecommandContentVOModel;
import com.alibaba.dingtalk.study.edu.idl.service.FeedsManagement;
import com.alibaba.dingtalk.study.edu.idl.service.TvLwpService;
import com.alibaba.doraemon.impl.cache.DiskLruCache;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class EduEngine extends LessonService {
    /**
     * Passed as the first argument to every LiveLogger call in this class.
     */
    static final Object TAG = "EduEngine";

    /**
     * Disk store of encoded courses keyed by course id; it stays null if opening fails, and then
     * every disk step is skipped and only the in-memory maps are used.
     */
    private DiskLruCache diskCache;

     // 一级菜单缓存
    private HashMap<Integer, List<GradeInfo>> gradeCache = new HashMap<>();

     // 年级缓存
    private HashMap<String, List<SubjectInfo>> subjectCache = new HashMap<>();

    // 学科章节缓存 主要为系列课缓存
    private HashMap<String, List<Lesson>> lessonCache = new HashMap<>();

    // 学科含有的课程缓存
    HashMap<String, List<Course>> subjectCourses = new HashMap<>();

    /**
     * In-memory mirror of the disk cache by course id, read first by loadCourse; a stored null
     * records that the disk held nothing for that id, and because the lookup uses containsKey that
     * null also counts as a hit.
     */
    private HashMap<String, Course> courseMap = new HashMap<>();

    /**
     * Last lesson handed to cacheLesson for each course id; it is only touched while holding its
     * own monitor.
     */
    private HashMap<String, Lesson> lessonMap = new HashMap<>();

    /**
     * Opens the cache under the "course" directory with a size limit of 20 * 1024 * 1024 =
     * 20,971,520 bytes; a failure is only printed, leaving diskCache null.
     */
    public EduEngine() {
        try {
            diskCache = DiskLruCache.open(new File(CacheDirs.getCacheDir("course")),
                1, 1, 20 * 1024 * 1024);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a feed whose feedType is 2 becomes a Course, with id, title and updateTime copied and
     * lessonList left unset for CourseLoader to fill; any other feed, or null, gives null, which
     * updateItem drops.
     */
    static Course toCourse(PlanetFeedsInfoModel feed) {
        if (feed != null && feed.feedType != null && feed.feedType.intValue() == 2) {
            Course course = new Course();
            course.id = feed.feedId;
            course.title = feed.title;
            course.updateTime = feed.updateTime;
            return course;
        }

        return null;
    }

    /**
     * Returns the first lesson whose id equals lessonId by linear scan, or null for an empty id, a
     * null or empty list, or no match; updateEntry uses it to pick the entry's current lesson.
     */
    static Lesson findLessonById(String lessonId, List<Lesson> lessonList) {
        if (TextUtils.isEmpty(lessonId) || lessonList == null || lessonList.size() <= 0) return null;

        for (Lesson lesson: lessonList) {
            if (TextUtils.equals(lesson.id, lessonId)) return lesson;
        }

        return null;
    }

    /**
     * Writes the course as JSON to the disk cache under its id, then records it in courseMap in
     * every case, so a later loadCourse finds it even when the disk write failed.
     */
    private void saveCourseToCache(Course course) {
        if (course == null) return;

        if (diskCache != null) {
            try {
                DiskLruCache.Editor editor = diskCache.edit(course.id);
                OutputStream os = editor.newOutputStream(0, 1, 0);
                try {
                    byte[] data = JsonCodecFactory.create(null).encode(course, false);
                    os.write(data);
                    // Commits only after the full write; on an encode or write error the edit is
                    // aborted so no partial entry is kept.
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    editor.abort();
                } finally {
                    // The stream is closed on both paths, and a failure here falls through to the
                    // outer catch.
                    os.close();
                }

                LiveLogger.log(TAG, "[saveCourseToCache]" );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        courseMap.put(course.id, course);
    }

    /**
     * Fills lessonList for each course of one list, one course at a time. A local copy is used at
     * once and the loop continues, while a network load ends the current call and the load's
     * callback calls loadNext again, so at most one request is in flight. When the index passes
     * the end, only courses that have lessons are reported.
     */
    final class CourseLoader {
        List<Course> courses;
        /**
         * Set by updateItem before the first loadNext; the loader itself never reads it.
         */
        AtomicBoolean started = new AtomicBoolean(false);
        private AtomicInteger nextIndex = new AtomicInteger();
        ResultCallback<List<Course>> callback;

        public CourseLoader(List<Course> courses, ResultCallback<List<Course>> callback) {
            this.courses = courses;
            this.callback = callback;
            // Starts at -1 so the first incrementAndGet in loadNext yields index 0.
            nextIndex.set(-1);
        }

        /**
         * Example with [A, B] where A's stored updateTime matches and B's does not: index 0 copies
         * A's lessons and loops, index 1 starts loadLessons for B and returns, B's callback calls
         * loadNext, index 2 equals size 2, and the filter runs.
         */
        final void loadNext() {
            while (nextIndex.incrementAndGet() < courses.size()) {
                Course course = courses.get(nextIndex.get());
                if (course == null || TextUtils.isEmpty(course.id)) continue;
                // A course that already has a lessonList, even an empty one, is left as is.
                if (course.lessonList != null) continue;
                Course localCourse = loadCourse(course.id);
                // Lessons come from the stored copy only when its updateTime equals the server
                // value that toCourse copied; otherwise they are fetched again.
                if (localCourse != null && localCourse.updateTime == course.updateTime) {
                    LiveLogger.log(TAG, "[request] course form local");
                    course.lessonList = localCourse.lessonList;
                } else {
                    // If lessonCache already holds lessons for this id, the callback runs at once,
                    // so loadNext recurses before this call returns.
                    loadLessons(course.id, new ResultCallback<List<Lesson>>() {
                        @Override
                        public void onSuccess2(List<Lesson> lessonList) {
                            // Each fetched course is saved to disk and to courseMap, so a later
                            // pass can match its updateTime locally.
                            course.lessonList = lessonList;
                            saveCourseToCache(course);
                            loadNext();
                        }

                        @Override
                        public void onError(ErrorInfo error) {
                            // A failed course keeps a null lessonList and is dropped by the filter
                            // below.
                            loadNext();
                        }
                    });
                    // Ends this pass; the callback above resumes the walk.
                    return;
                }
            }

            // Keeps only courses with at least one lesson and logs the rest, so the list can
            // shrink, e.g. 5 courses with 2 failed loads give 3.
            List<Course> result = new ArrayList<>();
            for (Course element : courses) {
                if (element.lessonList != null && element.lessonList.size() > 0) {
                    result.add(element);
                } else {
                    LiveLogger.log(TAG, "[CourseLoader] filter :",
                            element.title);
                }
            }

            LiveLogger.log(TAG, "[CourseLoader][callbackResult] size:",
                    courses.size(), "--->", result.size());
            notifySuccess(callback, result);
        }
    }

    /*
    *  首页推荐内容
    */
    @Override
    public void fetchEntries(int gradeType, final ResultCallback<List<PrimaryPageItem>> callback) {
        // Requests recommended content for the given grade type; each non-null item becomes one
        // PrimaryPageItem holding only its feed id, item id and cover, with lessons filled later
        // by updateEntry.
        QueryTvRecommandContentModel queryTvRecommandContentModel = new QueryTvRecommandContentModel();
        queryTvRecommandContentModel.gradeType = gradeType;
        ServiceLocator.getService(TvLwpService.class).queryRecommandContent(queryTvRecommandContentModel,
            new CallbackAdapter<QueryTvRecommandContentResultModel>(){

                @Override
                public void onSuccess2(QueryTvRecommandContentResultModel result) {
                    // A null or empty reply is an error, while a reply whose items are all null
                    // succeeds with an empty list.
                    if (result == null || result.recommandContentList == null ||  result.recommandContentList.size() <= 0) {
                        LiveLogger.log(TAG, "[getPrimaryPageData] failed: result empty");
                        notifyError(callback, new ApiError(-1, "result empty"));
                        return;
                    }

                    List<PrimaryPageItem> recommandItems = new ArrayList<>();
                    for (TvRecommandContentVOModel item: result.recommandContentList) {
                        if (item != null) {
                            PrimaryPageItem data = new PrimaryPageItem();
                            data.feedId = item.feedId;
                            data.itemId = item.itemId;
                            data.coverUrl = item.cover;
                            LiveLogger.log(TAG, "[getPrimaryPageData]",
                                new GsonBuilder().create().toJson(item));
                            recommandItems.add(data);
                        } else {
                            LiveLogger.log(TAG, "[getPrimaryPageData] null");
                        }
                    }

                    notifySuccess(callback, recommandItems);

                }

                @Override
                public void onError(ErrorInfo error) {
                    LiveLogger.log(TAG, "[getPrimaryPageData] error: ", error.toString());
                    notifyError(callback, error);
                }
            });
    }

    @Override
    public void updateEntry(final PrimaryPageItem info, final ResultCallback<PrimaryPageItem> callback) {
        // The entry's feedId is used as the course id for loadLessons; on success the same info
        // object is filled and returned, with currentLesson null when itemId matches no lesson.
        if (info != null) {
            loadLessons(info.feedId, new ResultCallback<List<Lesson>>() {
                @Override
                public void onSuccess2(List<Lesson> lessonList) {
                    if (lessonList != null) {
                        info.currentLesson = findLessonById(info.itemId, lessonList);
                        info.lessons = lessonList;
                        notifySuccess(callback, info);
                    } else {
                        notifyError(callback, new ApiError(-1, "result empty"));
                    }
                }

                @Override
                public void onError(ErrorInfo error) {
                    notifyError(callback, error);
                }
            });
        } else {
            notifyError(callback, new ApiError(-1, "info null"));
        }
    }

    /*
    * 一级目录列表
    *
    */
    @Override
    public void fetchItemsByType(final int type, final ResultCallback<List<GradeInfo>> callback) {
        // A non-empty cached list for this type is returned directly; an empty one counts as a
        // miss and triggers a new request.
        List<GradeInfo> cahceRes = gradeCache.get(type);
        if (cahceRes != null && cahceRes.size() > 0) {
            LiveLogger.log(TAG, "[getGradList]", type, " success from cache : ",
                    cahceRes.size());
            notifySuccess(callback, cahceRes);
        } else {
            QueryEduCategoryListReqModel queryEduCategoryListReqModel = new QueryEduCategoryListReqModel();
            queryEduCategoryListReqModel.type = type;
            ServiceLocator.getService(TvLwpService.class).queryCategoryList( queryEduCategoryListReqModel,
              new CallbackAdapter<List<CategoryNodeModel>>(){
                    @Override
                    public void onSuccess2(List<CategoryNodeModel> result) {
                        if (result == null || result.size() <= 0) {
                            LiveLogger.log(TAG, "[getGradList]", type, " failed:result empty");
                            notifyError(callback, new ApiError(-1, "result empty"));
                            return;
                        }

                        // The cached list instance is reused and cleared rather than replaced, so
                        // a list handed out earlier for this type is refilled in place.
                        List<GradeInfo> gradeInfos = gradeCache.get(type);
                        if (gradeInfos == null) {
                            gradeInfos = new ArrayList<>();
                            gradeCache.put(type, gradeInfos);
                        } else {
                            gradeInfos.clear();
                        }

                        for (CategoryNodeModel item: result) {
                            LiveLogger.log(TAG, "[getGradList]", new GsonBuilder().create().toJson(item));
                            // One GradeInfo is added per node even when its data is null, leaving
                            // that entry's id and name null, so the result size always matches the
                            // reply size.
                            GradeInfo gradeInfo = new GradeInfo();
                            gradeInfos.add(gradeInfo);
                            if (item.data != null) {
                                // The numeric categoryId becomes a string id, which
                                // fetchLessonItems later turns back into a long with
                                // ConvertVoUtil.toLong.
                                gradeInfo.id = String.valueOf(item.data.categoryId);
                                gradeInfo.name = item.data.categoryName;
                            } else {
                                LiveLogger.log(TAG, "[getGradList]", type, " error: node data null");
                            }
                        }

                        LiveLogger.log(TAG, "[getGradList]", type, " size:", result.size());
                        notifySuccess(callback, gradeInfos);
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        LiveLogger.log(TAG, "[getGradList]", type, " failed: ", error.getMessage());
                        notifyError(callback, error);
                    }
                }
            );
         }
    }

    /*
    * 年级学科内容列表
    *
    */
    @Override
    public void fetchLessonItems(final String id, final ResultCallback<List<SubjectInfo>> callback) {
        // An empty id fails at once; otherwise the same cache-then-request steps as
        // fetchItemsByType run, keyed by the grade id and querying by categoryId instead of type.
        if (!TextUtils.isEmpty(id)) {
            List<SubjectInfo> cacheRes = subjectCache.get(id);
            if (cacheRes != null && cacheRes.size() > 0) {
                LiveLogger.log(TAG, "[getGradeSubject] success from cache");
                notifySuccess(callback, cacheRes);
            } else {
                QueryEduCategoryListReqModel queryEduCategoryListReqModel = new QueryEduCategoryListReqModel();
                queryEduCategoryListReqModel.categoryId = ConvertVoUtil.toLong(id);
                LiveLogger.log(TAG, "[getGradeSubject]");
                ServiceLocator.getService(TvLwpService.class).queryCategoryList(queryEduCategoryListReqModel,
                  new CallbackAdapter<List<CategoryNodeModel>>(){

                        @Override
                        public void onSuccess2(List<CategoryNodeModel> result) {
                            if (result == null || result.size() <= 0) {
                                LiveLogger.log(TAG, "[getGradeSubject]", id, " failed:result empty");
                                notifyError(callback, new ApiError(-1, "result empty"));
                                return;
                            }

                            List<SubjectInfo> subjectInfos = subjectCache.get(id);
                            if(subjectInfos == null) {
                                subjectInfos = new ArrayList<>();
                                subjectCache.put(id, subjectInfos);
                            } else {
                                subjectInfos.clear();
                            }

                            for (CategoryNodeModel item: result) {
                                LiveLogger.log(TAG, "[getGradeSubject]", new GsonBuilder().create().toJson(item));
                                // As in fetchItemsByType, a node without data still adds an entry
                                // with null id and name.
                                SubjectInfo subjectInfo = new SubjectInfo();
                                subjectInfos.add(subjectInfo);
                                if (item.data != null) {
                                    subjectInfo.id = String.valueOf(item.data.categoryId);
                                    subjectInfo.name = item.data.categoryName;
                                } else {
                                    LiveLogger.log(TAG, "[getGradeSubject]", id, " error: node data null");
                                }
                            }

                            LiveLogger.log(TAG, "[getGradeSubject]", id, " size:", result.size());

                            notifySuccess(callback, subjectInfos);
                        }

                        @Override
                        public void onError(ErrorInfo error) {
                            LiveLogger.log(TAG, "[getGradeSubject]", id, " failed: ", error.getMessage());
                            notifyError(callback, error);
                        }
                    }
                );
            }
        } else {
            notifyError(callback, new ApiError(-1, "id wrong"));
            LiveLogger.log(TAG, "[getGradeSubject]", id, " failed: id wrong");
        }
    }

    /*
       学科内容-课程列表
    */
    @Override
    public void updateItem(final SubjectInfo subjectInfo, final ResultCallback<SubjectInfo> callback) {
        // Both a subject and its id are required, since the id keys the cache and becomes the
        // request's categoryId.
        if (subjectInfo == null || TextUtils.isEmpty(subjectInfo.id)) {
            LiveLogger.log(TAG, "[getSubjectCourse] failed:param error");
            notifyError(callback, new ApiError(-1, "param error"));
            return;
        }

        // Once CourseLoader finishes, the cache holds only the courses it kept, so a cache hit
        // returns the filtered list.
        List<Course> cacheRes = subjectCourses.get(subjectInfo.id);
        if (cacheRes != null && cacheRes.size() > 0) {
            subjectInfo.courses = cacheRes;
            notifySuccess(callback, subjectInfo);
        } else {
            LiveLogger.log(TAG, "[getSubjectCourse]");
            QueryFeedsByCategoryIdReqModel queryFeedsByCategoryIdReqModel = new QueryFeedsByCategoryIdReqModel();
            // A single request for the first page, index 0 with page size 50; no later page is
            // requested.
            queryFeedsByCategoryIdReqModel.resourceType = 7;
            queryFeedsByCategoryIdReqModel.categoryId = ConvertVoUtil.toLong(subjectInfo.id);
            queryFeedsByCategoryIdReqModel.index = 0;
            queryFeedsByCategoryIdReqModel.pageSize = 50;
            ServiceLocator.getService(TvLwpService.class).queryFeedsByCategoryId(queryFeedsByCategoryIdReqModel,
              new CallbackAdapter<QueryFeedsByCategoryIdRspModel>(){
                    @Override
                    public void onSuccess2(QueryFeedsByCategoryIdRspModel result) {
                        if (result == null || result.feedList == null || result.feedList.size() <= 0) {
                            LiveLogger.log(TAG, "[getSubjectCourse] failed:result empty");
                            notifyError(callback, new ApiError(-1, "result empty"));
                            return;
                        }

                        // The unfiltered list goes into the cache at once and is then filled from
                        // toCourse; an existing list is appended to, not cleared.
                        List<Course> courses = subjectCourses.get(subjectInfo.id);
                        if (courses == null) {
                            courses = new ArrayList<>();
                            subjectCourses.put(subjectInfo.id, courses);
                        }

                        for (PlanetFeedsInfoModel item: result.feedList) {
                            LiveLogger.log(TAG, "[getLessons]", new GsonBuilder().create().toJson(item));
                            Course tmp = toCourse(item);
                            if (tmp != null) courses.add(tmp);
                        }

                        subjectInfo.courses = courses;

                        // On success the filtered list replaces both the cache entry and
                        // subjectInfo.courses; onError still reports success with subjectInfo as
                        // it stands.
                        CourseLoader loader = new CourseLoader(subjectInfo.courses, new ResultCallback<List<Course>>() {
                            @Override
                            public void onSuccess2(List<Course> courseList) {
                                subjectCourses.put(subjectInfo.id, courseList);
                                subjectInfo.courses = courseList;
                                notifySuccess(callback, subjectInfo);
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                notifySuccess(callback, subjectInfo);
                            }
                        });

                        // An empty course list, e.g. when no feed has feedType 2, goes to the
                        // loader's onError, which reports success to the caller with an empty
                        // courses list.
                        if (!loader.started.get()) {
                            loader.started.set(true);
                            if (loader.courses == null || loader.courses.size() == 0) {
                                notifyError(loader.callback, new ApiError(-1, "list is empty"));
                            } else {
                                LiveLogger.log(TAG, "[CourseLoader] ", loader.courses.size());
                                loader.loadNext();
                            }
                        }

                        // The count is the unfiltered one, and while network loads are pending it
                        // is logged before the caller's callback runs.
                        LiveLogger.log(TAG, "[getSubjectCourse] success size:", courses.size());
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        LiveLogger.log(TAG, "[getSubjectCourse] failed:", error.getMessage());
                        notifyError(callback, error);
                    }
                }
            );
        }
    }

    @Override
    public void cacheLesson(Lesson lesson) {
        // Keyed by the lesson's courseId, so only the latest lesson per course is kept, and
        // getLesson looks it up by that same id; both lock lessonMap.
        synchronized (lessonMap) {
            lessonMap.put(lesson.courseId, lesson);
        }
    }

    @Override
    public Lesson getLesson(String courseId) {
        // Returns null when no lesson was cached for this course id.
        synchronized (lessonMap) {
            return lessonMap.get(courseId);
        }
    }

    /*
      获取课程详情--视频播放链接
    */
    @Override
    public void updateLesson(final Lesson lesson, final ResultCallback<Lesson> callback) {
        // A lesson id is required because it becomes the request's itemId.
        if (lesson == null || TextUtils.isEmpty(lesson.id)) {
            LiveLogger.log(TAG, "[getLessonDetail] failed:param null");
            notifyError(callback, new ApiError(-1, "param empty"));
            return;
        }

        LiveLogger.log(TAG, "[getLessonDetail] ");
        // The request names the lesson by its own id plus the feedId and mcnId that loadLessons
        // copied from the series item.
        PlanetFeedVideoPlayInfoReqModel planetFeedVideoPlayInfoReqModel = new PlanetFeedVideoPlayInfoReqModel();
        planetFeedVideoPlayInfoReqModel.feedId = lesson.feedId;
        planetFeedVideoPlayInfoReqModel.mcnId = lesson.mcnId;
        planetFeedVideoPlayInfoReqModel.itemId = lesson.id;

        LiveLogger.log(TAG, "[getLessonDetail] param:",
                new GsonBuilder().create().toJson(planetFeedVideoPlayInfoReqModel));

        ServiceLocator.getService(FeedsManagement.class).planetFeedVideoPlayInfo(planetFeedVideoPlayInfoReqModel,
                new CallbackAdapter<PlanetFeedPlayInfoRspModel>(){
            @Override
            public void onSuccess2(PlanetFeedPlayInfoRspModel result) {
                // The passed lesson itself gets the play URL and a duration replaced by the parsed
                // reply value, and that same object goes to the callback; a null reply is an
                // error.
                if (result != null) {
                    lesson.videoUrl = result.playUrl;
                    lesson.duration = DurationUtil.parseDurationMillis(result.duration);
                    LiveLogger.log(TAG, "[getLessonDetail] success:", lesson.videoUrl);

                    notifySuccess(callback, lesson);

                } else {
                    LiveLogger.log(TAG, "[getLessonDetail] failed: result empty");
                    notifyError(callback, new ApiError(-1, "result empty"));
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                LiveLogger.log(TAG, "[getLessonDetail] failed: ", error.getCode(), "--", error.getMessage());
                notifyError(callback, error);
            }
        });
    }

    /**
     * Gives the lessons of one course, from lessonCache when it holds a non-empty list, else from
     * a series-feed query with the course id as feedId.
     */
    private void loadLessons(final String courseId, final ResultCallback<List<Lesson>> callback) {
        LiveLogger.log(TAG, "[getLessons]");
        if (TextUtils.isEmpty(courseId)) {
            LiveLogger.log(TAG, "[getLessons] failed:courseid is wrong");
            notifyError(callback, new ApiError(-1, "courseid is wrong"));
            return;
        }

        List<Lesson> cahceRes = lessonCache.get(courseId);
        if (cahceRes != null && cahceRes.size() > 0) {
            notifySuccess(callback, cahceRes);
        } else {
            QuerySeriesFeedsReqModel querySeriesFeedsReqModel = new QuerySeriesFeedsReqModel();
            querySeriesFeedsReqModel.feedId = String.valueOf(courseId);
            ServiceLocator.getService(TvLwpService.class).querySeriesFeeds(querySeriesFeedsReqModel,
                    new CallbackAdapter<QuerySeriesFeedsRspModel>(){
                @Override
                public void onSuccess2(QuerySeriesFeedsRspModel result) {
                    // A null or empty item list is reported as an error and nothing is cached.
                    if (result == null || result.itemList == null ||  result.itemList.size() <= 0) {
                        LiveLogger.log(TAG, "[getLessons] failed: result empty");
                        notifyError(callback, new ApiError(-1, "result empty"));
                        return;
                    }

                    LiveLogger.log(TAG, "[getLessons] success size:", result.itemList.size());
                    // The list is put in the cache before it is filled and, if one exists already,
                    // appended to without clearing.
                    List<Lesson> lessons = lessonCache.get(courseId);
                    if (lessons == null) {
                        lessons = new ArrayList<>();
                        lessonCache.put(courseId, lessons);
                    }

                    for (SeriesFeedItemInfoModel item: result.itemList) {
                        LiveLogger.log(TAG, "[getLessons]", new GsonBuilder().create().toJson(item));
                        // Only items with feedType 2 become lessons; if none qualify, success
                        // carries an empty list, which the cache check above does not count as a
                        // hit.
                        if (item.feedType != null && item.feedType.intValue() == 2) {
                            Lesson lesson = new Lesson();
                            lessons.add(lesson);
                            // courseId ties the lesson back to the requested course, and
                            // cacheLesson keys on it.
                            lesson.courseId = courseId;
                            lesson.id = item.itemId;
                            lesson.feedId = item.feedId;
                            lesson.mcnId = item.mcnId;
                            lesson.duration = DurationUtil.parseDurationMillis(item.duration);
                            lesson.title = item.title;
                            lesson.picUrl = item.coverUrl;
                        }
                    }

                    notifySuccess(callback, lessons);
                }

                @Override
                public void onError(ErrorInfo error) {
                    LiveLogger.log(TAG, "[getLessons] failed:", error.toString());
                    notifyError(callback, error);
                }
            });
        }
    }

    /**
     * Returns the course from courseMap when the id is present, even if it maps to null, else
     * reads and decodes the disk entry. The outcome, null included, is stored in courseMap, so the
     * disk is read at most once per id until saveCourseToCache stores a course.
     */
    private Course loadCourse(String courseId) {
        if (courseMap.containsKey(courseId)) {
            return courseMap.get(courseId);
        }

        Course course = null;
        try {
            if (diskCache != null) {
                DiskLruCache.Snapshot snapshot = diskCache.get(courseId);
                if (snapshot != null) {
                    InputStream is = snapshot.getInputStream(0);
                    if (is != null) {
                        try {
                            // Reads the entry into one byte array sized by available(); an empty
                            // or absent entry, or any read or decode error, leaves course null.
                            if (is.available() > 0) {
                                byte[] bytes = new byte[is.available()];
                                is.read(bytes);
                                course = JsonCodecFactory.create(null).decode(bytes, Course.class);
                                LiveLogger.log(TAG, "read course from disk ",
                                        new GsonBuilder().create().toJson(course));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            is.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        courseMap.put(courseId, course);

        return course;
    }

    /**
     * Both notify helpers ignore a null callback and otherwise invoke it directly on the current
     * thread.
     */
    private static <T> void notifySuccess(ResultCallback<T> callback, T result) {
        if (callback != null) callback.onSuccess2(result);
    }

    private static <T> void notifyError(ResultCallback<T> callback, Callback6.ErrorInfo error) {
        if (callback != null) callback.onError(error);
    }
}
