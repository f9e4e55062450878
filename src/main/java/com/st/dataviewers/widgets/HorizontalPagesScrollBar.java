package com.st.dataviewers.widgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * This class is a Horizontal Canvas for paged scroll bar
 */
public class HorizontalPagesScrollBar extends Canvas {

	/** horizontal margin between the painted dbChart rectangle and the Canvas */
	private static int HORIZONTAL_MARGIN = 5;

	/**
	 * space between the full chart view rectangle and total nb of samples rectangle<br>
	 * in pixel
	 */
	private static final int X_MARGIN_BETWEEN_PAGE_RECTANGLE_AND_FULL_CHART_RECTANGLE = 2;

	/** listeners that should be notified upon page change */
	private List<IPagesScrollBarListener> listeners = new ArrayList<IPagesScrollBarListener>();

	/** nb of pages */
	protected int nbPages;

	/** current page rectangle */
	private Rectangle currentPageRectangle;

	/** current page */
	private int currentPage;

	/** future page during drag operation */
	private int futurePage = -1;

	/** declared as dragging */
	private boolean dragging;

	/** X drag position during a drag operation - used to detect future page during drag operation */
	private int X_Drag;

	/** declared as pressed down */
	private boolean down;

	/**
	 * redraw canvas if Canvas is not disposed
	 */
	public void activePageChanged() {
		// syncExec runs the repaint on the UI thread and blocks the caller until it has finished.
		// This means it may be called from any thread; when called from the UI thread it runs at
		// once.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				// The runnable can run after the canvas has been disposed, and redraw on a
				// disposed widget throws.
				if (!isDisposed()) {
					redraw();
					// update() forces the pending paint now instead of leaving it for the event
					// loop.
					update();
				}
			}
		});
	}

	/**
	 * set total page
	 *
	 * @param totalPage
	 *            total page
	 */
	public void setTotalPage(int totalPage) {
		nbPages = totalPage;
		activePageChanged();
	}

	/**
	 * set the initial page<br>
	 * if page equals 0 and there are pages, we set 1 as first page<br>
	 * otherwise we put page into the current page
	 *
	 * @param page
	 *            initial page
	 */
	public void setInitialPage(int page) {
		// 0 becomes page 1 only when nbPages is already non-zero, so setTotalPage should be called
		// first. Any other value, including a negative one or one above nbPages, is kept as given.
		currentPage = (page == 0) && (nbPages != 0) ? 1 : page;
		activePageChanged();
	}

	/**
	 * Creates an instance of a Paged ScrollBar
	 *
	 * @param parent
	 *            the parent Widget for ScrollBar
	 * @param style
	 *            SWT style of ScrollBar
	 */
	public HorizontalPagesScrollBar(Composite parent, int style) {
		super(parent, style);
		// add listeners
		addPaintListener(new PagesCanvasPaintListener());
		addMouseMoveListener(new PagesCanvasMouseMoveListener());
		addMouseListener(new PagesCanvasMouseListener());
	}

	/**
	 * Get pages scroll bar listeners
	 *
	 * @return pages scroll bar listeners
	 */
	public List<IPagesScrollBarListener> getPagesScrollBarListener() {
		// This returns the live list. Changing it while notifyListeners is iterating throws
		// ConcurrentModificationException.
		return listeners;
	}

	/**
	 * Add pages scroll bar listener
	 *
	 * @param listener
	 *            PagesScrollBar listener
	 */
	public void addPagesScrollBarListener(IPagesScrollBarListener listener) {
		// Duplicates are allowed, and a listener added twice is notified twice.
		listeners.add(listener);
	}

	/**
	 * Remove pages scroll bar listener
	 *
	 * @param listener
	 *            PagesScrollBar listener
	 * @return true if the listener has been removed, false otherwise
	 */
	public boolean removePagesScrollBarListener(IPagesScrollBarListener listener) {
		if (listeners.contains(listener)) {
			// Only the first occurrence is removed.
			listeners.remove(listener);
			return true;
		}
		return false;
	}

	/**
	 * Notify all listeners that the current page has changed and specify current and future pages
	 *
	 * @param currentPage
	 *            current page
	 * @param futurePage
	 *            future page
	 */
	protected void notifyListeners(int currentPage, int futurePage) {
		// A listener must not add or remove listeners from pageChanged, because this list is
		// iterated directly.
		for (IPagesScrollBarListener listener : listeners) {
			listener.pageChanged(currentPage, futurePage);
		}
	}

	/**
	 * Canvas paint listener
	 */
	private class PagesCanvasPaintListener implements PaintListener {

		/**
		 * Paint and paint again the Canvas
		 */
		@Override
		public void paintControl(PaintEvent e) {
			// Get Canvas and its dimensions.
			final GC gc = e.gc;
			Rectangle clientArea = getClientArea();
			// The minimum thumb width is the width of the total page count plus 30 px.
			int scrollBarMinimumSize = gc.stringExtent(String.valueOf(nbPages)).x + 30;

			// Paint the background.
			gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			gc.fillRectangle(clientArea);

			// Compute the rectangle in which the full DB chart will be painted.
			int allDBRectHeight = clientArea.height - 10;
			// The track is inset 5 px left and right and centred vertically with 5 px above and
			// below. For example, a height of 30 gives y 5 and height 20.
			Rectangle allDBRectangle = new Rectangle(HORIZONTAL_MARGIN, (clientArea.height / 2) - (allDBRectHeight / 2),
					clientArea.width - (2 * HORIZONTAL_MARGIN), allDBRectHeight);

			// Compute the current page rectangle dimensions (size and position).
			int currentPageRectangleWidth;
			// When pages are narrower than the minimum thumb, the step is shrunk by the thumb
			// width so the last page's thumb still ends inside the track. Example: track 200,
			// minimum 44, 10 pages gives a step of (200-44+3-4)/10 = 15.5 and a thumb of 44.
			double pageSize = (double) (allDBRectangle.width - scrollBarMinimumSize + 3 -
					X_MARGIN_BETWEEN_PAGE_RECTANGLE_AND_FULL_CHART_RECTANGLE - X_MARGIN_BETWEEN_PAGE_RECTANGLE_AND_FULL_CHART_RECTANGLE) / nbPages;
				if (pageSize < scrollBarMinimumSize) {
					currentPageRectangleWidth = scrollBarMinimumSize;
				} else {
					// Otherwise the step and the thumb width are the track width less both
					// margins, split evenly. For example, 2 pages on a 200 px track give 98.
					pageSize = (double) (allDBRectangle.width - X_MARGIN_BETWEEN_PAGE_RECTANGLE_AND_FULL_CHART_RECTANGLE - X_MARGIN_BETWEEN_PAGE_RECTANGLE_AND_FULL_CHART_RECTANGLE) / nbPages;
					currentPageRectangleWidth = (int) pageSize;
				}

				// The thumb spans y 2 to height-2, so it extends beyond the track, which is inset
				// 5 px.
				int X_Page = (int) (allDBRectangle.x + X_MARGIN_BETWEEN_PAGE_RECTANGLE_AND_FULL_CHART_RECTANGLE + ((currentPage - 1) * pageSize));
				int currentPageRectangleHeight = clientArea.height - X_MARGIN_BETWEEN_PAGE_RECTANGLE_AND_FULL_CHART_RECTANGLE - X_MARGIN_BETWEEN_PAGE_RECTANGLE_AND_FULL_CHART_RECTANGLE;
				currentPageRectangle = new Rectangle(X_Page, X_MARGIN_BETWEEN_PAGE_RECTANGLE_AND_FULL_CHART_RECTANGLE, currentPageRectangleWidth, currentPageRectangleHeight);

				if (currentPage == 1) {
					// Only page 1 is nudged one pixel right, and the drag preview applies the same
					// shift so the two line up.
					currentPageRectangle.x++;
				}

				// Paint the full DB chart view rectangle
				gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
				gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));
				gc.fillRectangle(allDBRectangle);
				gc.drawRectangle(allDBRectangle);

				// Paint the current page rectangle
				gc.setAlpha(200);
				gc.setLineWidth(2);
				gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
				gc.drawRectangle(currentPageRectangle);
				gc.setAlpha(150);
				gc.fillRectangle(currentPageRectangle);

				gc.setAlpha(255);
				gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
				StringBuilder textBuffer = new StringBuilder();
				textBuffer.append(currentPage);
				textBuffer.append(" / ");
				textBuffer.append(nbPages);
				String text = textBuffer.toString();
				Point textSize = gc.stringExtent(text);
				// Falls back to the bare page number when "page / total" does not fit, and draws
				// no text if even that is too wide.
				if (textSize.x >= currentPageRectangle.width) {
					text = String.valueOf(currentPage);
					textSize = gc.stringExtent(text);
				}
				if (textSize.x <= currentPageRectangle.width) {
					gc.drawText(text, currentPageRectangle.x + (currentPageRectangle.width / 2) - (textSize.x / 2),
							currentPageRectangle.y + 1 + ((currentPageRectangle.height - textSize.y) / 2), true);
				}

				// Paint the future page rectangle during a drag operation.
				if (dragging) {
					// X_Drag is a raw canvas x, not relative to the track. Example: step 98 and x
					// 150 give 150/98 + 1 = 2.53, which is page 2. A drag left of the canvas gives
					// a value below 1, which is clamped.
					futurePage = (int) ((X_Drag / pageSize) + 1);
					if (futurePage > nbPages) {
						futurePage = nbPages;
					} else if (futurePage < 1) {
						futurePage = 1;
					}

					// Prevent the user from dragging inside the current page
					if (futurePage == currentPage) {
						// There is no preview over the current page. futurePage is still stored,
						// and mouseUp ignores it because it equals currentPage.
						return;
					}

					// Compute the drag rectangle dimensions (size and position).
					X_Page = (int) (allDBRectangle.x + X_MARGIN_BETWEEN_PAGE_RECTANGLE_AND_FULL_CHART_RECTANGLE + ((futurePage - 1) * pageSize));
					Rectangle futurePageRectangle = new Rectangle(X_Page, X_MARGIN_BETWEEN_PAGE_RECTANGLE_AND_FULL_CHART_RECTANGLE, currentPageRectangleWidth, currentPageRectangleHeight);
					if (futurePage == 1) {
						futurePageRectangle.x++;
					}

					// Paint the future page rectangle
					gc.setAlpha(100);
					gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
					gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
					gc.fillRectangle(futurePageRectangle);
					gc.drawRectangle(futurePageRectangle);

					// Paint the future <page / total pages> in the future page rectangle
					textBuffer = new StringBuilder();
					textBuffer.append(futurePage);
					textBuffer.append(" / ");
					textBuffer.append(nbPages);
					text = textBuffer.toString();
					textSize = gc.stringExtent(text);
					if (textSize.x >= currentPageRectangle.width) {
						text = String.valueOf(futurePage);
						textSize = gc.stringExtent(text);
					}
					if (textSize.x <= currentPageRectangle.width) {
						gc.drawText(text, futurePageRectangle.x + (futurePageRectangle.width / 2) - (textSize.x / 2),
								futurePageRectangle.y + 1 + ((futurePageRectangle.height - textSize.y) / 2), true);
					}
				}
		}
	}

	/**
	 * Canvas mouse move listener
	 */
	private class PagesCanvasMouseMoveListener implements MouseMoveListener {

		/**
		 * Mouse is moved => repaint the Canvas during a drag operation
		 */
		@Override
		public void mouseMove(MouseEvent e) {
			if (dragging) {
				X_Drag = e.x;
				activePageChanged();
			}
		}
	}

	/**
	 * Canvas mouse listener
	 */
	private class PagesCanvasMouseListener implements MouseListener {

		/**
		 * Double click event = ignored
		 */
		@Override
		public void mouseDoubleClick(MouseEvent e) {
			// ignore that case
		}

		/**
		 * Mouse down event (need to specify if the click was down the currentPageRectangle or not)
		 */
		@Override
		public void mouseDown(MouseEvent e) {
			// A press on the thumb starts a drag; a press anywhere else is a click that steps one
			// page on release.
			if (currentPageRectangle.contains(e.x, e.y)) {
				dragging = true;
			} else {
				down = true;
			}
		}

		/**
		 * Mouse up event<br>
		 * If user was dragging, we notify listeners that user changed the current page<br>
		 * If user was clicking, we update the current page and notify listeners that current page has changed
		 */
		@Override
		public void mouseUp(MouseEvent e) {
			if (dragging) {
				dragging = false;

				// notify listeners that future page has changed
				if ((futurePage != -1) && (currentPage != futurePage)) {
					// Listeners are notified before currentPage changes, so a page set from
					// pageChanged is overwritten by the assignment below.
					notifyListeners(currentPage, futurePage);

					// update currentPage to be equals to futurePage
					currentPage = futurePage;
					activePageChanged();
				}
			} else if (down) {
				down = false;

				// If user clicked in the currentPageRectangle in the canvas
				// we don't change pages
				if (!currentPageRectangle.contains(e.x, e.y)) {
					// A click right of the thumb goes forward one page and a click left of it goes
					// back. The result is clamped, so nothing moves past the first or last page.
					if (e.x > (currentPageRectangle.x + currentPageRectangle.width)) {
						futurePage = currentPage + 1;
					} else {
						futurePage = currentPage - 1;
					}
					if (futurePage > nbPages) {
						futurePage = nbPages;
					} else if (futurePage < 1) {
						futurePage = 1;
					}
					if (currentPage != futurePage) {
						notifyListeners(currentPage, futurePage);
						currentPage = futurePage;
						activePageChanged();
					}
				}
			}
		}
	}
}
