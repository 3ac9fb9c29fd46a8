package app.sip;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * One UDP socket of a manager: one line of text per datagram to the host:port it is given. The
 * socket opens on first use, so a release() between exchanges only costs a new local port.
 */
public class SipAgent {

    /**
     * How long an exchange waits for its answer; the provider answers at once or not at all.
     */
    public static int replyTimeoutMillis = 3000;

    public volatile DatagramSocket socket;
    /**
     * Guards opening and releasing only, so a release never waits for an exchange in progress;
     * that exchange's receive then ends at once with no answer.
     */
    public final Object socketLock = new Object();

    public DatagramSocket open() throws SocketException {
        synchronized (socketLock) {
            if (socket == null || socket.isClosed()) {
                socket = new DatagramSocket();
            }
            return socket;
        }
    }

    /**
     * "host:port" -> address. The port follows the last colon, so the host part may be a name.
     */
    public static InetSocketAddress parse(String hostPort) {
        String value = hostPort.trim();
        int colon = value.lastIndexOf(':');
        if (colon <= 0) {
            throw new IllegalArgumentException("not host:port: " + hostPort);
        }
        return new InetSocketAddress(value.substring(0, colon), Integer.parseInt(value.substring(colon + 1)));
    }

    public void send(String hostPort, String line) throws IOException {
        InetSocketAddress target = parse(hostPort);
        if (target.isUnresolved()) {
            throw new IOException("unresolved " + hostPort);
        }
        byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
        open().send(new DatagramPacket(bytes, bytes.length, target));
    }

    /**
     * The next line that reaches the socket, or null when none comes within timeoutMillis or the
     * socket was released meanwhile. It never opens a socket: an answer can only come to the one
     * the request left from.
     */
    public String receive(int timeoutMillis) {
        DatagramSocket s = socket;
        if (s == null || s.isClosed()) {
            return null;
        }
        try {
            s.setSoTimeout(timeoutMillis);
            byte[] buffer = new byte[4096];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            s.receive(packet);
            return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8).trim();
        } catch (SocketTimeoutException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Sends one request and waits for its answer; null stands for "no answer" whatever the
     * cause (unknown host, unreachable port, timeout), which is how the callers report it.
     */
    public synchronized String exchange(String hostPort, String line) {
        drain();
        try {
            send(hostPort, line);
        } catch (Exception e) {
            return null;
        }
        return receive(replyTimeoutMillis);
    }

    /**
     * Drops answers that came after their exchange had given up, so the next exchange reads its
     * own answer and not a late one. Exchanges are synchronized, so no waiting answer is lost.
     */
    public void drain() {
        while (receive(1) != null) {
            // discard
        }
    }

    /**
     * The address this socket is seen from on the way to hostPort ("ip:port"), or "" when there is
     * no route. A scratch socket is connected for it, because an unconnected socket only knows the
     * wildcard address.
     */
    public String localAddress(String hostPort) {
        DatagramSocket probe = null;
        try {
            probe = new DatagramSocket();
            probe.connect(parse(hostPort));
            InetAddress local = probe.getLocalAddress();
            return local.getHostAddress() + ":" + open().getLocalPort();
        } catch (Exception e) {
            return "";
        } finally {
            if (probe != null) {
                probe.close();
            }
        }
    }

    public void release() {
        synchronized (socketLock) {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        }
    }
}
