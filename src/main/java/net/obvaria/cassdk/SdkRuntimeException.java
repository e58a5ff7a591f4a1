/*
 * Unchecked failure of an SDK call, carrying the status whose text becomes the message.
 */
package net.obvaria.cassdk;

/**
 * SDK调用失败
 */
public class SdkRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private final SdkStatus status;
	public SdkRuntimeException(SdkStatus status) {
		super(status.msg);
		this.status = status;
	}
	public SdkStatus getStatus() {
		return status;
	}
}
