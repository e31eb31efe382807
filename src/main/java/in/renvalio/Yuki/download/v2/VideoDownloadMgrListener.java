/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package in.renvalio.Yuki.download.v2;

public interface VideoDownloadMgrListener {
}
