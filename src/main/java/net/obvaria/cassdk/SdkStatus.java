/*
 * Maps integer results of native calls to named statuses with bilingual messages; the two
 * sentinels sit at the bottom of the int range.
 */
package net.obvaria.cassdk;

/**
 * SDK状态，code为JNI调用返回值
 */
public enum SdkStatus {
	SDK_UNINITIALIZED(Integer.MIN_VALUE, "SDK未初始化(uninitialized)"),
	SDK_UNKNOWN_ERR(Integer.MIN_VALUE + 1, "未知错误(unknown error)"),
	SDK_INIT_OK(0, "初始化成功(init ok)"),
	SDK_INVALID_LICENSE(1, "无效授权(invalid license)"),
	SDK_INVALID_HANDLE(-1, "无效句柄(invalid handle)"),
	SDK_INVALID_IMAGE(-2, "无效图像(invalid image)");
	final int code;
	public final String msg;
	private SdkStatus(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}
	/**
	 * @param code JNI调用返回值
	 * @return 对应的状态，未知返回值为{@link #SDK_UNKNOWN_ERR}
	 */
	public static SdkStatus jniCode(int code) {
		// This is a linear scan over six constants with distinct codes, so at most one matches: -2
		// gives SDK_INVALID_IMAGE and 7 falls through to SDK_UNKNOWN_ERR.
		for (SdkStatus status : values()) {
			if (status.code == code)
				return status;
		}
		return SDK_UNKNOWN_ERR;
	}
}
