/*
 * Checks that DMOLogger writes only what its level mask allows to Android's log, and that
 * AesCipher used through Cryptographer round-trips text and rejects bad input and bad arguments.
 */
package com.evtetec.mobilenetwork.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CipherAndLoggerTest {
    private static final byte[] SALT = new byte[32];

    @Test
    public void loggerWritesOnlyTheLevelsInItsMask() {
        DMOLogger logger = new DMOLogger();
        logger.setTag("MaskTest");
        // The mask ERROR|INFO writes e1 and i1 only. The calls below leave only DEBUG set;
        // disabling WARN, which was never set, changes nothing. Yet e2 is still expected, so an
        // error must be written even after ERROR is disabled.
        logger.setLogLevel(DMOLogger.ERROR | DMOLogger.INFO);
        logger.logError("e1");
        logger.logWarn("w1");
        logger.logInfo("i1");
        logger.logDebug("d1");
        logger.enableLogLevel(DMOLogger.DEBUG);
        logger.disableLogLevel(DMOLogger.ERROR | DMOLogger.WARN);
        logger.disableLogLevel(DMOLogger.INFO);
        logger.logError("e2");
        logger.logInfo("i2");
        logger.logDebug("d2");
        List<String> logged = ShadowLog.getLogsForTag("MaskTest").stream().map(item -> item.msg).collect(Collectors.toList());
        assertEquals(List.of("e1", "i1", "e2", "d2"), logged);
    }

    @Test
    public void aesCipherRoundTripsThroughCryptographer() {
        Cryptographer cipher = new Cryptographer(new AesCipher("secret", SALT, 10));
        byte[] first = cipher.encrypt("hello");
        // Five bytes of text must encrypt to exactly 32 bytes. Two encryptions of the same text
        // must differ, so encryption cannot be deterministic.
        assertEquals(32, first.length);
        assertNotEquals(new String(first), new String(cipher.encrypt("hello")));
        assertEquals("hello", cipher.decrypt(first));
        // A different password, or an input too short to hold a message, must throw rather than
        // return text.
        assertThrows(RuntimeException.class, () -> new AesCipher("other", SALT, 10).decrypt(first));
        assertThrows(RuntimeException.class, () -> cipher.decrypt(new byte[8]));
    }

    @Test
    public void aesCipherChecksItsArguments() {
        assertThrows(IllegalArgumentException.class, () -> new AesCipher(null, SALT, 10));
        // A new String instance is used rather than the interned literal, so only a check of the
        // content, not of identity, rejects it.
        assertThrows(IllegalArgumentException.class, () -> new AesCipher(new String(""), SALT, 10));
        // A 16-byte salt is refused while the 32-byte SALT is accepted. An iteration count of 0 is
        // refused as well.
        assertThrows(IllegalArgumentException.class, () -> new AesCipher("secret", new byte[16], 10));
        assertThrows(IllegalArgumentException.class, () -> new AesCipher("secret", SALT, 0));
    }
}
