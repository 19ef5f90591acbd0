/*
 * Holds a piece of text with one of the shared font choices and turns it into an iText chunk on
 * demand, using DEFAULT when no font is given.
 */
package com.cc.pdf;

public class Chunk {
	
	public static final com.itextpdf.text.Chunk NEWLINE = com.itextpdf.text.Chunk.NEWLINE;

	private String text; 
	private CommonPdf.Font textFont;
	
	public Chunk(String text) {
		this.text = text;
		this.textFont = CommonPdf.Font.DEFAULT;
	}
	
	public Chunk(String text, CommonPdf.Font textFont) {
		this.text = text;
		this.textFont = textFont;
	}
	
	public com.itextpdf.text.Chunk getItextChunk() {
		// Each call builds a new iText chunk with a freshly made iText font.
		return new com.itextpdf.text.Chunk(text, textFont.getFont());
	}

}
