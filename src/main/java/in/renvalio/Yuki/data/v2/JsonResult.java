package in.renvalio.Yuki.data.v2;

import java.io.Serializable;

/**
 * The v2 API's answer envelope: errorCode 0 means success, and result holds the payload.
 */
public class JsonResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private int errorCode;
    private String errorMessage;
    private Object result;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
