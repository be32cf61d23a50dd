/*
 * Holds one detail payload: four lists of SpecialDetailItemBean elements (banner, images, news,
 * videos) and four string ids, each with a plain getter and setter that does no validation,
 * defaulting or copying. A static nested class, BannerDTO, carries a wide flat record of text,
 * image, media and publication attributes. Some of these attributes are typed String and many are
 * typed Object. No method reads one field to compute another, so call order never matters: each
 * getter returns exactly what was last set, or null. Under Gson's default field naming, each field
 * name is also the JSON key it binds to.
 */
package com.melnotra.feiyi.ui.model;

import java.util.List;

/**
 * Every field starts as null and stays null until its setter runs. A key absent from the parsed
 * input, or a setter never called, leaves the getter returning null rather than an empty list or
 * string, so callers must check before iterating or comparing.
 */
public class SpecialDetailDataBean {

    /**
     * The four lists are independent. Nothing here ties the size or order of banner to images,
     * news or videos, or ties any list to one of the id strings.
     */
    private List<SpecialDetailItemBean> banner;
    /**
     * Ids are held as text, so comparisons must use equals rather than ==. A value such as "007"
     * keeps its leading zeros because it is never parsed into a number.
     */
    private String classId;
    private List<SpecialDetailItemBean> images;
    private String imgClassId;
    private List<SpecialDetailItemBean> news;
    private String newsClassId;
    private String videoClassId;
    private List<SpecialDetailItemBean> videos;

    /**
     * Returns the same list object the setter stored, not a copy. Adding to or clearing the
     * returned list changes what every other holder of this bean sees.
     */
    public List<SpecialDetailItemBean> getBanner() {
        return banner;
    }

    /**
     * Stores the reference as given, including null, and replaces any earlier list without
     * merging. Later changes the caller makes to that list show through getBanner.
     */
    public void setBanner(List<SpecialDetailItemBean> banner) {
        this.banner = banner;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public List<SpecialDetailItemBean> getImages() {
        return images;
    }

    public void setImages(List<SpecialDetailItemBean> images) {
        this.images = images;
    }

    public String getImgClassId() {
        return imgClassId;
    }

    /**
     * Stores the id unchanged with no trimming, so a value with surrounding spaces does not equal
     * the same id without them.
     */
    public void setImgClassId(String imgClassId) {
        this.imgClassId = imgClassId;
    }

    public List<SpecialDetailItemBean> getNews() {
        return news;
    }

    public void setNews(List<SpecialDetailItemBean> news) {
        this.news = news;
    }

    public String getNewsClassId() {
        return newsClassId;
    }

    public void setNewsClassId(String newsClassId) {
        this.newsClassId = newsClassId;
    }

    public String getVideoClassId() {
        return videoClassId;
    }

    public void setVideoClassId(String videoClassId) {
        this.videoClassId = videoClassId;
    }

    /**
     * Works like getBanner: a null result means no list was ever set, and an empty list means one
     * was set with zero items.
     */
    public List<SpecialDetailItemBean> getVideos() {
        return videos;
    }

    public void setVideos(List<SpecialDetailItemBean> videos) {
        this.videos = videos;
    }

    /**
     * Being static, it needs no enclosing SpecialDetailDataBean instance, so it can be constructed
     * or deserialized on its own. The outer lists are typed SpecialDetailItemBean, not BannerDTO,
     * so filling a BannerDTO adds nothing to them.
     */
    public static class BannerDTO {

        /**
         * abstract is a Java keyword and cannot name a field. Under Gson's default naming this
         * field binds only to a JSON key spelled abstract_str, so input that uses the bare keyword
         * as its key leaves it null.
         */
        private String abstract_str;
        private String attr;
        /**
         * Fields typed Object accept any JSON value. With Gson, a string arrives as String, true
         * or false as Boolean, any number as Double, an object as a map and an array as a list.
         * Callers must check the runtime type before casting.
         */
        private Object audit_reason;
        private Object audit_status;
        private String author;
        private String binding;
        private Object body_language;
        private String book_type;
        private Object catalog;
        /**
         * class_id is String while class_name is Object, so only the id gets Gson's text
         * conversion. A JSON number 12 for class_id becomes the string "12", but the same number
         * for class_name stays a Double.
         */
        private String class_id;
        private Object class_name;
        /**
         * conLabel and contentTitle use camel case among snake_case neighbours, so under default
         * naming their JSON keys must be camel case too.
         */
        private Object conLabel;
        private String con_id;
        private String content;
        private Object contentTitle;
        /**
         * A numeric value here becomes a Double under Gson. An integer 12 reads back as 12.0, and
         * String.valueOf on it gives "12.0", not "12".
         */
        private Object create_date;
        private Object createname;
        private Object creator;
        /**
         * Values must be converted before sorting. A Double 2.0 and a String "10" cannot be
         * compared directly, and as text "10" sorts before "2".
         */
        private Object displayorder;
        private String editor;
        private Object expiration_date;
        /**
         * The fix-prefixed fields are all String and sit beside Object-typed counterparts such as
         * large_img, medium_img and media_url. Each binds to its own key and no getter falls back
         * between them, so a null fixLargeImg stays null even when large_img holds a value.
         */
        private String fixBinding;
        private String fixBookType;
        private String fixLargeImg;
        private String fixMediaUrl;
        private String fixMediumImg;
        private String fixThumbImg;
        private String fixUrl;
        private String flag;
        private Object folio;
        /**
         * Kept under the exact spelling Stringro_title with a capital S. Under default naming the
         * JSON key must match that spelling and case.
         */
        private Object Stringro_title;
        /**
         * A JSON true arrives as Boolean.TRUE, but a JSON 1 arrives as Double 1.0 and a quoted "1"
         * as a String. A check such as equals(Boolean.TRUE) is therefore false for the last two.
         */
        private Object is_delete;
        private Object isbn;
        private Object isCollection;
        private String issue_number;
        private Object keyword;
        private Object languages;
        private Object large_img;
        private Object last_modify;
        private Object liability;
        private Object list_img;
        private String master_id;
        private Object media_path;
        private Object media_status;
        private Object media_url;
        private Object medium_img;
        private Object nm_ccr_id;
        private Object nm_fyml_id;
        /**
         * page_num and price are String, so arithmetic needs parsing first.
         * Integer.parseInt("120") gives 120, while non-numeric text or null throws
         * NumberFormatException.
         */
        private String page_num;
        private Object pic_qty;
        private Object post_code;
        private Object press_name;
        private String price;
        private Object probation_file;
        /**
         * pub_date (String) and pubDate (Object) are distinct fields bound to distinct keys.
         * Setting one never changes the other, so code reading one will not see a value supplied
         * only under the other key.
         */
        private String pub_date;
        private Object pubDate;
        private Object publication_cycle;
        private Object publishing_time;
        private Object referenced;
        private Object region_code;
        private Object rel_object_id;
        private Object revision;
        private Object rtitle;
        private Object site_id;
        private Object source;
        private Object source_url;
        /**
         * status is Object, so a JSON 0 reads back as Double 0.0, and comparing it by equals with
         * Integer 0 gives false.
         */
        private Object status;
        private Object sub_title;
        private Object sub_user;
        /**
         * thumb_img is String, but list_img, large_img and medium_img are Object. Only thumb_img
         * is sure to read back as text or null; the others may come back as any JSON-derived type.
         */
        private String thumb_img;
        private String title;
        private Object tpl_id;
        private Object tpl_term_id;
        private Object updater;
        private String url;
        /**
         * word_num is String but word_qty is Object, so the same JSON number 500 reads back as
         * "500" from getWord_num and as Double 500.0 from getWord_qty.
         */
        private String word_num;
        private Object word_qty;
        private Object year;

        public String getAbstract_str() {
            return abstract_str;
        }

        public void setAbstract_str(String abstract_str) {
            this.abstract_str = abstract_str;
        }

        public String getAttr() {
            return attr;
        }

        public void setAttr(String attr) {
            this.attr = attr;
        }

        public Object getAudit_reason() {
            return audit_reason;
        }

        public void setAudit_reason(Object audit_reason) {
            this.audit_reason = audit_reason;
        }

        public Object getAudit_status() {
            return audit_status;
        }

        public void setAudit_status(Object audit_status) {
            this.audit_status = audit_status;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getBinding() {
            return binding;
        }

        public void setBinding(String binding) {
            this.binding = binding;
        }

        public Object getBody_language() {
            return body_language;
        }

        public void setBody_language(Object body_language) {
            this.body_language = body_language;
        }

        public String getBook_type() {
            return book_type;
        }

        public void setBook_type(String book_type) {
            this.book_type = book_type;
        }

        public Object getCatalog() {
            return catalog;
        }

        public void setCatalog(Object catalog) {
            this.catalog = catalog;
        }

        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public Object getClass_name() {
            return class_name;
        }

        public void setClass_name(Object class_name) {
            this.class_name = class_name;
        }

        public String getCon_id() {
            return con_id;
        }

        public void setCon_id(String con_id) {
            this.con_id = con_id;
        }

        public Object getConLabel() {
            return conLabel;
        }

        public void setConLabel(Object conLabel) {
            this.conLabel = conLabel;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public Object getContentTitle() {
            return contentTitle;
        }

        public void setContentTitle(Object contentTitle) {
            this.contentTitle = contentTitle;
        }

        public Object getCreate_date() {
            return create_date;
        }

        public void setCreate_date(Object create_date) {
            this.create_date = create_date;
        }

        public Object getCreatename() {
            return createname;
        }

        public void setCreatename(Object createname) {
            this.createname = createname;
        }

        public Object getCreator() {
            return creator;
        }

        public void setCreator(Object creator) {
            this.creator = creator;
        }

        public Object getDisplayorder() {
            return displayorder;
        }

        public void setDisplayorder(Object displayorder) {
            this.displayorder = displayorder;
        }

        public String getEditor() {
            return editor;
        }

        public void setEditor(String editor) {
            this.editor = editor;
        }

        public Object getExpiration_date() {
            return expiration_date;
        }

        public void setExpiration_date(Object expiration_date) {
            this.expiration_date = expiration_date;
        }

        public String getFixBinding() {
            return fixBinding;
        }

        public void setFixBinding(String fixBinding) {
            this.fixBinding = fixBinding;
        }

        public String getFixBookType() {
            return fixBookType;
        }

        public void setFixBookType(String fixBookType) {
            this.fixBookType = fixBookType;
        }

        public String getFixLargeImg() {
            return fixLargeImg;
        }

        public void setFixLargeImg(String fixLargeImg) {
            this.fixLargeImg = fixLargeImg;
        }

        public String getFixMediaUrl() {
            return fixMediaUrl;
        }

        public void setFixMediaUrl(String fixMediaUrl) {
            this.fixMediaUrl = fixMediaUrl;
        }

        public String getFixMediumImg() {
            return fixMediumImg;
        }

        public void setFixMediumImg(String fixMediumImg) {
            this.fixMediumImg = fixMediumImg;
        }

        public String getFixThumbImg() {
            return fixThumbImg;
        }

        public void setFixThumbImg(String fixThumbImg) {
            this.fixThumbImg = fixThumbImg;
        }

        public String getFixUrl() {
            return fixUrl;
        }

        public void setFixUrl(String fixUrl) {
            this.fixUrl = fixUrl;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public Object getFolio() {
            return folio;
        }

        public void setFolio(Object folio) {
            this.folio = folio;
        }

        /**
         * Returns Object. String.valueOf on it gives "null" for an unset field rather than
         * throwing, and decimal text for a Double.
         */
        public Object getStringro_title() {
            return Stringro_title;
        }

        public void setStringro_title(Object stringroTitle) {
            this.Stringro_title = stringroTitle;
        }

        public Object getIs_delete() {
            return is_delete;
        }

        public void setIs_delete(Object is_delete) {
            this.is_delete = is_delete;
        }

        public Object getIsbn() {
            return isbn;
        }

        public void setIsbn(Object isbn) {
            this.isbn = isbn;
        }

        public Object getIsCollection() {
            return isCollection;
        }

        public void setIsCollection(Object isCollection) {
            this.isCollection = isCollection;
        }

        public String getIssue_number() {
            return issue_number;
        }

        public void setIssue_number(String issue_number) {
            this.issue_number = issue_number;
        }

        public Object getKeyword() {
            return keyword;
        }

        public void setKeyword(Object keyword) {
            this.keyword = keyword;
        }

        public Object getLanguages() {
            return languages;
        }

        public void setLanguages(Object languages) {
            this.languages = languages;
        }

        public Object getLarge_img() {
            return large_img;
        }

        public void setLarge_img(Object large_img) {
            this.large_img = large_img;
        }

        public Object getLast_modify() {
            return last_modify;
        }

        public void setLast_modify(Object last_modify) {
            this.last_modify = last_modify;
        }

        public Object getLiability() {
            return liability;
        }

        public void setLiability(Object liability) {
            this.liability = liability;
        }

        public Object getList_img() {
            return list_img;
        }

        public void setList_img(Object list_img) {
            this.list_img = list_img;
        }

        public String getMaster_id() {
            return master_id;
        }

        public void setMaster_id(String master_id) {
            this.master_id = master_id;
        }

        public Object getMedia_path() {
            return media_path;
        }

        public void setMedia_path(Object media_path) {
            this.media_path = media_path;
        }

        public Object getMedia_status() {
            return media_status;
        }

        public void setMedia_status(Object media_status) {
            this.media_status = media_status;
        }

        public Object getMedia_url() {
            return media_url;
        }

        public void setMedia_url(Object media_url) {
            this.media_url = media_url;
        }

        public Object getMedium_img() {
            return medium_img;
        }

        public void setMedium_img(Object medium_img) {
            this.medium_img = medium_img;
        }

        public Object getNm_ccr_id() {
            return nm_ccr_id;
        }

        public void setNm_ccr_id(Object nm_ccr_id) {
            this.nm_ccr_id = nm_ccr_id;
        }

        public Object getNm_fyml_id() {
            return nm_fyml_id;
        }

        public void setNm_fyml_id(Object nm_fyml_id) {
            this.nm_fyml_id = nm_fyml_id;
        }

        public String getPage_num() {
            return page_num;
        }

        public void setPage_num(String page_num) {
            this.page_num = page_num;
        }

        public Object getPic_qty() {
            return pic_qty;
        }

        public void setPic_qty(Object pic_qty) {
            this.pic_qty = pic_qty;
        }

        public Object getPost_code() {
            return post_code;
        }

        public void setPost_code(Object post_code) {
            this.post_code = post_code;
        }

        public Object getPress_name() {
            return press_name;
        }

        public void setPress_name(Object press_name) {
            this.press_name = press_name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public Object getProbation_file() {
            return probation_file;
        }

        public void setProbation_file(Object probation_file) {
            this.probation_file = probation_file;
        }

        public String getPub_date() {
            return pub_date;
        }

        public void setPub_date(String pub_date) {
            this.pub_date = pub_date;
        }

        public Object getPubDate() {
            return pubDate;
        }

        public void setPubDate(Object pubDate) {
            this.pubDate = pubDate;
        }

        public Object getPublication_cycle() {
            return publication_cycle;
        }

        public void setPublication_cycle(Object publication_cycle) {
            this.publication_cycle = publication_cycle;
        }

        public Object getPublishing_time() {
            return publishing_time;
        }

        public void setPublishing_time(Object publishing_time) {
            this.publishing_time = publishing_time;
        }

        public Object getReferenced() {
            return referenced;
        }

        public void setReferenced(Object referenced) {
            this.referenced = referenced;
        }

        public Object getRegion_code() {
            return region_code;
        }

        public void setRegion_code(Object region_code) {
            this.region_code = region_code;
        }

        public Object getRel_object_id() {
            return rel_object_id;
        }

        public void setRel_object_id(Object rel_object_id) {
            this.rel_object_id = rel_object_id;
        }

        public Object getRevision() {
            return revision;
        }

        public void setRevision(Object revision) {
            this.revision = revision;
        }

        public Object getRtitle() {
            return rtitle;
        }

        public void setRtitle(Object rtitle) {
            this.rtitle = rtitle;
        }

        public Object getSite_id() {
            return site_id;
        }

        public void setSite_id(Object site_id) {
            this.site_id = site_id;
        }

        public Object getSource() {
            return source;
        }

        public void setSource(Object source) {
            this.source = source;
        }

        public Object getSource_url() {
            return source_url;
        }

        public void setSource_url(Object source_url) {
            this.source_url = source_url;
        }

        public Object getStatus() {
            return status;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public Object getSub_title() {
            return sub_title;
        }

        public void setSub_title(Object sub_title) {
            this.sub_title = sub_title;
        }

        public Object getSub_user() {
            return sub_user;
        }

        public void setSub_user(Object sub_user) {
            this.sub_user = sub_user;
        }

        public String getThumb_img() {
            return thumb_img;
        }

        public void setThumb_img(String thumb_img) {
            this.thumb_img = thumb_img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Object getTpl_id() {
            return tpl_id;
        }

        public void setTpl_id(Object tpl_id) {
            this.tpl_id = tpl_id;
        }

        public Object getTpl_term_id() {
            return tpl_term_id;
        }

        public void setTpl_term_id(Object tpl_term_id) {
            this.tpl_term_id = tpl_term_id;
        }

        public Object getUpdater() {
            return updater;
        }

        public void setUpdater(Object updater) {
            this.updater = updater;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getWord_num() {
            return word_num;
        }

        public void setWord_num(String word_num) {
            this.word_num = word_num;
        }

        public Object getWord_qty() {
            return word_qty;
        }

        public void setWord_qty(Object word_qty) {
            this.word_qty = word_qty;
        }

        /**
         * Returns Object: a JSON number arrives as a Double, so 5 reads back as 5.0, while a
         * quoted value stays a String.
         */
        public Object getYear() {
            return year;
        }

        public void setYear(Object year) {
            this.year = year;
        }
    }
}
