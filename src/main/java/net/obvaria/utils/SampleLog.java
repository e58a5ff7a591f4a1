/*
 * Prints a message after filling each {} placeholder, left to right, with the next argument's
 * string form.
 */
package net.obvaria.utils;

/**
 * 简单日志输出到{@link System#out}
 */
public class SampleLog {
	private SampleLog() {
	}
	/**
	 * 依次用参数替换format中的每个"{}"并输出
	 * @param format 格式
	 * @param args 参数
	 */
	public static void log(String format, Object... args) {
		if (format == null) {
			System.out.println("null");
			return;
		}
		StringBuilder buffer = new StringBuilder();
		int from = 0;
		int index;
		for (Object arg : args) {
			// The loop stops when placeholders run out, so extra arguments are dropped and extra
			// placeholders stay literal: log("a{}b{}", 1) prints a1b{}.
			if ((index = format.indexOf("{}", from)) < 0)
				break;
			buffer.append(format, from, index).append(arg);
			from = index + 2;
		}
		System.out.println(buffer.append(format.substring(from)));
	}
}
