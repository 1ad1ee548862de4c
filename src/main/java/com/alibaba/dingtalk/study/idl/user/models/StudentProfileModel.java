/*
 * Holds a student's profile: ids for the student, organisation, class and school, the student,
 * class and school names, and a mediaId. getStudentProfilesOfPatriarch in EPatriarchIService
 * returns a list of these. decode fills one field per index from 1 to 8.
 */
package com.alibaba.dingtalk.study.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class StudentProfileModel implements Marshal {

    @FieldId(value = 1)
    public Long id;
    @FieldId(value = 2)
    public Long orgId;
    @FieldId(value = 3)
    public String name;
    @FieldId(value = 4)
    public String className;
    @FieldId(value = 5)
    public Long classId;
    @FieldId(value = 6)
    public String schoolName;
    @FieldId(value = 7)
    public Long schoolId;
    @FieldId(value = 8)
    public String mediaId;


    @Override
    public final void decode(int idx, final Object val) {
        // Ids use Long casts and names use String casts, so an id decoded as an Integer throws
        // ClassCastException instead of widening.
        switch (idx) {
            case 1:
                this.id = (Long) val;
                break;

            case 2:
                this.orgId = (Long) val;
                break;

            case 3:
                this.name = (String) val;
                break;

            case 4:
                this.className = (String) val;
                break;

            case 5:
                this.classId = (Long) val;
                break;

            case 6:
                this.schoolName = (String) val;
                break;

            case 7:
                this.schoolId = (Long) val;
                break;

            case 8:
                this.mediaId = (String) val;
                break;
        }
    }
}
