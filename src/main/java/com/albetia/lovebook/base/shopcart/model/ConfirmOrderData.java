/*
 * Reads the confirm-order response. The constructor hands the raw text to ApiResult. parseJson
 * then parses that same text, but only when getCode() is 100, reading the deduction, points, total
 * price, goods count, default address and merchant list. It returns this, so construction and
 * parsing can be chained.
 */
package com.albetia.lovebook.base.shopcart.model;

import com.albetia.lovebook.base.ApiResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单信息类
 */
public class ConfirmOrderData extends ApiResult {
	private String deduction; // 抵扣金额
	private String userPoint; // 我的可用积分数
	private String totalPrice;// 总计金额
	private String totalNum; // 商品数量
	private AddressInfo address; // 默认的地址信息
	private List<MerchantCart> merchantList; // 商家列表信息

	public ConfirmOrderData(String result) {
		super(result);
	}

	/**
	 * 解析json
	 */
	public ConfirmOrderData parseJson() {
		// For any other code every field stays null, so the getters return null.
		if (getCode() == 100) {
			try {
				// A malformed body throws JSONException here, before any field is set, and it is
				// logged and not rethrown, leaving every field null.
				JSONObject jsonObject = new JSONObject(result);
				deduction = decodeText(jsonObject.optString("deduction"));
				userPoint = decodeText(jsonObject.optString("user_point"));
				totalPrice = decodeText(jsonObject.optString("total_price"));
				totalNum = decodeText(jsonObject.optString("total_num"));
				// If "default_address_info" is absent, optJSONObject yields null and AddressInfo
				// swallows the failure. The address is then an object with null fields rather than
				// null.
				address = new AddressInfo().parseJson(jsonObject
						.optJSONObject("default_address_info"));
				// A missing "merchant_list" yields an empty list, since MerchantCart.parseList
				// returns a new empty list for a null array.
				merchantList = new MerchantCart().parseList(jsonObject
						.optJSONArray("merchant_list"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return this;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public List<MerchantCart> getMerchantList() {
		return merchantList;
	}

	public AddressInfo getAddress() {
		return address;
	}

}
