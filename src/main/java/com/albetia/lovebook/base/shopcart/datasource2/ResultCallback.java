/*
 * Callback that passes back one result of any type through onResult.
 */
package com.albetia.lovebook.base.shopcart.datasource2;

public interface ResultCallback {

	public void onResult(Object result);
}
