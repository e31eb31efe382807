/*
 * ConversionException subclass for data that fails validation; the no-argument form uses a fixed
 * message, and the others pass message and cause straight to ConversionException.
 */
package in.renvalio.Yuki.apiv2;

import retrofit.converter.ConversionException;

public class VerifyErrorException extends ConversionException {
    public VerifyErrorException() {
        super("unsatisfied data error");
    }

    public VerifyErrorException(String message) {
        super(message);
    }

    public VerifyErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    public VerifyErrorException(Throwable cause) {
        super(cause);
    }
}
