/*
 * Base adapter that owns a list of items and routes row clicks. Binding attaches one shared click
 * listener to each row before the subclass's convert runs, so convert may replace it. When a row
 * is clicked, the listener looks up its adapter position in the parent JRecyclerView and passes it
 * to that view's OnItemClickListener. The data methods change the list and send the matching
 * notify call.
 */
package com.velsadex.custom.jrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类只需 createView 和 convert。数据保存在适配器自己的列表里；
 * 行的点击（也包括代码调用 itemView.performClick()）交给所在 JRecyclerView 的 OnItemClickListener。
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> {

	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Owned by the adapter and handed out by reference through getRealDatas.
	 */
	private final List<T> datas = new ArrayList<T>();

	/** 行点击：按行在列表中的位置通知 JRecyclerView 的监听器 */
	private final View.OnClickListener itemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks are dropped when the row's direct parent is not a JRecyclerView, for example
			// for a detached row.
			ViewParent parent = v.getParent();
			if (!(parent instanceof JRecyclerView)) {
				return;
			}
			JRecyclerView recyclerView = (JRecyclerView) parent;
			// NO_POSITION, reported for example while the row is being removed, means no callback.
			int position = recyclerView.getChildAdapterPosition(v);
			if (position != RecyclerView.NO_POSITION && recyclerView.getOnItemClickListener() != null) {
				// No AdapterView exists here, so the parent argument is null; the id comes from
				// getItemId.
				recyclerView.getOnItemClickListener().onItemClick(null, v, position, getItemId(position));
			}
		}
	};

	public RecyclerAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public abstract View createView(LayoutInflater inflater, ViewGroup parent, int viewType);

	/**
	 * item 为 getItem(position)，位置超出数据时为 null（子类加了表头或按钮行时）。
	 */
	public abstract void convert(RecyclerHolder holder, T item, int position);

	public Context getContext() {
		return context;
	}

	/** 适配器正在显示的列表本身，改动它之后需自行通知刷新 */
	public List<T> getRealDatas() {
		return datas;
	}

	/** 超出数据范围时返回 null */
	public T getItem(int position) {
		// Positions at or past the data size return null; a negative position reaches ArrayList
		// and throws.
		return position < datas.size() ? datas.get(position) : null;
	}

	/**
	 * append 为 false 时替换全部数据，为 true 时接在末尾（加载更多）。
	 */
	public void setDatas(List<T> list, boolean append) {
		if (!append) {
			datas.clear();
		}
		datas.addAll(list);
		notifyDataSetChanged();
	}

	public void addData(T data) {
		datas.add(data);
		// After add the new item sits at size - 1, so that is the position reported as inserted.
		notifyItemInserted(datas.size() - 1);
	}

	public void addData(int index, T data) {
		datas.add(index, data);
		notifyItemInserted(index);
	}

	public void removeData(int position) {
		datas.remove(position);
		notifyItemRemoved(position);
	}

	@Override
	public int getItemCount() {
		return datas.size();
	}

	@Override
	public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RecyclerHolder(createView(inflater, parent, viewType), context);
	}

	@Override
	public void onBindViewHolder(RecyclerHolder holder, int position) {
		// Set before convert so that a convert calling setOnClickListener wins; if convert sets
		// null, the check below restores the row click.
		holder.itemView.setOnClickListener(itemClick);
		convert(holder, getItem(position), position);
		// convert 可以给整行换成自己的点击；换成 null 时恢复行点击
		if (!holder.itemView.hasOnClickListeners()) {
			holder.itemView.setOnClickListener(itemClick);
		}
	}

}
