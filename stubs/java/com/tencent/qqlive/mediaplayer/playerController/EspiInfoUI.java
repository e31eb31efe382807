// Stand-in for the Tencent player UI SDK's EspiInfoUI: one episode entry of VideoInfoUI's episode list.
package com.tencent.qqlive.mediaplayer.playerController;

/**
 * An episode entry that VideoInfoUI can hold as current episode and episode list. The controller
 * reads episodes from EpisodeInfo, so nothing fills these yet and the class has no members.
 */
public class EspiInfoUI {
}
