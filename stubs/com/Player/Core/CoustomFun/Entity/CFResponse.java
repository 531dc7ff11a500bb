package com.Player.Core.CoustomFun.Entity;

/**
 * stand-in for the vendor player SDK's reply to a device command: ret 0 and the device's JSON
 * reply, or a non-zero ret when the device can't be reached.
 */
public class CFResponse {
    public int ret;
    public String responseJson;
}
