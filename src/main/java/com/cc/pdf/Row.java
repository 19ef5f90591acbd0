/*
 * Holds a single line of paragraph text as an iText Phrase in the default font. A Row is made only
 * through createBuilder and build, and addParagraph reads it back through getPhrase.
 */
package com.cc.pdf;

import com.itextpdf.text.Phrase;

/**
 * One line of a paragraph in the default font, added by CommonPdf.addParagraph.
 */
public class Row {

	private final Phrase phrase;

	private Row(RowBuilder rb) {

		// The phrase and its font are fixed here, at build time, and cannot be changed afterwards.
		phrase = new Phrase(rb.rowText, CommonPdf.Font.DEFAULT.getFont());
	}

	public static RowBuilder createBuilder(String rowText) {

		return new RowBuilder(rowText);
	}

	public static class RowBuilder {

		private String rowText;

		private RowBuilder(String rowText) {

			this.rowText = rowText;
		}

		public Row build() {

			return new Row(this);
		}

	}

	public Phrase getPhrase() {

		return phrase;
	}
}
