/*
 * Writes two captured pages with page, each an ORIG JPEG plus saved options, adds them to an
 * ImagingJob, and runs FinalizeLoader to build a PDF. It then gives that PDF to PdfParseLoader to
 * render the preview JPEGs. The shadows in @Config replace the native imaging classes under
 * Robolectric, and both loaders run through loadInBackground on the test thread. The PDF is
 * checked as text for its header, its title and each image's /Width and /Height, and the page
 * turned by 90 degrees shows swapped dimensions.
 */
package com.dranotia.imaging.mobile.activities.loaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dranotia.imaging.mobile.activities.MobileImagingParms;
import com.dranotia.imaging.mobile.api.ImageResult;
import com.dranotia.imaging.mobile.api.ImagingJob;
import com.dranotia.imaging.mrc.ShadowJniFuncs;
import com.dranotia.imaging.mrc.ShadowLibMrcLoader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Finalizing two captured pages into one PDF, the second page turned by 90 degrees, and that PDF's
 * pages turned back into preview images.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJniFuncs.class, ShadowLibMrcLoader.class})
public class FinalizeLoaderTest {
    // The temporary root is the base folder for the pages' work folders, the PDF and the previews.
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A page as capture leaves it: ORIG image and saved options in the page's work folder. */
    private ImageResult page(String base, String handle, int rotation) throws Exception {
        // The handle and the "mi" cache folder must match the JSON of the ImageResult returned
        // below, so that the job finds this page's files.
        MobileImagingParms parms = new MobileImagingParms(handle, base, "mi", new JSONObject());
        // A 400x300 white image with a black bar near its top left, so a 90 degree turn shows as
        // 300x400.
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 400, 300);
        g.setColor(Color.BLACK);
        g.fillRect(40, 40, 200, 20);
        ImageIO.write(img, "jpeg", new File(parms.getOrigUri().getPath()));
        parms.setPicRotation(rotation);
        // saveParms must succeed, or the rotation set above would not be stored with the page.
        assertTrue(parms.saveParms());
        return new ImageResult(new JSONObject().put("handle", handle).put("cachedir", "mi").toString());
    }

    @Test
    public void twoPagesBecomeOnePdf() throws Exception {
        String base = tmp.getRoot().getAbsolutePath();
        File out = new File(base, "scan.pdf");
        ImagingJob job = new ImagingJob();
        job.setFormat("pdf");
        job.setPdfTitle("Two pages");
        job.setAbsoluteOutputUri(out.getPath());
        job.addImage(page(base, "p1", 0));
        job.addImage(page(base, "p2", 90));

        FinalizeLoader loader = new FinalizeLoader(RuntimeEnvironment.getApplication(), job.getJob(), base, "h");
        assertTrue(loader.loadInBackground());
        assertEquals(out.getPath(), loader.getOutputPath());

        // ISO-8859-1 maps every byte to one char, so the binary streams survive in the string and
        // the ASCII keys can be matched.
        String pdf = new String(Files.readAllBytes(out.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-"));
        assertTrue(pdf.contains("/Title (Two pages)"));
        // Finds each image's size in file order; for example, the first page gives 400x300 and the
        // second, turned by 90 degrees, gives 300x400.
        Matcher m = Pattern.compile("/Width (\\d+) /Height (\\d+)").matcher(pdf);
        List<String> sizes = new ArrayList<String>();
        while (m.find()) {
            sizes.add(m.group(1) + "x" + m.group(2));
        }
        assertEquals("[400x300, 300x400]", sizes.toString());

        // and its pages come back as preview images
        String[] previews = {new File(base, "preview-1.jpg").getPath(), new File(base, "preview-2.jpg").getPath()};
        ImagingJob parse = new ImagingJob();
        parse.setFormat("jpg");
        parse.setPdfSrcFilename(out.getPath());
        parse.setPdfParseOutputFilenames(previews);
        // The page numbers are paired with the preview file names by position, so page 2 goes to
        // preview-2.jpg.
        parse.setPdfParsePageNums(new int[] {1, 2});
        parse.setEnablePdfParsing(true);
        PdfParseLoader parser = new PdfParseLoader(RuntimeEnvironment.getApplication(), parse.getJob(), base, "h");
        assertTrue(parser.loadInBackground());
        // pdfParseResultRc is expected to be 2, one for each parsed page.
        assertEquals(2, parser.getResultJson().getInt("pdfParseResultRc"));
        BufferedImage second = ImageIO.read(new File(previews[1]));
        // The second preview is taller than it is wide, which shows that the turn was carried into
        // the PDF page.
        assertTrue(second.getHeight() > second.getWidth());
    }
}
