package com.albetia.lovebook.base.shopcart;

import com.albetia.lovebook.api.BaseDataManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 购物车信息
 *
 */
public class ShopCartApi {
	
	/**
	 * 购物车列表
	 * @param userId		用户ID
	 * @return
	 */
	public static String shopCartList(String userId){
		Map<String, String> map = new HashMap<>();
		map.put("user_id", userId);
		return BaseDataManager.postLoggedAlt("shopcartlist", map);
	}

	
	/**
	 * 删除购物车
	 * @param userId			用户ID
	 * @param shopCartIdStr		购物车ID
	 * @return
	 */
	public static String deleteCart(String userId, String shopCartIdStr){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", userId);
		map.put("shop_cart_id_str", shopCartIdStr);
		return BaseDataManager.postLoggedAlt("delshopcart", map);
	}

	
	/**
	 * 更新购物车数量
	 * @param userId		用户ID
	 * @param shopCartId	购物车ID
	 * @param buyNum		购买数量
	 * @return
	 */
	public static String updateCartCount(String userId, String shopCartId, String buyNum){
		Map<String, String> map = new HashMap<>();
		map.put("shop_cart_id", shopCartId);
		map.put("buy_num", buyNum);
		map.put("user_id", userId);
		return BaseDataManager.postLoggedAlt("updateshopcartcount", map);
	}
	
	/**
	 * 确认订单
	 * @param userId
	 * @param shopCartIds
	 * @return
	 */
	public static String confirmOrder(String userId, String shopCartIds){
		Map<String, String> map = new HashMap<>();
		map.put("shop_cart_ids", shopCartIds);
		map.put("user_id", userId);
		return BaseDataManager.postLoggedAlt("shopcartorderconfirm",map);
	}
	
	/**
	 * 提交订单
	 * @param userId
	 * @param addressId
	 * @param shopCartIdAndMemo
	 * @return
	 */
	public static String createOrder(String userId, String addressId, String shopCartIdAndMemo){
		Map<String, String> map = new HashMap<>();
		map.put("user_id", userId);
		map.put("address_id", addressId);
		map.put("shop_cart_id_and_memo", shopCartIdAndMemo);
		return BaseDataManager.postLoggedAlt("addshopcartorder", map);
	}
}
