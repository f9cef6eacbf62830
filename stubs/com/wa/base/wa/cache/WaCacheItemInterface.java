// Stand-in for the WA SDK's cached item contract.
package com.wa.base.wa.cache;

import java.util.HashMap;

public interface WaCacheItemInterface {
    String getData(String key);

    void onFillProtocolBodyData(HashMap<String, String> body);
}
