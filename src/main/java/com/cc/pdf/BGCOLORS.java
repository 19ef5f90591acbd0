/*
 * Maps each shading choice to an iText BaseColor; addCells applies the color from getValue to
 * every cell of the row it shades.
 */
package com.cc.pdf;

import com.itextpdf.text.BaseColor;

/**
 * Cell backgrounds for CommonPdf.addCells, such as the shading of a header row.
 */
public enum BGCOLORS {

	LIGHT_GRAY(BaseColor.LIGHT_GRAY);

	private final BaseColor value;

	private BGCOLORS(BaseColor value) {

		this.value = value;
	}

	public BaseColor getValue() {

		return value;
	}
}
