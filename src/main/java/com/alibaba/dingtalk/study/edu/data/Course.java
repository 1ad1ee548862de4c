/*
 * Course with an id, title, update time and list of Lesson entries, filled field by field through
 * decode using the @FieldId numbers.
 */
package com.alibaba.dingtalk.study.edu.data;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * 课程表示
 */
public class Course implements Marshal {

    /** 课程ID */
    @FieldId(1)
    public String id;

    /**
     * 课程标题
     */
    @FieldId(2)
    public String title;

    /**
     * 课程更新时间
     */
    @FieldId(3)
    public Long updateTime;

    @FieldId(4)
    public List<Lesson> lessonList;


    @Override
    public void decode(int subIndex, Object value) {
        switch (subIndex) {
            case 1:
                this.id = (String)value;
                break;
            case 2:
                this.title = (String)value;
                break;
            case 3:
                this.updateTime = (Long)value;
                break;
            case 4:
                // Unchecked cast: the list's elements are not inspected here, so a non-Lesson
                // element fails only when it is read as a Lesson.
                this.lessonList = (List<Lesson>)value;
                break;
            default:
                break;
        }
    }
}
