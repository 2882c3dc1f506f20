package com.evvodex.ttdealersdk.entity.request;

import java.io.Serializable;

/**
 * One SIM of a port-in request and the number to move onto it.
 */
public class PortInValidityEntity implements Serializable {

    private String simNumber;
    private String msisdnToPortIn;

    public String getSimNumber() {
        return simNumber;
    }

    public PortInValidityEntity setSimNumber(String simNumber) {
        this.simNumber = simNumber;
        return this;
    }

    public String getMsisdnToPortIn() {
        return msisdnToPortIn;
    }
}
