/*
 * Binds important-news items to rows of item_important_news showing an image, a title and a
 * relative publish time, forwarding taps to an optional listener after logging an analytics event.
 * The data flow matches ImportantNewsAdapter: the caller sets the public newsList and
 * clickListener, and each bind reads the item at its position.
 */
package com.caltezo.preciousmetal.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.preciousmetal.R;
import com.caltezo.preciousmetal.net.bean.ImportantNewsBean;
import com.caltezo.preciousmetal.ui.base.BaseApplication;
import com.caltezo.preciousmetal.util.DateUtils;
import com.caltezo.preciousmetal.util.ImageLoadUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 重要新闻的适配器
 */

public final class ImportantNewsListAdapter extends RecyclerView.Adapter {
	private Context context;
	/**
	 * A null or empty list yields no rows.
	 */
	public List<ImportantNewsBean.ImportantNewsResp> newsList;

	//重要新闻列表点击事件
	public interface OnNewsListClickListener {
		/**
		 * Gets the position captured when the tapped row was bound.
		 */
		void onItemClick(int position);
	}

	public OnNewsListClickListener clickListener;

	public ImportantNewsListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new NewsListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_important_news, parent, false));
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final NewsListViewHolder newsHolder = (NewsListViewHolder) holder;
		ImportantNewsBean.ImportantNewsResp ImportantNewsResp = newsList.get(position);
		// Null entries are skipped, leaving a recycled holder's earlier text, image and listener
		// in place.
		if (ImportantNewsResp != null) {
			ImageLoadUtils.loadImage(context, newsHolder.imageView, ImportantNewsResp.imageUrl);
			newsHolder.titleView.setText(ImportantNewsResp.title);
			newsHolder.timeView.setText(DateUtils.formatRelativeTimestamp(ImportantNewsResp.publishTime));

			newsHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						// Logs the same event name as the home news rows, and only when a listener
						// is attached.
						MobclickAgent.onEvent(BaseApplication.getContext(), "News_Details_Page");
						clickListener.onItemClick(position);
					}
				}
			});
		}
	}

	public final int getItemCount() {
		return newsList != null && newsList.size() > 0 ? newsList.size() : 0;
	}

	final class NewsListViewHolder extends RecyclerView.ViewHolder {
		public ImageView imageView;
		public TextView titleView;
		public TextView timeView;

		/**
		 * The view ids are the home header ones, so item_important_news must define views with
		 * these ids for binding to find them.
		 */
		public NewsListViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.iv_home_header_important);
			titleView = (TextView) itemView.findViewById(R.id.tv_home_header_important_news);
			timeView = (TextView) itemView.findViewById(R.id.tv_home_header_important_time);
		}
	}
}
