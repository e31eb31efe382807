/*
 * Carries an API error response as a status, a description and a nested code with message, plus a
 * static helper that builds display text from a prefix and the description.
 */
package in.renvalio.Yuki.data;

import java.io.Serializable;

/**
 * API返回的错误信息
 */
public class ApiErrorMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Returns target followed by the description, or target alone when msg or its description is
	 * null; e.g. target Save failed: plus description timeout gives Save failed: timeout.
	 */
	public static String toString(String target, ApiErrorMessage msg) {
		String message = "";
		if (msg != null) {
			if (msg.description != null) {
				message = msg.description;
			}
		}
		return target + message;
	}

	/**
	 * API错误信息
	 */
	public class ErrorMessage implements Serializable {
		private static final long serialVersionUID = 1L;

		private int code;
		private String message;

		public int getCode() {
			return this.code;
		}

		public String getMessage() {
			return this.message;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}

	private String status;
	private String description;
	/**
	 * ErrorMessage is a non-static inner class, so each of its instances is bound to an enclosing
	 * ApiErrorMessage.
	 */
	private ErrorMessage error;

	public String getDescription() {
		return this.description;
	}

	public ErrorMessage getError() {
		return this.error;
	}

	public String getStatus() {
		return this.status;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setError(ErrorMessage error) {
		this.error = error;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
