package com.Player.Core;

import com.Player.Core.CoustomFun.Entity.CFResponse;
import com.Player.Source.DevInfo;

import java.nio.charset.StandardCharsets;

/**
 * stand-in for the vendor player SDK's device client: asks the stand-in devices (StandInDevice)
 * for their version and hands them device commands.
 */
public class PlayerClient {

    /**
     * 0 with usDevVerNo filled, -1 when the device that the connection string names can't be
     * reached.
     */
    public int getDeviceVersion(String deviceNo, DevInfo devInfo) {
        StandInDevice device = StandInDevice.find(PlayerCore.valueOf(deviceNo, "DevId"));
        if (device == null) {
            return -1;
        }
        devInfo.usDevVerNo = device.version;
        return 0;
    }

    public CFResponse sendCommand(String devId, byte[] request) {
        CFResponse response = new CFResponse();
        StandInDevice device = devId == null ? null : StandInDevice.find(devId);
        if (device == null) {
            response.ret = -1;
            return response;
        }
        response.responseJson = device.answer(new String(request, StandardCharsets.UTF_8));
        return response;
    }
}
