/*
 * Holds an image's URL, optional size and GIF flag, and builds sized, cropped or blurred variant
 * URLs by appending a processing query to the stored URL. Non-GIF variants end with a step that
 * converts to webp, while GIF variants keep their format. As a Parcelable only url, width, height
 * and the GIF flag travel, and equality compares URLs only.
 */
package in.renvalio.Yuki.data;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import in.renvalio.peterson.misc.DensityUtil;

public class Image extends Entity implements Verifiable, Parcelable {

	private static final long serialVersionUID = 1L;

	private String url;
	private Integer width;
	private Integer height;

	private boolean isGif;
	/**
	 * Not written to the parcel, so a copy made by CREATOR always starts as true.
	 */
	private boolean isFirstTimeDisplay = true;


	public boolean getIsGif() {
		return isGif;
	}
	
	public boolean isGif() {
		return isGif;
	}

	public void setGif(boolean isGif) {
		this.isGif = isGif;
	}
	
	public boolean isFirstTimeDisplay() {
		return isFirstTimeDisplay;
	}

	public void setFirstTimeDisplay(boolean isFirstTimeDisplay) {
		this.isFirstTimeDisplay = isFirstTimeDisplay;
	}

	/**
	 * Fits the image within width x height. For a still image at 200 and 100 the suffix ends in
	 * thumbnail/200x100/format/webp, and a GIF's suffix stops after 200x100.
	 */
	public String getUrl(int width, int height) {
		return !isGif() ? getUrl() + "?imageMogr2/auto-orient/thumbnail/" + width + "x" + height + "/format/webp"
				: getUrl() + "?imageMogr2/auto-orient/thumbnail/" + width + "x" + height;
	}

	/**
	 * Leaves the height after the x empty, so only the width is given, as in thumbnail/300x.
	 */
	public String getUrlMatchWidth(int width) {
		return !isGif() ? getUrl() + "?imageMogr2/auto-orient/thumbnail/" + width + "x" + "/format/webp"
				: getUrl() + "?imageMogr2/auto-orient/thumbnail/" + width + "x";
	}

	/**
	 * Scales by width first, then crops to width x height.
	 */
	public String getCropUrl(int width, int height) {
		return !isGif() ? getUrl() + "?imageMogr2/auto-orient/thumbnail/" + width + "x" + "/crop/" + width + "x" + height + "/format/webp"
				: getUrl() + "?imageMogr2/auto-orient/thumbnail/" + width + "x" + "/crop/" + width + "x" + height;
	}

	/**
	 * Same as getCropUrl, with a fixed blur step added after the crop.
	 */
	public String getBlurUrl(int width, int height) {
		return !isGif() ? getUrl() + "?imageMogr2/auto-orient/thumbnail/" + width + "x" + "/crop/" + width + "x" + height + "/blur/50x15" + "/format/webp"
				: getUrl() + "?imageMogr2/auto-orient/thumbnail/" + width + "x" + "/crop/" + width + "x" + height + "/blur/50x15";
	}


	public Image() {

	}

	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public Integer getWidth() {
		return width;
	}
	
	public void setWidth(Integer width) {
		this.width = width;
	}
	
	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}
	
	
	public boolean equals(Object image) {
		if (image == this)
			return true;
		
		// Two images are equal when their URLs are both null or equal strings; width, height and
		// flags are ignored.
		return image instanceof Image ?
				((Image) image).url == null ? url == null : ((Image) image).url.equals(url) : false;
	}

	@Override
	public ContentValues toContentValues() {
		return null;
	}
	
	@Override
	public ContentValues toUpdateContentValues() {
		return null;
	}	
	
	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null url is written as null and null sizes as 0. After a round trip the sizes
		// come back as 0, not null. The write order must match createFromParcel.
		dest.writeString(url);
		dest.writeInt(width == null ? 0 : width);
		dest.writeInt(height == null ? 0 : height);
		dest.writeByte((byte)(isGif ? 1 : 0));
	}

	public static final Creator<Image> CREATOR = new Creator<Image>() {
		@Override
		public Image createFromParcel(Parcel source) {
			Image image = new Image();
			image.setUrl(source.readString());
			image.setWidth(source.readInt());
			image.setHeight(source.readInt());
			image.setGif(source.readByte() != 0);
			return image;
		}

		@Override
		public Image[] newArray(int size) {
			return new Image[size];
		}
	};

	/**
	 * w and h are in dp; each is converted to pixels for the context's density before the
	 * thumbnail URL is built.
	 */
	public String getUrlInDp(Context context, int w, int h) {
		return getUrl(
				DensityUtil.dip2px(context, w),
				DensityUtil.dip2px(context, h)
		);
	}
}
