package com.obrarix.entity.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * device operation 109: asks the device for its abilities.
 */
public class ReqDevAbilityLevel {
    @JSONField(name = "Operation")
    private int Operation;
    @JSONField(name = "Request_Type")
    private int Request_Type;

    public int getOperation() {
        return Operation;
    }

    public void setOperation(int operation) {
        Operation = operation;
    }

    public int getRequest_Type() {
        return Request_Type;
    }

    public void setRequest_Type(int request_Type) {
        Request_Type = request_Type;
    }

    public byte[] toBytes() {
        return JSON.toJSONBytes(this);
    }
}
