package com.Player.Source;

/**
 * stand-in for the vendor player SDK's device information: the firmware version that
 * PlayerClient.getDeviceVersion fills.
 */
public class DevInfo {
    public int usDevVerNo;
}
