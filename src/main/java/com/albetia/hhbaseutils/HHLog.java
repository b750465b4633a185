package com.albetia.hhbaseutils;

/**
 * LogUtil的另一个名字（HHLog.i 即 LogUtil.i）
 */
public class HHLog extends LogUtil {
}
