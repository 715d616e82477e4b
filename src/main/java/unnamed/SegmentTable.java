/*
 * Maps string segment ids to IntPair values loaded from a length-prefixed binary block, and
 * records in maxEnd the largest sum of major plus minor.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
   分类：导航模块
   功能描述：路线段落辅助表
*/
public final class SegmentTable {
	private Hashtable segments;
	public int maxEnd;
	/**
	 * 函数名：SegmentTable()
	 * 函数描述：构造函数
	 *
	 */
	public SegmentTable() {
		segments = new Hashtable();
		maxEnd = 0;
	}
    /**
	 * 函数名：put()
	 * 函数描述：添加元素到哈希表
	 *
	 * @ 参数 String：字符串
	 * @ 参数 IntPair：整型变量对对象
	 */
	public final void put(String offset, IntPair length) {
		segments.put(offset, length);
	}
	/**
	 * 函数名：get()
	 * 函数描述：查询哈希表中的整型变量对
	 *
	 * @ 参数 String：字符串
	 *
	 * @ 返回 IntPair：整型变量对对象
	 */
	public final IntPair get(String segmentId) {
		return (IntPair) segments.get(segmentId);
	}
	/**
	 * 函数名：load()
	 * 函数描述：加载段落数据表
	 *
	 * @ 参数 DataInputStream：数据输入流
	 */
	public final void load(DataInputStream input) {
		try {
			int segmentsCount, keyLength;

			// The outer int gives the block's byte size, and the block is then parsed from memory.
			// It holds an entry count, then for each entry an IntPair and a length-prefixed key
			// decoded with the platform charset; a later duplicate key replaces the earlier one.
			byte[] segData = new byte[segmentsCount = input.readInt()];
			input.readFully(segData, 0, segmentsCount);
			DataInputStream _in2 = new DataInputStream(new ByteArrayInputStream(segData));

			for (int i = _in2.readInt(); i-- > 0;) {
				IntPair segmentEntry = new IntPair();
				segmentEntry.readFrom(_in2);
				byte[] keyData = new byte[keyLength = _in2.readInt()];
				_in2.read(keyData, 0, keyLength);
				put(new String(keyData), segmentEntry);
				// E.g. major 100 and minor 20 raise maxEnd to 120 unless it is already larger.
				if (maxEnd < (segmentEntry.major + segmentEntry.minor)) {
					maxEnd = segmentEntry.major + segmentEntry.minor;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
