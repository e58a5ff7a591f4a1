/*
 * Checked registration failure carrying a RegStatus; String.valueOf makes the message the status
 * name, or "null" for a null status.
 */
package net.obvaria.license;

/**
 * 授权注册异常
 */
public class RegisterException extends Exception {
	private static final long serialVersionUID = 1L;
	private final RegStatus status;
	public RegisterException(RegStatus status) {
		super(String.valueOf(status));
		this.status = status;
	}
	public RegStatus getStatus() {
		return status;
	}
}
