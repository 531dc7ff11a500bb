package com.Player.web.websocket;

/**
 * stand-in for the signed-in user.
 */
public class UserInfo {
    private final String fullName;

    public UserInfo(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }
}
