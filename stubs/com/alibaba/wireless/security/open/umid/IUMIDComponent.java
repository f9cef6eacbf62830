// Stand-in for the Security Guard SDK (com.alibaba.wireless.security): the device id (UMID) component.
package com.alibaba.wireless.security.open.umid;

import com.alibaba.wireless.security.open.SecException;

public interface IUMIDComponent {
    int initUMIDSync(int env) throws SecException;

    String getSecurityToken(int env) throws SecException;
}
