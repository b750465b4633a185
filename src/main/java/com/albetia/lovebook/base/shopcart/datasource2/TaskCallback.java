/*
 * Empty abstract base whose type parameter must extend BaseActivity.
 */
package com.albetia.lovebook.base.shopcart.datasource2;

import com.albetia.hhbaseutils.ui.BaseActivity;

public abstract class TaskCallback<T extends BaseActivity> {
}
