package unnamed;

/**
 * 短字符串数据阅读器接口，管理短字符串读取操作
 */
public interface ShortStringReader {
    /** 读取类型A的短字符串 */
    public int readShortA(short prefix, short[] input, int offset);

    /** 读取类型B的短字符串 */
    public int readShortB(short prefix, short[] input, int offset);

    /** 读取类型C的短字符串 */
    public int readShortC(short prefix, short[] input, int offset);

    /** 读取类型D的短字符串 */
    public int readShortD(short prefix, short[] input, int offset);

    /** 读取类型E的短字符串 */
    public int readShortE(short prefix, short[] input, int offset);

    /** 读取类型F的短字符串 */
    public int readShortF(short prefix, short[] input, int offset);

    /** 读取范围短字符串 */
    public int readShortRange(short start, short length, short prefix, short[] input, int offset);

    /** 读取类型G的短字符串 */
    public int readShortG(short prefix, short[] input, int offset);

    /** 读取类型H的短字符串 */
    public int readShortH(short prefix, short[] input, int offset);

    /** 读取类型I的短字符串 */
    public int readShortI(short prefix, short[] input, int offset);

    /** 读取类型J的短字符串 */
    public int readShortJ(short prefix, short[] input, int offset);

    /** 读取类型K的短字符串 */
    public int readShortK(short prefix, short[] input, int offset);

    /** 查找短字符串 */
    public short lookupShort(short key);

    /** 替代查找短字符串 */
    public short lookupShortAlt(short key);

    /** 填充短字符串数组 */
    public void fillShorts(short[] input);

    /** 验证短字符串有效性 */
    public boolean isShortValid(short key);

    /** 获取记录 */
    public ResourceRef getRecord(short key);
}
