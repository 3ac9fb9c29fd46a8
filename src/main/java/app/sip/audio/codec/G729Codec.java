/*
 * Describes G729 with payload type 18 and VAD policy never, setting each field before super.init()
 * runs; reset does nothing.
 */
package app.sip.audio.codec;

public class G729Codec extends CodecBase implements Codec {
    public G729Codec() {
        name = "G729";
        mimeType = "G729";
        bitrate = "8kbit";
        payloadType=18;
        vadPolicy="never";

        super.init();
    }


    @Override
    public void reset() {

    }
}
