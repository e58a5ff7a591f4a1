package net.obvaria.cassdk;

/**
 * Test-only: the face engine stand-in in stubs/ takes no licence code but one granted here.
 */
public class StandInLicense {
	static native void grant(byte[] licenseCode);
	/** Loads the engine, then grants the code that {@link TestLicenseProvider} gives. */
	static void grantTestCode() {
		// getInstance is called first so the engine is loaded before grant.
		FaceApiCasAndroid.getInstance();
		grant(TestLicenseProvider.CODE.getBytes());
	}
}
