/*
 * Starts an Alipay payment on a worker thread and hands the raw result string to the caller's
 * handler as an ALIPAY_RESULT message, whose obj isSuccess can then parse.
 */
package com.albetia.lovebook.tools;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

/**
 * 阿里支付的工具类，在activity中可以调用pay进行发起 支付（pay）或者结果验证（isSuccess）
 */
public class AlipayTools
{

	public final static int ALIPAY_RESULT = 10000;

	public static void pay(final Activity activity, final Handler handler, final String orderInfo)
	{
		Log.i("wu", "orderInfo is ==" + orderInfo);
		// The pay call runs off the calling thread; its result reaches the caller only through the
		// handler message.
		Thread payThread = new Thread()
		{
			@Override
			public void run()
			{
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(orderInfo, true);
				// 发送支付结果信息
				Message msg = new Message();
				msg.what = ALIPAY_RESULT;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		payThread.start();
	}

	/**
	 * 判断是否支付成功
	 * 
	 * @param result
	 * @return
	 */
	public static boolean isSuccess(String result)
	{
		String resultStatus = "";
		Log.i("wu", "result is ==" + result);
		if (!TextUtils.isEmpty(result))
		{
			// Scans the semicolon-separated parts for the first one starting with resultStatus=,
			// then drops the value's first and last characters, so resultStatus={9000} gives 9000
			// and returns true; any other status, or no such part, returns false.
			String[] infos = result.split(";");
			for (int i = 0; i < infos.length; i++)
			{
				if (infos[i].startsWith("resultStatus="))
				{
					resultStatus = infos[i].split("=")[1];
					resultStatus = resultStatus.substring(1, resultStatus.length() - 1);
					break;
				}
			}
			if (resultStatus.equals("9000"))
			{
				return true;
			} else
			{
				return false;
			}
		} else
		{
			return false;
		}
	}
}
