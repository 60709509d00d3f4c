/*
 * Feeds a list of saved accounts into account_list_item rows that show an avatar, the name and a
 * delete icon. Each account is a map read by its "id", "name" and "icon" keys. The constructor
 * reads the text size setting and opens a database handle that is kept for the adapter's life.
 * Each getView binds the row, sizes its text and places its controls, then wires the delete icon.
 * A tap on that icon removes the record from the database by its id, drops the map from the shared
 * list and redraws.
 */
package com.drabenia.ty.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenia.ty.android.R;
import com.drabenia.ty.android.config.StaticVariable;
import com.drabenia.ty.android.tool.ImageDisplayTool;
import com.drabenia.ty.android.tool.SQLiteDataBaseUtil;
import com.drabenia.ty.android.tool.Sqliteopendhelper;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.ViewLocationTool;

import java.util.List;
import java.util.Map;

/**
 * 账号适配器
 */
public class AccountPopupAdapter extends BaseAdapter
{
	/**
	 * Opened by init from the constructor and reused by every delete.
	 */
	private SQLiteDatabase db;

	private Sqliteopendhelper sqliteopendhelper;
	
	private Context mContext;
	
	private List<Map<String, Object>> mList;
	
	/**
	 * Read once at construction, so this adapter does not see a later change to the setting.
	 */
	private int textsize;

	/**
	 * Kept in the row's tag so that a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder
	{
		public ImageView icon;
		
		public TextView tvAccount;
		
		public ImageView delImage;
	}

	public AccountPopupAdapter(Context context, List<Map<String, Object>> oList)
	{
		textsize = UserInfoUtil.getTextSize(context);
		mContext = context;
		mList = oList;
		init();
	}

	private void init()
	{
		sqliteopendhelper = new Sqliteopendhelper(mContext, "user.db", null, 1);
		db = sqliteopendhelper.getReadableDatabase();
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder as tag; only a newly inflated row looks
		// its children up.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.account_list_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_user);
			holder.tvAccount = (TextView) convertView.findViewById(R.id.tv_account);
			holder.delImage = (ImageView) convertView.findViewById(R.id.delImage);
			convertView.setTag(holder);
		} 
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		setData(holder, position);
		setTextsize(holder);
		setControls(holder, position);
		
		// The listener is replaced on every bind, so a recycled row deletes the entry for the
		// position it was last bound to.
		holder.delImage.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The database row goes first, then the in-memory map, then notifyDataSetChanged
				// so that getCount sees the shorter list.
				String id = mList.get(position).get("id").toString();
				deleteData(id);
				mList.remove(position);
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	private void setData(ViewHolder holder, int position)
	{
		String username = mList.get(position).get("name").toString();
		String icon = mList.get(position).get("icon").toString();
		holder.tvAccount.setText(username);
		// The avatar URL joins the server base, the user name and the icon file name; for example,
		// name "u1" and icon "a.png" give <base>User/u1/Icon/a.png.
		String hUrl = StaticVariable.getSERVER_URL() + "User/" + username + "/Icon/" + icon;
		ImageDisplayTool.headPortrait(holder.icon, hUrl);
	}
	
	private void setTextsize(ViewHolder holder)
	{
		TextView[] text12sp = new TextView[]
		{
			holder.tvAccount
		};
		TextSizeUtil.setText12sp(mContext, textsize, text12sp);
	}
	
	private void setControls(ViewHolder holder, int position)
	{
		ViewLocationTool.setLinearLayoutH(holder.icon, 120, 120, 20);
		ViewLocationTool.setLinearLayoutH(holder.tvAccount, 360, 120, 20);
		ViewLocationTool.setLinearLayoutH(holder.delImage, 120, 120, 360);
	}
	
	private void deleteData(String id)
	{
		SQLiteDataBaseUtil.delete(db, id);
	}
	
}
