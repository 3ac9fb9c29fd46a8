/*
 * Plain JUnit checks of two byte-level helpers: MediaStream.scrambleBits, which must undo itself,
 * and where RtpHeader puts its fields.
 */
package app.sip.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MediaRulesTest {

    @Test
    public void scrambleBitsReversesTheBitPairsAndUndoesItself() {
        byte[] data = {0x01, (byte) 0x80, 0x1B, 0x55};
        // Only the first 3 bytes change, and each has its 2-bit pairs reversed: 0x01 (00 00 00 01)
        // becomes 0x40, 0x80 becomes 0x02, 0x1B becomes 0xE4, and 0x55 stays.
        MediaStream.scrambleBits(data, 3);
        assertArrayEquals(new byte[]{0x40, 0x02, (byte) 0xE4, 0x55}, data);
        MediaStream.scrambleBits(data, 3);
        assertArrayEquals(new byte[]{0x01, (byte) 0x80, 0x1B, 0x55}, data);
    }

    @Test
    public void rtpHeaderLayout() {
        byte[] buffer = new byte[12];
        buffer[0] = 0x7F;
        buffer[1] = (byte) 0x80;
        RtpHeader header = new RtpHeader(buffer, 4);
        assertEquals(12, header.length);
        assertEquals((byte) 0xBF, buffer[0]);
        assertEquals((byte) 0x8F, buffer[1]);
        header.setPayloadType(0xFF);
        assertEquals((byte) 0xFF, buffer[1]);
        // Only the low 32 bits are written, big-endian into bytes 4 to 7, so 0x0102030405 gives 02
        // 03 04 05.
        header.setTimestamp(0x0102030405L);
        assertArrayEquals(new byte[]{0x02, 0x03, 0x04, 0x05}, java.util.Arrays.copyOfRange(buffer, 4, 8));
        // The last argument is an end index, so bytes 2 and 3 get the value's two low bytes, 0x56
        // and 0x78.
        RtpHeader.writeBigEndian(0x12345678, buffer, 2, 4);
        assertEquals(0x56, buffer[2]);
        assertEquals(0x78, buffer[3]);

        // the header's random SSRC goes into bytes 8-11
        rtp.util.RtpUtil.random = new java.util.Random(7);
        new RtpHeader(buffer, 12);
        byte[] ssrc = new byte[4];
        RtpHeader.writeBigEndian(new java.util.Random(7).nextInt(), ssrc, 0, 4);
        assertArrayEquals(ssrc, java.util.Arrays.copyOfRange(buffer, 8, 12));
    }
}
