/*
 * Describes one table cell as an immutable value made through CellBuilder. The builder gathers
 * content (chunks, plain text with a font, or a nested table) and layout options, and build()
 * resolves them into a phrase, an iText alignment code, spans, an optional border and an optional
 * table. CommonPdf.addCells reads these through the getters to make iText cells.
 */
package com.cc.pdf;

import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPTable;

public class PdfCell {

	private final Phrase phrase;
	private final int alignment;
	private final int colspan;
	private final int rowspan;
	private final Integer border;
	private final PdfPTable table;
	
	/**
	 * A single space in the default font, left aligned, spanning one column and one row, with the
	 * table border.
	 */
	public static final PdfCell EMPTY_CELL = new CellBuilder(" ").build();
	
	private PdfCell(CellBuilder cb) {
		
		// Chunks give a ready phrase; otherwise text and font make one, so font() has no effect on
		// cells built from chunks.
		if (cb.phrase != null) {
			
			phrase = cb.phrase;
		} else {
			
			phrase = new Phrase(cb.cellText, cb.cellTextFont.getFont());
		}
		
		// Stores the iText constant, not the enum; for example, CENTER becomes
		// Element.ALIGN_CENTER.
		alignment = CommonPdf.getAlignment(cb.cellAlignment);
		colspan = cb.colspan;
		rowspan = cb.rowspan;
		border = cb.border;
		table = cb.table;
	}
	
	public static CellBuilder createBuilder(Chunk... chunks) {
		
		return new CellBuilder(chunks);
	}

	public static CellBuilder createBuilder(String cellText) {
		
		return new CellBuilder(cellText);
	}
	
	public static CellBuilder createBuilder(PdfPTable table) {
		
		return new CellBuilder(table);
	}
	
	public static class CellBuilder {
		
		private String cellText;
		private CommonPdf.Font cellTextFont;
		private Phrase phrase;
		private CommonPdf.Alignment cellAlignment;
		private int colspan;
		private int rowspan;
		private Integer border; //null means pdf table border is applied
		private PdfPTable table;
		
		private CellBuilder(Chunk... chunks) {
			
			initDefaultValues();			
			phrase = CommonPdf.createPhrase(chunks);
		}
		
		private CellBuilder(String cellText) {
			
			initDefaultValues();
			this.cellText = cellText;
		}
		
		private CellBuilder(PdfPTable table) {
			
			initDefaultValues();			
			this.table = table;
		}
		
		/**
		 * Each constructor calls this first and then sets only its own content field, so the other
		 * content fields stay null.
		 */
		private void initDefaultValues() {
			
			cellText = null;
			phrase = null;
			cellAlignment = CommonPdf.Alignment.LEFT;
			colspan = 1;
			rowspan = 1;
			border = null;
			table = null;
			cellTextFont = CommonPdf.Font.DEFAULT;
		}
		
		public CellBuilder font(CommonPdf.Font cellTextFont) {
			
			this.cellTextFont = cellTextFont;
			return this;
		}
		
		public CellBuilder alignment(CommonPdf.Alignment alignment) {
			
			cellAlignment = alignment;
			return this;
		}
		
		public CellBuilder colspan(int colspan) {
			
			this.colspan = colspan;
			return this;
		}
		
		public CellBuilder rowspan(int rowspan) {
			
			this.rowspan = rowspan;
			return this;
		}
		
		/**
		 * With null, the cell keeps the table-wide border; with a value, that value replaces it,
		 * with width 1, or the table border if that is above 1.
		 */
		public CellBuilder border(Integer border) {
			
			this.border = border;
			return this;
		}
		
		/**
		 * Each call makes a new cell from the builder's current settings.
		 */
		public PdfCell build() {
			
			return new PdfCell(this);
		}
		
	}

	public int getAlignment() {
		
		return alignment;
	}

	public int getColspan() {
		
		return colspan;
	}

	public Phrase getPhrase() {
		
		return phrase;
	}

	public Integer getBorder() {
		
		return border;
	}
	
	public PdfPTable getTable() {
		
		return table;
	}

	public int getRowspan() {
		
		return rowspan;
	}
}
