package com.obrarix.entity.json;

/**
 * device operation 109: asks the device for its abilities.
 */
public class ReqDevAbilityLevel extends DeviceCommand {
}
