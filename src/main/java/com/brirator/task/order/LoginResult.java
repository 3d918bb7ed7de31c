/*
 * Login outcome: the inherited result and extra arguments plus the account platform, platform
 * token and user id, third-party id and user id, first-join flag and date, and binding flag. The
 * builder gathers values and the private constructor copies them once. Afterwards only the
 * platform and the third-party id and user id can be changed through setters.
 */
package com.brirator.task.order;

import com.brirator.core.common.entity.PaymentResult;
import com.brirator.core.event.type.Platform;

/**
 * <p>登陆返回数据</p>
 */
public class LoginResult extends TaskBase {
    /**
     * Transient, so serializers that honour the modifier leave it out, while the numeric thirdId
     * derived from it is kept.
     */
    private transient Platform accountPlatform;
    private boolean firstJoin;//是否第一次登录
    private long firstJoinDate;//第一次加入日期
    private String platformToken;
    private String platformUId;
    private boolean isBind;
    private int thirdId;
    private String thirdUId;

    private LoginResult(LoginResultBuilder builder) {
        setRes(builder.res);
        setExtArgs(builder.extArgs);
        accountPlatform = builder.accountPlatform;
        platformToken = builder.platformToken;
        platformUId = builder.platformUId;
        // The third-party id comes from the platform rather than from a builder field, so build
        // needs a platform set by accountPlatform or res; with none it throws a
        // NullPointerException.
        thirdId = builder.accountPlatform.getPlatformId();
        thirdUId = builder.thirdUId;
        firstJoinDate = builder.firstJoinDate;
        firstJoin = builder.firstJoin;
        isBind = builder.isBind;
    }

    public Platform getAccountPlatform() {
        return accountPlatform;
    }

    public long getFirstJoinDate() {
        return firstJoinDate;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public String getPlatformUId() {
        return platformUId;
    }

    public int getThirdId() {
        return thirdId;
    }

    public String getThirdUId() {
        return thirdUId;
    }

    public boolean isBind() {
        return isBind;
    }

    public boolean isFirstJoin() {
        return firstJoin;
    }

    public void setAccountPlatform(Platform accountPlatform) {
        this.accountPlatform = accountPlatform;
    }

    /**
     * Overrides the id derived from the platform at construction, so the two can later disagree.
     */
    public void setThirdId(int thirdId) {
        this.thirdId = thirdId;
    }

    public void setThirdUId(String thirdUId) {
        this.thirdUId = thirdUId;
    }

    public static final class LoginResultBuilder {
        private PaymentResult res;
        private String extArgs;
        private Platform accountPlatform;
        private String platformToken;
        private String platformUId;
        private String thirdUId;
        /**
         * Unset primitives keep their defaults, so a result built without them reports first join
         * false, date 0 and not bound.
         */
        private long firstJoinDate;
        private boolean firstJoin;
        private boolean isBind;

        public LoginResultBuilder() {
        }

        public LoginResultBuilder accountPlatform(Platform val) {
            accountPlatform = val;
            return this;
        }

        public LoginResult build() {
            return new LoginResult(this);
        }

        public LoginResultBuilder extArgs(String val) {
            extArgs = val;
            return this;
        }

        public LoginResultBuilder firstJoin(boolean val) {
            firstJoin = val;
            return this;
        }

        public LoginResultBuilder firstJoinDate(long val) {
            firstJoinDate = val;
            return this;
        }

        public LoginResultBuilder isBind(boolean isBind) {
            this.isBind = isBind;
            return this;
        }

        public LoginResultBuilder platformToken(String val) {
            platformToken = val;
            return this;
        }

        public LoginResultBuilder platformUId(String val) {
            platformUId = val;
            return this;
        }

        /**
         * Sets the platform as well, so a later accountPlatform call replaces it and vice versa.
         */
        public LoginResultBuilder res(PaymentResult val, Platform platform) {
            res = val;
            accountPlatform = platform;
            return this;
        }

        public LoginResultBuilder thirdUId(String val) {
            thirdUId = val;
            return this;
        }
    }
}
