package com.drabenia.ty.android.config;

import com.drabenia.ty.android.bean.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面之间共享的数据
 */
public class StaticData {

	/**
	 * 刚付款的订单：OrderDetails 放入，待付款和办理中列表在 onResume 时读取
	 */
	public static List<Order> listOrder = new ArrayList<Order>();
}
