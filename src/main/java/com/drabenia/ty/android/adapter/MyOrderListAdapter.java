/*
 * Shows a user's orders as my_order_list_item rows, or a single no-data placeholder row when the
 * list is empty. Each row shows the item name, the formatted date, the price and a status chosen
 * from the order's mark; only finished orders show a delete link. Tapping delete stores the row
 * position in mPosition and opens a confirm popup whose buttons go to mListener. Confirming sends
 * form/delete.action through DeleteDate, whose success handler closes the popup, removes the order
 * and redraws. mPosition, popupWindow and orderArrayList are shared by the row listener, the popup
 * listener and the async task.
 */
package com.drabenia.ty.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drabenia.ty.android.R;
import com.drabenia.ty.android.bean.Order;
import com.drabenia.ty.android.config.StaticVariable;
import com.drabenia.ty.android.popupwindow.HintConfirmPopupWindow;
import com.drabenia.ty.android.server.HttpAsyncTask;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.VarietyTool;
import com.drabenia.ty.android.tool.ViewLocationTool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class MyOrderListAdapter extends BaseAdapter
{
	private Context mContext;

	private ArrayList<Order> orderArrayList = new ArrayList<Order>();

	private int textsize;
	
	/**
	 * These are the order mark values handled in setControls; a mark other than these three leaves
	 * a recycled row's status text, color and visibility as they were.
	 */
	private final int Payment = 20; // 待付款
	
	private final int Form = 30; // 办理中

	private final int Finish = 80; // 已完成
	
	/**
	 * The confirm popup is shown against this view, at the top with no offset.
	 */
	private View mView;
	
	private HintConfirmPopupWindow popupWindow;
	
	/**
	 * Set when delete is tapped and read by mListener on confirm; a second tap before confirming
	 * overwrites it.
	 */
	private int mPosition;
	
	/**
	 * TYPE_1 is the placeholder, used only while the list is empty, and TYPE_2 is an order row;
	 * getViewTypeCount returns their count so that ListView recycles each kind separately.
	 */
	private final int VIEW_TYPE = 2;

	private final int TYPE_1 = 0;

	private final int TYPE_2 = 1;

	public class ViewHolder1
	{
	}

	public class ViewHolder2

	{
		public RelativeLayout rlItem;

		public TextView tvProject;// 项目

		public TextView tvProjectC;// 项目内容

		public TextView tvDate;// 日期

		public TextView tvDateC;// 日期内容

		public TextView tvSpacing; // 间隔线

		public TextView tvAmount; // 订单金额

		public TextView tvAmountC; // 订单金额内容

		public TextView tvDelete;// 删除订单

		public TextView tvState; // 订单状态

		public ImageView ivClock; // 时钟

	}

	public MyOrderListAdapter(Context context, ArrayList<Order> arrayList, View view)
	{
		textsize = UserInfoUtil.getTextSize(context);
		mContext = context;
		orderArrayList = arrayList;
		mView = view;
	}

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the view to
	 * show it.
	 */
	public void setNewData(ArrayList<Order> arrayList)
	{
		orderArrayList = arrayList;
	}

	@Override
	public int getCount()
	{
		// An empty list still reports one row so that the placeholder is drawn; for example, 0
		// orders give 1 and 3 orders give 3.
		if (orderArrayList.size() == 0)
		{
			return 1;
		} else
		{
			return orderArrayList.size();
		}
	}

	@Override
	public Object getItem(int position)
	{
		return orderArrayList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemViewType(int position)
	{
		if (orderArrayList.size() == 0)
		{
			return TYPE_1;
		} else
		{
			return TYPE_2;
		}
	}

	@Override
	public int getViewTypeCount()
	{
		return VIEW_TYPE;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// The type picks both the layout to inflate and the holder class to cast a recycled row's
		// tag to.
		int type = getItemViewType(position);
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		if (convertView == null)
		{
			switch (type)
			{
			case TYPE_1:
				holder1 = new ViewHolder1();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.nodata_textview, null);
				// The placeholder takes the full app width and APP_HEIGHT*1600/1860 of the height,
				// so 1860 gives 1600; multiplying first keeps integer division from losing
				// precision.
				convertView.setLayoutParams(new AbsListView.LayoutParams(StaticVariable.getAPP_WIDTH() * 1080 / 1080,
						StaticVariable.getAPP_HEIGHT() * 1600 / 1860));
				convertView.setVisibility(View.VISIBLE);
				convertView.setTag(holder1);
				break;
			case TYPE_2:
				holder2 = new ViewHolder2();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.my_order_list_item, null);

				holder2.rlItem = (RelativeLayout) convertView.findViewById(R.id.rl_myorder_item);
				holder2.tvProject = (TextView) convertView.findViewById(R.id.tv_myorder_project);
				holder2.tvProjectC = (TextView) convertView.findViewById(R.id.tv_myorder_project_content);
				holder2.tvDate = (TextView) convertView.findViewById(R.id.tv_myorder_date);
				holder2.tvDateC = (TextView) convertView.findViewById(R.id.tv_myorder_date_content);
				holder2.tvAmount = (TextView) convertView.findViewById(R.id.tv_order_amount);
				holder2.tvAmountC = (TextView) convertView.findViewById(R.id.tv_order_amount_content);
				holder2.tvState = (TextView) convertView.findViewById(R.id.tv_myorder_state);
				holder2.tvDelete = (TextView) convertView.findViewById(R.id.tv_myorder_delete);
				holder2.tvSpacing = (TextView) convertView.findViewById(R.id.tv_myorder_spacing);
				holder2.ivClock = (ImageView) convertView.findViewById(R.id.iv_myorder_clock);
				convertView.setTag(holder2);
				break;
			}
		} else
		{
			switch (type)
			{
			case TYPE_1:
				holder1 = (ViewHolder1) convertView.getTag();
				break;
			case TYPE_2:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			}
		}
		switch (type)
		{

		case TYPE_1:
			break;
		case TYPE_2:
			// setControls also sets the status text, color and delete or clock visibility from
			// this order's mark.
			setControls(holder2, position);
			setData(holder2, position);
			setTextsize(holder2);
			holder2.tvDelete.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mPosition = position;
					// A new popup is made on each tap and kept in popupWindow so that mListener
					// and DeleteDate.success can hide or dismiss it.
					popupWindow = new HintConfirmPopupWindow(mContext, mListener);
					popupWindow.setData("提示", "确认删除订单？");
					popupWindow.showAtLocation(mView, Gravity.TOP, 0, 0);
				}
			});
			break;
		}
		return convertView;
	}

	private void setData(ViewHolder2 holder, int position)
	{
		Order order = orderArrayList.get(position);
		holder.tvProjectC.setText(order.getItem().getName());
		// The date is formatted to the minute, and the price gets a trailing yuan sign.
		holder.tvDateC.setText(VarietyTool.getFormatDate(order.getDate(), VarietyTool.TimeSignal.minutes));
		holder.tvAmountC.setText(order.getPrice().toString() + "元");
	}

	private void setTextsize(ViewHolder2 holder)
	{
		TextView[] text12sp = new TextView[]
		{ holder.tvProject, holder.tvProjectC, holder.tvDate, holder.tvDateC, holder.tvAmount, holder.tvAmountC,
				holder.tvDelete, holder.tvState };
		TextSizeUtil.setText12sp(mContext, textsize, text12sp);
	}
	
	private void setControls(ViewHolder2 holder, int position)
	{
		ViewLocationTool.setLinearLayoutV(holder.rlItem, 1080, 358, 35);
		ViewLocationTool.setRelativeLayout(holder.tvProject, 320, 98, 0, 3);
		ViewLocationTool.setRelativeLayout(holder.tvProjectC, 500, 98, 0, 326);
		ViewLocationTool.setRelativeLayout(holder.tvDate, 320, 140, 98, 3);
		ViewLocationTool.setRelativeLayout(holder.tvDateC, 500, 140, 98, 326);
		ViewLocationTool.setRelativeLayout(holder.tvSpacing, 1040, 3, 238, 20);
		ViewLocationTool.setRelativeLayout(holder.tvAmount, 320, 118, 240, 3);
		ViewLocationTool.setRelativeLayout(holder.tvAmountC, 500, 118, 240, 326);
		ViewLocationTool.setRelativeLayout(holder.tvDelete, 254, 118, 240, 773);
		ViewLocationTool.setRelativeLayout(holder.ivClock, 50, 50, 51, 977);
		ViewLocationTool.setRelativeLayout(holder.tvState, 254, 137, 101, 773);
		Order order = orderArrayList.get(position);
		// Pending payment and in progress both show ongoing in green with the clock and no delete;
		// finished shows completed, hides the clock and shows delete.
		switch (order.getMark()) // 订单状态
		{
		case Payment:
			holder.tvState.setText(R.string.ongoing);
			holder.tvState.setTextColor(mContext.getResources().getColor(R.color.textview_green));
			holder.tvDelete.setVisibility(View.GONE);
			holder.ivClock.setVisibility(View.VISIBLE);
			break;
		case Form:
			holder.tvState.setText(R.string.ongoing);
			holder.tvState.setTextColor(mContext.getResources().getColor(R.color.textview_green));
			holder.tvDelete.setVisibility(View.GONE);
			holder.ivClock.setVisibility(View.VISIBLE);
			break;
		case Finish:
			holder.tvState.setText(R.string.has_been_completed);
			holder.tvState.setTextColor(mContext.getResources().getColor(R.drawable.textviewlightgrey));
			holder.ivClock.setVisibility(View.GONE);
			holder.tvDelete.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	private View.OnClickListener mListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Cancel only hides the popup's controls. Confirm starts the delete for mPosition and
			// leaves the popup up until success dismisses it. On error the popup stays open and
			// only a toast is shown.
			switch (v.getId())
			{
				case R.id.btn_cancel:
					popupWindow.controlsHide();
					break;
				case R.id.btn_confirm:
					setDeleteData(mPosition);
					break;
			}
		}
	};

	private void setDeleteData(int position)
	{
		// The server gets the order's id as an int under ids; the Order itself is stored on the
		// task for success to remove.
		DeleteDate delete = new DeleteDate("form/delete.action", mContext);
		delete.order = orderArrayList.get(position);
		delete.setParameter("ids", delete.order.getId().intValue());
		delete.execute();
	}
	
	public class DeleteDate extends HttpAsyncTask
	{
		private Order order;

		public DeleteDate(String url, Context context)
		{
			super(url, context);
		}

		/**
		 * Removes the order this request deleted, wherever it stands in the list by now.
		 */
		@Override
		protected void success(Gson gson, JSONArray array, JSONObject object)
		{
			popupWindow.dismiss();
			// remove(Object) drops the first element equal to the stored order; if that empties
			// the list, getCount returns 1 and the placeholder appears.
			orderArrayList.remove(order);
			setNewData(orderArrayList);
			notifyDataSetChanged();
			Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void error(JSONObject resultObject)
		{
			Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
		}
		
	}
	
}
