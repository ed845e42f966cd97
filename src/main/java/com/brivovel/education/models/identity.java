/*
 * Holds a single integer identity type, public and with accessors.
 */
package com.brivovel.education.models;

public class identity {
    public int identityType;

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }
}
