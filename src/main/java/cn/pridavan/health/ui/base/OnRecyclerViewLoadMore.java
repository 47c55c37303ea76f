/*
 * Callback that asks for another page of a list, by page number and page size.
 */
package cn.pridavan.health.ui.base;

/**
 * description:上拉加载刷新列表回调接受器
 */
public interface OnRecyclerViewLoadMore {
	public void onLoadMore(int currentPage, int countPerPage);
}
