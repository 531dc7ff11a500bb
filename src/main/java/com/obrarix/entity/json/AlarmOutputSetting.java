/*
 * Sends one channel's Enable under Value with the same Channel and Enable keys as the read reply,
 * because its ValueBean inherits ChannelsBean.
 */
package com.obrarix.entity.json;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * device operation 105 with Request_Type 1: sets one alarm output's Enable; the reply's Result
 * is 1 on success.
 */
public class AlarmOutputSetting extends DeviceCommand {
    @JSONField(name = "Value")
    private ValueBean Value;

    public ValueBean getValue() {
        return Value;
    }

    public void setValue(ValueBean value) {
        Value = value;
    }

    /**
     * the one channel to set and its Enable.
     */
    public static class ValueBean extends AlarmOutput.ValueBean.ChannelsBean {
    }
}
