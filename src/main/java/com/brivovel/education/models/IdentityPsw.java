/*
 * Extends User with a map of string keys to identity-switch password strings, stored and returned
 * as the same map.
 */
package com.brivovel.education.models;

import java.util.Map;

/**
 * 身份切换密码
 */

public class IdentityPsw extends User{

    private Map<String ,String > identityPswMap;

    public Map<String, String> getIdentityPsw() {
        return identityPswMap;
    }

    public void setIdentityPsw(Map<String, String> identityPsw) {
        identityPswMap = identityPsw;
    }
}
