/*
 * A plain holder for a student's ids, media id, and school and class names, filled in the same way
 * from either of two model types.
 */
package unnamed;

import com.alibaba.dingtalk.study.data.StudentProfileObject;
import com.alibaba.dingtalk.study.idl.user.models.StudentProfileModel;

/**
 * 学生信息
 */
public final class StudentProfile {

    public Long id;
    public String mediaId;
    public String schoolName;
    public String className;

    public Long schoolId;
    public Long classId;
    public Long orgId;

    public StudentProfile() {
    }

    public StudentProfile(StudentProfileModel model) {
        // A null model leaves every field null, as with the no-argument constructor.
        if (model != null) {
            this.id = model.id;
            this.mediaId = model.mediaId;
            this.schoolName = model.schoolName;
            this.className = model.className;
            this.schoolId = model.schoolId;
            this.classId = model.classId;
            this.orgId = model.orgId;

            // A class name equal to the school name is cleared to an empty string. A null school
            // name skips this check and keeps the class name.
            if (schoolName != null && schoolName.equals(className)) {
                className = "";
            }
        }
    }

    public StudentProfile(StudentProfileObject model) {
        if (model != null) {
            this.id = model.id;
            this.mediaId = model.mediaId;
            this.schoolName = model.schoolName;
            this.className = model.className;
            this.schoolId = model.schoolId;
            this.classId = model.classId;
            this.orgId = model.orgId;

            // Applies the same copy and duplicate-name rule as the StudentProfileModel
            // constructor, so the two constructors must be changed together.
            if (schoolName != null && schoolName.equals(className)) {
                className = "";
            }
        }
    }
}
