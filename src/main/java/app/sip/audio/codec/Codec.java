package app.sip.audio.codec;

/**
 * A codec the media stream can use; CodecBase holds what it is, this is what a call may ask of it.
 */
public interface Codec {
    /**
     * Forgets any state kept from the last call, so the next call starts clean.
     */
    void reset();
}
