/*
 * Test provider returning a fixed key and code; saveLicenseCode only counts its calls in a static
 * field that LicenseTest reads.
 */
package net.obvaria.cassdk;

import net.obvaria.license.GfLicenseProvider;

/**
 * The licence provider that every test sees through META-INF/services.
 */
public class TestLicenseProvider implements GfLicenseProvider {
	static final String KEY = "test-key";
	static final String CODE = "test-code";
	static int saved;
	@Override
	public String getLicenseKey() {
		return KEY;
	}
	@Override
	public String getLicenseCode() {
		return CODE;
	}
	@Override
	public void saveLicenseCode(String licenseCode) {
		saved++;
	}
}
