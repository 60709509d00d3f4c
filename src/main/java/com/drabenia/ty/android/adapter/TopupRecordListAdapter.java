/*
 * Lists bill records as my_bill_list_item rows, each showing the date and the amount with its
 * volume. An empty list gets a short placeholder row unless the consume flag is set. setNewData
 * swaps the list and the flag together, and both getCount and getItemViewType read them. As a
 * result, an empty list in consume mode yields no rows, while otherwise it yields one placeholder.
 * Callers must call notifyDataSetChanged after setNewData.
 */
package com.drabenia.ty.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabenia.ty.android.R;
import com.drabenia.ty.android.bean.Bill;
import com.drabenia.ty.android.config.StaticVariable;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.VarietyTool;
import com.drabenia.ty.android.tool.ViewLocationTool;

import java.util.ArrayList;

/**
 * 账单列表适配器
 */
@SuppressLint("InflateParams")
public class TopupRecordListAdapter extends BaseAdapter
{
	
	private ArrayList<Bill> billList = new ArrayList<Bill>();
	
	private int textsize;
	
	private Context mContext;
	
	/**
	 * When true, an empty list shows nothing instead of the placeholder; it starts false, so a new
	 * adapter with an empty list shows the placeholder.
	 */
	private boolean isConsume = false;
	
	private final int VIEW_TYPE = 2;

	private final int TYPE_1 = 0;

	private final int TYPE_2 = 1;

	public class ViewHolder1
	{
	}

	public class ViewHolder2
	{
		public TextView tvDate;
		
		public TextView tvAmount;
		
	}

	public TopupRecordListAdapter(Context context, ArrayList<Bill> arrayList)
	{
		textsize = UserInfoUtil.getTextSize(context);
		mContext = context;
		billList = arrayList;
	}
	
	public void setNewData(ArrayList<Bill> updataList, boolean isConsume)
	{
		this.billList = updataList;
		this.isConsume = isConsume;
	}

	@Override
	public int getCount()
	{
		// Worked cases: 0 bills with isConsume false give 1 placeholder row, 0 bills with
		// isConsume true give 0 rows, and 4 bills give 4 either way.
		if (billList.size() == 0)
		{
			if (isConsume)
			{
				return billList.size();
			}
			else
			{
				return 1;
			}
		} else
		{
			return billList.size();
		}
	}

	@Override
	public Object getItem(int position)
	{
		return billList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// Must agree with getCount: the placeholder type is used only in the one case where
		// getCount returns 1 for an empty list.
		if (billList.size() == 0 && !isConsume)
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
	public View getView(int position, View convertView, ViewGroup parent)
	{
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
				// The placeholder is only APP_HEIGHT*200/1860 tall, so 1860 gives 200.
				convertView.setLayoutParams(new AbsListView.LayoutParams(StaticVariable.getAPP_WIDTH() * 1080 / 1080,
						StaticVariable.getAPP_HEIGHT() * 200 / 1860));
				convertView.setVisibility(View.VISIBLE);
				convertView.setTag(holder1);
				break;
			case TYPE_2:
				holder2 = new ViewHolder2();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.my_bill_list_item, null);
				holder2.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
				holder2.tvAmount = (TextView) convertView.findViewById(R.id.tv_amount);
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
			// Layout, data and text size are all set on every bind, so both views of a recycled
			// row are reset for the new bill.
			setLayoutSize(holder2);
			setData(holder2, position);
			setTextsize(holder2);
			break;
		}
		return convertView;
	}
	
	private void setData(ViewHolder2 holder, int position)
	{
		Bill bill = billList.get(position);
		holder.tvDate.setText(VarietyTool.getFormatDate(bill.getDate(), VarietyTool.TimeSignal.minutes));
		// The price and the number are joined by a bar with yuan and cubic-meter units; for
		// example, price 50 and number 10 give 50元|10立方米.
		holder.tvAmount.setText(bill.getPrice() + "元|" + bill.getNumber() + "立方米");
	}
	
	private void setTextsize(ViewHolder2 holder)
	{
		TextView[] text12sp = new TextView[]
		{ holder.tvDate, holder.tvAmount };
		TextSizeUtil.setText12sp(mContext, textsize, text12sp);
	}
	
	private void setLayoutSize(ViewHolder2 holder)
	{
		ViewLocationTool.setLinearLayoutH(holder.tvDate, 436, 130, 52);
		ViewLocationTool.setLinearLayoutH(holder.tvAmount, 540, 130, 0);
	}
	
}
