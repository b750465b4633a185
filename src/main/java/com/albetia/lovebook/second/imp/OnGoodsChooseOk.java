/*
 * Callback passing chosen goods id, spec id, fType and price.
 */
package com.albetia.lovebook.second.imp;

public interface OnGoodsChooseOk {
	void onChooseOk(String goods_id, int goodsSpecId, String fType, String price);
}
