/*
 * Defines a fixed set of platforms as static instances, each with a numeric id and an upper-case
 * name, plus lookups by id or by name that fall back to UNDEFINED. The constructor is protected,
 * so only subclasses or this package can create more platforms. Even so, the lookups recognise
 * only the five instances named in them.
 */
package com.brirator.core.event.type;

/**
 * 平台类型
 */
public class Platform {
    public static Platform UNDEFINED = new Platform("UNDEFINED", 0);
    public static Platform GP = new Platform("GP", 1);
    public static Platform FB = new Platform("FB", 2);
    public static Platform GUEST = new Platform("GUEST", 3);
    public static Platform PT = new Platform("PT", 4);
    /**
     * Its name is HMS, not HUAWEI, so name lookups must use HMS.
     */
    public static Platform HUAWEI = new Platform("HMS", 5);
    protected int platformId;
    protected String platformName;

    protected Platform(String name, int id) {
        platformName = name;
        platformId = id;
    }

    /**
     * 根据platformId获取平台，找不到时返回UNDEFINED
     */
    public static Platform getPlatformDefById(int id) {
        // Id 0 matches no branch and reaches UNDEFINED through the fallback.
        if (id == GP.getPlatformId()) {
            return GP;
        } else if (id == FB.getPlatformId()) {
            return FB;
        } else if (id == GUEST.getPlatformId()) {
            return GUEST;
        }else if(id == PT.getPlatformId()){
            return PT;
        }else if(id == HUAWEI.getPlatformId()){
            return HUAWEI;
        }
        return UNDEFINED;
    }

    /**
     * 根据platformName获取平台，找不到时返回UNDEFINED
     */
    public static Platform getPlatformDefByName(String platformName) {
        // platformName must not be null, since toUpperCase is called on it. Matching ignores case,
        // so "gp" gives GP.
        if (platformName.toUpperCase().equals(GP.getPlatformName()))
            return GP;
        else if (platformName.toUpperCase().equals(FB.getPlatformName()))
            return FB;
        else if (platformName.toUpperCase().equals(GUEST.getPlatformName())){
            return GUEST;
        }else if(platformName.toUpperCase().equals(PT.getPlatformName())){
            return PT;
        }else if(platformName.toUpperCase().endsWith(HUAWEI.getPlatformName())){
            return HUAWEI;
        }
        return UNDEFINED;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getPlatformName() {
        return platformName;
    }
}
