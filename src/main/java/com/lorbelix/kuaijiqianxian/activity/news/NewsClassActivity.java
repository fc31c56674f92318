/*
 * Lets the user edit which news categories are in their own list. onCreate reads the current
 * categories from the "myClassInfos" intent extra and sets the page to LOADING. onPageLoad fetches
 * the user's remaining categories. bindData then builds two working lists and moves an entry from
 * one to the other on each tap. The complete button sends the user's list to the server and closes
 * the page when the server answers with code 100.
 */
package com.lorbelix.kuaijiqianxian.activity.news;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.proxy.HHSoftLoadStatus;
import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseLoadActivity;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftStatusBarUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.lorbelix.kuaijiqianxian.R;
import com.lorbelix.kuaijiqianxian.datamanager.NewsDataManager;
import com.lorbelix.kuaijiqianxian.model.ClassInfo;
import com.lorbelix.kuaijiqianxian.utils.ResponseUtils;
import com.lorbelix.kuaijiqianxian.utils.UserInfoUtils;
import com.lorbelix.kuaijiqianxian.view.FlowLayout.FlowLayout;
import com.lorbelix.kuaijiqianxian.view.FlowLayout.TagAdapter;
import com.lorbelix.kuaijiqianxian.view.FlowLayout.TagFlowLayout;
import com.lorbelix.kuaijiqianxian.view.HHAtMostGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息服务-———消息——更多——资讯分类
 * 
 */
public class NewsClassActivity extends HHSoftUIBaseLoadActivity
{

	private List<ClassInfo> myClassInfos, moreClassInfos;
	private ImageView closeImageView;
	private TextView completeTextView;
	private TagFlowLayout myClassFlowLayout;
	private HHAtMostGridView moreGridView;
	private boolean isFullScreen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The returned flag decides below whether the top bar's status bar view is shown and
		// tinted with the same half transparent color.
		isFullScreen = HHSoftStatusBarUtils.fullScreenWithStatusBarColor(this,
				ContextCompat.getColor(this, R.color.half_transparent));
		super.onCreate(savedInstanceState);
		if (isFullScreen)
		{
			topViewManager().statusBarView().setVisibility(View.VISIBLE);
			topViewManager().statusBarView().setBackgroundColor(
					ContextCompat.getColor(getPageContext(), R.color.half_transparent));
		}
		// 设置标题
		topViewManager().titleTextView().setText(R.string.news_class);
		// 设置布局
		containerView().addView(initView());
		// Unchecked cast of the intent extra; bindData passes this list to addAll, so the extra
		// must be present and non-null by the time data is bound.
		myClassInfos = (List<ClassInfo>) getIntent().getSerializableExtra("myClassInfos");
		loadViewManager().changeLoadState(HHSoftLoadStatus.LOADING);
	}

	@Override
	protected void onPageLoad()
	{
		// The request is registered under "newsClassInfo". Code 100 uses the response object as
		// the list, 101 binds an empty list and still counts as success, and any other code shows
		// the failed state and the server message.
		addRequestCallToMap("newsClassInfo", NewsDataManager.newsClassInfo(
				UserInfoUtils.getUserID(getPageContext()),
				(call, response) ->
				{
					if (100 == response.code)
					{
						moreClassInfos = (List<ClassInfo>) response.object;
						bindData();
						loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
					}
					// 当更多的分类中有为数据时，手动置空集合
					else if (101 == response.code)
					{
						moreClassInfos = new ArrayList<>();
						bindData();
						loadViewManager().changeLoadState(HHSoftLoadStatus.SUCCESS);
					} else
					{
						loadViewManager().changeLoadState(HHSoftLoadStatus.FAILED);
						HHSoftTipUtils.getInstance().showToast(getPageContext(), response.msg);
					}
				}, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(), call)));
	}

	private void bindData()
	{
		topViewManager().topView().removeView(topViewManager().topTitleView());
		// 装载myClassFlowLayout的集合
		final List<ClassInfo> newMyClassInfos = new ArrayList<>();
		// 添加固定不能删除的标签——————最新
		ClassInfo classInfo = new ClassInfo();
		classInfo.setClassName(getResources().getString(R.string.up_to_date));
		classInfo.setClassID("0");
		newMyClassInfos.add(classInfo);
		newMyClassInfos.addAll(myClassInfos);
		// The adapters work on these copies, so the taps below never change myClassInfos or
		// moreClassInfos.
		final List<ClassInfo> newMoreClassInfos = new ArrayList<>();
		newMoreClassInfos.addAll(moreClassInfos);
		final NewsClassGridViewAdapter moreAdapter = new NewsClassGridViewAdapter(getPageContext(),
				newMoreClassInfos);
		TagAdapter myAdapter = new TagAdapter<ClassInfo>(newMyClassInfos)
		{
			@Override
			public View getView(FlowLayout parent, int position, final ClassInfo data)
			{
				View newsListView = View.inflate(getPageContext(),
						R.layout.include_news_class_filter, null);
				ImageView deleteImageView = (ImageView) newsListView
						.findViewById(R.id.iv_news_class_filter_delete);
				TextView textView = (TextView) newsListView
						.findViewById(R.id.tv_news_class_filter);
				textView.setText(data.getClassName());
				// Only the fixed "latest" tag hides its delete icon, so it shows no way to remove
				// it.
				if ("0".equals(newMyClassInfos.get(position).getClassID()))
				{
					deleteImageView.setVisibility(View.GONE);
				}
				return newsListView;
			}
		};
		myClassFlowLayout.setAdapter(myAdapter);
		moreGridView.setAdapter(moreAdapter);
		// Tapping "latest" returns false and nothing moves. Any other tag is appended to the end
		// of the more list and then removed from its position. For example, mine = [latest, A, B]
		// and more = [C]; tapping B gives [latest, A] and [C, B]. Both adapters are then
		// refreshed.
		myClassFlowLayout.setOnTagClickListener((view, position, parent) ->
		{
			// 判断分类标签中是否包含“最新”标签
			if ("0".equals(newMyClassInfos.get(position).getClassID()))
			{
				return false;
			}
			// 删除选中标签
			newMyClassInfos.get(position).setSelected(true);
			newMoreClassInfos.add(newMyClassInfos.get(position));
			newMyClassInfos.remove(position);
			// 更改标签分类adapter
			if (null != myAdapter)
			{
				myAdapter.notifyDataChanged();
				moreAdapter.notifyDataSetChanged();
			}
			return true;
		});
		// 点击更多分类标签添加到分类标签布局中
		moreGridView.setOnItemClickListener((parent, view, position, id) ->
		{
			// 更多分类布局中选中的标签在更多分类中去掉，并添加到分类布局中
			newMoreClassInfos.get(position).setSelected(true);
			// Works the other way round: the tapped grid cell is appended to the user's list and
			// removed from the more list, then both views are redrawn.
			newMyClassInfos.add(newMoreClassInfos.get(position));
			newMoreClassInfos.remove(position);
			if (null != moreAdapter)
			{
				moreAdapter.notifyDataSetChanged();
				myAdapter.notifyDataChanged();
			}
		});
		completeTextView.setOnClickListener(view ->
		{
			// 判断分类标签中是否包含“最新”标签
			final List<ClassInfo> editClassInfos = new ArrayList<>(newMyClassInfos);
			for (int i = 0; i < editClassInfos.size(); i++)
			{
				if ("0".equals(editClassInfos.get(i).getClassID()))
				{
					editClassInfos.remove(i);
				}
			}
			NewsDataManager.newsClassEdit(UserInfoUtils.getUserID(getPageContext()),
					editClassInfos, (call, response) ->
					{
						HHSoftTipUtils.getInstance().showToast(getPageContext(),
								response.msg);
						// Only code 100 closes the page. Other codes leave the edits on screen and
						// show only the server message.
						if (100 == response.code)
						{
							finish();
						}
					}, (call, e) -> ResponseUtils.defaultFailureCallBack(getPageContext(),
							call));
		});
		// Closing calls finish() and sends nothing to the server.
		closeImageView.setOnClickListener(view -> finish());
	}

	/**
	 * Inflates the layout and caches the four views. It must run before bindData, which sets
	 * adapters and listeners on them.
	 */
	private View initView()
	{
		View view = View.inflate(getPageContext(), R.layout.activity_index_news_class_filter, null);
		closeImageView = (ImageView) view.findViewById(R.id.iv_news_class_filter_close);
		completeTextView = (TextView) view.findViewById(R.id.tv_news_class_filter_complete);
		myClassFlowLayout = (TagFlowLayout) view.findViewById(R.id.fl_news_filter_my);
		moreGridView = (HHAtMostGridView) view.findViewById(R.id.gv_news_filter_more);

		return view;
	}

}
