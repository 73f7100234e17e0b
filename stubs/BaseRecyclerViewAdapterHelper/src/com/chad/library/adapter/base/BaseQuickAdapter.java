/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by a registry): only what the app calls. */
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A RecyclerView adapter over a list, one layout per row, filled by convert(). */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected int mLayoutResId;
    protected List<T> mData;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loading;
    private boolean loadMoreEnabled;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        loading = false;
        loadMoreEnabled = true;
        notifyDataSetChanged();
    }

    /**
     * Unlike the library, which adds into the same list in place and notifies only the inserted
     * range, this copies the list first, so a list handed in earlier stays unchanged.
     */
    public void addData(Collection<? extends T> data) {
        mData = new ArrayList<>(mData);
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(T item) {
        mData = new ArrayList<>(mData);
        mData.add(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData = new ArrayList<>(mData);
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    /** Asks the listener for the next page when the last row is shown, until loadMoreEnd(). */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadMoreEnabled = true;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        setOnLoadMoreListener(listener, null);
    }

    public void loadMoreComplete() {
        loading = false;
    }

    /**
     * gone is ignored here because this adapter draws no footer; in the library it chooses whether
     * the end footer is hidden or shown.
     */
    public void loadMoreEnd(boolean gone) {
        loading = false;
        loadMoreEnabled = false;
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /**
     * Here a failure only clears loading, so the next bind of the last row asks again; the library
     * shows a fail footer instead and asks again when it is tapped.
     */
    public void loadMoreFail() {
        loading = false;
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnabled = enable;
    }

    /**
     * Only the data rows: this adapter adds no header, footer, empty or load-more view, which the
     * library counts in too.
     */
    @Override
    public int getItemCount() {
        return mData.size();
    }

    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // The adapter's own holder class (its second type argument), made with its (View) constructor.
        for (Class<?> c = getClass(); c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            if (c.getGenericSuperclass() instanceof java.lang.reflect.ParameterizedType) {
                java.lang.reflect.Type[] args = ((java.lang.reflect.ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments();
                if (args.length > 1 && args[1] instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) args[1])) {
                    try {
                        return (K) ((Class<?>) args[1]).getConstructor(View.class).newInstance(view);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return (K) new BaseViewHolder(view);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        final K holder = createBaseViewHolder(mLayoutInflater.inflate(getLayoutId(viewType), parent, false));
        holder.setAdapter(this);
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getLayoutPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convertAt(holder, position);
        if (loadMoreEnabled && !loading && loadMoreListener != null && position == getItemCount() - 1) {
            loading = true;
            loadMoreListener.onLoadMoreRequested();
        }
    }

    protected void convertAt(K holder, int position) {
        convert(holder, mData.get(position));
    }
}
