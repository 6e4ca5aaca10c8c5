/*
 * Stand-in for the engine library's ad engine (ads are not rebuilt): a placeholder banner, no
 * network; the interstitial is only noted.
 */
package com.example.android.apis;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class JAdsEngine
{
	private TextView _mBanner = null;
	private int _mInterstitialAsked = 0;

	public void BCreate(LinearLayout inLayout, String inUnitId, int inArg1, int inArg2, int inArg3)
	{
		_mBanner = new TextView(inLayout.getContext());
		_mBanner.setText("AD");
		_mBanner.setGravity(Gravity.CENTER);
		_mBanner.setTextColor(Color.WHITE);
		_mBanner.setBackgroundColor(Color.DKGRAY);
		_mBanner.setMinHeight((int)(50 * inLayout.getResources().getDisplayMetrics().density));
		inLayout.addView(_mBanner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void BShow(boolean inShow)
	{
		_mBanner.setVisibility(inShow ? View.VISIBLE : View.GONE);
	}

	public void ILoad()
	{
		_mInterstitialAsked++;
	}

	public void IShow(int inArg1, int inArg2)
	{
		_mInterstitialAsked++;
	}
}
