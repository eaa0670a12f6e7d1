/*
 * Binds important-news items to home-page rows showing an image, a title and a relative publish
 * time, and reports row taps to an optional listener. The caller assigns the public newsList and
 * clickListener directly, and each bind reads the item at the row's position.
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

public final class ImportantNewsAdapter extends RecyclerView.Adapter {
	private Context context;
	/**
	 * Set from outside; a null or empty list gives zero rows.
	 */
	public List<ImportantNewsBean.ImportantNewsResp> newsList;

	//重要新闻点击事件
	public interface OnNewsClickListener {
		/**
		 * Receives the adapter position captured when the row was bound.
		 */
		void onItemClick(int position);
	}

	public OnNewsClickListener clickListener;

	public ImportantNewsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		return new NewsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_important_news, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final NewsViewHolder newsHolder = (NewsViewHolder) holder;
		ImportantNewsBean.ImportantNewsResp ImportantNewsResp = newsList.get(position);
		// A null entry skips binding entirely, so the row keeps what its recycled holder last
		// showed, including its previous click listener.
		if (ImportantNewsResp != null) {
			ImageLoadUtils.loadImage(context, newsHolder.imageView, ImportantNewsResp.imageUrl);
			newsHolder.titleView.setText(ImportantNewsResp.title);
			newsHolder.timeView.setText(DateUtils.formatRelativeTimestamp(ImportantNewsResp.publishTime));

			newsHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						// The analytics event is sent only when a listener is set, and before the
						// listener runs.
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

	/**
	 * Looks up the three views once per holder so each bind reuses them.
	 */
	final class NewsViewHolder extends RecyclerView.ViewHolder {
		public ImageView imageView;
		public TextView titleView;
		public TextView timeView;

		public NewsViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.iv_home_header_important);
			titleView = (TextView) itemView.findViewById(R.id.tv_home_header_important_news);
			timeView = (TextView) itemView.findViewById(R.id.tv_home_header_important_time);
		}
	}
}
