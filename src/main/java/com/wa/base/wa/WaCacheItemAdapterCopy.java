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
	public String getData(String p0) {
		return item.getData(p0);
	}
	@Override
	public void onFillProtocolBodyData(HashMap<String, String> p0) {
		String u=ConfigLoader.getConfig(configKey).getAssignedType();
		item.onFillProtocolBodyData(WaEntry.protocolHelper,p0,u);
	}
}
