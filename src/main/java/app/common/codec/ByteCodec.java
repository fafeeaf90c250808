package app.common.codec;

import android.util.Base64;

/**
 * Base64 text for bytes and back, handing on to the platform's codec.
 */
public class ByteCodec {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.DEFAULT);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
