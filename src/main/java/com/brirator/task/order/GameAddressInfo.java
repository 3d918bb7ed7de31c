/*
 * Read-only game and debug addresses; no code here assigns them, so they stay null unless filled
 * reflectively.
 */
package com.brirator.task.order;

/**
 * <p>游戏地址信息</p>
 */
public class GameAddressInfo extends TaskBase {
    private String game_address;//游戏地址
    private String game_test_address;//游戏调试地址

    public String getGameAddress() {
        return game_address;
    }

    public String getGameTestAddress() {
        return game_test_address;
    }
}
