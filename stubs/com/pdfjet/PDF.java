/*
 * Stands in for the PDFjet library's com.pdfjet.PDF, which no registry serves: a PDF document
 * written to an output stream. Images go out as soon as they are made, each page when the next one
 * is added, and the page tree, cross-reference table and trailer on flush.
 */
package com.pdfjet;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PDF {
    private final OutputStream out;
    private long position;
    // Byte offset of each object; objects 1 (catalog) and 2 (page tree) are written on flush.
    private final List<Long> offsets = new ArrayList<>();
    private final List<Integer> pages = new ArrayList<>();
    private Page current;

    public PDF(OutputStream outputStream) throws Exception {
        out = outputStream;
        offsets.add(0L);
        offsets.add(0L);
        write("%PDF-1.4\n");
        write(new byte[]{'%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n'});
    }

    public void flush() throws Exception {
        endPage();
        beginObject(1);
        write("<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        StringBuilder kids = new StringBuilder();
        for (int page : pages) kids.append(page).append(" 0 R ");
        beginObject(2);
        write("<< /Type /Pages /Kids [ " + kids + "] /Count " + pages.size() + " >>\nendobj\n");
        long xref = position;
        StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (long offset : offsets) table.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        write(table.toString());
        write("trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        out.flush();
    }

    void addPage(Page page) throws IOException {
        endPage();
        current = page;
    }

    /** Writes a JPEG as an image XObject and returns its object number. */
    int addImage(byte[] jpeg, int width, int height, int components) throws IOException {
        int n = beginObject(0);
        String space = components == 1 ? "/DeviceGray" : components == 4 ? "/DeviceCMYK /Decode [1 0 1 0 1 0 1 0]" : "/DeviceRGB";
        write("<< /Type /XObject /Subtype /Image /Width " + width + " /Height " + height
                + " /ColorSpace " + space + " /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.length + " >>\nstream\n");
        write(jpeg);
        write("\nendstream\nendobj\n");
        return n;
    }

    private void endPage() throws IOException {
        if (current == null) return;
        byte[] content = current.content.toString().getBytes(StandardCharsets.US_ASCII);
        int contents = beginObject(0);
        write("<< /Length " + content.length + " >>\nstream\n");
        write(content);
        write("\nendstream\nendobj\n");
        StringBuilder images = new StringBuilder();
        for (int image : current.images) images.append("/Im").append(image).append(' ').append(image).append(" 0 R ");
        int page = beginObject(0);
        write("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + number(current.getWidth()) + " " + number(current.getHeight())
                + "] /Resources << /XObject << " + images + ">> >> /Contents " + contents + " 0 R >>\nendobj\n");
        pages.add(page);
        current = null;
    }

    /** Starts object n, or a new object when n is 0, and returns its number. */
    private int beginObject(int n) throws IOException {
        if (n == 0) {
            offsets.add(position);
            n = offsets.size();
        } else {
            offsets.set(n - 1, position);
        }
        write(n + " 0 obj\n");
        return n;
    }

    private void write(String s) throws IOException {
        write(s.getBytes(StandardCharsets.US_ASCII));
    }

    private void write(byte[] b) throws IOException {
        out.write(b);
        position += b.length;
    }

    static String number(float value) {
        return BigDecimal.valueOf(Math.round(value * 100.0), 2).stripTrailingZeros().toPlainString();
    }
}
