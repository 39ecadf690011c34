/*
 * Collects optional filters for a review query and encodes only the ones that are set.
 */
package com.lannoro.macauwalk.model;

import com.lannoro.macauwalk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewCriteria {

	public String status;
	public long orderId;
	public long productId;
	public long productSkuId;
	public double skuScope;

	/**
	 * Clears the order, SKU, scope and status; productId keeps its value.
	 */
	public void reset() {
		this.orderId = 0;
		this.productSkuId = 0L;
		this.skuScope = 0D;
		this.status = "";
	}


	/**
	 * Only non-empty status and positive numbers are written, so orderId 0 or a skuScope of 0.0 is
	 * left out of the JSON.
	 */
	public JSONObject encoding() {
		JSONObject json = new JSONObject();
		try {
			if (!StringUtils.isEmpty(status)) {
				json.put("status", status);
			}
			if (orderId > 0) {
				json.put("orderId", orderId);
			}
			if (productId > 0) {
				json.put("productId", productId);
			}
			if (productSkuId > 0) {
				json.put("productSkuId", productSkuId);
			}
			if (skuScope > 0) {
				json.put("skuScope", skuScope);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

}
