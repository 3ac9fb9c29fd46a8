/*
 * Sets up and runs the media side of one call. The constructor reads transport, VAD and timing
 * settings from AppConfig, opens a native RTP handle and builds the recorder and player.
 * decodeFrame passes each received packet to the native decoder and writes the result to the
 * player, rebuilding the player on failure. reportError maps an error string to a JSON code and
 * reason, together with the packet counters. The static counters and flags are shared by every
 * stream in the process.
 */
package app.sip.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import app.sip.audio.codec.AudioCodec;
import app.sip.audio.codec.Codec;
import app.sip.audio.codec.CodecBase;
import app.dialer.network.AppConfig;
import app.ui.DialerSettings;
import app.util.ClassNameHolder;

import com.zayan.sip.media.RtpPlayer;
import com.prirara.zeo.service.SipService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

import org.json.JSONObject;

/**
 * Base of one call's audio path: a native RTP handle, plus a recorder and player running at the
 * codec's sample rate. Subclasses drive it through start and stop.
 */
public abstract class MediaStream {

    public static String defaultSessionId = "123456789@123";
    public static Boolean isDebug = false;
    public static Boolean isActive = true;
    public static boolean running;

    public InetAddress remoteAddress = null;
    public MediaStream self = null;
    /**
     * Static: decodeFrame increments packetsReceived for every stream, and reportError reads all
     * three counters.
     */
    public static int packetsSent = 0;
    public static int packetsReceived = 0;
    public static int localPortSwitch = 0;
    public static boolean debugMode;
    public int transportMode = 3;
    public int rtpHandle = 0;
    public AudioRecord recorder = null;
    public AudioTrack player = null;
    public String remoteHost = "";
    public int mediaPort;
    public int sslPtime = 10;
    public int tcpPtime = 10;
    public String ptimeUdp = "11";
    public int sslSockCount = 5;
    public int sslPortCount = 100;
    public int udpNewPort = 60;
    public int udpspNewPort = 50;
    public int tcpSockCount = 1;
    public int tcpPortCount = 50;
    public int bufferSize = 300;
    public boolean started = false;
    public boolean paused = false;
    public boolean vadEnabled = false;
    public boolean useTcp = false;
    public Context context;
    public byte vadMode = 0;
    public boolean stunEnabled;
    /**
     * Read by the field initializer, which runs before the constructor body, so the "cc" test
     * there sees the configured value.
     */
    public String mediaParam =AppConfig.getInstance().mediaParam;
    public ClassNameHolder logger = new ClassNameHolder(SslAudioSession.class);
    public Codec codec;

    public AudioManager audioManager=null;
    public AudioRouter audioRouter;



    public MediaStream(Context context,String hostAddress, int mediaport, int localport, AudioCodec.CallListener callListener) {

        // The codec must be a CodecBase, since payloadType and sampleRate are read through casts
        // below; another Codec type throws ClassCastException.
        codec= callListener.codec;

        RtpPlayer.p(context, SipService.audioSamples);
        // Any "cc" in the media parameters selects mode 3; for example "udp" gives 0.
        if (mediaParam.contains("cc")) {
            transportMode = 3;
        } else
            transportMode = 0;

        vadEnabled= AppConfig.getInstance().vadEnabled;
        if (vadEnabled)
            vadMode = 1;


        // Transport and VAD mode must be settled before this line, since the native handle is
        // opened with them once.
        rtpHandle = RtpPlayer.y((short) ((CodecBase) callListener.codec).payloadType, (short) 12, (byte) transportMode, vadMode, localport, 0, hostAddress);

        // Both buffer sizes are the platform minimum for 44100 Hz mono 16-bit audio, while the
        // recorder and player run at the codec's sample rate.
        int minInRecord = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, ((CodecBase) callListener.codec).sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minInRecord);

        int minOutBufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        player=new AudioTrack(AudioManager.STREAM_VOICE_CALL,((CodecBase) callListener.codec).sampleRate,AudioFormat.CHANNEL_OUT_MONO,AudioFormat.ENCODING_PCM_16BIT,minOutBufferSize,AudioTrack.MODE_STREAM );

        try {
            remoteAddress = InetAddress.getByName(hostAddress);
            // Set only on success, so an unresolved host leaves remoteHost empty.
            remoteHost=hostAddress;
        } catch (UnknownHostException e) {
            // remoteAddress stays null
        }

        mediaPort=mediaport;

        audioManager =(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // These assignments overwrite every field default above, so values such as sslPtime = 10
        // never reach a constructed stream.
        ptimeUdp=AppConfig.getInstance().ptimeUdp;
        udpNewPort=AppConfig.getInstance().udpNewPort;
        udpspNewPort=AppConfig.getInstance().udpspNewPort;
        sslPtime=AppConfig.getInstance().sslPtime;
        sslSockCount=AppConfig.getInstance().sslSockCount;
        sslPortCount=AppConfig.getInstance().sslPortCount;
        tcpPtime=AppConfig.getInstance().tcpPtime;
        tcpSockCount=AppConfig.getInstance().tcpSockCount;
        tcpPortCount=AppConfig.getInstance().tcpPortCount;
        bufferSize=AppConfig.getInstance().bufferSize;
        stunEnabled=AppConfig.getInstance().stunEnabled;
        useTcp=AppConfig.getInstance().useTcp;

        this.context=context;
        self=this;
        // Built after audioManager is fetched, because the router keeps the reference passed in.
        audioRouter=new AudioRouter(audioManager);

        if(DialerSettings.debug) new StringBuilder(" SETTINGS   ,\n mediaIPStr =  ").append(remoteHost).append(" ,\n mediaPort =  ").append(mediaport).append(" ,\n mparam =  ").append(AppConfig.getInstance().mediaParam).append(" ,\n TransportMode =  ").append(AppConfig.getInstance().transportMode).append(" ,\n simOpCode =  ").append(AppConfig.getInstance().simOpCode).append(" ,\n ptimeUdp =  ").append(ptimeUdp).append(" ,\n udpNewPort =  ").append(udpNewPort).append(" ,\n udpspNewPort =  ").append(udpspNewPort).append(" ,\n SSLptime =  ").append(sslPtime).append(" ,\n SSlNewportCount =  ").append(sslPortCount).append(" ,\n SSlNewSockCount =  ").append(sslSockCount).append(" ,\n TCpPtime =  ").append(tcpPtime).append(" ,\n tcpnewportCount =  ").append(tcpPortCount).append(" ,\n tcpnewSockCount =  ").append(tcpSockCount).append(" ,\n isstun =  ").append(stunEnabled).append(" ,\n isvad =  ").append(vadEnabled).toString();

    }



    /**
     * Draws each character uniformly from the alphabet string; each digit there appears at least
     * twice, so digits are likelier than any one letter, and 0 and 1 never occur.
     */
    public static String randomString(int len) {

        final String AB = "abcdefghijklmnopqrstuvwxyz7599466483973386934226859583984648543683";
        Random rnd = new Random();

        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(AB.charAt(rnd.nextInt(AB.length())));
        return sb.toString();

    }

    /**
     * Reverses the order of the four 2-bit pairs in each of the first len bytes, in place, and
     * returns the same array: 0x1B (00 01 10 11) becomes 0xE4 (11 10 01 00). Applying it twice
     * restores the input; len must not exceed data.length.
     */
    public static byte[] scrambleBits(byte[] data, int len) {
        for (int i = 0; i < len; i++) {
            data[i] = (byte) ((data[i] & 0x0C) << 2 | (data[i] & 0x03) << 6 | (data[i] & 0x30) >> 2 | (data[i] & 0xC0) >> 6);
        }
        return data;
    }




    /**
     * Synchronized so two decodeFrame calls on one stream cannot interleave their writes or the
     * player's replacement.
     */
    public synchronized void decodeFrame(byte[] data, int params) {

        int outBufferLen = 4048;
        short[] outBuffer = new short[outBufferLen];
        try {
            packetsReceived++;

            // params fills the low 16 bits and the payload type sits from bit 16 up: payload type
            // 18 with params 5 gives 0x120005, and params above 0xFFFF would spill into the
            // payload type bits.
            int len=RtpPlayer.M(rtpHandle, data, outBuffer, params | (((CodecBase) codec).payloadType << 16));

            if(len>0){
                player.write(outBuffer,0,len);
            }

        } catch (Exception e) {
            // After an exception the player is released and a new one takes its place, so the
            // frames that follow are still heard.
            player.release();
            player = new AudioTrack(AudioManager.STREAM_VOICE_CALL, ((CodecBase) codec).sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
            player.play();
        }
    }

    public void reportError(String res){
        if(DialerSettings.debug) new StringBuilder("res : ").append(res).toString();
        JSONObject jsonObject=new JSONObject();
        try {



            // Tests run in this order and the first match wins, so text containing both "408" and
            // "notfound" yields 408; anything unmatched becomes 500 with the raw text appended.
            if (res.contains("408")) {
                jsonObject.put("code", "408");
                jsonObject.put("reason", "ssl mediaIp Timeout ");
            } else if (res.contains("badrequest")) {
                jsonObject.put("code", "400");
                jsonObject.put("reason", "ssl media badrequest ");
            } else if (res.contains("forbidden") || res.contains("callunderclose")) {
                jsonObject.put("code", "403");
                jsonObject.put("reason", "ssl media forbidden ");


            } else if (res.contains("notfound")) {
                jsonObject.put("code", "404");
                jsonObject.put("reason", "ssl media callnotfound ");

            } else {
                jsonObject.put("code", "500");
                jsonObject.put("reason", "ssl media unknown reason : " + res);
            }



            jsonObject.put("pktrecv", packetsReceived);
            jsonObject.put("pktsend", packetsSent);
            jsonObject.put("lportswitch", localPortSwitch);
            if (DialerSettings.debug)
                new StringBuilder("json :  ").append(jsonObject.toString()).toString();
        }catch (Exception e){}
    }






    /**
     * Subclasses decide when audio starts and stops; this class itself only starts a player inside
     * decodeFrame's rebuild.
     */
    public abstract void start();
    public abstract void stop();
}
