/*
 * Stand-in for Firebase Remote Config, which is not served here: one config value, kept as a string and
 * read as the type the caller asks for.
 */
package com.google.firebase.remoteconfig;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class FirebaseRemoteConfigValue {

    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }

    /**
     * Throws IllegalArgumentException (NumberFormatException) when the value is not a whole number.
     */
    public long asLong() {
        return Long.parseLong(value.trim());
    }

    /**
     * Throws IllegalArgumentException (NumberFormatException) when the value is not a number.
     */
    public double asDouble() {
        return Double.parseDouble(value.trim());
    }

    /**
     * "1", "true", "t", "yes", "y" and "on" are true; "0", "false", "f", "no", "n", "off" and "" are
     * false, in any case. Anything else throws IllegalArgumentException.
     */
    public boolean asBoolean() {
        String v = value.trim().toLowerCase(Locale.ROOT);
        switch (v) {
            case "1":
            case "true":
            case "t":
            case "yes":
            case "y":
            case "on":
                return true;
            case "0":
            case "false":
            case "f":
            case "no":
            case "n":
            case "off":
            case "":
                return false;
            default:
                throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a boolean.");
        }
    }

    /**
     * The value's UTF-8 bytes.
     */
    public byte[] asByteArray() {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
