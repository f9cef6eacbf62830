// Stand-in for the WA SDK's head/body operation strategy contract.
package com.wa.base.wa.cache;

import java.util.HashMap;

public interface WaOperStrategyInterface {
    void initBodyOperationsStrategy(HashMap<String, Integer> strategy);

    void initHeadOperationsStrategy(HashMap<String, Integer> strategy);
}
