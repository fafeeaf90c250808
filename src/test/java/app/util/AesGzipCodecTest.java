/*
 * Round-trips a string through AesGzipCodec and checks how it fails on a wrong or unusable key.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesGzipCodecTest {
    @Test
    public void sameKeyGivesTheTextBackAnotherKeyGivesNull() {
        String text = "INFY,TCS;Long 10@1400.0";
        String sealed = AesGzipCodec.encryptString(text, "0123456789abcdef");
        assertEquals(text, AesGzipCodec.decryptString(sealed, "0123456789abcdef"));
        // Decrypting with a different 16-character key yields null, not garbled text or an
        // exception.
        assertNull(AesGzipCodec.decryptString(sealed, "fedcba9876543210"));
        // a key AES can't take seals nothing, rather than handing back the plain data
        assertNull(AesGzipCodec.encryptString(text, "short"));
    }
}
