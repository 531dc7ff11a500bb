/*
 * Maps the alarm output reply for fastjson: the inherited Operation, Request_Type and Result plus
 * Value.Channels, one entry per output with its Channel and Enable. The JSONField names set the
 * capitalized keys; AlarmOutputAdapter shows the entries and AlarmOutputSetting reuses
 * ChannelsBean for its single value.
 */
package com.obrarix.entity.json;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * device operation 105 with Request_Type 0: reads the alarm outputs; the reply has Result 1 and
 * the channels with their Enable (0 close, 1 auto, 2 open).
 */
public class AlarmOutput extends DeviceCommand {
    @JSONField(name = "Value")
    private ValueBean Value;

    public ValueBean getValue() {
        return Value;
    }

    public void setValue(ValueBean value) {
        Value = value;
    }

    public static class ValueBean {
        @JSONField(name = "Channels")
        private List<ChannelsBean> Channels;

        public List<ChannelsBean> getChannels() {
            return Channels;
        }

        public void setChannels(List<ChannelsBean> channels) {
            Channels = channels;
        }

        /**
         * A key missing from the JSON leaves its int at 0, which for Enable reads as close.
         */
        public static class ChannelsBean {
            @JSONField(name = "Channel")
            private int Channel;
            @JSONField(name = "Enable")
            private int Enable;

            public int getChannel() {
                return Channel;
            }

            public void setChannel(int channel) {
                Channel = channel;
            }

            public int getEnable() {
                return Enable;
            }

            public void setEnable(int enable) {
                Enable = enable;
            }
        }
    }
}
