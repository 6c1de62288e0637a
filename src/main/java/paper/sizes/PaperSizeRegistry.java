/*
 * Builds an ordered table of twenty paper sizes and maps size keywords both to positions in it and
 * to display labels. getPaperSizeIndex turns a keyword into a list position that getPaperSize then
 * reads, so the switch values must follow the order of the add calls in initPaperSizes; moving one
 * entry shifts every later size. getPaperSizeLabel is static and separate, turning the same
 * keywords into localized text from Android string resources.
 */
package paper.sizes;

import android.content.Context;
import android.content.res.Resources;

import app.print.ids.StringIds;

import java.util.ArrayList;

public class PaperSizeRegistry {
    /**
     * List position is the lookup key, 0 through 19.
     */
    private ArrayList<PaperSize> paperSizes;

    public PaperSizeRegistry() {
        initPaperSizes();
    }

    /**
     * Dimensions are width then height in millimetres, each with resolution 100.
     */
    private void initPaperSizes() {
        paperSizes = new ArrayList<PaperSize>();
        // LETTER
        paperSizes.add(new PaperSize(0, 216.0f, 279.0f, 100));
        // LEGAL
        paperSizes.add(new PaperSize(1, 216.0f, 356.0f, 100));
        // A3
        paperSizes.add(new PaperSize(2, 297.0f, 420.0f, 100));
        // A4
        paperSizes.add(new PaperSize(3, 210.0f, 297.0f, 100));
        // A5
        paperSizes.add(new PaperSize(4, 154.0f, 210.0f, 100));
        // DL
        paperSizes.add(new PaperSize(5, 110.0f, 220.0f, 100));
        // TABLOID
        paperSizes.add(new PaperSize(6, 280.0f, 432.0f, 100));
        // LEDGER
        paperSizes.add(new PaperSize(7, 432.0f, 280.0f, 100));
        // STATEMENT
        paperSizes.add(new PaperSize(8, 138.0f, 216.0f, 100));
        // EXECUTIVE
        paperSizes.add(new PaperSize(9, 191.0f, 254.0f, 100));
        // FOLIO
        paperSizes.add(new PaperSize(10, 216.0f, 331.0f, 100));
        // QUARTO
        paperSizes.add(new PaperSize(11, 215.0f, 275.0f, 100));
        // MONARCH
        paperSizes.add(new PaperSize(12, 99.0f, 191.0f, 100));
        // COM9
        paperSizes.add(new PaperSize(13, 99.0f, 226.0f, 100));
        // COM10
        paperSizes.add(new PaperSize(14, 105.0f, 241.0f, 100));
        // B5
        paperSizes.add(new PaperSize(15, 176.0f, 249.0f, 100));
        // C5
        paperSizes.add(new PaperSize(16, 162.0f, 229.0f, 100));
        // JIS B5
        paperSizes.add(new PaperSize(17, 175.0f, 249.0f, 100));
        // JIS B4
        paperSizes.add(new PaperSize(18, 257.0f, 364.0f, 100));
        // 12x18
        paperSizes.add(new PaperSize(19, 304.8f, 457.2f, 100));
    }

    /**
     * The argument is a list position, normally from getPaperSizeIndex; anything outside 0–19
     * makes ArrayList.get throw IndexOutOfBoundsException.
     */
    public PaperSize getPaperSize(int name) {
        return this.paperSizes.get(name);
    }

    public int getPaperSizeIndex(String name) {
        // A switch on a null String throws NullPointerException, so null is swapped for a value
        // that matches no case and ends at the default.
        if (name == null) {
            name = "";
        }
        // Matching is exact and case-sensitive, so "a4" or "JIS B5" also lands on 0; OTHERENVELOPE
        // and CUSTOM have labels below but no case here, so they resolve to the LETTER entry too.
        switch (name) {
            case "LEGAL":
                return 1;
            case "A3":
                return 2;
            case "A4":
                return 3;
            case "A5":
                return 4;
            case "DL":
                return 5;
            case "TABLOID":
                return 6;
            case "LEDGER":
                return 7;
            case "STATEMENT":
                return 8;
            case "EXECUTIVE":
                return 9;
            // Both keywords share position 10 and so the same 216 × 331 mm size, although
            // getPaperSizeLabel gives them different labels.
            case "FOLIO":
            case "OFICIO":
                return 10;
            case "QUARTO":
                return 11;
            case "MONARCH":
                return 12;
            case "COM9":
                return 13;
            case "COM10":
                return 14;
            case "B5":
                return 15;
            case "C5":
                return 16;
            case "JISB5":
                return 17;
            case "JISB4":
                return 18;
            case "TWELVEBYEIGHTEEN":
                return 19;
            // LETTER and every keyword without a case map to index 0.
            case "LETTER":
            default:
                return 0;
        }
    }

    /**
     * Maps a paper size keyword to its localized label; unknown keywords are returned unchanged.
     */
    public static String getPaperSizeLabel(Context context, String type) {
        // type must not be null, since equals is called on it before any match; context is used
        // only for its Resources.
        Resources r = context.getResources();
        // Each keyword is tested in turn with exact, case-sensitive equals, and at most one branch
        // runs.
        if (type.equals("LETTER")) {
            type = r.getString(StringIds.paper_size_letter);
        } else if (type.equals("LEGAL")) {
            type = r.getString(StringIds.paper_size_legal);
        } else if (type.equals("A3")) {
            type = r.getString(StringIds.paper_size_a3);
        } else if (type.equals("A4")) {
            type = r.getString(StringIds.paper_size_a4);
        } else if (type.equals("A5")) {
            type = r.getString(StringIds.paper_size_a5);
        } else if (type.equals("DL")) {
            type = r.getString(StringIds.paper_size_envelope_dl);
        } else if (type.equals("TABLOID")) {
            type = r.getString(StringIds.paper_size_tabloid);
        } else if (type.equals("LEDGER")) {
            type = r.getString(StringIds.paper_size_ledger);
        } else if (type.equals("STATEMENT")) {
            type = r.getString(StringIds.paper_size_statement);
        } else if (type.equals("EXECUTIVE")) {
            type = r.getString(StringIds.paper_size_executive);
        } else if (type.equals("FOLIO")) {
            type = r.getString(StringIds.paper_size_folio);
        } else if (type.equals("OFICIO")) {
            type = r.getString(StringIds.paper_size_oficio);
        } else if (type.equals("QUARTO")) {
            type = r.getString(StringIds.paper_size_quarto);
        } else if (type.equals("MONARCH")) {
            type = r.getString(StringIds.paper_size_monarch);
        } else if (type.equals("COM9")) {
            type = r.getString(StringIds.paper_size_envelope_9);
        } else if (type.equals("COM10")) {
            type = r.getString(StringIds.paper_size_envelope_10);
        } else if (type.equals("B5")) {
            type = r.getString(StringIds.paper_size_envelope_b5);
        } else if (type.equals("C5")) {
            type = r.getString(StringIds.paper_size_envelope_c5);
        } else if (type.equals("JISB5")) {
            type = r.getString(StringIds.paper_size_jisb5);
        } else if (type.equals("JISB4")) {
            type = r.getString(StringIds.paper_size_jisb4);
        } else if (type.equals("TWELVEBYEIGHTEEN")) {
            type = r.getString(StringIds.paper_size_12x18);
        } else if (type.equals("OTHERENVELOPE")) {
            type = r.getString(StringIds.paper_size_envelope_other);
        } else if (type.equals("CUSTOM")) {
            type = r.getString(StringIds.paper_size_universal);
        }
        return type;
    }

}
