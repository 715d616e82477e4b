/*
 * Constant byte arrays, each named for the markup fragment it holds, that writers can copy
 * straight into an output byte stream without converting strings. Fields of an interface are
 * implicitly public static final, so any class that implements or names this interface shares
 * these same array objects. Several arrays are grouped as tag openers, tag closers and attribute
 * starts that end with an opening quote; a value written after an attribute start is closed with
 * quote or quoteClose.
 */
package unnamed;

public interface MarkupBytes {

    byte[] quote = new byte[] {34};
    byte[] resClose = new byte[] {60, 47, 114, 101, 115, 62};
    byte[] resOpenTwo = new byte[] {60, 114, 101, 115, 32, 114, 61, 34, 50, 34, 62};
    byte[] resOpenThree = new byte[] {60, 114, 101, 115, 32, 114, 61, 34, 51, 34, 62};
    byte[] attrE = new byte[] {32, 101, 61, 34};
    byte[] attrT = new byte[] {116, 61, 34};
    byte[] sTagOpenI = new byte[] {60, 115, 32, 105, 61, 34};
    byte[] resOpenR = new byte[] {60, 114, 101, 115, 32, 114, 61, 34};
    byte[] quoteClose = new byte[] {34, 62};
    byte[] sTagOpen = {60, 115, 32};
    byte[] emptyClose = new byte[] {47, 62};
    byte[] mTagOpen = new byte[] {60, 109, 32};
    byte[] mTagClose = new byte[] {47, 109, 62};
    byte[] attrA = new byte[] {97, 61, 34};
    byte[] attrD = new byte[] {100, 61, 34};
    byte[] close = new byte[] {62};
    byte[] open = new byte[] {60};
    byte[] dTagOpen = new byte[] {60, 100, 32};
    byte[] dTagClose = new byte[] {47, 100, 62};
    byte[] attrS = new byte[] {115, 61, 34};
    byte[] lTagOpen = new byte[] {60, 108, 32};
    byte[] tTagOpen = new byte[] {60, 116, 32};
    byte[] attrI = new byte[] {105, 61, 34};
    byte[] attrX = new byte[] {120, 61, 34};
    byte[] attrY = new byte[] {121, 61, 34};
    byte[] attrL = new byte[] {108, 61, 34};
    byte[] attrC = new byte[] {99, 61, 34};
    byte[] attrZ = new byte[] {122, 61, 34};
    byte[] attrN = new byte[] {110, 61, 34};
    byte[] attrAi = new byte[] {97, 105, 61, 34};

    /**
     * Arrays used for the rb, u and extra attribute forms; attrTWide holds the same bytes as
     * attrT.
     */
    byte[] rbOpen = new byte[]{60, 114, 98};
    byte[] rbClose = new byte[]{60, 47, 114, 98, 62};
    byte[] rbOpenSpace = new byte[]{60, 114, 98, 32};
    byte[] attrTWide = new byte[]{116, 61, 34};
    byte[] attrR = new byte[]{114, 61, 34};
    byte[] attrW = new byte[]{119, 61, 34};
    byte[] uTagOpen = new byte[]{60, 117, 32};
    byte[] attrEWide = new byte[]{101, 61, 34};
    byte[] attrU = new byte[]{117, 61, 34};
}
