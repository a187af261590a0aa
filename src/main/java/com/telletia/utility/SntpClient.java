/*
 * Queries an NTP server once over UDP and keeps the result as a pair: a corrected wall-clock time
 * and the elapsed-realtime tick at which it held. requestTime fills both fields only on success,
 * and the getters return them unchanged until the next successful call. Readers can therefore
 * advance the time by the ticks passed since, without asking the server again.
 */
package com.telletia.utility;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Simple NTP client (RFC 4330, SNTP over UDP port 123). After a successful requestTime, the
 * current time is getNtpTime() + SystemClock.elapsedRealtime() - getNtpTimeReference().
 */
public class SntpClient {

    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_VERSION = 3;
    /**
     * Byte offsets of the 64-bit timestamps inside the 48-byte packet; the transmit slot is
     * written in the request, and all three are read from the reply.
     */
    private static final int ORIGINATE_TIME_OFFSET = 24;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;
    /**
     * Seconds from 1900-01-01 (NTP era 0) to 1970-01-01: 70 years, 17 of them leap years.
     */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    /**
     * Both stay 0 until a request succeeds; a failed request keeps the previous pair.
     */
    private long mNtpTime;
    private long mNtpTimeReference;

    /**
     * Asks the server for the time.
     *
     * @param host      NTP server name
     * @param timeoutMs socket timeout in milliseconds
     * @return true if the server answered and the time was computed
     */
    public boolean requestTime(String host, int timeoutMs) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeoutMs);
            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);

            // The first byte holds the mode in its low three bits and the version in the next
            // three: 3 | (3 << 3) = 27, with the leap indicator bits left at 0.
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);

            long requestTime = System.currentTimeMillis();
            // The tick counter is monotonic, so the response time is derived from it rather than
            // from a second wall-clock read that a clock change could distort.
            long requestTicks = SystemClock.elapsedRealtime();
            // The server copies this transmit timestamp into the originate field of its reply,
            // which is how originateTime is read back below.
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
            socket.send(request);

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            long responseTime = requestTime + (responseTicks - requestTicks);

            long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);

            // Clock offset as in RFC 4330: the mean of the offsets of the two legs.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;

            // Example: originate 1000, receive 1100, transmit 1101 and response 1020 give (100 +
            // 81) / 2 = 90, so the corrected time is 1110.
            mNtpTime = responseTime + clockOffset;
            mNtpTimeReference = responseTicks;
        } catch (Exception e) {
            Log.e("SntpClient", "request failed: " + e);
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        return true;
    }

    /**
     * The time computed by the last successful requestTime, in milliseconds since 1970.
     */
    public long getNtpTime() {
        return mNtpTime;
    }

    /**
     * SystemClock.elapsedRealtime() at the moment getNtpTime() was valid.
     */
    public long getNtpTimeReference() {
        return mNtpTimeReference;
    }

    private long read32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xFFL) << 24) | ((buffer[offset + 1] & 0xFFL) << 16)
                | ((buffer[offset + 2] & 0xFFL) << 8) | (buffer[offset + 3] & 0xFFL);
    }

    /**
     * Reads an NTP timestamp (seconds since 1900 and a 32-bit fraction) as milliseconds since 1970.
     */
    private long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // A fraction of 0x80000000 is half a second: (2147483648 * 1000) >>> 32 = 500 ms.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) >>> 32);
    }

    private void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        // Inverse of readTimeStamp: 500 ms becomes (500 << 32) / 1000 = 2147483648.
        long fraction = (milliseconds << 32) / 1000L;
        // Bytes are filled from the last position backwards, so the most significant byte comes
        // first: seconds in bytes 0 to 3, fraction in 4 to 7.
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) (seconds & 0xFF);
            seconds >>>= 8;
        }
        for (int i = 7; i >= 4; i--) {
            buffer[offset + i] = (byte) (fraction & 0xFF);
            fraction >>>= 8;
        }
    }
}
