// Stand-in for the Tencent player UI SDK's EpisodeRequestCallback: the callback an EpisodeRequest reports to.
package com.tencent.qqlive.mediaplayer.episode;

/**
 * Callback of EpisodeRequest.request: onSuccess with the parsed episodes, onFailure with an
 * EpisodeInfo whose getErrCode/getErrMsg tell why.
 */
public abstract class EpisodeRequestCallback extends EpisodeCallback {
}
