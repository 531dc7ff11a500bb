/*
 * Serves as the base for device commands and replies with the shared Operation, Request_Type and
 * Result keys; toBytes turns the whole object, subclass fields included, into JSON bytes for
 * sending.
 */
package com.obrarix.entity.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * a device command, sent as JSON, and the device's reply: Request_Type 0 reads and 1 sets;
 * Result 1 is success.
 */
public class DeviceCommand {
    @JSONField(name = "Operation")
    private int Operation;
    @JSONField(name = "Request_Type")
    private int Request_Type;
    @JSONField(name = "Result")
    private int Result;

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

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }

    public byte[] toBytes() {
        // fastjson serializes the runtime object through its getters, so a subclass's Value is
        // included.
        return JSON.toJSONBytes(this);
    }
}
