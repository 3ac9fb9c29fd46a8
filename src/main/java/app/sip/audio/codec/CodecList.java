package app.sip.audio.codec;

import java.util.Vector;

public final class CodecList extends Vector<Codec> {
    /**
     * Order follows insertion, and G729 is currently the only entry.
     */
    public CodecList() {
        // New codecs can be added here
        this.add( new G729Codec());
    }
}
