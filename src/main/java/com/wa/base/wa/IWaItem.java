/*
 * Defines a report item that supplies data and fills the protocol body for the wa server, along
 * with the helper contract that does the writing. A caller passes a helper, a body map and an
 * optional assigned type to onFillProtocolBodyData, and the item picks which helper build method
 * fills the map. EventSystemStrategy picks the event or system builder from its stored type, and
 * PageViewStrategy picks the page-view builder. In both, a non-null assigned type overrides that
 * choice.
 */
package com.wa.base.wa;

import android.util.Log;

import com.wa.base.wa.report.DebugReporter;
import com.wa.base.wa.cache.WaOperStrategyInterface;

import java.util.HashMap;

/**
 * Description: Data model defined in client, transferred to wa server<br>
 * For head and body parts
 */

public interface IWaItem extends WaOperStrategyInterface {

    //Fill the protocol body for the different report types
    interface IWaProtocolHelper
    {
        /**
         * These are the body kinds a strategy can be built for; EventSystemStrategy compares its
         * stored type against TYPE_EVENT and TYPE_SYSTEM.
         */
        int TYPE_EVENT=1;
        int TYPE_SYSTEM=2;
        int TYPE_PAGE=3;
        void buildEv(HashMap<String, String> params);
        void buildSt(HashMap<String, String> params);
        void buildPv(HashMap<String, String> params);
        void buildAssigned(HashMap<String, String> params, String assignedType);
    }

    int THREAD_MAIN=0;
    int THREAD_SYNC=1;
    int THREAD_BACKGROUND=2;
    /**
     * Returns the data for a given key.
     **/
	String getData(String key);

    @Override
    void initBodyOperationsStrategy(HashMap<String, Integer> bodyOperationStrategy);

    @Override
    void initHeadOperationsStrategy(HashMap<String, Integer> headOperationStrategy);
    
	/**
	* Generate the data part of the final protocol for wa server
	*@param helper helper that fills the body
	*@param map key-value data
	*@param assignedType assigned value, or null to use the default body
	**/
	void onFillProtocolBodyData(IWaProtocolHelper helper, HashMap<String, String> map, String assignedType);

    class EventSystemStrategy implements IWaItem
    {
        /**
         * Shared instances are created at class load; getEvent and forType return these rather
         * than new objects, so every caller asking for one type gets the same object.
         */
        private static EventSystemStrategy eventInstance=new EventSystemStrategy(IWaProtocolHelper.TYPE_EVENT);
        private static EventSystemStrategy systemInstance=new EventSystemStrategy(IWaProtocolHelper.TYPE_SYSTEM);
        public static final int STRATEGY_EVENT=1;
        public static final int STRATEGY_SYSTEM=2;
        /**
         * This is compared against the IWaProtocolHelper TYPE_ constants, not the STRATEGY_ ones;
         * the values match (1 and 2), so the default STRATEGY_EVENT leads to buildEv.
         */
        private int strategyType;
        public EventSystemStrategy(){
            this(STRATEGY_EVENT);
        }
        public EventSystemStrategy(int type)
        {
            strategyType=type;
        }

        static IWaItem getEvent()
        {
            return eventInstance;
        }
        /**
         * Maps a helper type to its shared instance. Any other value, TYPE_PAGE (3) included, is
         * logged with a stack trace, reported and yields null, so callers must check the result.
         */
        static IWaItem forType(int type)
        {
            if(type==IWaProtocolHelper.TYPE_EVENT)
                return eventInstance;
            if(type==IWaProtocolHelper.TYPE_SYSTEM)
                return systemInstance;
            Log.e("","",new Throwable());
            DebugReporter.getInstance().reportError("");
            return null;
        }
        @Override
        public String getData(String key) {
            return null;
        }

        @Override
        public void onFillProtocolBodyData(IWaProtocolHelper helper,HashMap<String, String> map, String assignedType) {
            // A non-null assigned type wins over the stored type: the system instance given an
            // assigned type calls buildAssigned, not buildSt.
            if(assignedType!=null)
                helper.buildAssigned(map, assignedType);
            else if(strategyType==IWaProtocolHelper.TYPE_EVENT)
                helper.buildEv(map);
            else if(strategyType==IWaProtocolHelper.TYPE_SYSTEM)
                helper.buildSt(map);
            else {
                // Reached when strategyType is neither 1 nor 2, e.g. new EventSystemStrategy(3);
                // nothing is written to the map, and the case is only logged and reported.
                Log.e("","re-write genProtocolBodyData or re-use super.genProtocolBodyData",new Throwable());
                DebugReporter.getInstance().reportError("");
            }
        }


        @Override
        public void initHeadOperationsStrategy(HashMap<String, Integer> headOperationStrategy) {

        }

        @Override
        public void initBodyOperationsStrategy(HashMap<String, Integer> bodyOperationStrategy) {

        }
    }

    class PageViewStrategy implements IWaItem
    {
        /**
         * A single shared instance is returned by getInstance; the class holds no per-instance
         * state.
         */
        private static PageViewStrategy instance=new PageViewStrategy();
        static IWaItem getInstance()
        {
            return instance;
        }
        @Override
        public String getData(String key) {
            return null;
        }

        @Override
        public void onFillProtocolBodyData(IWaProtocolHelper helper,HashMap<String, String> map, String assignedType) {
            if(assignedType!=null)
                helper.buildAssigned(map,assignedType);
            else
                helper.buildPv(map);
        }

        @Override
        public void initHeadOperationsStrategy(HashMap<String, Integer> headOperationStrategy) {

        }

        @Override
        public void initBodyOperationsStrategy(HashMap<String, Integer> bodyOperationStrategy) {

        }
    }

}
