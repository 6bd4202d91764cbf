/*
 * Checks the bytes one ExecPrint call writes to port ttyS2, which hold two receipts. The first
 * receipt must open with line spacing, left alignment and normal size. Each sample text must come
 * in order, right after its own style bytes. Then two barcodes follow in order, and the output
 * ends on the second of exactly two cuts.
 */
package com.galvirix.printerrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrintReceiptModuleTest extends Devices {
    /**
     * ESC/POS cut command (GS V, mode 66), with a zero feed count.
     */
    private static final byte[] GAP_CUT = {29, 'V', 66, 0};

    @Test
    public void twoReceiptsReachThePortEachEndingInItsCut() throws Exception {
        device("ttyS2", "");
        PrintReceiptModule module = hosted(new PrintReceiptModule());
        // The returned value is the argument followed by "-------some".
        assertEquals("abc-------some", module.ParasReturn("abc"));
        module.ExecPrint(null);
        byte[] out = written("ttyS2");
        // Alignment 1 left, 2 centre, 3 right; size 2 double, 3 double width, 4 double height.
        assertTrue(indexOf(out, new byte[]{27, '3', 20, 27, 'a', 0, 29, '!', 0}, 0) == 0);
        int at = 0;
        String[] texts = {"文字居中", "文字居右", "字体放大一倍", "倍宽字体", "倍高字体"};
        byte[][] styles = {{27, 'a', 1, 29, '!', 0}, {27, 'a', 2, 29, '!', 0}, {27, 'a', 0, 29, '!', 0x11},
                {27, 'a', 0, 29, '!', 0x10}, {27, 'a', 0, 29, '!', 0x01}};
        for (int i = 0; i < texts.length; i++) {
            // Searching from the previous text's position also checks that the texts appear in
            // this order.
            at = indexOf(out, texts[i], at);
            // The style must sit right before its text. If "文字居中" is found at p, its six style
            // bytes must start at p-6.
            assertEquals(texts[i], at - styles[i].length, indexOf(out, styles[i], at - styles[i].length));
        }
        int firstCut = indexOf(out, GAP_CUT, at);
        int barcode8 = indexOf(out, new byte[]{29, 'k', 72, 8, '8', 'A', '3', '4', '5', '6', 'A', '8'}, firstCut);
        int barcode9 = indexOf(out, new byte[]{29, 'k', 73, 8, '9', 'A', '3', '4', '5', '6', 'A', '9'}, barcode8);
        assertTrue(firstCut > 0 && barcode8 > firstCut && barcode9 > barcode8);
        // The last cut found must start at out.length-4, so nothing is written after it.
        assertEquals(out.length - GAP_CUT.length, indexOf(out, GAP_CUT, barcode9));
        assertEquals(2, count(out, GAP_CUT));
    }
}
