/*
 * Checked failure of SDK setup; its message is the status text, and getStatus returns the status
 * itself.
 */
package net.obvaria.cassdk;

/**
 * SDK初始化失败
 */
public class SdkInitException extends Exception {
	private static final long serialVersionUID = 1L;
	private final SdkStatus status;
	public SdkInitException(SdkStatus status) {
		super(status.msg);
		this.status = status;
	}
	public SdkStatus getStatus() {
		return status;
	}
}
