/*
 * Shows the stored user's finished orders in a pull-to-refresh list, filled from the
 * form/query.action endpoint. onCreate loads the user and fires a first query, and onCreateView
 * hands the adapter the same orderArrayList that every query's success handler then changes.
 * Pulling down sends the first row's id with paging 1 and puts the results at the front. Pulling
 * up sends the last row's id with paging -1 and appends the results. Either pull redoes the first
 * query while the list is empty. Tapping a row opens OrderDetails, and a result code of 5 from it
 * removes that row.
 */
package com.drabenia.ty.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drabenia.ty.android.OrderDetails;
import com.drabenia.ty.android.R;
import com.drabenia.ty.android.adapter.MyOrderListAdapter;
import com.drabenia.ty.android.bean.Order;
import com.drabenia.ty.android.bean.User;
import com.drabenia.ty.android.refresh.PullToRefreshView;
import com.drabenia.ty.android.server.HttpAsyncTask;
import com.drabenia.ty.android.tool.UserInfoUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 已完成订单界面
 */
public class FinishFragment extends Fragment implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView mPullToRefreshView;
	private ListView orderList;

	/** 用户信息 **/
	private User user;

	/** 订单列表 */
	private ArrayList<Order> orderArrayList = new ArrayList<Order>();

	private MyOrderListAdapter adapter;

	/** resultCode */
	public static int RESULT_OK = 5;

	/** 记录当前选中的item */
	private int mPlate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_finish, container, false);
		initView(v);
		return v;
	}

	private void initData() {
		// The user has to be loaded first because setFirstServer reads user.getUsername().
		getSharedPreferences();
		setFirstServer();
	}

	/** 获取用户信息 */
	private void getSharedPreferences() {
		// Reads the user stored under the key DEFAULT_USER; all three query builders read this
		// value.
		user = UserInfoUtil.getUserInfo(getActivity(),
				"DEFAULT_USER");
	}

	/** 初始化view */
	@SuppressLint("InflateParams")
	private void initView(View v) {
		orderList = (ListView) v.findViewById(R.id.list_myorder);
		orderList.setDivider(null);
		mPullToRefreshView = (PullToRefreshView) v
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		// The adapter gets the same orderArrayList that the query tasks add to and
		// onActivityResult removes from.
		adapter = new MyOrderListAdapter(getActivity(), orderArrayList,orderList);
		orderList.setAdapter(adapter);
		orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position is kept so onActivityResult knows which row to drop; the whole
				// Order goes under the key order, which requires Order to be Serializable.
				mPlate = position;
				Intent i = new Intent(getActivity(),OrderDetails.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("order",orderArrayList.get(position));
				i.putExtras(bundle);
				// Request code 1 is the only one onActivityResult acts on.
				startActivityForResult(i, 1);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// This compares with the class's own RESULT_OK, which is 5, not Activity.RESULT_OK
			// (-1), so the detail screen must return 5 for the row to go.
			if (resultCode == RESULT_OK) {
				System.out.println("FinishFragment   回调onActivityResult");
				// Removes by int index; for example, tapping row 2 of five and getting 5 back
				// leaves four rows.
				orderArrayList.remove(mPlate);
				adapter.setNewData(orderArrayList);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// postDelayed runs the body on the UI thread after 1000 ms, and the footer indicator is
		// closed in the same run, right after the request is issued.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// An empty list has no last id to page from, so the first query is redone instead.
				if (orderArrayList.size() > 0) {
					setLoading();
				} else {
					setFirstServer();
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// An empty list has no first id to page from, so the first query is redone
				// instead.
				if (orderArrayList.size() > 0) {
					setUpdateOrder();
				} else {
					setFirstServer();
				}
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	/** 初始加载 */
	public class FirstLoading extends HttpAsyncTask {

		public FirstLoading(String url, Context context) {
			super(url, context);
		}

		/**
		 * Each element is re-parsed into its own JSONObject, and address, consignee and custom are
		 * read with getString and removed so that Gson binds only the other keys; they are then
		 * set on the Order as strings. A missing key throws JSONException, which ends the loop but
		 * keeps the orders already added.
		 */
		@Override
		protected void success(Gson gson, JSONArray array,
				JSONObject resultObject) {
			try {
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = new JSONObject(array.get(i).toString());
					String address = json.getString("address");
					String consignee = json.getString("consignee");
					String custom = json.getString("custom");
					json.remove("address");
					json.remove("consignee");
					json.remove("custom");
					Order order = gson.fromJson(json.toString(), Order.class);
					order.setAddress(address);
					order.setConsignee(consignee);
					order.setCustom(custom);
					// Appends without clearing, so a first query that runs while rows are already
					// present would duplicate them.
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
				// A reply that lacks code or info shows no toast, only a stack trace.
				int code = resultObject.getInt("code");
				String info = resultObject.getString("info");
				Toast.makeText(getActivity(), "错误代码：" + code + "\n" + info, Toast.LENGTH_SHORT)
						.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 加载 */
	public class Loading extends HttpAsyncTask {

		public Loading(String url, Context context) {
			super(url, context);
		}

		@Override
		protected void success(Gson gson, JSONArray array,
				JSONObject resultObject) {
			// The toast shows before parsing, so it appears even if no row parses.
			Toast.makeText(getActivity(), "数据加载完成", Toast.LENGTH_SHORT).show();
			try {
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = new JSONObject(array.get(i).toString());
					String address = json.getString("address");
					String consignee = json.getString("consignee");
					String custom = json.getString("custom");
					json.remove("address");
					json.remove("consignee");
					json.remove("custom");
					Order order = gson.fromJson(json.toString(), Order.class);
					order.setAddress(address);
					order.setConsignee(consignee);
					order.setCustom(custom);
					orderArrayList.add(order);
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
				Toast.makeText(getActivity(), "错误代码：" + code + "\n" + info, Toast.LENGTH_SHORT)
						.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 刷新最新订单 */
	public class Update extends HttpAsyncTask {

		public Update(String url, Context context) {
			super(url, context);
		}

		@Override
		protected void success(Gson gson, JSONArray array,
				JSONObject resultObject) {
			Toast.makeText(getActivity(), "数据刷新完成", Toast.LENGTH_SHORT).show();
			try {
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = new JSONObject(array.get(i).toString());
					String address = json.getString("address");
					String consignee = json.getString("consignee");
					String custom = json.getString("custom");
					json.remove("address");
					json.remove("consignee");
					json.remove("custom");
					Order order = gson.fromJson(json.toString(), Order.class);
					order.setAddress(address);
					order.setConsignee(consignee);
					order.setCustom(custom);
					// Inserting each order at index 0 reverses the reply's order: a reply [A, B]
					// added to the list [C] gives [B, A, C].
					orderArrayList.add(0, order);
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
				Toast.makeText(getActivity(), "错误代码：" + code + "\n" + info, Toast.LENGTH_SHORT)
						.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 上拉加载方法 */
	private void setLoading() {
		Loading loading = new Loading("form/query.action", getActivity());
		// Uses the same max of 20 and mark of "80" as the other queries.
		loading.setParameter("max", 20);
		loading.setParameter("mark", "80");
		loading.setParameter("user.username", user.getUsername());
		// Pages from the last row's id, so the list must not be empty, which onFooterRefresh
		// checks before calling this.
		loading.setParameter("id", orderArrayList.get(orderArrayList.size() - 1)
				.getId().intValue());
		loading.setParameter("paging", -1);
		loading.execute();
	}

	/** 下拉刷新方法 */
	private void setUpdateOrder() {
		Update update = new Update("form/query.action", getActivity());
		update.setParameter("max", 20);
		update.setParameter("mark", "80");
		update.setParameter("user.username", user.getUsername());
		// Pages from the first row's id with paging 1, so the list must not be empty, which
		// onHeaderRefresh checks.
		update.setParameter("id", orderArrayList.get(0).getId().intValue());
		update.setParameter("paging", 1);
		update.execute();
	}

	/** 初始加载方法 */
	private void setFirstServer() {
		// Sends no id or paging parameter, unlike the two paged queries.
		FirstLoading first = new FirstLoading("form/query.action",
				getActivity());
		first.setParameter("max", 20);
		first.setParameter("mark", "80");
		first.setParameter("user.username", user.getUsername());
		first.execute();
	}
}
