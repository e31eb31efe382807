/*
 * Receives the outcome of a recommendation request; cancell sets a flag that
 * RecommendResponseHandler checks before it delivers a network result.
 */
package com.tencent.qqlive.mediaplayer.recommend;

public abstract class RecommendCallback {
	private boolean mCancelled = false;

	public abstract void onSuccess(RecommendInfo recommendInfo);

	public abstract void onFailure(RecommendInfo recommendInfo);

	protected boolean isCancelled() {
		return mCancelled;
	}

	protected void cancell() {
		mCancelled = true;
	}
}
