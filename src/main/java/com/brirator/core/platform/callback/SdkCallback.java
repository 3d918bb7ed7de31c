package com.brirator.core.platform.callback;

import java.util.List;

/**
 * Passed to PlatformSdk.init; receives the outcomes of init, login, logout, pay, order query, exit
 * and share. The logout and order-query failures carry no details. A pay failure keeps the order
 * id next to the error, and query results arrive as untyped objects.
 */
public interface SdkCallback {
    /**
     * sdk init success
     */
    void onInitSuccess();

    /**
     * call this method when initialization failed
     *
     * @param errCode code
     * @param errInfo infomation
     */
    void onInitFail(int errCode, String errInfo);

    /**
     * call this method when login success
     *
     * @param loginTime login time
     * @param flowId     flow id
     */
    void onLogin(String loginTime, String flowId);

    /**
     * call this method when login failed
     *
     * @param statCode stat code
     * @param content  content
     */
    void onLoginFail(int statCode, String content);

    /**
     * call this method when do logout success
     */
    void onLogoutSuccess();

    /**
     * call this method when logout failed
     */
    void onLogoutFail();

    /**
     * call this method when pay success
     *
     * @param orderId order id
     */
    void onPaySuccess(String orderId);

    /**
     * call this method when pay failed
     *
     * @param orderId order id
     * @param errCode     error code
     * @param errInfo     error infomation
     */
    void onPayFail(String orderId, int errCode, String errInfo);

    /**
     * call this method when query order success
     *
     * @param orderInfoList order info list
     */
    void onQueryOrderSuccess(List<Object> orderInfoList);

    /**
     * call this method when query order failed
     */
    void onQueryOrderFail();

    /**
     * call this method when exit the game
     *
     * @param code code
     */
    void onExit(int code);

    /**
     * call this method when share success
     *
     * @param message info
     */
    void onShareSuccess(String message);

    /**
     * call this method when share cancel
     *
     * @param message info
     */
    void onShareCancel(String message);

    /**
     * call this method when share error
     *
     * @param errorMsg error info
     */
    void onShareError(String errorMsg);
}
