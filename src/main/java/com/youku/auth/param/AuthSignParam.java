/*
 * Sign request parameters that ask for base and device info and always pass validation.
 */
package com.youku.auth.param;

public class AuthSignParam extends Param {
    public AuthSignParam() {
        withBaseInfo = true;
        withDeviceInfo = true;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
