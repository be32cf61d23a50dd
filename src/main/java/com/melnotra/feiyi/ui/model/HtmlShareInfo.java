/*
 * Parse target for the share data that a web page passes in. The outer object only wraps data,
 * whose four strings can be read and also overwritten through setters.
 */
package com.melnotra.feiyi.ui.model;

/**
 * 网页通过 JS 接口传来的分享信息，data 为分享的标题、内容、图标和链接。
 */
public class HtmlShareInfo {

    /**
     * data has no setter, so only reflective parsing sets it. It stays null when the incoming JSON
     * has no data object, so callers must check it before reading the fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;//分享标题
        private String content;//分享内容
        private String icon;//分享图标url
        private String url;//分享链接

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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
