/*
 * Orders strings the way a file explorer does. Each string is cut into runs of digits, single
 * dots, single whitespace characters and the text between them. The pieces are then compared in
 * pairs: digit pieces by numeric value, all others ignoring case. The first unequal pair decides
 * the order.
 */
package cn.hutool.core.comparator;

import cn.hutool.core.text.CharSequenceUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 实现Windows资源管理器排序逻辑：按逻辑，文件名称中的数字排在字符的前面
 */
public class WindowsExplorerStringComparator implements Comparator<CharSequence> {

	public static final WindowsExplorerStringComparator INSTANCE = new WindowsExplorerStringComparator();

	private static final Pattern splitPattern = Pattern.compile("\\d+|\\.|\\s");

	/**
	 * 将字符串分隔成不同片段，分别保存数字、点、空白和其余部分，然后按照顺序比较
	 *
	 * @param cs 需要分隔的字符串
	 * @return 分隔后的字符列表
	 */
	private List<String> splitStringPreserveDelimiter(CharSequence cs){
		// Pieces alternate between gap text and a match, so "a10.txt" gives a, 10, "", ., txt.
		// Empty gaps are kept, so every list starts and ends with a gap.
		final Matcher matcher = splitPattern.matcher(cs);
		final List<String> list = new ArrayList<>();
		int ofs = 0;
		while (matcher.find()) {
			// 查找匹配，提取非匹配部分
			list.add(CharSequenceUtil.sub(cs, ofs, matcher.start()));
			// 提取匹配, 添加到list中
			list.add(matcher.group());
			// 提取匹配结尾处偏移量, 对应下一次非匹配的开始处
			ofs = matcher.end();
		}
		// 提取最后一个匹配的结尾至cs结尾
		list.add(CharSequenceUtil.subSuf(cs, ofs));
		return list;
	}

	@Override
	public int compare(CharSequence s1, CharSequence s2) {
		final Iterator<String> i1 = splitStringPreserveDelimiter(s1).iterator();
		final Iterator<String> i2 = splitStringPreserveDelimiter(s2).iterator();

		while (true) {
			// 两个序列同时到达结尾
			if (!i1.hasNext() && !i2.hasNext()) {
				return 0;
			}
			// 其中一个序列到达结尾
			if (false == i1.hasNext()) {
				// The string whose pieces run out first sorts first.
				return -1;
			}
			if (false == i2.hasNext()) {
				return 1;
			}

			final String left = i1.next();
			final String right = i2.next();

			int result;
			// Empty pieces, dots, spaces and digit runs too long for a long fail to parse, so they
			// fall back to the case-insensitive compare below.
			try {
				// 逐个比较数字值
				result = Long.compare(Long.parseLong(left), Long.parseLong(right));
				if (result == 0) {
					// 出现相同的数字时，位数多的排在前面，如：001, 01, 1
					result = -Integer.compare(left.length(), right.length());
				}
			} catch (NumberFormatException e) {
				// 逐个比较非数字值，直接忽略字符大小写
				result = left.compareToIgnoreCase(right);
			}

			if (result != 0) {
				return result;
			}
		}
	}
}
