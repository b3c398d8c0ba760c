/*
 * Holds one page of a news-list response: stime, code, the list of entries, and a separate list of
 * native ad responses. Each SourceEntity can describe either an article, through docid, title,
 * url, images and similar fields, or a native ad, through the ad* fields and a NativeADDataRef.
 * The eight-argument constructor fills only the ad side together with a list position, while the
 * no-argument constructor leaves every field null, false or 0 for setters to fill. type defaults
 * to 0 and can be changed through setType.
 */
package com.tallania.kbtt.bean;

import com.baidu.mobad.feeds.NativeResponse;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

public class NewsBean {
    /**
     * Filled only through setAdList; nothing in this class links these ad responses to entries in
     * source.
     */
    private List<NativeResponse> adList;
    private String stime;
    private int code;

    /**
     * Null until setSource is called.
     */
    private List<NewsBean.SourceEntity> source;

    public void setStime(String stime) {
        this.stime = stime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSource(List<NewsBean.SourceEntity> source) {
        this.source = source;
    }

    public String getStime() {
        return stime;
    }

    public int getCode() {
        return code;
    }

    public List<NewsBean.SourceEntity> getSource() {
        return source;
    }

    public void setAdList(List<NativeResponse> adList) {
        this.adList = adList;
    }

    public List<NativeResponse> getAdList() {
        return adList;
    }

    /**
     * Static nested class, so entries can be created without an enclosing NewsBean.
     */
    public static class SourceEntity {

        private String docid;
        private String channel_id;
        private String title;
        private String url;
        /**
         * A list of URLs, where the plain url field is a single string.
         */
        private List<String> video_url;
        private String id;
        private String date;
        private String source;
        /**
         * Two image fields sit side by side: image is a list and images is a single string, and
         * neither is derived from the other.
         */
        private List<String> image;
        private String images;

        /**
         * Package-private, so code in this package can read it directly as well as through its
         * getter.
         */
        NativeADDataRef nativeADDataRef;

        public String getAdDesc() {
            return adDesc;
        }

        public int getAdFlag() {
            return adFlag;
        }

        public String getAdIcon() {
            return adIcon;
        }

        public String getAdImageUrl() {
            return adImageUrl;
        }

        /**
         * Returns the boolean flag, false unless the constructor or setAdIsDownload set it.
         */
        public boolean getAdIsDownload() {
            return adIsDownload;
        }

        public String getAdTitle() {
            return adTitle;
        }

        private String adIcon;
        private String adImageUrl;
        private String adTitle;
        private String adDesc;
        private boolean adIsDownload;
        private int adFlag;
        /**
         * Set by the ad constructor or by setPosition; 0 otherwise.
         */
        private int position;
        /**
         * Starts at 0 for both constructors; only setType changes it.
         */
        int type = 0;

        /**
         * Fills only the ad fields, the position and the ad data reference; docid, title, url, the
         * image fields and ad_url stay null.
         */
        public SourceEntity(String adIcon, String adImageUrl, String adTitle, String adDesc, boolean adIsDownload, int adFlag, int position, NativeADDataRef nativeADDataRef) {
            this.adIcon = adIcon;
            this.adImageUrl = adImageUrl;
            this.adTitle = adTitle;
            this.adDesc = adDesc;
            this.adIsDownload = adIsDownload;
            this.adFlag = adFlag;
            this.position = position;
            this.nativeADDataRef = nativeADDataRef;

        }

        /**
         * Leaves all reference fields null, both flags false and both ints 0.
         */
        public SourceEntity() {
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setDocid(String docid) {
            this.docid = docid;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVideo_url(List<String> video_url) {
            this.video_url = video_url;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setImage(List<String> image) {
            this.image = image;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getDocid() {
            return docid;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public List<String> getVideo_url() {
            return video_url;
        }

        public String getId() {
            return id;
        }

        public String getDate() {
            return date;
        }

        public String getSource() {
            return source;
        }

        public List<String> getImage() {
            return image;
        }

        public String getImages() {
            return images;
        }

        public void setAdIcon(String adIcon) {
            this.adIcon = adIcon;
        }

        public void setAdImageUrl(String adImageUrl) {
            this.adImageUrl = adImageUrl;
        }

        public void setAdTitle(String adTitle) {
            this.adTitle = adTitle;
        }

        public void setAdDesc(String adDesc) {
            this.adDesc = adDesc;
        }

        public void setAd_url(String ad_url) {
            this.ad_url = ad_url;
        }

        /**
         * Has a setter and getter but is not filled by either constructor.
         */
        private String ad_url;


        public void setNativeADDataRef(NativeADDataRef nativeADDataRef) {
            this.nativeADDataRef = nativeADDataRef;
        }

        public NativeADDataRef getNativeADDataRef() {
            return nativeADDataRef;
        }

        public String getAd_url() {
            return ad_url;
        }

        public void setAdFlag(int adFlag) {
            this.adFlag = adFlag;
        }

        public void setAdIsDownload(boolean adIsDownload) {
            this.adIsDownload = adIsDownload;
        }
    }

}
