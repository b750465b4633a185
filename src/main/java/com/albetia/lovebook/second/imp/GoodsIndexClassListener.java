/*
 * Callback that receives the goods class model of a clicked item.
 */
package com.albetia.lovebook.second.imp;

import com.albetia.lovebook.second.model.ShopsGoodsClassListModel;

public interface GoodsIndexClassListener {
	void onItemClick(ShopsGoodsClassListModel sglm);
}
