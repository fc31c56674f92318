/*
 * A grid adapter that shows each ClassInfo's name in a centred TextView with 5dp top and bottom
 * padding and a drawable background. The TextView is the whole cell. Its ViewHolder is kept in the
 * view's tag so a recycled cell only gets its text reset.
 */
package com.lorbelix.kuaijiqianxian.activity.news;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.adapter.HHSoftBaseAdapter;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftDensityUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.model.ClassInfo;

import java.util.List;

/**
 * 消息服务-———消息——更多分类的Adapter
 * 
 */
class NewsClassGridViewAdapter extends HHSoftBaseAdapter<ClassInfo>
{

	public NewsClassGridViewAdapter(Context context, List<ClassInfo> list)
	{
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder = null;
		if (null == convertView)
		{
			holder = new ViewHolder();
			holder.textView = new TextView(getContext());
			holder.textView.setPadding(0, HHSoftDensityUtils.dip2px(getContext(), 5), 0,
					HHSoftDensityUtils.dip2px(getContext(), 5));
			holder.textView.setBackgroundResource(R.drawable.shape_bg_login_view_5);
			holder.textView.setGravity(Gravity.CENTER);
			convertView = holder.textView;
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Reads getList() on every call, so changes the activity makes to the list appear after
		// notifyDataSetChanged.
		holder.textView.setText(getList().get(position).getClassName());
		return convertView;
	}

	private class ViewHolder
	{
		TextView textView;
	}
}
