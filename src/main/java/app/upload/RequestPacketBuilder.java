/*
 * Builds a byte packet from a product key, a version string, an auth token, a value from
 * com.loc.p_2.H, a four-byte timestamp and an optional body. The constructor and setBody reject
 * empty or over-long strings with com.loc.k_2, so every instance holds a token of 1 to 256
 * characters. buildPacket writes the fields in a fixed order, with each string written through
 * com.loc.j0_2.k, and returns an empty array if writing fails.
 */
package app.upload;

import android.content.Context;
import android.text.TextUtils;

import com.loc.aj;

import java.io.ByteArrayOutputStream;

public final class RequestPacketBuilder {
    private String authToken;
    private String body;
    private Context appContext;
    private String productKey;
    private String sdkVersion;

    public RequestPacketBuilder(Context context, String key, String version, String authToken)
            throws com.loc.k_2 {
        // An empty token or one over 256 characters throws before any field is set. Only the
        // application context is kept, not the context passed in.
        if (!TextUtils.isEmpty(authToken) && authToken.length() <= 256) {
            this.appContext = context.getApplicationContext();
            this.productKey = key;
            this.sdkVersion = version;
            this.authToken = authToken;
            return;
        }
        throw new com.loc.k_2("无效的参数 - IllegalArgumentException");
    }

    public final void setBody(String body) throws com.loc.k_2 {
        // The 65536 limit applies to the string before com.loc.j0_2.n converts it. A rejected body
        // leaves the previous one in place.
        if (!TextUtils.isEmpty(body) && body.length() <= 65536) {
            this.body = body;
            return;
        }
        throw new com.loc.k_2("无效的参数 - IllegalArgumentException");
    }

    public final byte[] buildPacket() {
        // The array starts empty, so a failure before toByteArray returns zero bytes, not null.
        byte[] result = new byte[0];
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            com.loc.j0_2.k(baos, this.productKey);
            com.loc.j0_2.k(baos, this.sdkVersion);
            com.loc.j0_2.k(baos, this.authToken);
            com.loc.j0_2.k(baos, String.valueOf(com.loc.p_2.H(this.appContext)));
            byte[] timeBytes = new byte[4];
            int timestamp = 0;
            try {
                // Whole seconds since the epoch, cast to int.
                timestamp = (int) (System.currentTimeMillis() / 1000);
            } catch (Throwable e) {
            }
            // The int is written high byte first: 0x01020304 becomes 1, 2, 3, 4.
            timeBytes[0] = (byte) (timestamp >> 24 & 255);
            timeBytes[1] = (byte) (timestamp >> 16 & 255);
            timeBytes[2] = (byte) (timestamp >> 8 & 255);
            timeBytes[3] = (byte) (timestamp & 255);
            baos.write(timeBytes);
            // Two length bytes are always written, staying 0, 0 when there is no body or it
            // converts to null.
            byte[] bodyLengthBytes = {0, 0};
            byte[] compressedBody = null;
            if (!TextUtils.isEmpty(this.body)) {
                int bodyLength = 0;
                compressedBody = com.loc.j0_2.n(this.body);
                if (compressedBody == null) {
                    bodyLengthBytes = new byte[]{0, 0};
                } else {
                    bodyLength = compressedBody.length;
                    // High byte then low byte: a 300-byte result gives {1, 44}, because 300 = 1 ×
                    // 256 + 44.
                    bodyLengthBytes = new byte[]{(byte) (bodyLength / 256), (byte) (bodyLength % 256)};
                }
            }
            baos.write(bodyLengthBytes);
            // No body, or none after compression, leaves a header-only packet.
            if (compressedBody != null) {
                baos.write(compressedBody);
            }
            result = baos.toByteArray();
            // Closing happens after result is set, and a close error is only printed, so it never
            // empties the packet.
            if (baos != null) {
                try {
                    baos.close();
                } catch (Throwable e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Throwable e4) {
            try {
                // Errors are passed to aj.l and the stream is still closed; the caller gets the
                // empty array.
                aj.l(e4, "se", "tds");
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (Throwable e5) {
                        e5.printStackTrace();
                    }
                }
            }
        }
        return result;
    }
}
