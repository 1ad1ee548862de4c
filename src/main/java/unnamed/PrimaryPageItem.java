/*
 * Recommended home entry: fetchEntries sets cover and ids, updateEntry adds the lessons.
 */
package unnamed;

import com.alibaba.dingtalk.study.edu.data.Lesson;

import java.util.List;

public final class PrimaryPageItem {
    public String coverUrl;

    public String feedId;

    public String itemId;

    public Lesson currentLesson;

    public List<Lesson> lessons;
}
