/*
 * Lists four ad formats, each with a numeric code from 1 to 4 and an upper-case name. toString
 * joins both as "type:<n> typeName:<name> " with a trailing space.
 */
package com.brirator.core.event.type;

public enum AdType {

    REWARDEDVIDEO(1, "REWARDEDVIDEO"),
    INTERSTITIAL(2, "INTERSTITIAL"),
    BANNER(3, "BANNER"),
    OFFERWALL(4, "OFFERWALL");


    public int type;
    public String typeName;

    AdType(int type, String name) {
        this.type = type;
        typeName = name;
    }

    @Override
    public String toString() {
        return "type:" + type + " typeName:" + typeName + " ";
    }
}
