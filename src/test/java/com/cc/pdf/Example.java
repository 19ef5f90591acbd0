/*
 * Builds a one-page sales report and writes the finished bytes to the path given as the first
 * argument. The report has a centred title, a blank line, and then a three-column table. Its first
 * row is shaded and bold, and it is followed by one data row whose figures are right-aligned, the
 * revenue formatted with formatCurrency.
 */
package com.cc.pdf;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Writes a short report to the file named by the first argument.
 */
public class Example {

	public static void main(String[] args) throws Exception {

		CommonPdf pdf = new CommonPdf();
		pdf.addParagraph(CommonPdf.Alignment.CENTER, Row.createBuilder("Quarterly sales").build());
		pdf.addEmptyLines(1);

		// Three columns with border 0.5 and widths 2:1:1, so the product column takes half the
		// table width.
		pdf.createTable(1, 3, 0.5f, 2, 1, 1);
		pdf.addCells(BGCOLORS.LIGHT_GRAY,
			PdfCell.createBuilder("Product").font(CommonPdf.Font.BOLD).build(),
			PdfCell.createBuilder("Units").font(CommonPdf.Font.BOLD).build(),
			PdfCell.createBuilder("Revenue").font(CommonPdf.Font.BOLD).build());
		pdf.addCells(
			PdfCell.createBuilder("Paper").build(),
			PdfCell.createBuilder("120").alignment(CommonPdf.Alignment.RIGHT).build(),
			PdfCell.createBuilder(pdf.formatCurrency(new BigDecimal("1234.5"))).alignment(CommonPdf.Alignment.RIGHT).build());
		pdf.addTable();

		Files.write(Paths.get(args[0]), pdf.getFinishedDocumentBytes());
	}
}
