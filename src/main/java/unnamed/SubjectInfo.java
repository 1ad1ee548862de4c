/*
 * Subject category; EduEngine.updateItem fills its courses with lessons.
 */
package unnamed;

import com.alibaba.dingtalk.study.edu.data.Course;

import java.util.List;

public final class SubjectInfo {
    public String name;
    public String id;
    public List<Course> courses;
}
