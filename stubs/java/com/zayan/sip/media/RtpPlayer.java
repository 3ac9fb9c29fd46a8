// Stand-in for the maker's native media library (com.zayan.sip.media.RtpPlayer), which cannot be
// had. It keeps the calls MediaStream makes and does the plainest real thing: the payload is
// 16-bit PCM, low byte first, as SslAudioSession sends it; no codec, no transport scrambling.
package com.zayan.sip.media;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RtpPlayer {

    public static int lastHandle = 0;
    /**
     * Header length per handle, as y() was told it.
     */
    public static final Map<Integer, Integer> headerLengths = new HashMap<Integer, Integer>();

    /**
     * The native library keeps the context and key for its own use; this stand-in needs neither.
     */
    public static void p(Context context, short[] key) {
    }

    /**
     * Opens a media handle; only the header length is kept, the rest configures the native
     * transport.
     */
    public static synchronized int y(short payloadType, short headerLength, byte transportMode, byte vadMode, int localport, int flags, String host) {
        lastHandle++;
        headerLengths.put(lastHandle, headerLength > 0 ? (int) headerLength : 12);
        return lastHandle;
    }

    /**
     * Turns the payload after the RTP header into samples and returns how many. The low 16 bits of
     * params are the datagram's length (0: all of data); the bits above carry the payload type.
     */
    public static synchronized int M(int handle, byte[] data, short[] out, int params) {
        Integer header = headerLengths.get(handle);
        int headerLength = header == null ? 12 : header;
        int length = params & 0xffff;
        if (length == 0 || length > data.length) {
            length = data.length;
        }
        int count = Math.min((length - headerLength) / 2, out.length);
        for (int i = 0; i < count; i++) {
            int at = headerLength + 2 * i;
            out[i] = (short) ((data[at] & 0xff) | (data[at + 1] << 8));
        }
        return Math.max(count, 0);
    }
}
