package net.obvaria.utils;

public class FaceUtilitsX {
	private FaceUtilitsX() {
	}
	/**
	 * @return {@code true} only when the system property "building" is "true", set by a build tool
	 *         that loads these classes without the native libraries
	 */
	public static boolean isBuilding() {
		// The check is case-sensitive, so "TRUE" gives false.
		return "true".equals(System.getProperty("building"));
	}
}
