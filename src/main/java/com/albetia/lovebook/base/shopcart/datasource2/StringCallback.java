/*
 * Callback that reports a string on success or a message on failure. The type parameter appears in
 * no method.
 */
package com.albetia.lovebook.base.shopcart.datasource2;

public interface StringCallback<T> {

	public void onFailure(String message);

	public void onSuccess(String result);
	
}
