/*
 * Maps the ability reply, Value holding one list per talk mode. Unlike the other replies its
 * fields carry no JSONField names, so keys are matched through the getters and setters.
 */
package com.obrarix.entity.json;

import java.util.List;

/**
 * the reply to operation 109: for each talk mode a list indexed by channel, 1 where the channel
 * supports it.
 */
public class DevAbilityLevel extends DeviceCommand {
    private ValueBean Value;

    public ValueBean getValue() {
        return Value;
    }

    public void setValue(ValueBean value) {
        Value = value;
    }

    public static class ValueBean {
        /**
         * Entry n of each list is the flag for channel n, e.g. [1, 0] marks only the first
         * channel; a null list means the reply had no such key.
         */
        private List<Integer> Talk_Local;
        private List<Integer> Talk_Radio;
        private List<Integer> Talk_Front_End;

        public List<Integer> getTalk_Local() {
            return Talk_Local;
        }

        public void setTalk_Local(List<Integer> talk_Local) {
            Talk_Local = talk_Local;
        }

        public List<Integer> getTalk_Radio() {
            return Talk_Radio;
        }

        public void setTalk_Radio(List<Integer> talk_Radio) {
            Talk_Radio = talk_Radio;
        }

        public List<Integer> getTalk_Front_End() {
            return Talk_Front_End;
        }

        public void setTalk_Front_End(List<Integer> talk_Front_End) {
            Talk_Front_End = talk_Front_End;
        }
    }
}
