package net.obvaria.license;

/**
 * 授权注册状态
 */
public enum RegStatus {
	/** 获取机器序列号失败 */
	REG_FAIL_TO_GET_DEVICE_SERIAL,
	/** 在线授权失败 */
	REG_FAIL_ONLINE_AUTHORIZATION
}
