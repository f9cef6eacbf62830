/*
 * Behaves the same as WaCacheItemAdapter: it wraps an IWaItem, forwards getData unchanged, and
 * fills bodies through the item using the shared WaEntry.protocolHelper.
 */
package com.wa.base.wa;

import com.wa.base.wa.cache.WaCacheItemInterface;
import com.wa.base.wa.config.ConfigLoader;

import java.util.HashMap;

/**
 *
 * encapsulate Wa item
 * work for cache
 * 
 */


class WaCacheItemAdapterCopy implements WaCacheItemInterface
{
	private final IWaItem item;
	private final String configKey;

	WaCacheItemAdapterCopy(IWaItem item, String configKey)
	{
		this.item=item;
		this.configKey=configKey;
	}
	@Override
	public String getData(String key) {
		return item.getData(key);
	}
	@Override
	public void onFillProtocolBodyData(HashMap<String, String> body) {
		// The assigned type comes from the config for configKey at fill time; for the strategies
		// in IWaItem, a non-null value makes them call buildAssigned instead of their own builder.
		String assignedType=ConfigLoader.getConfig(configKey).getAssignedType();
		item.onFillProtocolBodyData(WaEntry.protocolHelper,body,assignedType);
	}
}
