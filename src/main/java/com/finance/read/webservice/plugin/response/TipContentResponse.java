/*
 * Wraps an array of TipContent entries in mData.
 */
package com.finance.read.webservice.plugin.response;

import com.finance.read.webservice.entity.TipContent;

public class TipContentResponse {
	public TipContent[] mData;
}
