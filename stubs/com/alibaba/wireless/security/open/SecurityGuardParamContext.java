// Stand-in for the Security Guard SDK (com.alibaba.wireless.security): what a signing request carries.
package com.alibaba.wireless.security.open;

import java.util.Map;

public class SecurityGuardParamContext {
    public String appKey;
    public Map<String, String> paramMap;
    public int requestType;
}
