/*
 * Holds the outcome of one AbsApi call for whoever listens for it: the api that made the call, a
 * success flag, the data and an error message. Only the api is set at construction; everything
 * else is filled in through setters.
 */
package in.renvalio.peterson.api;

import java.io.Serializable;

/**
 * The outcome of one AbsApi call: the call itself, whether it succeeded, and its data or error.
 */
public class ApiCallResponse<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private AbsApi<T> api;
    /**
     * Starts false, so a response counts as failed until setSucceeded(true) is called; data and
     * errorMessage likewise stay null until set.
     */
    private boolean succeeded;
    private T data;
    private String errorMessage;

    public ApiCallResponse(AbsApi<T> api) {
        this.api = api;
    }

    public AbsApi<T> getApi() {
        return api;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
