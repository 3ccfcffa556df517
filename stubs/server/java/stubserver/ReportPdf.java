/*
 * Stands in for the app's server, which cannot be had here: writes the report PDF of a stored audit
 * (header, every answer, comments, photos, action plans) with Apache PDFBox.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import static stubserver.Company.arr;
import static stubserver.Company.num;
import static stubserver.Company.s;

class ReportPdf {
    private static final float MARGIN = 50, LEADING = 1.4f;

    private final PDDocument doc;
    private PDPageContentStream out;
    private float y;

    private ReportPdf(PDDocument doc) {
        this.doc = doc;
    }

    static byte[] write(Company c, Audits.Audit a) {
        try (PDDocument doc = new PDDocument()) {
            ReportPdf pdf = new ReportPdf(doc);
            JsonObject loc = c.location(s(a.body, "locationId"));
            pdf.line(PDType1Font.HELVETICA_BOLD, 16, 0, s(a.body, "auditName"));
            pdf.line(PDType1Font.HELVETICA, 10, 0, "Form: " + c.formName(s(a.body, "formId")));
            pdf.line(PDType1Font.HELVETICA, 10, 0, "Location: " + (loc == null ? "" : s(loc, "locationName") + " (" + s(loc, "locationAbbr") + ")"));
            pdf.line(PDType1Font.HELVETICA, 10, 0, "Audited by: " + c.empName(a.empId));
            pdf.line(PDType1Font.HELVETICA, 10, 0, "Started: " + s(a.body, "auditStartTime") + "   Ended: " + s(a.body, "auditEndTime")
                    + "   Duration: " + c.audits.elapsedSeconds(a) / 60 + " min");
            double score = c.audits.percent(a);
            pdf.line(PDType1Font.HELVETICA, 10, 0, "Score: " + (score < 0 ? "not scored" : (int) score + "%"));
            if (a.reviewAuditId != null) {
                pdf.line(PDType1Font.HELVETICA, 10, 0, "Validation of audit " + a.reviewAuditId);
            }
            if (s(a.body, "comments") != null && !s(a.body, "comments").isEmpty()) {
                pdf.line(PDType1Font.HELVETICA, 10, 0, "Comments: " + s(a.body, "comments"));
            }
            String category = null;
            for (JsonElement e : arr(a.body, "trnFormDetails")) {
                JsonObject q = e.getAsJsonObject();
                if (!String.valueOf(s(q, "categoryID")).equals(category)) {
                    category = String.valueOf(s(q, "categoryID"));
                    JsonObject cat = c.row("MstCategory", "iId", category);
                    pdf.y -= 8;
                    pdf.line(PDType1Font.HELVETICA_BOLD, 12, 0, cat == null ? "Category " + category : s(cat, "categoryName"));
                }
                pdf.question(c, q, "questionId", 0);
            }
            pdf.y -= 8;
            pdf.line(PDType1Font.HELVETICA_BOLD, 12, 0, "Action plans");
            boolean any = false;
            for (Plans.Plan p : c.plans.plans.values()) {
                if (String.valueOf(a.id).equals(p.auditId)) {
                    any = true;
                    pdf.line(PDType1Font.HELVETICA, 10, 0, "- " + p.actionItem + " (" + s(c.status(c.plans.status(p)), "name")
                            + "), responsible: " + (p.resUser == null ? "none" : c.empName(p.resUser))
                            + ", due: " + (p.dueDate == null ? "-" : p.dueDate.substring(0, 10)));
                }
            }
            if (!any) {
                pdf.line(PDType1Font.HELVETICA, 10, 0, "None");
            }
            pdf.out.close();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            doc.save(bytes);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void question(Company c, JsonObject q, String idKey, float indent) throws IOException {
        JsonObject mst = c.row("MstQuestion", "iId", s(q, idKey));
        int type = num(s(q, "questionTypeId"), 0);
        line(PDType1Font.HELVETICA_BOLD, 10, indent, mst == null ? "Question " + s(q, idKey) : s(mst, "questionName"));
        if (type != 8 && type != 9) {
            line(PDType1Font.HELVETICA, 10, indent + 15, "Answer: " + answer(q, type));
        }
        if (s(q, "comments") != null && !s(q, "comments").isEmpty()) {
            line(PDType1Font.HELVETICA_OBLIQUE, 10, indent + 15, "Comment: " + s(q, "comments"));
        }
        if (type != 13 && arr(q, "attachments").size() > 0) {
            line(PDType1Font.HELVETICA, 10, indent + 15, "Photos/videos: " + arr(q, "attachments").size());
        }
        for (JsonElement e : arr(q, "linkedQuestions")) {
            question(c, e.getAsJsonObject(), "linkedQuestionId", indent + 15);
        }
    }

    private static String answer(JsonObject q, int type) {
        if ("true".equals(s(q, "isNA"))) {
            return "N/A";
        }
        if (type == 13) {
            return arr(q, "attachments").size() > 0 ? "Signed" : "Not signed";
        }
        StringBuilder text = new StringBuilder();
        JsonArray answers = arr(q, "answers");
        for (JsonElement e : answers) {
            String value = s(e.getAsJsonObject(), "answer");
            if (value != null) {
                text.append(text.length() > 0 ? ", " : "").append(value);
            }
        }
        if (text.length() == 0) {
            return "Not answered";
        }
        return text + (type == 26 ? " s" : type == 30 && s(q, "unit") != null ? " " + s(q, "unit") : "");
    }

    /** Writes one paragraph, wrapped to the page width, starting a new page when the page is full. */
    private void line(PDFont font, float size, float indent, String text) throws IOException {
        StringBuilder clean = new StringBuilder();
        for (char ch : String.valueOf(text).replaceAll("\\s", " ").toCharArray()) {
            try {
                font.encode(String.valueOf(ch));
                clean.append(ch);
            } catch (IllegalArgumentException e) {
                clean.append('?');
            }
        }
        float width = PDRectangle.A4.getWidth() - 2 * MARGIN - indent;
        String rest = clean.toString();
        while (!rest.isEmpty()) {
            int end = rest.length();
            while (end > 1 && font.getStringWidth(rest.substring(0, end)) / 1000 * size > width) {
                int space = rest.lastIndexOf(' ', end - 1);
                end = space > 0 ? space : end - 1;
            }
            if (out == null || y < MARGIN + size) {
                if (out != null) {
                    out.close();
                }
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                out = new PDPageContentStream(doc, page);
                y = PDRectangle.A4.getHeight() - MARGIN;
            }
            y -= size * LEADING;
            out.beginText();
            out.setFont(font, size);
            out.newLineAtOffset(MARGIN + indent, y);
            out.showText(rest.substring(0, end));
            out.endText();
            rest = rest.substring(end).trim();
        }
    }
}
