package com.st.dataviewers.widgets;

/**
 * This interface is a Listener for paged scroll bar
 */
public interface IPagesScrollBarListener {

	/**
	 * Notify that the page from the scroll bar has changed
	 *
	 * @param currentPage
	 *            current page
	 * @param newPage
	 *            new (future) page
	 */
	void pageChanged(int currentPage, int newPage);
}
