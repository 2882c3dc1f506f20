/*
 * Keeps a SIMRegistrationEntity in a lazily created static singleton. getInstance builds the
 * holder on the first call under the class lock. Calling the public initInstance directly replaces
 * the holder and discards any entity set earlier. The setter returns the holder for chaining.
 */
package com.evvodex.ttdealersdk.state;

import androidx.annotation.NonNull;

import com.evvodex.ttdealersdk.entity.request.SIMRegistrationEntity;

public class RegistrationHolder {

    private static RegistrationHolder instance = null;

    private SIMRegistrationEntity registrationEntity;

    public static synchronized RegistrationHolder getInstance() {
        if(instance == null) {
            initInstance();
        }
        return instance;
    }

    public static void initInstance() {
            instance = new RegistrationHolder();
    }

    @NonNull
    public RegistrationHolder setRegistrationEntity(@NonNull SIMRegistrationEntity registrationEntity) {
        this.registrationEntity = registrationEntity;
        return this;
    }
}
