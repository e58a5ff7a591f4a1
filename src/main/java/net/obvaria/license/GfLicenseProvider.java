package net.obvaria.license;

/**
 * 授权信息提供者，通过{@link java.util.ServiceLoader}注册
 */
public interface GfLicenseProvider {
	/**
	 * @return 授权关键字
	 */
	String getLicenseKey();
	/**
	 * @return 授权码
	 */
	String getLicenseCode();
	/**
	 * 保存授权码
	 * @param licenseCode 授权码
	 */
	void saveLicenseCode(String licenseCode);
}
