/*
 * Fragment that only inflates a fixed layout, with no data or behaviour of its own.
 */
package com.drabenia.ty.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabenia.ty.android.R;

/**
 * 工业用电账单：暂未开放，MyBillActivity 从不显示它
 */
public class IndustrialElectricityFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_industrial_electricity, container, false);
	}
}
