/*
 * Base for episode-request listeners; once cancell() is called, the response handler skips
 * delivering results to it.
 */
package com.tencent.qqlive.mediaplayer.episode;

/**
 * 选集回调
 */
public abstract class EpisodeCallback {

	private boolean mCancelled = false;

	public abstract void onSuccess(EpisodeInfo response);

	public abstract void onFailure(EpisodeInfo response);

	protected boolean isCancelled() {
		return mCancelled;
	}
	
	protected void cancell() {
		mCancelled = true;
	}
}
