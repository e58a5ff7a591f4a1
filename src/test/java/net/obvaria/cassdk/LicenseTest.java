/*
 * Walks the licence flow in one ordered test. Detection is refused before any code is granted, and
 * the configured provider supplies the key and code. Repeated setting is checked, online
 * registration failures map to statuses, and detection works once the code is granted.
 */
package net.obvaria.cassdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import net.obvaria.license.RegStatus;
import net.obvaria.license.RegisterException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
	@Test
	public void providerSetsLicenceOnceAndDetectionWaitsForGrantedCode() {
		FaceApiCasAndroid api = FaceApiCasAndroid.getInstance();
		Bitmap bitmap = FaceApiCasAndroidTest.image(10, 10, 30, 40, FaceApiCasAndroidTest.RED);
		// The refusal arrives as a RuntimeException wrapping an SdkInitException whose status is
		// SDK_INVALID_LICENSE.
		RuntimeException refused = assertThrows(RuntimeException.class, () -> api.detectFace(bitmap));
		assertEquals(SdkStatus.SDK_INVALID_LICENSE, ((SdkInitException) refused.getCause()).getStatus());

		assertEquals(TestLicenseProvider.CODE, FaceApiCasAndroid.getLicenseCode());
		FaceApiCasAndroid.setLicenseKey(TestLicenseProvider.KEY);
		FaceApiCasAndroid.setLicenseCode(TestLicenseProvider.CODE);
		// Setting the same key and code again is accepted, and the provider's save hook has run
		// exactly once so far.
		assertEquals(1, TestLicenseProvider.saved);
		// Once set, a different key or code is refused with IllegalStateException, while an empty
		// code gets IllegalArgumentException.
		assertThrows(IllegalStateException.class, () -> FaceApiCasAndroid.setLicenseKey("other-key"));
		assertThrows(IllegalStateException.class, () -> FaceApiCasAndroid.setLicenseCode("other-code"));
		assertThrows(IllegalArgumentException.class, () -> FaceApiCasAndroid.setLicenseCode(""));

		RegisterException online = assertThrows(RegisterException.class,
				() -> FaceApiCasAndroid.licenseOnline(TestLicenseProvider.KEY));
		assertEquals(RegStatus.REG_FAIL_ONLINE_AUTHORIZATION, online.getStatus());
		// An empty key maps to the device-serial failure instead.
		RegisterException noSerial = assertThrows(RegisterException.class, () -> FaceApiCasAndroid.licenseOnline(""));
		assertEquals(RegStatus.REG_FAIL_TO_GET_DEVICE_SERIAL, noSerial.getStatus());

		StandInLicense.grantTestCode();
		assertEquals(1, api.detectFace(bitmap).size());
	}
}
