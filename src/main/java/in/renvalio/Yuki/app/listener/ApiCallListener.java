package in.renvalio.Yuki.app.listener;

/**
 * Callback for an API request. It reports which request finished and its error code.
 */
public interface ApiCallListener {
    
    /**
     * @param requestCode 请求码
     * @param errorCode 错误码
     * */
    void call(int requestCode, int errorCode);

}
