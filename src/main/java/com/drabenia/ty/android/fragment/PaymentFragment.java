/*
 * Lists the signed-in user's orders fetched with mark "10" in a pull-to-refresh list. onCreate
 * reads the stored user and starts the first page. Pulling down anchors on the first row's id with
 * paging 1 and prepends the results; pulling up anchors on the last row's id with paging -1 and
 * appends them; an empty list turns either pull into a fresh first load. Every request callback
 * and ProgressTask edit orderArrayList in place and then hand it to the adapter. On resume, orders
 * held in the static StaticData.listOrder are removed from this list by id, and tapping a row
 * opens OrderDetails with that Order.
 */
package com.drabenia.ty.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drabenia.ty.android.OrderDetails;
import com.drabenia.ty.android.R;
import com.drabenia.ty.android.adapter.MyOrderListAdapter;
import com.drabenia.ty.android.bean.Order;
import com.drabenia.ty.android.bean.User;
import com.drabenia.ty.android.config.StaticData;
import com.drabenia.ty.android.refresh.PullToRefreshView;
import com.drabenia.ty.android.refresh.PullToRefreshView.OnFooterRefreshListener;
import com.drabenia.ty.android.refresh.PullToRefreshView.OnHeaderRefreshListener;
import com.drabenia.ty.android.server.HttpAsyncTask;
import com.drabenia.ty.android.tool.UserInfoUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentFragment extends Fragment implements OnHeaderRefreshListener,
OnFooterRefreshListener {

	/**
	 * Log tag, used when a row is tapped.
	 */
	private final String TAG = "PaymentFragment";
	private PullToRefreshView mPullToRefreshView;
	private ListView orderList;
	/**
	 * This is the list object the adapter was built over, changed in place by the three request
	 * callbacks and by ProgressTask.
	 */
	private ArrayList<Order> orderArrayList = new ArrayList<Order>();
	private MyOrderListAdapter adapter;
	// 当前登录用户
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared before the first load, so the first onResume only acts on entries added after
		// this fragment was created.
		StaticData.listOrder.clear();
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_payment, container, false);
		initView(v);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 刷新数据
		if (StaticData.listOrder.size() > 0) {
			// Started only when the shared list is non-empty, so a resume with nothing to remove
			// leaves the rows as they are.
			new ProgressTask().execute();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clearing on stop keeps the same entries from being applied again at a later resume; the
		// list is static, so this also empties it for OngoingFragment.
		StaticData.listOrder.clear();
	}

	private void initData() {
		getSharedPreferences();
		// Order matters: getSharedPreferences sets user, which setFirstServer dereferences for the
		// user name.
		setFirstServer();
	}

	/**
	 * @category 获得用户信息
	 * */
	private void getSharedPreferences() {
		// Reads the stored user under the key "DEFAULT_USER"; the activity is available because
		// onCreate comes after attachment.
		user = UserInfoUtil.getUserInfo(getActivity(),
				"DEFAULT_USER");
	}

	private void initView(View v) {
		orderList = (ListView) v.findViewById(R.id.list_myorder);
		orderList.setDivider(null);

		// 下拉刷新
		mPullToRefreshView = (PullToRefreshView) v
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		// 初始化listView
		adapter = new MyOrderListAdapter(getActivity(), orderArrayList,
				orderList);
		// Positions reported by the list match indexes into orderArrayList, because the adapter
		// was built over that list.
		orderList.setAdapter(adapter);
		// 进入详情界面
		orderList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent i = new Intent(getActivity(), OrderDetails.class);
				Bundle bundle = new Bundle();
				// Logs the tapped Order through its toString before it is sent.
				Log.i(TAG, "跳转订单详情   orderArrayList.get(position)---》"+orderArrayList.get(position));
				// Passed as a Serializable extra under the key "order" for OrderDetails.
				bundle.putSerializable("order", orderArrayList.get(position));
				i.putExtras(bundle);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
	}

	/**
	 * @category 上拉加载更多
	 * */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Delays the work by 1000 ms on the view's UI thread; an empty list has no last row to
		// anchor on, so a first load starts instead.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (orderArrayList.size() > 0) {
					setLoading();
				} else {
					setFirstServer();
				}
				// Stops the footer indicator right after execute() is called, whatever the
				// response turns out to be.
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * @category 下拉刷新
	 * */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// An empty list has no row 0 for setUpdateOrder to read, so a pull-down on it
				// becomes a first load.
				if (orderArrayList.size() > 0) {
					setUpdateOrder();
				} else {
					setFirstServer();
				}
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * @category 第一次网络请求
	 * */
	private void setFirstServer() {
		PaymentFragment.FirstLoading first = new PaymentFragment.FirstLoading(
				"form/query.action", getActivity());
		// mark goes as the string "10" and max as the integer 20; setLoading and setUpdateOrder
		// repeat both along with the user name.
		first.setParameter("mark", "10");
		first.setParameter("max", 20);
		first.setParameter("user.username", user.getUsername());
		// Without id or paging, this asks for the starting page, which FirstLoading uses to
		// rebuild the list.
		first.execute();
	}


	/**
	 * @category 首次json解析内部类  添加内容
	 * */
	public class FirstLoading extends HttpAsyncTask {
		public FirstLoading(String url, Context context) {
			super(url, context);
		}
		@Override
		protected void success(Gson gson, JSONArray array, JSONObject object) {
			Toast.makeText(getActivity(), "数据加载完成", Toast.LENGTH_SHORT).show();
			// Cleared after the toast and before parsing: an empty array empties the list, and a
			// failure partway keeps only the rows read up to it.
			orderArrayList.clear();
			try {
				for (int i = 0; i < array.length(); i++) {
					// Working on a fresh copy of each element lets the three keys be removed
					// without changing the array.
					JSONObject j = new JSONObject(array.get(i).toString());
					// A missing key makes getString throw, and the catch then skips the rest of
					// the array.
					String address = j.getString("address");
					String consignee = j.getString("consignee");
					String custom = j.getString("custom");
					j.remove("address");
					j.remove("consignee");
					j.remove("custom");
					// Gson maps every remaining key; the three removed values are put back through
					// the setters.
					Order order = gson.fromJson(j.toString(), Order.class);
					order.setAddress(address);
					order.setConsignee(consignee);
					order.setCustom(custom);
					orderArrayList.add(order);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs after the catch as well, so the adapter always gets the list as it now stands.
			adapter.setNewData(orderArrayList);
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void error(JSONObject resultObject) {
			try {
				// The error object must hold an int "code" and a string "info"; otherwise only the
				// stack trace is printed.
				int code = resultObject.getInt("code");
				String info = resultObject.getString("info");
				String messageAero = "错误代码：" + code + "\n" + info;
				Toast.makeText(getActivity(), messageAero, Toast.LENGTH_SHORT)
						.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @category  上拉加载更多 json解析内部类
	 * */
	public class Loading extends HttpAsyncTask {
		public Loading(String url, Context context) {
			super(url, context);
		}
		@Override
		protected void success(Gson gson, JSONArray array, JSONObject object) {
			Toast.makeText(getActivity(), "数据加载完成", Toast.LENGTH_SHORT).show();
			try {
				for (int i = 0; i < array.length(); i++) {
					JSONObject j = new JSONObject(array.get(i).toString());
					String address = j.getString("address");
					String consignee = j.getString("consignee");
					String custom = j.getString("custom");
					j.remove("address");
					j.remove("consignee");
					j.remove("custom");
					Order order = gson.fromJson(j.toString(), Order.class);
					order.setAddress(address);
					order.setConsignee(consignee);
					order.setCustom(custom);
					// Rows are appended in response order, so the tail stays the anchor for the
					// next setLoading.
					orderArrayList.add(order);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			adapter.setNewData(orderArrayList);
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void error(JSONObject resultObject) {
			try {
				int code = resultObject.getInt("code");
				String info = resultObject.getString("info");
				String messageAero = "错误代码：" + code + "\n" + info;
				Toast.makeText(getActivity(), messageAero, Toast.LENGTH_SHORT)
						.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	private void setLoading() {
		PaymentFragment.Loading loading = new PaymentFragment.Loading(
				"form/query.action", getActivity());
		loading.setParameter("max", 20);
		loading.setParameter("mark", "10");
		loading.setParameter("user.username", user.getUsername());
		// With rows whose ids are 9, 7 and 4, this sends id 4 with paging -1.
		loading.setParameter("id", orderArrayList.get(orderArrayList.size() - 1)
				.getId().intValue());
		loading.setParameter("paging", -1);
		loading.execute();
	}

	/**
	 * @category 从列表中移除已处理的订单
	 * */
	private class ProgressTask extends AsyncTask<ArrayList<Order>, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(ArrayList<Order>... arg0) {
			// The constant "0" makes the check in onPostExecute always pass, so all the work
			// happens there on the main thread.
			return "0";
		}

		@Override
		protected void onPostExecute(String result) {
			if ("0".equals(result)) {
				// On the main thread, which the list view reads the list on. Orders are matched by
				// id against every entry of StaticData.listOrder, and a matching row is removed.
				for (Order handled : StaticData.listOrder) {
					for (int i = 0; i < orderArrayList.size(); i++) {
						if (handled.getId().equals(orderArrayList.get(i).getId())) {
							orderArrayList.remove(i);
						}
					}
				}
				// Hands the same list back and tells the list view to redraw whatever rows remain.
				adapter.setNewData(orderArrayList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * @category 下拉刷新
	 * */
	private void setUpdateOrder() {
		PaymentFragment.Update update = new PaymentFragment.Update(
				"form/query.action", getActivity());
		update.setParameter("max", 20);
		update.setParameter("mark", "10");
		update.setParameter("user.username", user.getUsername());
		// Anchored on the top row; e.g. a first row with id 9 sends id 9 with paging 1.
		update.setParameter("id", orderArrayList.get(0).getId().intValue());
		update.setParameter("paging", 1);
		update.execute();
	}

	/**
	 * @category 下拉刷新内部类
	 * */
	public class Update extends HttpAsyncTask {
		public Update(String url, Context context) {
			super(url, context);
		}
		@Override
		protected void success(Gson gson, JSONArray array, JSONObject object) {
			Toast.makeText(getActivity(), "数据刷新完成", Toast.LENGTH_SHORT).show();
			try {
				for (int i = 0; i < array.length(); i++) {
					JSONObject j = new JSONObject(array.get(i).toString());
					String address = j.getString("address");
					String consignee = j.getString("consignee");
					String custom = j.getString("custom");
					j.remove("address");
					j.remove("consignee");
					j.remove("custom");
					Order order = gson.fromJson(j.toString(), Order.class);
					order.setAddress(address);
					order.setConsignee(consignee);
					order.setCustom(custom);
					// Each row goes to index 0, so an array A, B prepended to rows X, Y gives B,
					// A, X, Y.
					orderArrayList.add(0, order);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Outside the try, so the rows added before a failing one are shown too.
			adapter.setNewData(orderArrayList);
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void error(JSONObject resultObject) {
			try {
				int code = resultObject.getInt("code");
				String info = resultObject.getString("info");
				String messageAero = "错误代码：" + code + "\n" + info;
				Toast.makeText(getActivity(), messageAero, Toast.LENGTH_SHORT)
						.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
