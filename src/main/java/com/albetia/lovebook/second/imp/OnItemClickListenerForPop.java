/*
 * Callback that receives the position of a clicked item.
 */
package com.albetia.lovebook.second.imp;

public interface OnItemClickListenerForPop {
	public void onItemClicked(int position);

}
