/*
 * Writes a 12-byte RTP header into the start of a caller's buffer: version 2, payload type 15, a
 * random SSRC, a clock-based timestamp and first sequence number, all big-endian.
 */
package app.sip.audio;

import rtp.util.RtpUtil;

public class RtpHeader {

    public byte[] buffer;
    public int length;

    public RtpHeader(byte[] buffer, int length){
        this.buffer = buffer;
        this.length = length;

        // The buffer itself is not checked, so it must hold at least 12 bytes; after this raise
        // every length test in the constructor passes.
        if (this.length < 12){
            this.length = 12;
        }

        long nowNTP = RtpUtil.currentTime();
        int ssrc = RtpUtil.random.nextInt();
        long nowRTP = RtpUtil.currentTime();

        if (this.length >= 12){
            this.buffer[0] &= 0x3f; // clear version
            this.buffer[0] |= 0x80; // set version to 2
        }
        setPayloadType(15);
        //set payload type
        setSsrc(ssrc);
        setTimestamp(nowRTP);
        if (this.length >= 12){
            // The first sequence number is the clock's low 2 bytes.
            writeBigEndian(nowNTP, this.buffer, 2, 4);
        }

    }

    public void setPayloadType(int payloadType) {
        if (length >= 12) {
            buffer[1] &= 0x80; // clear payload
            buffer[1] |= payloadType & 0x7f;
        }

    }

    public void setSsrc(int ssrc) {
        if (length >= 12)
            writeBigEndian(ssrc, buffer, 8, 12);
    }

    public void setTimestamp(long timestamp) {
        if (length >= 12)
            writeBigEndian(timestamp, buffer, 4, 8);
    }

    public static void writeBigEndian(long source, byte[] destination, int destinationStart, int destinationEnd) {
        // Writes from the last byte backwards
        while (--destinationEnd >= destinationStart) {
            destination[destinationEnd] = (byte) (source % 256);
            source >>= 8;
        }
    }

}
