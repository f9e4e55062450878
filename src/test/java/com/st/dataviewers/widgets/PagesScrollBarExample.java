package com.st.dataviewers.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * This class is an example window showing both paged scroll bars
 */
public class PagesScrollBarExample {

	/** width of the vertical scroll bar, in pixel */
	private static final int VERTICAL_BAR_WIDTH = 60;

	/** height of the horizontal scroll bar, in pixel */
	private static final int HORIZONTAL_BAR_HEIGHT = 30;

	/**
	 * Open a Shell with a vertical scroll bar along its right side and a horizontal one along its bottom,
	 * and print each page change until the Shell is closed
	 *
	 * @param args
	 *            total page and initial page (10 and 1 when none are given)
	 */
	public static void main(String[] args) {
		// Integer.parseInt throws NumberFormatException on a non-numeric argument, which ends the
		// program before any window opens.
		int totalPage = args.length > 0 ? Integer.parseInt(args[0]) : 10;
		int initialPage = args.length > 1 ? Integer.parseInt(args[1]) : 1;

		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("Pages scroll bars");
		shell.setSize(400, 300);
		shell.setLayout(new FormLayout());

		HorizontalPagesScrollBar horizontalBar = new HorizontalPagesScrollBar(shell, SWT.NONE);
		FormData horizontalData = new FormData();
		horizontalData.left = new FormAttachment(0);
		horizontalData.right = new FormAttachment(100);
		horizontalData.bottom = new FormAttachment(100);
		horizontalData.height = HORIZONTAL_BAR_HEIGHT;
		horizontalBar.setLayoutData(horizontalData);

		VerticalPagesScrollBar verticalBar = new VerticalPagesScrollBar(shell, SWT.NONE);
		FormData verticalData = new FormData();
		verticalData.top = new FormAttachment(0);
		verticalData.right = new FormAttachment(100);
		// Attaching it to the horizontal bar makes the vertical one stop above it instead of
		// overlapping the bottom-right corner.
		verticalData.bottom = new FormAttachment(horizontalBar);
		verticalData.width = VERTICAL_BAR_WIDTH;
		verticalBar.setLayoutData(verticalData);

		// The pages are set before the Shell opens, so the first paint already shows them.
		horizontalBar.setTotalPage(totalPage);
		horizontalBar.setInitialPage(initialPage);
		horizontalBar.addPagesScrollBarListener(printer("horizontal"));
		verticalBar.setTotalPage(totalPage);
		verticalBar.setInitialPage(initialPage);
		verticalBar.addPagesScrollBarListener(printer("vertical"));

		shell.open();
		// This is the standard SWT loop: it dispatches pending events and sleeps when none remain,
		// until the user closes the Shell.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// The Display is disposed only after the Shell, which releases its operating system
		// resources.
		display.dispose();
	}

	/**
	 * Create a listener printing each page change on standard output
	 *
	 * @param name
	 *            name of the scroll bar, printed before the pages
	 * @return the printing listener
	 */
	private static IPagesScrollBarListener printer(final String name) {
		return new IPagesScrollBarListener() {
			@Override
			public void pageChanged(int currentPage, int newPage) {
				System.out.println(name + ": " + currentPage + " -> " + newPage);
			}
		};
	}
}
