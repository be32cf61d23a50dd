/*
 * Message detail with status, reply text, a contact field and a nested list of attached files.
 * Each file is a URL paired with a text label.
 */
package com.melnotra.feiyi.ui.model;

import java.util.List;

public class MessageInfo {

    public String title;
    public String content;
    public String replyContent;//当状态为已回复时,返回的回复内容
    public String detailId;
    public String status;//状态，P：未回复；D：已回复
    public boolean statusBool;//已读为 true  未读为false
    public String contact;//联系方式
    public List<FileListBean> fileList;

    public static class FileListBean {
        public String fileUrl;//地址
        public String fileName;//文件文字描述
    }
}
