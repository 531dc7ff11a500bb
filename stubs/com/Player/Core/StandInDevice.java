package com.Player.Core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * stand-in for a device on the vendor's network (the real ones are hardware): its id, firmware
 * version, talk abilities per channel and alarm outputs come from stubs/devices.json (the file
 * named by the system property standin.devices); a test may add its own with add(). It answers
 * the device commands 105 (alarm outputs, read and set) and 109 (abilities), and keeps the last
 * PTZ command it received. A device set offline can't be reached.
 */
public class StandInDevice {
    public String id;
    public int version;
    public JSONObject talk = new JSONObject();
    public List<Integer> alarmOutputs;
    public volatile boolean online = true;
    public volatile byte lastPtzCode;
    public volatile int lastPtzSpeed;

    private static Map<String, StandInDevice> devices;

    /**
     * the device with that id while it is online, else null.
     */
    public static synchronized StandInDevice find(String id) {
        if (devices == null) {
            devices = new HashMap<>();
            try {
                String file = System.getProperty("standin.devices", "stubs/devices.json");
                String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
                for (StandInDevice device : JSON.parseArray(text, StandInDevice.class)) {
                    devices.put(device.id, device);
                }
            } catch (IOException e) {
                throw new IllegalStateException("no stand-in devices", e);
            }
        }
        StandInDevice device = devices.get(id);
        return device != null && device.online ? device : null;
    }

    public static synchronized void add(StandInDevice device) {
        find(device.id);
        devices.put(device.id, device);
    }

    /**
     * Result 1 with the asked Value, or Result 0 for an operation or channel it doesn't have.
     */
    synchronized String answer(String request) {
        JSONObject req = JSON.parseObject(request);
        int operation = req.getIntValue("Operation");
        JSONObject reply = new JSONObject();
        reply.put("Operation", operation);
        reply.put("Result", 0);
        if (operation == 109) {
            reply.put("Result", 1);
            reply.put("Value", talk);
        } else if (operation == 105 && req.getIntValue("Request_Type") == 0) {
            JSONArray channels = new JSONArray();
            for (int i = 0; i < alarmOutputs.size(); i++) {
                JSONObject channel = new JSONObject();
                channel.put("Channel", i);
                channel.put("Enable", alarmOutputs.get(i));
                channels.add(channel);
            }
            JSONObject value = new JSONObject();
            value.put("Channels", channels);
            reply.put("Result", 1);
            reply.put("Value", value);
        } else if (operation == 105) {
            JSONObject value = req.getJSONObject("Value");
            int channel = value.getIntValue("Channel");
            if (channel >= 0 && channel < alarmOutputs.size()) {
                alarmOutputs.set(channel, value.getIntValue("Enable"));
                reply.put("Result", 1);
            }
        }
        return reply.toJSONString();
    }
}
