package com.evvodex.ttdealersdk.type;

/**
 * The service a flow was started for.
 */
public enum RegistrationMode {
    SIM_REG_AUTO, SIM_REPLACEMENT_AUTO, PORT_IN_AUTO
}
