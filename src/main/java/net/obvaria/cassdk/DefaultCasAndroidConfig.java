/*
 * Fallback configuration the bridge uses when no other provider is found; it returns the
 * interface's constants unchanged: 32 faces, sizes 360 and 640, threshold 0.7.
 */
package net.obvaria.cassdk;

public class DefaultCasAndroidConfig implements CasAndroidConfigProvider {

	@Override
	public int getMaxFaceCount() {
		return MAX_FACE_COUNT;
	}

	@Override
	public int getProcessMinl() {
		return DEFAULT_PROCESSMINL;
	}

	@Override
	public int getProcessMaxl() {
		return DEFAULT_PROCESSMAXL;
	}

	@Override
	public double getDetectThreshold() {
		return DEFAULT_DETECT_THRESHOLD;
	}

}
