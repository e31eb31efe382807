/*
 * Callback reporting whether a share succeeded, failed or was cancelled.
 */
package in.renvalio.Yuki.app.listener;

public interface ShareListener {

    void onSuccess();
    void onError();
    void onCancel();
    
}
