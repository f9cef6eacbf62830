/*
 * Flips every bit of one byte, or of each byte into a new array.
 */
package cn.dallevan.base.utils;

public class ByteUtil {

    private ByteUtil() {
    	throw new IllegalAccessError("Do not call this constructor.");
    }
    
    public static byte reverseBit(byte a) {
    	// 0x0F becomes 0xF0 once the int result is cast back to byte.
    	return (byte)~a;
    }

    public static byte[] reverseBit(byte[] arr) {
    	byte[] res = new byte[arr.length];
    	int idx = 0;
    	for (byte a : arr) {
    		res[idx++] = reverseBit(a);
    	}
    	return res;
    }
}
