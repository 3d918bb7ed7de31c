/*
 * Wraps one shared Gson instance that converts objects to and from JSON and adds a request
 * signature for SignedEntity types. When serializing, a signed entity is turned into a JSON tree,
 * its timestamp is filled in when zero, and createSign hashes the sorted fields with the timestamp
 * and a key read from string resources. The resulting sign is stored on the entity and in the
 * output. When parsing with a Class, the sign is recomputed from the received JSON and handed to
 * the entity's verify method.
 */
package com.brirator.core.common.util.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import com.brirator.core.common.entity.SignedEntity;
import com.brirator.core.common.util.HashUtil;
import com.brirator.core.common.util.ResourceUtil;

import java.lang.reflect.Type;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * <p>
 * Description: GSON JSON解析类。
 */
public class GsonUtil {
    private Gson gson;
    private String signKey;

    private GsonUtil() {
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        gson = builder.create();
        signKey = ResourceUtil.findStringByName("briraTorKey");
    }

    public static GsonUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 解析JSON串
     */
    public <T> T fromJson(String json, Class<T> type) throws JsonSyntaxException {
        // Any failure is rethrown as JsonSyntaxException with the original message, including a
        // signed type whose JSON lacks a timestamp field.
        try {
            T ret = getGson().fromJson(json, type);
            if (ret instanceof SignedEntity) {
                SignedEntity signedEntity = (SignedEntity) ret;
                JsonObject jsonObject = getGson().fromJson(json, JsonObject.class);
                long timestamp = jsonObject.get("timestamp").getAsLong();
                // With a zero timestamp, verify is never called, so the entity receives no
                // computed sign.
                if (0 != timestamp) {
                    //计算签名并进行校验:
                    String verify = createSign(jsonObject, timestamp);
                    signedEntity.verify(verify);
                }
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            throw new JsonSyntaxException(e.getMessage());
        }
    }

    /**
     * 解析JSON串
     */
    public <T> T fromJson(String json, Type type) throws JsonSyntaxException {
        // Unlike the Class overload, no signature is computed and Gson's exceptions pass through
        // unwrapped.
        return getGson().fromJson(json, type);
    }

    public Gson getGson() {
        return gson;
    }

    public String toJson(Object obj) {
        String jsonText;
        if (obj instanceof SignedEntity) {
            SignedEntity signedEntity = ((SignedEntity) obj);
            JsonObject jsonObject = getGson().toJsonTree(obj).getAsJsonObject();
            long timestamp = jsonObject.get("timestamp").getAsLong();
            // The generated timestamp goes only into the tree, not into the entity object, while
            // the sign is set on both.
            if (0 == timestamp) {
                timestamp = System.currentTimeMillis();
                jsonObject.addProperty("timestamp", timestamp);
            }
            String sign = createSign(jsonObject, timestamp);
            signedEntity.setSign(sign);

            jsonObject.addProperty("sign", sign);
            jsonText = jsonObject.toString();
        } else {
            jsonText = getGson().toJson(obj);
        }
        return jsonText;

    }

    /**
     * Builds key=value pairs from the tree sorted by key, skipping sign, timestamp, absent members
     * and empty values. It joins them with &, appends the timestamp and the sign key, and returns
     * the MD5 hex. Values use JsonElement text, so strings keep their quotes:
     * {"b":2,"a":"x","timestamp":5} gives a="x"&b=2, then 5, then the key. With no usable fields
     * it returns an empty string without hashing.
     */
    private String createSign(JsonObject jsonObject, long timestamp) {
        StringBuilder signParams = new StringBuilder();
        //排列keys参数
        Set<String> keySet = jsonObject.keySet();
        Set<String> sorted = new TreeSet<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
        sorted.addAll(keySet);
        for (Iterator<String> iterator = sorted.iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            if (null == jsonObject.get(key)) {
                continue;
            }
            String value = jsonObject.get(key) + "";
            if ("sign".equals(key) || "timestamp".equals(key) || TextUtils.isEmpty(value) || "\"\"".equals(value)) {
                continue;
            }
            signParams.append(key).append("=").append(value).append("&");
        }
        if (signParams.length() > 1) {
            String params = signParams.subSequence(0, signParams.length() - 1).toString();
            signParams.setLength(0);
            signParams = signParams.append(params).append(timestamp).append(signKey);
            signParams = new StringBuilder(HashUtil.md5Hex(signParams.toString()));
        } else {
            signParams = new StringBuilder();
        }
        return signParams.toString();
    }

    /**
     * Built on the first getInstance call; class initialization ensures it is created once across
     * threads.
     */
    private static class SingletonHolder {
        private static final GsonUtil INSTANCE = new GsonUtil();
    }
}
