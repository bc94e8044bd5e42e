/*
 * Mutable holder for one push: nine string fields, each with a plain getter and setter, no
 * validation, and all null until set.
 */
package com.abc.abc;

/**
 * 一条推送消息的内容.
 */
public class PushModel {

    /**
     * PushTest payloads use 'box', 'dialog' and 'notify' as type values.
     */
    private String type;
    private String imgurl;
    private String url;
    private String title;
    private String content;
    private String subtype;
    /**
     * In PushTest, a dialog push's boxurl is the address that the download request fetches.
     */
    private String boxurl;
    private String taskid;
    private String messageid;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getBoxurl() {
        return boxurl;
    }

    public void setBoxurl(String boxurl) {
        this.boxurl = boxurl;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }
}
