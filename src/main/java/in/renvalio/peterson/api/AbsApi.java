/*
 * Serializable base for API requests returning T: subclasses implement call, and
 * getEmptyApiCallResponse builds a response tied to this request.
 */
package in.renvalio.peterson.api;

import android.content.Context;

import java.io.Serializable;

public abstract class AbsApi<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    public ApiCallResponse<T> getEmptyApiCallResponse() {
        return new ApiCallResponse<T>(this);
    }

    public abstract ApiCallResponse<T> call(Context context);
}
