// Stand-in for the RTP utility library the maker's engine ships (rtp.util.RtpUtil), which cannot
// be had: the clock and the random source RtpHeader uses.
package rtp.util;

import java.util.Random;

public class RtpUtil {

    public static Random random = new Random();

    /**
     * Wall-clock milliseconds; RtpHeader keeps its low 32 bits.
     */
    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
