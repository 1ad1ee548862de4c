/*
 * An abstract lesson data service whose process-wide instance is Holder.INSTANCE, created as an
 * EduEngine when Holder is first initialised. The fetch and update methods report through a
 * ResultCallback rather than a return value, while cacheLesson and getLesson are plain synchronous
 * calls.
 */
package unnamed;

import com.alibaba.dingtalk.study.edu.data.Lesson;

import java.util.List;

public abstract class LessonService {

    public final static class Holder {
        public static LessonService INSTANCE = new EduEngine();

        private Holder() {}
    }

    public abstract void fetchEntries(int lessonType, ResultCallback<List<PrimaryPageItem>> resultCallback);

    public abstract void cacheLesson(Lesson l);

    public abstract Lesson getLesson(String id);

    public abstract void updateLesson(Lesson lesson, ResultCallback<Lesson> callback);

    public abstract void fetchLessonItems(String lessonId, ResultCallback<List<SubjectInfo>> resultCallback);

    public abstract void updateEntry(PrimaryPageItem item, ResultCallback<PrimaryPageItem> callback);

    public abstract void updateItem(SubjectInfo item, ResultCallback<SubjectInfo> callback);

    public abstract void fetchItemsByType(int type, ResultCallback<List<GradeInfo>> itemCallback);
}
