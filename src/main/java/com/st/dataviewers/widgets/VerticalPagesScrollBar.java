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
 * This class is a Vertical Canvas for paged scroll bar
 */
public class VerticalPagesScrollBar extends Canvas {

	/** margin between the painted dbChart rectangle and the Canvas */
	private static int margin = 5;

	/**
	 * space between the full chart view rectangle and total nb of samples rectangle<br>
	 * in pixel
	 */
	private static int Y_MarginBetweenPageRectangleAndFullChartRectangle = 2;

	/**
	 * x space between the full chart rectangle and total nb of samples rectangle<br>
	 * in pixel
	 */
	private static int X_SpaceBetweenCurrentPageRectangleAndFullChartRectangle = 4;

	/** listeners that should be notified upon page change */
	private List<IPagesScrollBarListener> listeners = new ArrayList<IPagesScrollBarListener>();

	/** nb of pages */
	private int nbPages = 1;

	/** current page */
	private int currentPage = 1;

	/** future page during drag operation */
	private int futurePage = -1;

	/** Y drag position during a drag operation - used to detect future page during drag operation */
	private int Y_Drag;

	/** drawn current page rectangle */
	private Rectangle currentPageRectangle;

	/** declared as dragging */
	private boolean dragging;

	/** declared as pressed down */
	private boolean down;

	/**
	 * Creates an instance of a Pages ScrollBar
	 *
	 * @param parent
	 *            the parent Widget for ScrollBar
	 * @param style
	 *            SWT style of ScrollBar
	 */
	public VerticalPagesScrollBar(Composite parent, int style) {
		super(parent, style);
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
		// 0 becomes page 1 only when nbPages is non-zero, and nbPages starts at 1. Any other
		// value, including a negative one or one above nbPages, is kept as given.
		currentPage = (page == 0) && (nbPages != 0) ? 1 : page;
		activePageChanged();
	}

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
					update();
				}
			}
		});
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

				// If user clicked in the currentPageRectangle, we don't change pages
				if (!currentPageRectangle.contains(e.x, e.y)) {
					// A click below the thumb goes forward one page and a click above it goes
					// back. The result is clamped to 1..nbPages.
					if (e.y > currentPageRectangle.y + currentPageRectangle.height) {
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
				Y_Drag = e.y;
				activePageChanged();
			}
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
			// The minimum thumb height is the text width of the total page count plus 3 px.
			int scrollBarMinimumSize = gc.stringExtent(String.valueOf(nbPages)).x + 3;

			// Paint the background.
			gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			gc.fillRectangle(clientArea);

			// Compute the rectangle in which the full DB chart will be painted.
			Rectangle allDBRectangle = new Rectangle(margin, margin, clientArea.width - (2 * margin), clientArea.height - (2 * margin));

			// Compute the current page rectangle dimensions (size and position).
			int currentPageRectangleHeight;
			// The track is inset by margin on all sides. The step ignores the minimum thumb
			// height; for example, a track height of 190 with 2 pages gives (190-4)/2 = 93 px per
			// page.
			final double pageSize = (double) (allDBRectangle.height - Y_MarginBetweenPageRectangleAndFullChartRectangle
					- Y_MarginBetweenPageRectangleAndFullChartRectangle) / nbPages;
				// When the minimum applies, the thumb is taller than one step and covers part of
				// the next page's position.
				if (pageSize < scrollBarMinimumSize) {
					currentPageRectangleHeight = scrollBarMinimumSize;
				} else {
					currentPageRectangleHeight = (int) pageSize;
				}

				int Y_Page = (int) (allDBRectangle.y + Y_MarginBetweenPageRectangleAndFullChartRectangle + ((currentPage - 1) * pageSize));
				// The thumb sticks out 4 px past the track on the left and right.
				currentPageRectangle = new Rectangle(allDBRectangle.x - X_SpaceBetweenCurrentPageRectangleAndFullChartRectangle,
						Y_Page, allDBRectangle.width
								+ X_SpaceBetweenCurrentPageRectangleAndFullChartRectangle
								+ X_SpaceBetweenCurrentPageRectangleAndFullChartRectangle, currentPageRectangleHeight);

				if (currentPage == 1) {
					// Only page 1 is nudged one pixel down, and the drag preview applies the same
					// shift.
					currentPageRectangle.y++;
				}

				// Paint the full DB chart view rectangle.
				gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
				gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY));
				gc.fillRectangle(allDBRectangle);
				gc.drawRectangle(allDBRectangle);

				// Paint the current page rectangle.
				gc.setAlpha(200);
				gc.setLineWidth(2);
				gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
				gc.drawRectangle(currentPageRectangle);
				gc.setAlpha(150);
				gc.fillRectangle(currentPageRectangle);

				// Paint the current <page / total pages> in the current page rectangle.
				gc.setAlpha(255);
				gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
				StringBuffer textBuffer = new StringBuffer();
				textBuffer.append(currentPage);
				textBuffer.append(" / ");
				textBuffer.append(nbPages);
				String text = textBuffer.toString();
				Point textSize = gc.stringExtent(text);
				// Falls back to the bare page number when "page / total" is too wide for the
				// thumb, and draws no text if even that does not fit.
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
					// Y_Drag is a raw canvas y, not relative to the track. Example: step 93 and y
					// 120 give 2.29, which is page 2. The result is then clamped to 1..nbPages.
					futurePage = (int) ((Y_Drag / pageSize) + 1);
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
					Y_Page = (int) (allDBRectangle.y + Y_MarginBetweenPageRectangleAndFullChartRectangle + ((futurePage - 1) * pageSize));
					Rectangle futurePageRectangle = new Rectangle(allDBRectangle.x - X_SpaceBetweenCurrentPageRectangleAndFullChartRectangle, Y_Page,
							allDBRectangle.width + X_SpaceBetweenCurrentPageRectangleAndFullChartRectangle
									+ X_SpaceBetweenCurrentPageRectangleAndFullChartRectangle, currentPageRectangleHeight);
					if (futurePage == 1) {
						futurePageRectangle.y++;
					}

					// Paint the future page rectangle
					gc.setAlpha(100);
					gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
					gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
					gc.fillRectangle(futurePageRectangle);
					gc.drawRectangle(futurePageRectangle);

					// Paint the future <page / total pages> in the future page rectangle
					textBuffer = new StringBuffer();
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
						gc.drawText(text, futurePageRectangle.x + (futurePageRectangle.width / 2) - (textSize.x / 2), futurePageRectangle.y + 1
								+ ((futurePageRectangle.height - textSize.y) / 2), true);
					}
				}
		}
	}
}
