package net.obvaria.cassdk;

/**
 * The configuration that every test sees through META-INF/services: a threshold above the default.
 */
public class TestConfigProvider extends DefaultCasAndroidConfig {
	@Override
	public double getDetectThreshold() {
		// This is above the 0.75 frame ratio, so hollow boxes go undetected.
		return 0.9;
	}
}
