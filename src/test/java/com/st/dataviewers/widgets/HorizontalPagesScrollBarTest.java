package com.st.dataviewers.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.junit.Before;
import org.junit.Test;

/**
 * This class tests the Horizontal Canvas for paged scroll bar
 */
public class HorizontalPagesScrollBarTest extends AbstractPagesScrollBarTest {

	/** tested scroll bar */
	private HorizontalPagesScrollBar scrollBar;

	/**
	 * Creates the test of a horizontal paged scroll bar
	 */
	public HorizontalPagesScrollBarTest() {
		super(true);
	}

	/**
	 * Open a 600 x 40 Shell with the scroll bar on page 3 of 10
	 */
	@Before
	public void setUp() {
		scrollBar = new HorizontalPagesScrollBar(createShell(600, 40), SWT.NONE);
		scrollBar.addPagesScrollBarListener(this);
		open(scrollBar);
		showPage(3);
	}

	/**
	 * Set the pages and let the scroll bar paint
	 *
	 * @param page
	 *            initial page
	 */
	private void showPage(int page) {
		scrollBar.setTotalPage(TOTAL_PAGE);
		scrollBar.setInitialPage(page);
		paint();
	}

	/**
	 * A click right of the page rectangle steps to the next page, left of it to the previous one, inside it nowhere,
	 * and never past the first or last page
	 */
	@Test
	public void clickBesidePageRectangleStepsOnePage() {
		// From page 3, the right end gives 4, the left end gives 3 again, and inside the rectangle
		// gives nothing. Then the left end on page 1 and the right end on page 10 give nothing.
		// showPage adds no entry, so setting the initial page is not told.
		click(getLength() - 2);
		click(1);
		click(middleOf(3));
		showPage(1);
		click(1);
		showPage(TOTAL_PAGE);
		click(getLength() - 2);
		assertEquals(Arrays.asList("3 -> 4", "4 -> 3"), changes);
	}

	/**
	 * A drag of the page rectangle jumps to the page under the released point, from which the next click steps
	 */
	@Test
	public void dragPageRectangleJumpsToPageUnderPoint() {
		// On 600 pixels these are 150 and 330, the middles of pages 3 and 6.
		drag(middleOf(3), middleOf(6));
		click(getLength() - 2);
		assertEquals(Arrays.asList("3 -> 6", "6 -> 7"), changes);
	}

	/**
	 * A removed listener is no longer told, one never added is not removed, and initial page 0 starts on page 1
	 */
	@Test
	public void removedListenerIsNoLongerTold() {
		assertTrue(scrollBar.removePagesScrollBarListener(this));
		// A new test instance was never added, so removing it returns false.
		assertFalse(scrollBar.removePagesScrollBarListener(new HorizontalPagesScrollBarTest()));
		click(getLength() - 2);
		assertTrue(changes.isEmpty());
		scrollBar.addPagesScrollBarListener(this);
		showPage(0);
		click(getLength() - 2);
		assertEquals(Arrays.asList("1 -> 2"), changes);
	}
}
