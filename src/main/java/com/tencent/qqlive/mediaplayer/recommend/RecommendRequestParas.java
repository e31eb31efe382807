/*
 * Immutable request parameters for RecommendProcess, built through Builder. The Builder takes the
 * id and lets only size be set, so uin, definition and params stay null and the other int fields
 * zero. The private constructor copies every field.
 */
package com.tencent.qqlive.mediaplayer.recommend;

import java.util.Map;

public class RecommendRequestParas {
	private final int channelType;
	private final String id;
	private final int rightType;
	private final int size;
	private final String format;
	private final String uin;
	private final String definition;
	/**
	 * Extra query entries that buildParams uses as its starting set; the Builder leaves this null.
	 */
	private final Map<String, String> params;
	private final String tag;

	public static class Builder {
		private int channelType;
		private final String id;
		private int rightType;
		private int size;
		private String format;
		private String uin;
		private String definition;
		private Map<String, String> params;
		private String tag;

		/**
		 * A null or empty id is accepted here, but RecommendProcess.execute then fails with the
		 * illegal-parameters code.
		 */
		public Builder(String id) {
			super();
			this.id = id;
		}

		public Builder setSize(int size) {
			this.size = size;
			return this;
		}


		public RecommendRequestParas build() {
			return new RecommendRequestParas(this);
		}
	}

	private RecommendRequestParas(Builder builder) {
		this.channelType = builder.channelType;
		this.id = builder.id;
		this.rightType = builder.rightType;
		this.size = builder.size;
		this.format = builder.format;
		this.uin = builder.uin;
		this.definition = builder.definition;
		this.params = builder.params;
		this.tag = builder.tag;
	}


	/**
	 * the video ID to be recommended for other videos
	 * @return id
	 */
	public String getId() {
		return id;
	}

	public String getUin() {
		return uin;
	}

	public String getDefinition() {
		return definition;
	}

	public Map<String, String> getParams() {
		return params;
	}

	/**
	 * the number of recommended videos to obtain.
	 * @return size
	 */
	public int getSize() {
		return size;
	}

}
