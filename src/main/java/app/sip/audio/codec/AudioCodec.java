package app.sip.audio.codec;

/**
 * Picks the codec of a call from CodecList and hands it to the media stream.
 */
public class AudioCodec {

    /**
     * The codec entry for payloadType, or the first of the list when none has it: the provider
     * names the payload it wants, and the list's first entry is the preferred one.
     */
    public static Codec forPayload(int payloadType) {
        CodecList codecs = new CodecList();
        for (Codec codec : codecs) {
            if (codec instanceof CodecBase && ((CodecBase) codec).payloadType == payloadType) {
                return codec;
            }
        }
        return codecs.isEmpty() ? null : codecs.get(0);
    }

    /**
     * What MediaStream's constructor receives: the codec chosen for the call.
     */
    public static class CallListener {
        public Codec codec;

        public CallListener(Codec codec) {
            this.codec = codec;
        }
    }
}
