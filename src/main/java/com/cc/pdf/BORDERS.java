/*
 * Pairs each choice with an iText Rectangle border bitmask, where BOX sets all four sides and
 * NO_BORDER sets none.
 */
package com.cc.pdf;

import com.itextpdf.text.Rectangle;

/**
 * The iText border-side bitmasks that CommonPdf.addCells sets on its cells.
 */
public enum BORDERS {

	ALL_BORDERS(Rectangle.BOX),
	NO_BORDER(Rectangle.NO_BORDER);

	private final int value;

	private BORDERS(int value) {

		this.value = value;
	}

	public int getValue() {

		return value;
	}
}
