package com.Player.web.response;

/**
 * stand-in for the vendor sdk's response type.
 */
public class ResponseNewBaseDictionary {
    public int code;
    public Object data;
}
