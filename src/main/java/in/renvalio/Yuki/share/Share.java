/*
 * Holds one piece of content to share (title, text, link, an image given as URL, local path or
 * bitmap, and per-platform text), assembled through the nested Builder and read by share clients
 * such as QQClient. The getters fill gaps: the Weibo and WeChat texts fall back to the general
 * content, and a missing URL reads as an empty string.
 */
package in.renvalio.Yuki.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import in.renvalio.Yuki.data.Image;

import java.io.Serializable;

/**
 * Share
 */
public class Share implements Serializable{

    private String title;
    private Bitmap bitmap;
    private String content;
    private String imageUrl;
    private String imagePath;
    private String url;
    private String weiboContent;
    private String weChatContent;
    /**
     * Defaults to true, and only the builder setter changes it.
     */
    private boolean shouldLinkAsWeiboSuffix = true;


    public Share() {

    }

    public boolean isShouldLinkAsWeiboSuffix() {
        return shouldLinkAsWeiboSuffix;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Stores "" back into the field on the first read, so later calls and callers never get null.
     */
    public String getUrl() {
        if (url == null)
            url = "";
        return url;
    }

    public String getWeiboContent() {
        return weiboContent != null ? weiboContent : content;
    }

    public String getWeChatContent() {
        return weChatContent != null ? weChatContent : content;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * A set image path wins and the file is decoded from disk; with no path, the stored bitmap is
     * returned, or null when there is none.
     */
    public Bitmap decodeImagePath() {
        return imagePath == null ? (bitmap == null ? null : bitmap) : BitmapFactory.decodeFile(imagePath);
    }

    /**
     * Writes straight into the one Share created in the constructor, and get returns that same
     * instance, so setters called after get still change it.
     */
    public static class Builder {
        private Share share;

        public Builder() {
            share = new Share();
        }

        public Builder setTitle(String title) {
            this.share.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.share.content = content;
            return this;
        }

        public Builder setWeiboContent(String weiboContent) {
            this.share.weiboContent = weiboContent;
            // Copies into content only while content is still null, so call order matters:
            // setContent("b") then setWeiboContent("a") keeps content "b", while
            // setWeiboContent("a") alone leaves content "a".
            if (this.share.content == null)
                this.share.content = weiboContent;
            return this;
        }

        public Builder setWeChatContent(String weChatContent) {
            this.share.weChatContent = weChatContent;
            if (this.share.content == null)
                this.share.content = weChatContent;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.share.imageUrl = imageUrl;
            return this;
        }

        /**
         * Keeps only the first element's URL; a null or empty array, or a null first element, sets
         * imageUrl to null.
         */
        public Builder setImages(Image[] images) {
            Image i = null;
            if (images != null && images.length != 0)
                i = images[0];
            this.share.imageUrl = i != null ? i.getUrl() : null;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.share.imagePath = imagePath;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.share.bitmap = bitmap;
            return this;
        }

        public Builder setUrl(String url) {
            this.share.url = url;
            return this;
        }

        public Builder setShouldLinkAsWeiboSuffix(boolean shouldLinkAsWeiboSuffix) {
            this.share.shouldLinkAsWeiboSuffix = shouldLinkAsWeiboSuffix;
            return this;
        }

        public Share get() {
            return this.share;
        }
    }
}
