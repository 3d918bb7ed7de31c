// Stand-in for the platform's backend server, which can't be had here.
package com.brirator.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Platform accounts in memory: one per (thirdId, thirdUId), or per device for a guest (thirdId 3
 * without a uid). Binding a third-party user to a guest account makes that user log in to it.
 */
class Accounts {
    private static final int GUEST = 3;

    private final Map<String, Account> byThirdUser = new HashMap<>();
    private final Map<String, Account> byDevice = new HashMap<>();
    private final Map<String, Account> byPlatformUId = new HashMap<>();
    private final Map<String, String> adIdByDevice = new HashMap<>();
    final List<String> adIdUpdates = new ArrayList<>();
    private long nextUId = 100001;

    private static class Account {
        String platformUId;
        boolean guest;
        boolean bound;
        long firstJoinDate;
    }

    /**
     * ThirdUserRequest: thirdId, thirdUId, thirdToken, basicInfo.
     */
    JsonObject login(JsonObject request) {
        int thirdId = Wire.integer(request, "thirdId", 0);
        String thirdUId = Wire.string(request, "thirdUId");
        Account account;
        if (thirdId == GUEST && Wire.isEmpty(thirdUId)) {
            String deviceId = deviceId(request);
            if (Wire.isEmpty(deviceId)) {
                return Wire.refuse("guest login needs a device id");
            }
            account = byDevice.get(deviceId);
            if (account == null) {
                account = create(true);
                byDevice.put(deviceId, account);
            }
        } else {
            if (Wire.isEmpty(thirdUId)) {
                return Wire.refuse("login needs thirdUId");
            }
            account = byThirdUser.get(thirdUser(thirdId, thirdUId));
            if (account == null) {
                account = create(false);
                byThirdUser.put(thirdUser(thirdId, thirdUId), account);
            }
        }
        boolean firstJoin = account.firstJoinDate == 0;
        if (firstJoin) {
            account.firstJoinDate = System.currentTimeMillis();
        }
        JsonObject reply = Wire.ok();
        reply.addProperty("platformUId", account.platformUId);
        reply.addProperty("platformToken", UUID.randomUUID().toString().replace("-", ""));
        reply.addProperty("firstJoin", firstJoin);
        reply.addProperty("firstJoinDate", account.firstJoinDate);
        reply.addProperty("isBind", !account.guest || account.bound);
        reply.addProperty("thirdId", thirdId);
        Wire.put(reply, "thirdUId", thirdUId);
        return reply;
    }

    /**
     * ThirdLoginRequest: binds (thirdId, thirdUId) to the guest account platformUId.
     */
    JsonObject bind(JsonObject request) {
        int thirdId = Wire.integer(request, "thirdId", 0);
        String thirdUId = Wire.string(request, "thirdUId");
        Account guest = byPlatformUId.get(Wire.string(request, "platformUId"));
        if (guest == null || !guest.guest) {
            return Wire.refuse("no such guest account");
        }
        if (thirdId == GUEST || Wire.isEmpty(thirdUId)) {
            return Wire.refuse("bind needs a platform account");
        }
        Account owner = byThirdUser.get(thirdUser(thirdId, thirdUId));
        if (owner != null && owner != guest) {
            return Wire.refuse("this platform account already has another account");
        }
        byThirdUser.put(thirdUser(thirdId, thirdUId), guest);
        guest.bound = true;
        return Wire.ok();
    }

    /**
     * PlainRequest: keeps basicInfo.adjustAdId for the device.
     */
    JsonObject updateAdId(JsonObject request) {
        String adId = Wire.string(Wire.object(request, "basicInfo"), "adjustAdId");
        adIdByDevice.put(deviceId(request), adId);
        adIdUpdates.add(adId);
        return Wire.ok();
    }

    /**
     * As if the account had first joined the given number of days earlier.
     */
    void backdateFirstJoin(String platformUId, int days) {
        byPlatformUId.get(platformUId).firstJoinDate -= days * 86400000L;
    }

    private Account create(boolean guest) {
        Account account = new Account();
        account.platformUId = String.valueOf(nextUId++);
        account.guest = guest;
        byPlatformUId.put(account.platformUId, account);
        return account;
    }

    private static String deviceId(JsonObject request) {
        JsonObject basicInfo = Wire.object(request, "basicInfo");
        String deviceId = Wire.string(basicInfo, "deviceId");
        return Wire.isEmpty(deviceId) ? Wire.string(basicInfo, "uniqueId") : deviceId;
    }

    private static String thirdUser(int thirdId, String thirdUId) {
        return thirdId + ":" + thirdUId;
    }
}
