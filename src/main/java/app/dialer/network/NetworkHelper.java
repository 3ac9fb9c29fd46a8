package app.dialer.network;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import app.sip.SipAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's own reversible encoding of the hosts and settings it stores, the request token, the
 * session log, the DNS-over-HTTPS host lookup and the Android account of the app.
 */
public class NetworkHelper {

    /**
     * Key of the stored-value encoding. Values are XORed with it, so the same call undoes them.
     */
    public static final byte[] storeKey = "iva-dial-store".getBytes(StandardCharsets.UTF_8);

    /**
     * Setting (in user_acc_pref) holding the DNS-over-HTTPS address the host lookup asks.
     */
    public static final String dohUrlKey = "PREF_DOH_URL";

    public static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ storeKey[i % storeKey.length]);
        }
        return out;
    }

    /**
     * "encrypt" gives base64 of the encoded bytes; "decrypt" undoes it. Text that is not base64 is
     * not encoded, so it comes back as it is.
     */
    public static String transcode(String text, String mode) {
        if (mode.equals("encrypt")) {
            return Base64.encodeToString(xor(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        }
        try {
            return new String(xor(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notEncoded) {
            return text;
        }
    }

    /**
     * The encoded bytes as "{b1,b2,...}" text, the form the outbound host is stored in.
     */
    public static String encodeSipPacket(String text) {
        byte[] bytes = xor(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder("{");
        for (int i = 0; i < bytes.length; i++) {
            builder.append(i == 0 ? "" : ",").append(bytes[i]);
        }
        return builder.append("}").toString();
    }

    /**
     * Each value is XORed with the key too, so the engine gets the key in the form it stores.
     */
    public static short[] encodeSipPacket(short[] values) {
        short[] out = new short[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (short) (values[i] ^ storeKey[i % storeKey.length]);
        }
        return out;
    }

    /**
     * Reads "{b1,b2,...}" text back into its bytes; "{}" gives none.
     */
    public static byte[] parseByteArray(String text) {
        String inner = text.trim().replace("{", "").replace("}", "").trim();
        if (inner.isEmpty()) {
            return new byte[0];
        }
        String[] parts = inner.split(",");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            bytes[i] = Byte.parseByte(parts[i].trim());
        }
        return bytes;
    }

    public static String decodeSipPacket(byte[] bytes, Context context) {
        return new String(xor(bytes), StandardCharsets.UTF_8);
    }

    /**
     * Base64 of the request (input, user and time) that the SM and registration requests carry.
     */
    public static String buildRequestToken(String input, Context context) throws RemoteException, JSONException {
        JSONObject request = new JSONObject();
        request.put("in", input);
        request.put("un", context.getSharedPreferences("user_acc_pref", Context.MODE_PRIVATE).getString("PREF_USER_NAME", ""));
        request.put("ts", System.currentTimeMillis());
        return Base64.encodeToString(request.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static void recordLogDetails(String tag, JSONObject details) {
        Log.i("SessionLog", tag + " " + details);
    }

    /**
     * Asks the DNS-over-HTTPS address stored under PREF_DOH_URL for the TXT records of name and
     * returns them as a JSON array text of host:port. Any failure, a missing address included,
     * comes back as text holding "exception", which HostListLoader turns into its SM fallback.
     */
    public static String resolveDnsQuery(Context context, String name, String type, int attempt, boolean secure) throws IOException {
        String address = context.getSharedPreferences("user_acc_pref", Context.MODE_PRIVATE).getString(dohUrlKey, null);
        if (address == null) {
            return "exception: no DNS-over-HTTPS address set";
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address + "?name="
                    + URLEncoder.encode(name, "UTF-8") + "&type=TXT").openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setRequestProperty("Accept", "application/dns-json");
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONObject reply = new JSONObject(body.toString("UTF-8"));
            JSONArray hosts = new JSONArray();
            JSONArray answers = reply.optJSONArray("Answer");
            for (int i = 0; answers != null && i < answers.length(); i++) {
                hosts.put(answers.getJSONObject(i).getString("data").replace("\"", "").trim());
            }
            return hosts.toString();
        } catch (Exception e) {
            return "exception: " + e;
        }
    }

    /**
     * Asks the provider for the stored account's state with a REGISTER to the stored SIP host and
     * returns its answer line; "exception" when there is no answer.
     */
    public static String reportLogin(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("user_acc_pref", Context.MODE_PRIVATE);
        String request = "REGISTER " + prefs.getString("PREF_USER_NAME", "") + " "
                + prefs.getString("PREF_USER_PASSWORD", "") + " " + prefs.getString("PREF_OPCODE", "");
        SipAgent agent = new SipAgent();
        String answer = agent.exchange(transcode(prefs.getString("PREF_SIP_HOST", ""), "decrypt").split(",")[0], request);
        agent.release();
        return answer == null ? "exception" : answer;
    }

    /**
     * Keeps one Android account of the app's type per user name, holding the password and opcode.
     */
    public static void updateAccount(String opcode, String userName, String password, Context context) {
        AccountManager accountManager = AccountManager.get(context);
        Account account = new Account(userName, "com.iva.dial.voip");
        boolean exists = false;
        for (Account known : accountManager.getAccountsByType(account.type)) {
            exists |= known.name.equals(userName);
        }
        if (exists) {
            accountManager.setPassword(account, password);
        } else {
            accountManager.addAccountExplicitly(account, password, null);
        }
        accountManager.setUserData(account, "opcode", opcode);
    }
}
