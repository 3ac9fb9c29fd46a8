package app.sip.audio.codec;

/**
 * What describes a codec to the media stream: MediaStream reads payloadType for the RTP header and
 * sampleRate for the recorder and player. Subclasses set the fields, then call init().
 */
public class CodecBase {

    public String name;
    public String mimeType;
    public String bitrate;
    public int payloadType;
    public String vadPolicy;
    /**
     * Narrowband telephony codecs all run at 8 kHz.
     */
    public int sampleRate = 8000;

    /**
     * Fills what a subclass left unset, so a codec that names only its payload still works.
     */
    public void init() {
        if (name == null) {
            name = mimeType;
        }
        if (mimeType == null) {
            mimeType = name;
        }
        if (vadPolicy == null) {
            vadPolicy = "never";
        }
        if (sampleRate <= 0) {
            sampleRate = 8000;
        }
    }
}
