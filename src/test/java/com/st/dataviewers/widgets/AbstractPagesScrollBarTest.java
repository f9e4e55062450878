package com.st.dataviewers.widgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;

/**
 * This class drives a paged scroll bar with real SWT mouse events and records the page changes it is told
 */
public abstract class AbstractPagesScrollBarTest implements IPagesScrollBarListener {

	/** total page of the tested scroll bar */
	protected static final int TOTAL_PAGE = 10;

	/** longest wait for the scroll bar to paint, in milliseconds */
	private static final long PAINT_TIMEOUT = 5000;

	/** Shell holding the tested scroll bar */
	private Shell shell;

	/** page changes told to this listener, as "current -> new" */
	protected List<String> changes = new ArrayList<String>();

	/** number of times the scroll bar has been painted */
	private int paintCount;

	/** true if the pages go along the x axis, false along the y axis */
	private final boolean horizontal;

	/** tested scroll bar */
	private Canvas scrollBar;

	/**
	 * Creates a test of a paged scroll bar
	 *
	 * @param horizontal
	 *            true if the pages go along the x axis, false along the y axis
	 */
	protected AbstractPagesScrollBarTest(boolean horizontal) {
		this.horizontal = horizontal;
	}

	/**
	 * Record the page change
	 */
	@Override
	public void pageChanged(int currentPage, int newPage) {
		changes.add(currentPage + " -> " + newPage);
	}

	/**
	 * Create the Shell in which the scroll bar fills a fixed size
	 *
	 * @param width
	 *            Shell width
	 * @param height
	 *            Shell height
	 * @return the created Shell
	 */
	protected Shell createShell(int width, int height) {
		// Display.getDefault() creates the display on first use in this thread; every test reuses
		// it and only the Shell is new.
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		shell.setSize(width, height);
		return shell;
	}

	/**
	 * Open the Shell, counting the paints of its scroll bar
	 *
	 * @param canvas
	 *            the tested scroll bar
	 */
	protected void open(Canvas canvas) {
		scrollBar = canvas;
		// The listener is added before the Shell opens, so the first paint is already counted.
		scrollBar.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				paintCount++;
			}
		});
		shell.open();
	}

	/**
	 * Dispose the Shell and its scroll bar
	 */
	@After
	public void tearDown() {
		// Disposing the Shell disposes the scroll bar with it, while the shared Display stays for
		// the next test.
		shell.dispose();
	}

	/**
	 * Dispatch events until the scroll bar has painted its last change, as the SWT event loop would
	 */
	protected void paint() {
		// Redraws arrive only while events are dispatched, so this spins until one more paint
		// comes. It never fails: after 5000 ms with no paint it just returns.
		int painted = paintCount;
		long end = System.currentTimeMillis() + PAINT_TIMEOUT;
		while ((paintCount == painted) && (System.currentTimeMillis() < end)) {
			Display.getDefault().readAndDispatch();
		}
	}

	/**
	 * Get the length of the scroll bar along its pages
	 *
	 * @return the length in pixel
	 */
	protected int getLength() {
		return horizontal ? scrollBar.getSize().x : scrollBar.getSize().y;
	}

	/**
	 * Get the point of the scroll bar at a position along its pages, in the middle of its breadth
	 *
	 * @param position
	 *            position along the pages in pixel
	 * @return the point in the scroll bar
	 */
	private Point getPoint(int position) {
		Point size = scrollBar.getSize();
		return horizontal ? new Point(position, size.y / 2) : new Point(size.x / 2, position);
	}

	/**
	 * Get the position at the middle of a page along the scroll bar
	 *
	 * @param page
	 *            page
	 * @return the position in pixel
	 */
	protected int middleOf(int page) {
		// Pages count from 1. With 600 pixels and 10 pages, page 3 gives 5 * 600 / 20 = 150, the
		// middle of pixels 120 to 180. Multiplying before dividing rounds only once.
		return ((2 * page) - 1) * getLength() / (2 * TOTAL_PAGE);
	}

	/**
	 * Send a mouse event through the scroll bar own listeners
	 *
	 * @param type
	 *            SWT mouse event type
	 * @param position
	 *            position along the pages in pixel
	 */
	private void send(int type, int position) {
		Point point = getPoint(position);
		Event event = new Event();
		event.button = 1;
		event.x = point.x;
		event.y = point.y;
		// notifyListeners calls the scroll bar listeners at once, without going through the
		// operating system queue.
		scrollBar.notifyListeners(type, event);
	}

	/**
	 * Click at a position along the scroll bar
	 *
	 * @param position
	 *            position along the pages in pixel
	 */
	protected void click(int position) {
		send(SWT.MouseDown, position);
		send(SWT.MouseUp, position);
	}

	/**
	 * Drag from a position to another along the scroll bar, letting it paint the future page before the release
	 *
	 * @param from
	 *            position where the mouse is pressed
	 * @param to
	 *            position where the mouse is released
	 */
	protected void drag(int from, int to) {
		send(SWT.MouseDown, from);
		send(SWT.MouseMove, to);
		// If the move causes no redraw, the release waits the full paint timeout.
		paint();
		send(SWT.MouseUp, to);
	}
}
