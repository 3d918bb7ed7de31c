// Stand-in for the platform's backend server, which can't be had here.
package com.brirator.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The client's wire format: JSON text, GZIP, Base64 (standard alphabet, no line breaks), and the
 * md5 sign over the sorted top-level keys.
 */
class Wire {
    static final int OK = 200;
    static final int REFUSED = 10400;
    static final int BAD_SIGN = 10401;

    private final String signKey;

    Wire(String signKey) {
        this.signKey = signKey;
    }

    /**
     * Base64 and GZIP body of a request to its JSON object.
     */
    static JsonObject decodeRequest(String body) throws IOException {
        byte[] bytes = Base64.getDecoder().decode(body.trim());
        InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Base64 of the store's purchase JSON (not compressed); null when it can't be read.
     */
    static JsonObject decodePurchase(String purchaseData) {
        if (purchaseData == null || purchaseData.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.getDecoder().decode(purchaseData.trim());
            return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A request is accepted when its sign equals the one computed over it with its own timestamp.
     */
    boolean checkSign(JsonObject request) {
        try {
            long timestamp = request.get("timestamp").getAsLong();
            String sign = request.get("sign").getAsString();
            String expected = sign(request, timestamp);
            return !expected.isEmpty() && expected.equals(sign);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Adds timestamp and sign to the reply and encodes it. The text is JsonElement.toString(), the
     * same compact, not html-escaped form the client signs and sends, so the client's re-parse
     * signs the very same text.
     */
    String encodeReply(JsonObject reply) throws IOException {
        long timestamp = System.currentTimeMillis();
        String sign = sign(reply, timestamp);
        reply.addProperty("timestamp", timestamp);
        reply.addProperty("sign", sign);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(reply.toString().getBytes(StandardCharsets.UTF_8));
        gzip.close();
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /**
     * Sorted keys, skipping sign, timestamp and values whose JSON text is empty or "" (an absent
     * key has no value; a JSON null is the text null and counts, as in the client), joined as
     * key=text with '&', then the timestamp and the sign key; md5 in lower-case hex.
     */
    String sign(JsonObject object, long timestamp) {
        StringBuilder params = new StringBuilder();
        for (String key : new TreeSet<>(object.keySet())) {
            JsonElement element = object.get(key);
            if (element == null) {
                continue;
            }
            String value = element.toString();
            if ("sign".equals(key) || "timestamp".equals(key) || value.isEmpty() || "\"\"".equals(value)) {
                continue;
            }
            if (params.length() > 0) {
                params.append('&');
            }
            params.append(key).append('=').append(value);
        }
        if (params.length() == 0) {
            return "";
        }
        return md5Hex(params.toString() + timestamp + signKey);
    }

    static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A reply holding only res {code, msg}; payload fields are added to it.
     */
    static JsonObject reply(int code, String msg) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("msg", msg);
        JsonObject reply = new JsonObject();
        reply.add("res", res);
        return reply;
    }

    static JsonObject ok() {
        return reply(OK, "success");
    }

    static JsonObject refuse(String msg) {
        return reply(REFUSED, msg);
    }

    /**
     * Adds a string field unless the value is null, so no reply carries a JSON null.
     */
    static void put(JsonObject object, String key, String value) {
        if (value != null) {
            object.addProperty(key, value);
        }
    }

    /**
     * String field, null when absent or JSON null.
     */
    static String string(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static int integer(JsonObject object, String key, int missing) {
        JsonElement element = object == null ? null : object.get(key);
        return element == null || element.isJsonNull() ? missing : element.getAsInt();
    }

    static long number(JsonObject object, String key, long missing) {
        JsonElement element = object == null ? null : object.get(key);
        return element == null || element.isJsonNull() ? missing : element.getAsLong();
    }

    static JsonObject object(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
