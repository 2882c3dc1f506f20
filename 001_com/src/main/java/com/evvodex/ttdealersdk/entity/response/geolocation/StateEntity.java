package com.evvodex.ttdealersdk.entity.response.geolocation;

/**
 * One record of State.json. The id is kept as text, as the file holds it.
 */
public class StateEntity {
    String StateID;
    String StateName;

    public String getStateID() {
        return StateID;
    }

    public String getStateName() {
        return StateName;
    }
}
