/*
 * One video lesson within a course, decoded by @FieldId number and exposed through VideoInfo2
 * getters that return the decoded title, video url, picture url and duration.
 */
package com.alibaba.dingtalk.study.edu.data;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import unnamed.VideoInfo2;

/**
 * 视频课
 * 1个课程对应多个视频课
 */
public class Lesson implements VideoInfo2, Marshal {

    /** 课程 ID */
    @FieldId(1)
    public String courseId;

    /** 视频课 ID */
    @FieldId(2)
    public String id;

    /** 所属的机构 或 上传视频的 id  */
    @FieldId(3)
    public String mcnId;

    @FieldId(4)
    public String feedId;

    /** 视频课 标题 */
    @FieldId(5)
    public String title;

    /** 视频课 封面图 地址 */
    @FieldId(6)
    public String picUrl;

    /** 视频课 地址 */
    @FieldId(7)
    public String videoUrl;

    /** 视频时长 */
    @FieldId(8)
    public long duration;

    /**
     * Returns false for every Lesson, whatever data was decoded.
     */
    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public String getPicUrl() {
        return picUrl;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void decode(int subIndex, Object value) {
        switch (subIndex) {
            case 1:
                this.courseId = (String)value;
                break;
            case 2:
                this.id = (String)value;
                break;
            case 3:
                this.mcnId = (String)value;
                break;
            case 4:
                this.feedId = (String)value;
                break;
            case 5:
                this.title = (String)value;
                break;
            case 6:
                this.picUrl = (String)value;
                break;
            case 7:
                this.videoUrl = (String)value;
                break;
            case 8:
                // duration is a primitive long, so the value must be a non-null Long; an Integer
                // here throws ClassCastException.
                this.duration = (Long)value;
                break;
            default:
                break;
        }
    }
}
