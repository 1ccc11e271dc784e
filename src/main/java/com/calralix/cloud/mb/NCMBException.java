package com.calralix.cloud.mb;

/**
 * An error of the SDK: the backend's error code and message, or the failure that caused it.
 */
public class NCMBException extends Exception {
	private static final long serialVersionUID = 1L;

	private final String code;

	public NCMBException(Throwable cause) {
		super(cause);
		// A wrapped failure carries no backend code, so getCode returns null for network and parse
		// errors.
		code = null;
	}

	public NCMBException(String code, String message) {
		super(message);
		this.code = code;
	}

	/**
	 * @return The backend's error code, or null when the backend did not answer with one.
	 */
	public String getCode() {
		return code;
	}
}
