package net.obvaria.license;

/**
 * Stand-in for the vendor's online licence service, which can't be had here: it always refuses,
 * so no licence code is ever issued through it.
 */
public class FSRegister {
	private FSRegister() {
	}
	/**
	 * @param licenseKey 授权关键字
	 * @param encryptionSerial 机器序列号(加密串)
	 * @return never returns
	 * @throws RegisterException always, with {@link RegStatus#REG_FAIL_ONLINE_AUTHORIZATION}
	 */
	public static String onlineAuthorization(String licenseKey, String encryptionSerial) throws RegisterException {
		throw new RegisterException(RegStatus.REG_FAIL_ONLINE_AUTHORIZATION);
	}
}
