/*
 * Shows notices as news_list_item rows with an image, a title and a release date, or one tall
 * placeholder row when the notice list is empty. getView picks the row type, then reuses or
 * inflates the row and its holder. It then sizes the text, lays out the views and binds the data.
 * setNewData only swaps the list, so callers redraw with notifyDataSetChanged.
 */
package com.drabenia.ty.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenia.ty.android.R;
import com.drabenia.ty.android.bean.Notice;
import com.drabenia.ty.android.config.StaticVariable;
import com.drabenia.ty.android.tool.ImageDisplayTool;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.VarietyTool;
import com.drabenia.ty.android.tool.ViewLocationTool;

import java.util.ArrayList;

public class NewsListAdapter extends BaseAdapter
{
	
	private ArrayList<Notice> noticeList = new ArrayList<Notice>();

	private int textsize;
	
	private Context mContext;

	/**
	 * TYPE_1 is the empty-list placeholder and TYPE_2 a notice row; ListView recycles the two
	 * kinds separately.
	 */
	private final int VIEW_TYPE = 2;

	private final int TYPE_1 = 0;

	private final int TYPE_2 = 1;

	public class ViewHolder1
	{
	}

	public class ViewHolder2
	{
		public ImageView ivNews;

		public RelativeLayout rlNews;

		public TextView tvNewsTitle;

		public TextView tvNewsDate;
	}

	public NewsListAdapter(Context context, ArrayList<Notice> arrayList, int plate)
	{
		textsize = UserInfoUtil.getTextSize(context);
		mContext = context;
		noticeList = arrayList;
	}

	public void setNewData(ArrayList<Notice> updataList, int newPlate)
	{
		noticeList = updataList;
	}

	@Override
	public int getCount()
	{
		// An empty list reports one row for the placeholder; for example, 0 notices give 1 and 5
		// give 5.
		if (noticeList.size() == 0)
		{
			return 1;
		} else
		{
			return noticeList.size();
		}
	}

	@Override
	public Object getItem(int position)
	{
		return noticeList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemViewType(int position)
	{
		if (noticeList.size() == 0)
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
				// The placeholder height is APP_HEIGHT*1730/1860, so 1860 gives 1730.
				convertView.setLayoutParams(new AbsListView.LayoutParams(StaticVariable.getAPP_WIDTH() * 1080 / 1080,
						StaticVariable.getAPP_HEIGHT() * 1730 / 1860));
				convertView.setVisibility(View.VISIBLE);
				convertView.setTag(holder1);
				break;
			case TYPE_2:
				holder2 = new ViewHolder2();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.news_list_item, null);
				holder2.ivNews = (ImageView) convertView.findViewById(R.id.iv_newss);
				holder2.rlNews = (RelativeLayout) convertView.findViewById(R.id.rl_news);
				holder2.tvNewsTitle = (TextView) convertView.findViewById(R.id.tv_news_title);
				holder2.tvNewsDate = (TextView) convertView.findViewById(R.id.tv_news_date);
				convertView.setTag(holder2);
				break;
			}
		} else
		{
			// ListView only passes back a convertView of the same type, so the tag cast matches
			// the holder created for that type.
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
			// Sizing and layout run on every bind; binding of the content depends on the checks in
			// setData.
			setTextsize(holder2);
			setLayoutSize(holder2);
			setData(holder2, position);
			break;
		}
		return convertView;
	}

	private void setTextsize(ViewHolder2 holder)
	{
		// The date uses the 10sp scale and the title the 12sp scale, both passed the stored
		// textsize.
		TextView[] text10sp = new TextView[]
		{
		holder.tvNewsDate };
		TextView[] text12sp = new TextView[]
		{ holder.tvNewsTitle };
		TextSizeUtil.setText12sp(mContext, textsize, text12sp);
		TextSizeUtil.setText10sp(mContext, textsize, text10sp);
	}

	private void setData(ViewHolder2 holder, int position)
	{

		// Nothing is bound when the notice has no user, because the image URL needs the user name;
		// a recycled row then keeps what it showed before.
		if (!VarietyTool.isNullOrEmpty(noticeList.get(position).getUser()))
		{
			// The image URL is the server base + Notice/ + user name + / + icon; for example, user
			// "a" and icon "n.jpg" give <base>Notice/a/n.jpg.
			String url = StaticVariable.getSERVER_URL() + "Notice/" + noticeList.get(position).getUser().getUsername() + "/"
					+ noticeList.get(position).getIcon();
			Log.i("NewsListAdapter", "setData   新闻列表图片地址url--->" + url);
			ImageDisplayTool.noticeImageView(holder.ivNews,  url);
			holder.tvNewsTitle.setText(noticeList.get(position).getTitle());
			// The release date is formatted to the day.
			holder.tvNewsDate.setText(VarietyTool.getFormatDate(noticeList.get(position).getReleaseDate(), VarietyTool.TimeSignal.day));
		}
	}

	private void setLayoutSize(ViewHolder2 holder)
	{
		Log.e("", "getView   holder.ivNews--->" + holder.ivNews);
		ViewLocationTool.setRelativeLayout(holder.ivNews, 986, 493, 47, 47);
		ViewLocationTool.setRelativeLayout(holder.rlNews, 986, 112, 428, 47);
		ViewLocationTool.setRelativeLayout(holder.tvNewsTitle, 540, 112, 0, 35);
		ViewLocationTool.setRelativeLayout(holder.tvNewsDate, 360, 91, 21, 591);
		// Alpha 200 of 255 makes the title bar background partly transparent; this needs rl_news
		// to have a background, or getBackground returns null.
		holder.rlNews.getBackground().setAlpha(200);
	}
	
}
