/*
 * Upload-finish callback that keeps the tag, item, builder and params of one submission. After the
 * base callback has handled the result, a non-zero secondcount passes the same four values back to
 * WaEntry.submit. A zero secondcount instead adds one to a ComponentReporter counter.
 */
package com.wa.base.wa;

import com.wa.base.wa.component.ComponentReporter;

/**
 *
 * Callback for an upload of a tag; submits the report again when the result is non-zero
 * 
 */ 

class UploadFinishCallback extends WaEntry.UploadCallback
{
	private final String tag;
	private final IWaItem item;
	private final ReportBuilder builder;
	private final String[] params;

	UploadFinishCallback(long time, long interval,boolean immediate, String tag, IWaItem item, ReportBuilder builder, String[] params)
	{
		super(time,interval,immediate);
		this.tag=tag;
		this.item=item;
		this.builder=builder;
		this.params=params;
	}
	
	@Override
	public void onUploadFinished(int secondcount, int status, float ratio, Object protocol) {
		super.onUploadFinished(secondcount, status, ratio, protocol);
		if(secondcount!=0)
			WaEntry.submit(tag,item,builder,params);
		else
			ComponentReporter.getInstance().addCount("",1L, null);
	}
}
