package net.obvaria.utils;

public class Judge {
	private Judge() {
	}
	/**
	 * @return {@code true} if the string is null or ""
	 */
	public static boolean isEmpty(String value) {
		// A string of spaces is not empty here.
		return value == null || value.isEmpty();
	}
}
