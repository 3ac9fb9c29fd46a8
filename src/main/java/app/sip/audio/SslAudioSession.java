package app.sip.audio;

import android.content.Context;

import app.sip.audio.codec.AudioCodec;
import app.sip.audio.codec.CodecBase;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import rtp.util.RtpUtil;

/**
 * The call's audio over UDP: one thread sends the recorder's frames as RTP to the media address,
 * one hands every datagram that comes back to decodeFrame, which plays it.
 */
public class SslAudioSession extends MediaStream {

    public DatagramSocket socket;
    public int localPort;
    public volatile boolean muted = false;
    /**
     * What the two threads test: MediaStream's started is not volatile, so they might not see it
     * change.
     */
    public volatile boolean active = false;
    public Thread sender;
    public Thread receiver;

    public SslAudioSession(Context context, String hostAddress, int mediaport, int localport, AudioCodec.CallListener callListener) {
        super(context, hostAddress, mediaport, localport, callListener);
        this.localPort = localport;
    }

    /**
     * Frame length in ms from the provider's ptime setting; 20 ms when it is not a number.
     */
    public int frameMillis() {
        try {
            int ms = Integer.parseInt(ptimeUdp.trim());
            return ms > 0 ? ms : 20;
        } catch (Exception e) {
            return 20;
        }
    }

    @Override
    public synchronized void start() {
        if (started || remoteAddress == null) {
            return;
        }
        try {
            socket = new DatagramSocket(localPort);
        } catch (Exception e) {
            return;
        }
        started = true;
        active = true;
        try {
            player.play();
        } catch (Exception e) {
            // the receiver still drains the socket; nothing is heard
        }
        try {
            recorder.startRecording();
        } catch (Exception e) {
            // no microphone: silence is sent so the media path stays open
        }
        sender = new Thread(new Runnable() {
            @Override
            public void run() {
                sendFrames();
            }
        });
        receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                receiveFrames();
            }
        });
        sender.start();
        receiver.start();
    }

    /**
     * Payload is the frame's 16-bit samples, low byte first, which is what RtpPlayer.M reads back.
     * Sending is paced by the clock, as a recorder that returns at once (or not at all) would
     * otherwise flood the link or stall it.
     */
    public void sendFrames() {
        int payloadType = ((CodecBase) codec).payloadType;
        int ms = frameMillis();
        int samples = ((CodecBase) codec).sampleRate * ms / 1000;
        short[] frame = new short[samples];
        byte[] packet = new byte[12 + samples * 2];
        RtpHeader header = new RtpHeader(packet, packet.length);
        header.setPayloadType(payloadType);
        int sequence = RtpUtil.random.nextInt(0x10000);
        long timestamp = 0;
        long next = System.currentTimeMillis();
        while (active) {
            int read = 0;
            try {
                read = recorder.read(frame, 0, samples);
            } catch (Exception e) {
                read = 0;
            }
            if (read <= 0 || muted) {
                Arrays.fill(frame, (short) 0);
            }
            if (!paused) {
                // bytes 2-3 are the RTP sequence number, 4-7 the timestamp in samples
                RtpHeader.writeBigEndian(sequence++, packet, 2, 4);
                header.setTimestamp(timestamp);
                for (int i = 0; i < samples; i++) {
                    packet[12 + 2 * i] = (byte) frame[i];
                    packet[13 + 2 * i] = (byte) (frame[i] >> 8);
                }
                try {
                    socket.send(new DatagramPacket(packet, packet.length, remoteAddress, mediaPort));
                    packetsSent++;
                } catch (Exception e) {
                    if (!active) {
                        return;
                    }
                }
            }
            timestamp += samples;
            next += ms;
            long wait = next - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            } else if (wait < -10L * ms) {
                // far behind (the thread was starved): start the clock again instead of bursting
                next = System.currentTimeMillis();
            }
        }
    }

    public void receiveFrames() {
        byte[] buffer = new byte[2048];
        try {
            socket.setSoTimeout(500);
        } catch (Exception e) {
            return;
        }
        while (active) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (SocketTimeoutException e) {
                continue;
            } catch (Exception e) {
                return;
            }
            if (packet.getLength() > 12) {
                decodeFrame(Arrays.copyOf(buffer, packet.getLength()), packet.getLength());
            }
        }
    }

    @Override
    public synchronized void stop() {
        boolean wasStarted = started;
        started = false;
        active = false;
        if (socket != null) {
            socket.close();
        }
        try {
            if (wasStarted) {
                recorder.stop();
            }
            recorder.release();
        } catch (Exception e) {
        }
        try {
            if (wasStarted) {
                player.stop();
            }
            player.release();
        } catch (Exception e) {
        }
    }
}
