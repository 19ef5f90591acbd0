/*
 * Runs CommonPdf end to end. Each test builds content through the paragraph, table, list and image
 * calls, then reads the finished bytes back with PdfReader and PdfTextExtractor and checks the
 * text of each page. Other tests inspect the PdfPCell objects of a table before it is added. The
 * shared helpers split a PDF into page texts, check the timestamp header and the "Page n from m"
 * footer, and read the first row of a three-column table. The tests always call createTable, then
 * addCells, then addTable, and call a getFinished method last.
 */
package com.cc.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.ListItem;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class CommonPdfTest {

	/**
	 * PdfReader numbers pages from 1, so page i + 1 is stored at array index i.
	 */
	private static String[] pages(byte[] pdf) throws Exception {

		PdfReader reader = new PdfReader(pdf);
		String[] pages = new String[reader.getNumberOfPages()];
		for (int i = 0; i < pages.length; i++) {

			pages[i] = PdfTextExtractor.getTextFromPage(reader, i + 1);
		}
		return pages;
	}

	private static void assertHeaderAndFooter(String[] pages) {

		// The first line of page one is taken as the creation stamp (pattern dd.MM.yyyy HH:mm).
		// Every page must start with that same line and end with its own footer, so a two-page PDF
		// ends with "Page 1 from 2" and then "Page 2 from 2".
		String createDate = pages[0].split("\n")[0];
		assertTrue(createDate.matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d"), createDate);
		for (int i = 0; i < pages.length; i++) {

			assertTrue(pages[i].startsWith(createDate + "\n"), pages[i]);
			assertTrue(pages[i].endsWith("\nPage " + (i + 1) + " from " + pages.length), pages[i]);
		}
	}

	/**
	 * Builds three equal-width columns with the given table border and returns the first row's
	 * cells without calling addTable, so cell settings can be read directly.
	 */
	private static PdfPCell[] firstRow(float tableBorder, PdfCell... cells) {

		CommonPdf pdf = new CommonPdf();
		pdf.createTable(3, tableBorder, 1, 1, 1);
		pdf.addCells(cells);
		return pdf.getTable().getRow(0).getCells();
	}

	private static void assertBorder(int border, float width, PdfPCell cell) {

		assertEquals(border, cell.getBorder());
		assertEquals(width, cell.getBorderWidth());
	}

	@Test
	void reportShowsCreateDateAndPageCountOnEveryPage() throws Exception {

		CommonPdf pdf = new CommonPdf();
		// The landscape height of 612 equals the portrait width, because landscape swaps the two
		// sides of the page.
		assertEquals(792, pdf.getDocumentHeight());
		pdf.addParagraph("First");
		pdf.newPage();
		pdf.addParagraph("Second");
		String[] pages = pages(pdf.getFinishedDocumentBytes());
		assertEquals(2, pages.length);
		assertTrue(pages[0].contains("First") && pages[1].contains("Second"));
		assertHeaderAndFooter(pages);

		CommonPdf landscape = new CommonPdf(CommonPdf.landscape);
		assertEquals(612, landscape.getDocumentHeight());
		landscape.addParagraph("Wide");
		pages = pages(landscape.getFinishedDocumentBAOS().toByteArray());
		assertTrue(pages[0].contains("Wide"));
		assertHeaderAndFooter(pages);
	}

	@Test
	void documentCreatedLaterOrResetHoldsItsContent() throws Exception {

		CommonPdf later = new CommonPdf();
		later.createDocument(CommonPdf.landscape);
		later.openDocument();
		later.addParagraph("Later");
		String[] pages = pages(later.getFinishedDocumentBytes());
		assertTrue(pages[0].contains("Later"));
		assertHeaderAndFooter(pages);

		CommonPdf reset = new CommonPdf();
		reset.addParagraph("Dropped");
		reset.getFinishedDocumentBytes();
		// After reset, a fresh document is written: isRebuilt being false means the reader did not
		// have to repair the cross-reference table, and the text from the first run must be gone.
		reset.reset();
		reset.addParagraph("Kept");
		byte[] bytes = reset.getFinishedDocumentBytes();
		assertFalse(new PdfReader(bytes).isRebuilt());
		pages = pages(bytes);
		assertTrue(pages[0].contains("Kept"));
		assertFalse(pages[0].contains("Dropped"));
		assertHeaderAndFooter(pages);
	}

	@Test
	void paragraphRowsComeOutInOrderOnSeparateLines() throws Exception {

		CommonPdf pdf = new CommonPdf();
		pdf.addParagraph("Single");
		pdf.addParagraph(CommonPdf.Alignment.RIGHT, 20,
			Row.createBuilder("One").build(), Row.createBuilder("Two").build(), Row.createBuilder("Three").build());
		String page = pages(pdf.getFinishedDocumentBytes())[0];
		// Trailing spaces before line breaks are stripped from the extracted text; then the single
		// paragraph and the three rows must each stand on their own line, in order.
		assertTrue(page.replace(" \n", "\n").contains("\nSingle\nOne\nTwo\nThree\n"), page);
	}

	@Test
	void emptyLinesPushTextToTheNextPage() throws Exception {

		CommonPdf pdf = new CommonPdf();
		// Sixty empty lines fill more than one page, so the next paragraph starts on page two.
		pdf.addEmptyLines(60);
		pdf.addParagraph("After");
		String[] pages = pages(pdf.getFinishedDocumentBytes());
		assertEquals(2, pages.length);
		assertTrue(pages[1].contains("After"));
	}

	@Test
	void tableCellsAreWrittenAndTheHeaderRepeatsOnTheNextPage() throws Exception {

		PdfPTable nested = new PdfPTable(1);
		nested.addCell("Nested");
		CommonPdf pdf = new CommonPdf();
		// Unlike the form used in firstRow, this call has a leading 1, and the test expects the
		// first row, "Name Total", to appear again at the top of page two.
		pdf.createTable(1, 3, 1, 2, 1, 1);
		pdf.addCells(PdfCell.createBuilder("Name").font(CommonPdf.Font.BOLD).colspan(2).build(),
			PdfCell.createBuilder("Total").alignment(CommonPdf.Alignment.CENTER).border(Rectangle.BOTTOM).build());
		// "Span" covers two rows, so the row below has only two free columns, filled by EMPTY_CELL
		// and "End". The null here still takes the third column of this row.
		pdf.addCells(PdfCell.createBuilder("Span").rowspan(2).build(), PdfCell.createBuilder(nested).build(), null);
		pdf.addCells(PdfCell.EMPTY_CELL, PdfCell.createBuilder("End").build());
		// Eighty full-width lines push the table onto a second page.
		for (int i = 0; i < 80; i++) {

			pdf.addCells(PdfCell.createBuilder("Line " + i).colspan(3).build());
		}
		pdf.addTable();
		String[] pages = pages(pdf.getFinishedDocumentBytes());
		assertEquals(2, pages.length);
		for (String text : new String[] {"Name Total\n", "Span", "Nested", "End", "Line 0\n"}) {

			assertTrue(pages[0].contains(text), pages[0]);
		}
		assertTrue(pages[1].contains("Name Total\n") && pages[1].contains("Line 79"), pages[1]);
	}

	@Test
	void cellBordersFollowTheTableBorderUnlessTheCellHasItsOwn() {

		PdfCell plain = PdfCell.createBuilder("Plain").build();
		PdfCell own = PdfCell.createBuilder("Own").border(Rectangle.BOTTOM).build();

		// With table border 0, the plain cell and the null cell get no border, while the cell with
		// its own border keeps BOTTOM at width 1.
		PdfPCell[] none = firstRow(0, plain, own, null);
		assertEquals(Rectangle.NO_BORDER, none[0].getBorder());
		assertBorder(Rectangle.BOTTOM, 1, none[1]);
		assertEquals(Rectangle.NO_BORDER, none[2].getBorder());

		PdfPCell[] thin = firstRow(0.5f, plain, own, null);
		assertBorder(Rectangle.BOX, 0.5f, thin[0]);
		assertBorder(Rectangle.BOTTOM, 1, thin[1]);
		assertBorder(Rectangle.BOX, 0.5f, thin[2]);

		// The cell's own BOTTOM border had width 1 with table borders 0 and 0.5, but takes width 2
		// here, with table border 2.
		PdfPCell[] thick = firstRow(2, plain, own, null);
		assertBorder(Rectangle.BOX, 2, thick[0]);
		assertBorder(Rectangle.BOTTOM, 2, thick[1]);
	}

	@Test
	void nestedTableTakesPrecedenceAndRowspanCentresVertically() {

		// A cell built from a PdfPTable holds it as a nested table. The rowspan-2 cell is centred
		// vertically, while the one-row cell stays at the top.
		PdfPCell[] row = firstRow(0, PdfCell.createBuilder(new PdfPTable(1)).build(),
			PdfCell.createBuilder("Tall").rowspan(2).build(), PdfCell.createBuilder("Short").build());
		assertNotNull(row[0].getTable());
		assertEquals(2, row[1].getRowspan());
		assertEquals(Element.ALIGN_MIDDLE, row[1].getVerticalAlignment());
		assertEquals(Element.ALIGN_TOP, row[2].getVerticalAlignment());
	}

	@Test
	void shadedCellsAllGetTheBackgroundAndTheirBorders() throws Exception {

		CommonPdf pdf = new CommonPdf();
		pdf.createTable(3, 2f, 1, 1, 1);
		// With a background color, every cell gets LIGHT_GRAY, including the one made from null,
		// and the border rules stay the same as without shading.
		pdf.addCells(BGCOLORS.LIGHT_GRAY, PdfCell.createBuilder("Shaded").build(),
			PdfCell.createBuilder("Own").border(Rectangle.BOTTOM).build(), null);
		PdfPCell[] row = pdf.getTable().getRow(0).getCells();
		for (PdfPCell cell : row) {

			assertEquals(BaseColor.LIGHT_GRAY, cell.getBackgroundColor());
		}
		assertBorder(Rectangle.BOX, 2, row[0]);
		assertBorder(Rectangle.BOTTOM, 2, row[1]);
		assertBorder(Rectangle.BOX, 2, row[2]);
		pdf.addTable();
		assertTrue(pages(pdf.getFinishedDocumentBytes())[0].contains("Shaded Own"));
	}

	@Test
	void wrongWidthCountIsPrintedAndTheTableStaysUsable() throws Exception {

		CommonPdf pdf = new CommonPdf();
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream err = System.err;
		// System.err is captured while createTable is given 2 columns but 3 widths, and it is
		// restored in finally so later output is not lost.
		System.setErr(new PrintStream(printed, true));
		try {

			pdf.createTable(2, 1f, 1, 1, 1);
		} finally {

			System.setErr(err);
		}
		assertTrue(printed.toString().contains("DocumentException"), printed.toString());
		// Even after the printed DocumentException, the table accepts two cells with border width
		// 1 and renders them on the page.
		pdf.addCells(PdfCell.createBuilder("Still").build(), PdfCell.createBuilder("there").build());
		assertBorder(Rectangle.BOX, 1, pdf.getTable().getRow(0).getCells()[0]);
		pdf.addTable();
		assertTrue(pages(pdf.getFinishedDocumentBytes())[0].contains("Still there"));
	}

	@Test
	void chunksKeepTheirOwnFontsAndCyrillicText() throws Exception {

		// TITLE gives 12pt bold, SMALL gives 6pt plain, and a chunk with no font given falls back
		// to 9pt.
		Phrase phrase = CommonPdf.createPhrase(new Chunk("Title ", CommonPdf.Font.TITLE),
			new Chunk("small ", CommonPdf.Font.SMALL), new Chunk("Здравей"));
		Font[] fonts = {phrase.getChunks().get(0).getFont(), phrase.getChunks().get(1).getFont(),
			phrase.getChunks().get(2).getFont()};
		assertEquals(12, fonts[0].getSize());
		assertTrue(fonts[0].isBold());
		assertEquals(6, fonts[1].getSize());
		assertFalse(fonts[1].isBold());
		assertEquals(9, fonts[2].getSize());

		CommonPdf pdf = new CommonPdf();
		pdf.createTable(1, 0f, 1);
		// The same chunks placed in a table cell must come back from extraction with the Cyrillic
		// text intact.
		pdf.addCells(PdfCell.createBuilder(new Chunk("Title ", CommonPdf.Font.TITLE), new Chunk("Здравей")).build());
		pdf.addTable();
		assertTrue(pages(pdf.getFinishedDocumentBytes())[0].contains("Title Здравей"));
	}

	@Test
	void orderedListItemsAreNumbered() throws Exception {

		CommonPdf pdf = new CommonPdf();
		// true numbers the items "1." and "2.", while false marks each item with "-".
		pdf.addList(true, 20, new ListItem("Alpha"), new ListItem("Beta"));
		pdf.addList(false, new ListItem("Gamma"));
		assertTrue(pages(pdf.getFinishedDocumentBytes())[0].contains("\n1. Alpha\n2. Beta\n- Gamma\n"));
	}

	@Test
	void imagesAreAddedFromTheClasspathAndAsInstances() throws Exception {

		CommonPdf pdf = new CommonPdf();
		// dot.png is loaded once by classpath name and once as an Image instance, and page one's
		// XObject resources must then hold two image streams.
		pdf.addImage("dot.png", 100, 100);
		pdf.addImage(Image.getInstance(getClass().getClassLoader().getResource("dot.png")));
		PdfReader reader = new PdfReader(pdf.getFinishedDocumentBytes());
		PdfDictionary xobjects = reader.getPageResources(1).getAsDict(PdfName.XOBJECT);
		int images = 0;
		for (PdfName name : xobjects.getKeys()) {

			// Only XObjects whose Subtype is Image are counted, so form XObjects do not raise the
			// count.
			if (PdfName.IMAGE.equals(xobjects.getAsStream(name).get(PdfName.SUBTYPE))) {

				images++;
			}
		}
		assertEquals(2, images);
	}

	@Test
	void valuesAreFormatted() {

		CommonPdf pdf = new CommonPdf();
		// Both values are padded to two decimals, so 1234.5 becomes 1234.50. The currency form
		// also groups thousands with a no-break space and adds the suffix shown; the number form
		// does not group.
		assertEquals("1\u00a0234.50 lv", pdf.formatCurrency(new BigDecimal("1234.5")));
		assertEquals("1234.50", pdf.formatNumber(new BigDecimal("1234.5")));
		// This fixed date and time checks the day.month.year order and a 24-hour clock with
		// seconds, so 14:07:09 stays as it is.
		Date date = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 7, 9).getTime();
		assertEquals("05.03.2024", CommonPdf.formatDate(date));
		assertEquals("05.03.2024 14:07:09", CommonPdf.formatDateTime(date));
	}

	@Test
	void nullAndEmptyInputsGiveBlanks() throws Exception {

		CommonPdf pdf = new CommonPdf();
		// Null numbers format as the empty string, but null dates format as a single space.
		assertEquals("", pdf.formatCurrency(null));
		assertEquals("", pdf.formatNumber(null));
		assertEquals(" ", CommonPdf.formatDate(null));
		assertEquals(" ", CommonPdf.formatDateTime(null));
		// An empty paragraph and zero empty lines add no text, so page one holds only its header
		// and footer, two lines in all.
		pdf.addParagraph();
		pdf.addEmptyLines(0);
		String[] pages = pages(pdf.getFinishedDocumentBytes());
		assertEquals(2, pages[0].split("\n").length, pages[0]);
		assertHeaderAndFooter(pages);
	}
}
