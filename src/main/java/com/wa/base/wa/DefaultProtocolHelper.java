/*
 * buildEv, buildSt and buildPv each write one fixed entry into the given body map, and
 * buildAssigned writes the assigned type as the value under a fixed key, replacing any value that
 * key already held.
 */
package com.wa.base.wa;

import java.util.HashMap;

/**
 * Description: Fills the protocol body parameters<br>
 */

class DefaultProtocolHelper implements IWaItem.IWaProtocolHelper {
    @Override
    public void buildEv(HashMap<String, String> params) {
        params.put("", "");
    }

    @Override
    public void buildSt(HashMap<String, String> params) {
        params.put("", "");
    }

    @Override
    public void buildPv(HashMap<String, String> params) {
        params.put("", "");
    }

    @Override
    public void buildAssigned(HashMap<String, String> params,String assignedType) {
        params.put("",assignedType);
    }
}
