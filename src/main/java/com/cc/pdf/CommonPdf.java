package com.cc.pdf;

import com.cc.common.MessageBundle;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.List;
import com.itextpdf.text.ListItem;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * Wraps one iText document that writes into baos, plus at most one table under construction at a
 * time.
 */
public class CommonPdf {

	private Document document;
	private PdfPTable table;
	private float tableBorder = 0;
	public PdfWriter writer;
	private Rectangle orientation;
	public ByteArrayOutputStream baos = new ByteArrayOutputStream();
	private Date createDate;
	public static Rectangle portrait = PageSize.LETTER;
	public static Rectangle landscape = PageSize.LETTER.rotate();

	/**
	 * Supplies the "page", "from" and "lv" texts used in the footer and in formatCurrency.
	 */
	private static final MessageBundle bundle = new MessageBundle(ResourceBundle.getBundle("default"));
	
	public static final SimpleDateFormat sdfDDMMYYYY = new SimpleDateFormat("dd.MM.yyyy");
	public static final SimpleDateFormat sdfDDMMYYYYHHMMSS = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	public static final SimpleDateFormat sdfDDMMYYYYHHMM = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	public static final SimpleDateFormat sdfHHMMSS = new SimpleDateFormat("HH:mm:ss");
	public static final SimpleDateFormat sdfHHMM = new SimpleDateFormat("HH:mm");
	public static final DecimalFormat currencyFormat = new DecimalFormat("0.00");
	public static final DecimalFormat integerForamt = new DecimalFormat("0");
	public static final SimpleDateFormat sdfYYYYMMDD = new SimpleDateFormat("yyyy.MM.dd");
	public static final SimpleDateFormat sdfYYYYMMDD_NODOTS = new SimpleDateFormat("yyyyMMdd");
	public static final SimpleDateFormat sdfHHMM_NOSEMICOLUMN = new SimpleDateFormat("HHmm");

	private enum BaseFont {
		
		ARIAL {
			public com.itextpdf.text.pdf.BaseFont getBaseFont() {
				
				try {
					// The font is loaded by this relative path with Identity-H encoding and
					// embedded in the PDF. On failure the stack trace is printed and null is
					// returned.
					return com.itextpdf.text.pdf.BaseFont.createFont(FONT_NAME_ARIAL, com.itextpdf.text.pdf.BaseFont.IDENTITY_H, true);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				} 
			}
		};
		
		private static final String FONT_NAME_ARIAL = "fonts/DejaVuSerifCondensed.ttf";
		
		/**
		 * Returns instance of iText BaseFont based on enum value
		 * */
		public abstract com.itextpdf.text.pdf.BaseFont getBaseFont();
	}
	
	public enum Font {
	
		REGULAR {
			public com.itextpdf.text.Font getFont() {
				return new com.itextpdf.text.Font(BaseFont.ARIAL.getBaseFont(), FONTSIZE_REGULAR);
			}
		},
		BOLD {
			public com.itextpdf.text.Font getFont() {
				return new com.itextpdf.text.Font(BaseFont.ARIAL.getBaseFont(), FONTSIZE_REGULAR, com.itextpdf.text.Font.BOLD);
			}
		},
		SMALL {
			public com.itextpdf.text.Font getFont() {
				return new com.itextpdf.text.Font(BaseFont.ARIAL.getBaseFont(), FONTSIZE_SMALL);
			}
		},	
		SMALL_BOLD {
			public com.itextpdf.text.Font getFont() {
				return new com.itextpdf.text.Font(BaseFont.ARIAL.getBaseFont(), FONTSIZE_SMALL, com.itextpdf.text.Font.BOLD);
			}
		},
		TITLE {
			public com.itextpdf.text.Font getFont() {
				return new com.itextpdf.text.Font(BaseFont.ARIAL.getBaseFont(), FONTSIZE_TITLE, com.itextpdf.text.Font.BOLD);
			}
		},
		BIG_TITLE {
			public com.itextpdf.text.Font getFont() {
				return new com.itextpdf.text.Font(BaseFont.ARIAL.getBaseFont(), FONTSIZE_BIG_TITLE, com.itextpdf.text.Font.BOLD);
			}
		},
		DEFAULT {
			public com.itextpdf.text.Font getFont() {
				return REGULAR.getFont();
			}		
		};
		
		/**
		 * Sizes are in points. These fields are public and not final, so changing one affects
		 * every font built afterwards and the page header and footer.
		 */
		public static float FONTSIZE_REGULAR = 9f;
		public static float FONTSIZE_SMALL = 6f;
		public static float FONTSIZE_TITLE = 12f;
		public static float FONTSIZE_BIG_TITLE = 18f;
		
		/**
		 * Returns instance of iText Font based on enum value
		 * */
		public abstract com.itextpdf.text.Font getFont();
	}
	
	public enum Alignment {
		
		LEFT,
		RIGHT,
		CENTER,
		JUSTIFIED		
	}
	
	/**
	 * The page event must be registered before open(), because opening fires onOpenDocument, which
	 * creates the page-count template and sets createDate. Exceptions are printed and not
	 * rethrown.
	 */
	public CommonPdf(Rectangle orientation) {
		
		try {
			
			document = new Document(orientation);
			this.orientation = orientation;
			writer = PdfWriter.getInstance(document, baos);
			writer.setPageEvent(new PdfPageEvent());
			document.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public CommonPdf() {
		
		this(portrait);
	}
	
	/**
	 * Unlike the constructor, this does not open the document, so openDocument must be called
	 * before any content is added.
	 */
	public void createDocument(Rectangle orientation) throws DocumentException {
		
		document = new Document(orientation);
		this.orientation = orientation;
		writer = PdfWriter.getInstance(document, baos);
		writer.setPageEvent(new PdfPageEvent());
	}
	
	public void openDocument() {
		
		document.open();
	}
	
	/**
	 * Rebuilds the document with the last orientation and a fresh page event, writing into a new
	 * baos, so the old document's bytes are not mixed into the new one.
	 */
	public void reset() {
		
		try {
			
			document = new Document(orientation);
			baos = new ByteArrayOutputStream();
			writer = PdfWriter.getInstance(document, baos);
			writer.setPageEvent( new PdfPageEvent() );
			document.open();
		} catch (Exception e) {
			e.printStackTrace();
		} 	 
	}
	
	/**
	 * This is an inner class so it can set createDate on the enclosing instance.
	 */
	public class PdfPageEvent extends PdfPageEventHelper {
		
		private PdfTemplate totalPages;
		
		public void onOpenDocument(PdfWriter writer, Document document) {
			
			// The total page count is unknown while pages are rendered. Every footer shows this
			// one template, and onCloseDocument fills it, so all pages show the final count.
			totalPages = writer.getDirectContent().createTemplate( 100, 100 );
			// The count is drawn at (0,0). Extending the box below and left of the origin keeps
			// glyph parts under the baseline from being clipped.
			totalPages.setBoundingBox( new Rectangle(-20, -20, 100, 100) );
			createDate = new Date();
		}
		
		public void onEndPage(PdfWriter writer, Document document) {

			PdfContentByte cb = writer.getDirectContent();
			cb.saveState();
			// The text ends with a space so the page-count template, placed right after its
			// measured width, reads as "N from M".
			String text = String.format(bundle.getString("page") + " %s " + bundle.getString("from") + " ",
				writer.getPageNumber());
			float textBase = document.bottom() - 20;
			float textSize = BaseFont.ARIAL.getBaseFont().getWidthPoint(text, Font.FONTSIZE_REGULAR);
							
			cb.beginText();
			cb.setFontAndSize(BaseFont.ARIAL.getBaseFont(), Font.FONTSIZE_REGULAR);
			// For portrait LETTER with default 36pt margins, right() is 576, so the text starts at
			// x = 576 / 2 - 20 = 268.
			cb.setTextMatrix( document.right() / 2 -20, textBase );
			cb.showText(text);
			cb.endText();
			// The template is placed at the same x plus the width of the text, so the total
			// follows directly after it.
			cb.addTemplate(totalPages, document.right() / 2 - 20 + textSize, textBase );
			cb.restoreState();				
		}
		
		public void onCloseDocument(PdfWriter writer, Document document) {
			
			totalPages.beginText();
			totalPages.setFontAndSize(BaseFont.ARIAL.getBaseFont(), Font.FONTSIZE_REGULAR);
			totalPages.setTextMatrix(0,0);
			// At close the writer's page number is already one past the last page, so subtracting
			// one gives the total.
			totalPages.showText(String.valueOf(writer.getPageNumber()-1));
			totalPages.endText();
		}
		
		public void onStartPage(PdfWriter writer, Document document) {
			
			PdfContentByte cb = writer.getDirectContent();
			cb.saveState();
			// createDate is set once when the document opens, so every page shows the same
			// timestamp.
			String text;
			synchronized (sdfDDMMYYYYHHMM) {
				text = sdfDDMMYYYYHHMM.format(createDate);
			}
			float textBase = document.top();

			cb.beginText();
			cb.setFontAndSize(BaseFont.ARIAL.getBaseFont(), Font.FONTSIZE_SMALL);
			cb.setTextMatrix( document.right() - 50, textBase );
			cb.showText(text);
			cb.endText();
			cb.restoreState();			
		}
	}
	
	/**
	 * The most universal method to create and add a paragraph
	 * @param alignment The alignment of the paragraph
	 * @param indentation Indentation left value
	 * @param rows The rows which constitute this paragraph*/
	public void addParagraph(Alignment alignment, float indentation, Row... rows) {
		
		// Rows are separated by newlines, with none after the last row. An empty rows array adds
		// an empty paragraph. A DocumentException is printed and not rethrown.
		try {
			
			Paragraph paragraph = new Paragraph();		
			paragraph.setAlignment(getAlignment(alignment));
			paragraph.setIndentationLeft(indentation);
						
			for (int i = 0; i < rows.length; i++) {
				
				paragraph.add(rows[i].getPhrase());
				if (i < rows.length - 1) {
					
					paragraph.add(Chunk.NEWLINE);
				}
			}
			
			document.add(paragraph);
		} catch (DocumentException e) {
			
			e.printStackTrace();
		}		
	}
	
	public void addParagraph(Alignment alignment, Row... rows) {
		
		addParagraph(alignment, 0, rows);
	}
	
	public void addParagraph(float indentation, Row... rows) {
		
		addParagraph(Alignment.LEFT, indentation, rows);
	}
	
	public void addParagraph(Row... rows) {
		
		addParagraph(Alignment.LEFT, 0, rows);
	}
	
	public void addParagraph(String line) {
		
		addParagraph(Alignment.LEFT, 0, new Row[] {Row.createBuilder(line).build()});
	}
	
	/**
	 * Each line is a paragraph holding a single space in the default font. Zero or a negative
	 * number adds nothing.
	 */
	public void addEmptyLines(int number){
		
		for(int i = 0; i < number; i++){
	        
			try {
				
				document.add(new Paragraph(" ", Font.DEFAULT.getFont()));
			} catch (DocumentException e) {
				
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Use this method before adding multiple cells to the same table
	 * @param repeatHeaderRowCount The number of header rows the table will have. The headers repeat on new pages.
	 * @param columns The number of columns in the table
	 * @param border Size of table border in pixels. 
	 *  Any positive number >0 adds borders to each cell; individual cell border settings still take precedence.
	 * @param widths The relative width of each column.
	 * */
	public void createTable(int repeatHeaderRowCount, int columns, float border, float... widths) {
		
		// This replaces any table that has not yet been added with addTable, and that table's
		// cells are lost.
		table = new PdfPTable( columns );
		try {
			
			table.setWidthPercentage(100);
			tableBorder = border;
			
			if (repeatHeaderRowCount > 0) {
				
				table.setHeaderRows(repeatHeaderRowCount);
			}
			// If widths.length differs from columns, this throws, and the columns keep equal widths.
			table.setTotalWidth(widths);
		} catch (DocumentException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Use this method before adding multiple cells to the same table
	 * @param columns The number of columns in the table
	 * @param border Size of table border in pixels. 
	 *  Any positive number >0 adds borders to each cell; individual cell border settings still take precedence.
	 * @param widths The relative width of each column.
	 * */
	public void createTable(int columns, float border, float... widths) {
		
		createTable(0, columns, border, widths);
	}
	
	/**
	 * Adds cells to the current table.<br>
	 * If table border is less than 1 pixel it will be overidden by cell borders.
	 * @param cells The cells to add.*/
	public void addCells(PdfCell... cells) {
		
		// A null cell becomes an empty cell with the table border. For other cells the table
		// border is applied first, and then the cell's own border sides override it.
		for (int i = 0; i < cells.length; i++) {
			
			PdfCell cell = cells[i];
			PdfPCell pdfCell;
			if (cell == null) {
				
				pdfCell = new PdfPCell();
				if (tableBorder > 0) {
					
					pdfCell.setBorder(BORDERS.ALL_BORDERS.getValue());
					pdfCell.setBorderWidth(tableBorder);
				} else {
					
					pdfCell.setBorder(BORDERS.NO_BORDER.getValue());
				}
			} else {
				
				// A nested table takes precedence over the cell's phrase.
				if (cell.getTable() != null) {
					
					pdfCell = new PdfPCell(cell.getTable());
				} else {
					
					pdfCell = new PdfPCell(cell.getPhrase());
				}
				
				if (tableBorder > 0) {
					
					pdfCell.setBorder(BORDERS.ALL_BORDERS.getValue());
					pdfCell.setBorderWidth(tableBorder);
				} else {
					
					pdfCell.setBorder(BORDERS.NO_BORDER.getValue());
				}
				
				if (cell.getBorder() != null) {
					
					pdfCell.setBorder(cell.getBorder());
					// The border width is 1 unless the table border is thicker. For example, a
					// table border of 0.5 gives width 1, and a table border of 2 gives width 2.
					pdfCell.setBorderWidth(1);
					if (tableBorder > 1) {
						
						pdfCell.setBorderWidth(tableBorder);		
					}
				}
				
				pdfCell.setHorizontalAlignment(cell.getAlignment());
				pdfCell.setColspan(cell.getColspan());
				// Rowspan is only set above 1, and spanning cells are centred vertically.
				if (cell.getRowspan() > 1) {
					
					pdfCell.setRowspan(cell.getRowspan());
					pdfCell.setVerticalAlignment(Element.ALIGN_MIDDLE);					
				}
			}

			table.addCell(pdfCell);
		}		
	}
	
	/**
	 * Adds cells to the current table.<br>
	 * If table border is less than 1 pixel it will be overidden by cell borders.
	 * @param backgroundColor Background color of the added cells
	 * @param cells The cells to add.*/
	public void addCells(BGCOLORS backgroundColor, PdfCell... cells) {
		
		for (int i = 0; i < cells.length; i++) {
			
			PdfCell cell = cells[i];
			PdfPCell pdfCell;
			if (cell == null) {
				
				pdfCell = new PdfPCell();
				if (tableBorder > 0) {
					
					pdfCell.setBorder(BORDERS.ALL_BORDERS.getValue());
					pdfCell.setBorderWidth(tableBorder);
				} else {
					
					pdfCell.setBorder(BORDERS.NO_BORDER.getValue());
				}
			} else {
				
				// As in addCells(PdfCell...), a nested table takes precedence over the cell's phrase.
				if (cell.getTable() != null) {
					
					pdfCell = new PdfPCell(cell.getTable());
				} else {
					
					pdfCell = new PdfPCell(cell.getPhrase());
				}
				
				if (tableBorder > 0) {
					
					pdfCell.setBorder(BORDERS.ALL_BORDERS.getValue());
					pdfCell.setBorderWidth(tableBorder);
				} else {
					
					pdfCell.setBorder(BORDERS.NO_BORDER.getValue());
				}
				
				if (cell.getBorder() != null) {
					
					pdfCell.setBorder(cell.getBorder());
					pdfCell.setBorderWidth(1);
					if (tableBorder > 1) {
						
						pdfCell.setBorderWidth(tableBorder);		
					}
				}
				
				pdfCell.setHorizontalAlignment(cell.getAlignment());
				pdfCell.setColspan(cell.getColspan());
				if (cell.getRowspan() > 1) {
					
					pdfCell.setRowspan(cell.getRowspan());
					pdfCell.setVerticalAlignment(Element.ALIGN_MIDDLE);					
				}
			}

			// The background is applied to null placeholder cells as well.
			pdfCell.setBackgroundColor(backgroundColor.getValue());
			table.addCell(pdfCell);
		}		
	}
	
	/**
	 * Adds the current table to the document and nullifiies the table to allow for the creation of a new table*/
	public void addTable() {
		
		try {

			document.add(table);		
			// Clearing the table means createTable must be called before addCells again. If add
			// throws, the table is kept.
			table = null;
		} catch (DocumentException e) {
			
			e.printStackTrace();
		}	
	}
		
	/**
	 * Creates an instance of iText Phrase, which is a collection of items which can have different fonts
	 * @param chunks Texts with different fonts of which the Phrase will consist
	 * @return iText Phrase object*/
	public static Phrase createPhrase(Chunk... chunks) {
		
		Phrase p = new Phrase();
		for (int i = 0; i < chunks.length; i++) {
			
			p.add(chunks[i].getItextChunk());
		}
		
		return p;
	}
	
	public static int getAlignment(Alignment alignment) {
		
		switch (alignment) {
		case CENTER:
			return Element.ALIGN_CENTER;
		case JUSTIFIED:
			return Element.ALIGN_JUSTIFIED;
		case LEFT:
			return Element.ALIGN_LEFT;
		case RIGHT:
			return Element.ALIGN_RIGHT;
		default:
			return Element.ALIGN_LEFT;
		}
	}
	
	public String formatCurrency(BigDecimal bd) {

		if (bd == null) {
			
			return "";			
		}
		// Whatever the default locale, the decimal separator is a dot and the grouping separator a
		// no-break space. For example, 1234.5 becomes "1 234.50" followed by the "lv" text.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		symbols.setGroupingSeparator('\u00a0');
		DecimalFormat df = new DecimalFormat("#,###,###,##0.00", symbols);
		return df.format(bd) + bundle.getString("lv");
	}
	
	public String formatNumber(BigDecimal bd){
	
		if(bd==null){
			return "";			
		}
		DecimalFormat df = new DecimalFormat("0.00");
		// Turns a locale's decimal comma into a dot. No grouping is used, so 1234.5 gives
		// "1234.50".
		return df.format(bd).replace(',', '.');
	}

	public static String formatDate(Date date){

		// A null date makes format throw, so a single space is returned here, unlike
		// formatCurrency, which returns an empty string for null.
		try{
			synchronized (sdfDDMMYYYY) {
				return sdfDDMMYYYY.format(date);
			}
		}
		catch(Exception e){
			return " ";
		}
	}
	
	public static String formatDateTime(Date date){

		try{
			synchronized (sdfDDMMYYYYHHMMSS) {
				return sdfDDMMYYYYHHMMSS.format(date);
			}
		}
		catch(Exception e){
			return " ";
		}
	}
	
	public byte[] getFinishedDocumentBytes() {

		// Closing fires onCloseDocument, which writes the total page count. No content can be
		// added afterwards.
		document.close();
		return baos.toByteArray();		
	}
	
	public ByteArrayOutputStream getFinishedDocumentBAOS() {

		// Returns the live stream itself, not a copy of its bytes.
		document.close();
		return baos;		
	}
	

	public void newPage() {
		
		document.newPage();		
	}
	
	public void addImage(String imgPath, float absoluteX, float absoluteY) throws Exception {

		// The path is resolved against the classpath root. The coordinates are in points from the
		// bottom-left corner of the page.
		URL imageUrl = getClass().getClassLoader().getResource(imgPath);
		Image image = Image.getInstance(imageUrl);
		image.setAbsolutePosition(absoluteX, absoluteY);
		document.add(image);
	}
	
	public void addList(boolean ordered, float indentation, ListItem... listItems) throws Exception {
		
		List list = new List(ordered);
		list.setIndentationLeft(indentation);
		list.setAutoindent(true);
		for (ListItem listItem : listItems) {

			list.add(listItem);
		}
		
		document.add(list);
	}
	
	public void addList(boolean ordered, ListItem... listItems) throws Exception {
		
		List list = new List(ordered);
		list.setAutoindent(true);
		for (ListItem listItem : listItems) {

			list.add(listItem);
		}
		
		document.add(list);
	}
	
	public void addImage(Image image) throws Exception {
		
		document.add(image);
	}

	public PdfPTable getTable() {
		
		return table;
	}
	
	public Rectangle getOrientation() {
		
		return orientation;
	}
	
	public float getDocumentHeight() {
		
		// This is the full page height, including margins: 792 for portrait LETTER and 612 for
		// landscape.
		return document.getPageSize().getHeight();
	}
}
