/*
 * Static pass-through helpers that forward their bytes, the value from the key object's a() and
 * the IV to secure-library routines and return the resulting bytes.
 */
package app.common.util;

public class CipherUtil {

    private CipherUtil() {
    }

    public static byte[] encrypt(byte[] plainText, com.huawei.secure.android.common.j.g.d secretKey, byte[] iv) {
        return com.huawei.secure.android.common.j.c.b_2.b(plainText, secretKey.a(), iv);
    }

    public static byte[] decrypt(byte[] encrypted, com.huawei.secure.android.common.j.g.d secretKey, byte[] iv) {
        return com.huawei.secure.android.common.j.c.b_2.a(encrypted, secretKey.a(), iv);
    }

}
