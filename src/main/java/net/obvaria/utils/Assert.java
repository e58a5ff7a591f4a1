package net.obvaria.utils;

/**
 * 参数检查，失败时抛出{@link IllegalArgumentException}
 */
public class Assert {
	private Assert() {
	}
	/**
	 * @param value 被检查的字符串
	 * @param name 参数名
	 */
	public static void notEmpty(String value, String name) {
		// Null and "" both fail, while a string of spaces passes.
		notEmpty(value, name, "must not be empty");
	}
	/**
	 * @param value 被检查的字符串
	 * @param name 参数名
	 * @param message 错误信息
	 */
	public static void notEmpty(String value, String name, String message) {
		if (Judge.isEmpty(value)) {
			// The message is prefixed with the parameter name, e.g. "key: must not be empty".
			throw new IllegalArgumentException(name + ": " + message);
		}
	}
	/**
	 * @param value 被检查的对象
	 * @param name 参数名
	 */
	public static void notNull(Object value, String name) {
		if (value == null) {
			throw new IllegalArgumentException(name + ": must not be null");
		}
	}
	/**
	 * @param condition 条件
	 * @param expression 条件表达式
	 * @param message 错误信息
	 */
	public static void isTrue(boolean condition, String expression, String message) {
		if (!condition) {
			throw new IllegalArgumentException(expression + ": " + message);
		}
	}
}
