package com.dranotia.imaging.mrc;

import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Prepares the files the native conversion routines read: a temp directory, font files copied out
 * of the app assets, test files, and an xpdf resource file that lists the fonts.
 */
public class PdfResources {

    private static final String mTag = "PdfResources";
    private AssetManager mAm;
    private File mExternalFilesDir;
    /**
     * Static, so lines collected by parseRcAppend are shared by every instance in the process.
     * setupResources clears the list on each call before it walks the assets.
     */
    private static Vector<String> rcAppends = new Vector<String>();

    /**
     * Null until the first setupResources call in the process. Once set, later calls skip the
     * asset copy and do not rewrite the resource file.
     */
    private static Vector<Fontfile> fontfiles = null;

    public static class Resource {
        public String xpdf_res;
        public String tmp_dir;
    }

    private class Fontfile {
        String fontname;
        String fontloc;

        Fontfile(String name, String loc) {
            fontname = name;
            fontloc = loc;
        }
    };

    /**
     * Collects font entries and a font directory, then writes them as an xpdf resource file. Names
     * and locations are kept in two parallel lists that must stay the same length.
     */
    public static class ResourceFileBuilder {

        private class Fontfile {
            String fontname;
            String fontloc;
        };

        private Vector<String> mFontNames = new Vector<String>();
        private Vector<String> mFontLocs = new Vector<String>();



        private String mFontDir = null;

        /**
         * Write the xpdf resource file with the registered fonts, the font
         * directory, the collected append lines and any additional content.
         *
         * @return true if the file was written
         */
        private boolean writeResourceFile(String resFile, String addedcontent) {
            File fout = new File(resFile);
            FileOutputStream fo = null;
            try {
                fo = new FileOutputStream(fout);
                // This fixed header comes first. After it, in order: the font lines, the fontDir
                // line, the append lines, then any extra content.
                fo.write("# set some PostScript options\n       psPaperSize          letter\n       psDuplex             no\n       psLevel              level2\n       psEmbedType1Fonts    yes\n       psEmbedTrueTypeFonts yes\n".getBytes());
                for (int i = 0 ; i < mFontNames.size(); i++) {
                    String text = "fontFile " + mFontNames.get(i) + "\t\t" + mFontLocs.get(i) + "\n";
                    fo.write(text.getBytes());

                }
                // If setFontdir was never called, mFontDir is null and this writes "fontDir null".
                fo.write(("# set the text output options\n       textEncoding UTF-8\n       textEOL      unix\n\n# misc options\n       enableFreeType  yes\n\n# font directory\n" +
                ("fontDir " + mFontDir + "\n")).getBytes());
                // Holds every line read by parseRcAppend since setupResources last cleared the
                // list.
                for (String append: rcAppends) {
                    // Substitute the font directory placeholder
                    append = append.replace("FONTDIR", mFontDir);
                    String text = append + '\n';
                    fo.write(text.getBytes());
                }
                // Null or empty extra content adds nothing, not even a blank line.
                if (addedcontent != null && addedcontent.length() > 0) {
                    fo.write(addedcontent.getBytes());
                    fo.write("\n".getBytes());
                }
                fo.close();
                return true;
            }
            catch (FileNotFoundException e) {
                Log.d("PdfUtils", "Could not open xpdfrc for writing " + resFile);
                return false;
            }
            catch (IOException e) {
                Log.d("PdfUtils", "IO exception writing xpdfrc" + e.toString());
                return false;
            }
            finally {
                if (fo != null) {
                    try {
                        fo.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        /**
         * Add a font file to the resource file
         *
         * @param fontName
         * @param fontLoc
         */
        public void addFontfile(String fontName, String fontLoc) {
            // A null name or location is logged and dropped. Both lists stay unchanged, so the
            // index pairing holds.
            if (fontName != null && fontLoc != null) {
                mFontNames.add(fontName);
                mFontLocs.add(fontLoc);
            } else {
                Log.e("PdfUtils", "Incorrect font file specification");
            }
        }

        /**
         * Set the default font directory
         *
         * @param fontDir
         */
        public void setFontdir(String fontDir) {
            mFontDir = fontDir;
        }
    }

    public static ResourceFileBuilder createResourceFileBuilder() {
        return new ResourceFileBuilder();
    }

    /**
     * Recursively copy an asset folder into the given directory,
     * skipping files that are already readable there.
     */
    private void copyAssetDir(AssetManager am, String subfolder, String source, String toDirectory)
            throws IOException {
        // Example: source "resources.xpdf" and subfolder "a" read assets from "resources.xpdf/a"
        // and write into "<toDirectory>/a".
        String path = source + "/" + subfolder;
        String list[] = am.list(path);

        source = path;
        toDirectory += "/" + subfolder;

        createDirectoryIfNeeded(toDirectory);
        for (String item : list) {
          String[] subfolders = am.list(source + "/" + item);
          // An asset path that lists children is treated as a folder and recursed into. Any other
          // path is copied as a file.
          if (subfolders.length > 0) {
              copyAssetDir(am, item, source, toDirectory);
          } else {
              String subfolderItem = source + "/" + item;
              File toCopyTo = new File(toDirectory + "/" + item);
              // A file already readable at the target is left as it is, so repeated setups do not
              // overwrite earlier copies.
              if (!toCopyTo.canRead()) {
                  Log.d(mTag, "Sub Asset File = [" + subfolderItem + "] to " + toDirectory );
                  writeFileFromAssets(am, toCopyTo, subfolderItem);
              }
          }
        }
    }

    /**
     * Create the folder if it does not exist.
     *
     * @return false if the folder could not be created
     */
    private boolean createDirectoryIfNeeded(String folder) {
        // Any existing path counts as success, without checking that it is a directory.
        boolean result = true;
        File subFile = new File(folder);
        if (!subFile.exists()) {
            boolean createdSuccessfully = subFile.mkdirs();
            if (!createdSuccessfully) {
                Log.d(mTag, "Could not create needed folder " + folder);
                result = false;
            }
        }
        return result;
    }

    /**
     * Read all lines of the given asset into the list of resource file appends.
     */
    private void parseRcAppend(AssetManager am, String rcName) throws IOException {
        // Lines are added exactly as read, with no trimming or filtering, so blank lines are kept
        // too.
        InputStream in = am.open(rcName);
        BufferedReader br = new BufferedReader(new InputStreamReader(in));

        String append = null;

        try {
            do {
                append = br.readLine();
                if (append != null) {
                   rcAppends.add(append);
                }
            } while (append != null);
        } finally {
            br.close();
        }
    }

    /**
     * Copy an asset into the target file.
     */
    private void writeFileFromAssets(AssetManager am, File targetFile, String filename) throws IOException {
        InputStream in = am.open(filename);
        try {
            FileOutputStream out = new FileOutputStream(targetFile);
            try {
                // Copies in chunks of up to 4096 bytes until read returns -1 at end of stream.
                byte[] buf = new byte[4096];

                int len;
                while ((len = in.read(buf)) != -1) {
                   out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Manage resources for the conversion routines.
     * You should always create an instance of this before
     * trying to do any conversions.
     *
     * If the external files directory is null, then
     * the main external storage directory is used.
     *
     * @param externalDir
     * @param am
     */
    public PdfResources(File externalDir, AssetManager am) {
        // Only stores the arguments. Nothing is checked or created until setupResources runs.
        mAm = am;
        mExternalFilesDir = externalDir;
    }

    /**
     * Verify/define needed resources for running pdf routines.
     * Files needed are: temp directory (for writing temp files)
     * and all the necessary font files.  These will be written to
     * "external files" for the app.
     *
     * Returns null on a failure to create the requested
     * resources.  Check Log output for diagnostics.
     *
     * Font files and the resource file are only set up once per process.
     *
     * @param additionalXpdfrcParams Append extra configuration for xpdf.  Must be complete, properly formatted configuration lines.
     * @return Resource struct with needed paths.
     */
    public Resource setupResources(String additionalXpdfrcParams) {
        Resource rcs = new Resource();
        String rscRoot = null;
        // A null directory falls back to the root of primary external storage.
        if (mExternalFilesDir == null) {
            rscRoot = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
        } else {
            rscRoot = mExternalFilesDir.getAbsolutePath();
        }
        // If the resource root is null or too short, then resources not available
        if (rscRoot == null || rscRoot.length() < 3) {
            return null;
        }
        // Make temp dir
        rcs.tmp_dir = rscRoot + "/tmp";
        // All three directories must exist before going on. Any creation failure returns null
        // before the asset walk or the file write.
        if (!createDirectoryIfNeeded(rcs.tmp_dir)) {
            return null;
        }
        // External fonts root
        String fontsroot = rscRoot + "/fonts";
        if (!createDirectoryIfNeeded(fontsroot)) {
            return null;
        }
        // Save pdf test files
        String testRoot = rscRoot + "/test";
        if (!createDirectoryIfNeeded(testRoot)) {
            return null;
        }
        //
        // Create xpdf resource file
        //
        rcs.xpdf_res = rscRoot + "/xpdfrc";
        Log.d(mTag, "verified resources at " + rscRoot);
        // Walk the assets directory, identify fonts, xpdfrc_append files, and test files
        rcAppends.clear();
        // Only the first call in the process copies assets and writes the resource file. Later
        // calls, even from another instance or with different additionalXpdfrcParams, return the
        // same paths and leave the file as it is.
        if (fontfiles == null) {
            // Need to save some info for writing resource file
            fontfiles = new Vector<Fontfile>();
            try {
                String[] files = mAm.list("");
                if (files != null) {
                    for (String filename : files) {
                        // Font and test extensions match case-insensitively. The ".xpdfrc_append"
                        // suffix must match case exactly.
                        if (filename.toLowerCase().endsWith(".ttf") || filename.toLowerCase().endsWith(".otf")) {
                            Log.d(mTag, "Found asset " + filename);
                            File toCopyTo = new File(fontsroot + "/" + filename);
                            if (!toCopyTo.canRead()) {
                                writeFileFromAssets(mAm, toCopyTo, filename);
                            }
                        } else if (filename.endsWith(".xpdfrc_append")) {
                            parseRcAppend(mAm, filename);
                        } else if (filename.toLowerCase().endsWith(".pdf") || filename.toLowerCase().endsWith(".txt")) {
                            Log.d(mTag, "Found asset " + filename);
                            File toCopyTo = new File(testRoot + "/" + filename);
                            if (!toCopyTo.canRead()) {
                                writeFileFromAssets(mAm, toCopyTo, filename);
                            }
                        }
                    }
                }

                // Each subfolder of "resources.xpdf" is copied into the fonts directory under its
                // own folder name.
                String[] dirList = mAm.list("resources.xpdf");
                if (dirList != null) {
                    for (String folder : dirList) {
                        copyAssetDir(mAm, folder, "resources.xpdf", fontsroot);
                    }
                }
            } catch (IOException e) {
                Log.d(mTag, "Could not copy assets " + e.toString());
                fontfiles = null;
                return null;
            }
            // Standard fonts
            fontfiles.add(new Fontfile("Times-Roman", fontsroot + "/tim____s.ttf"));
            fontfiles.add(new Fontfile("Times-Italic", fontsroot + "/timi___s.ttf"));
            fontfiles.add(new Fontfile("Times-Bold", fontsroot + "/timb___s.ttf"));
            fontfiles.add(new Fontfile("Times-BoldItalic", fontsroot + "/timbi__s.ttf"));
            fontfiles.add(new Fontfile("Helvetica", fontsroot + "/hv_____s.ttf"));
            fontfiles.add(new Fontfile("Helvetica-Oblique", fontsroot + "/hvo____s.ttf"));
            fontfiles.add(new Fontfile("Helvetica-Bold", fontsroot + "/hvb____s.ttf"));
            fontfiles.add(new Fontfile("Helvetica-BoldOblique", fontsroot + "/hvbo___s.ttf"));
            fontfiles.add(new Fontfile("Courier", fontsroot + "/cps____s.ttf"));
            fontfiles.add(new Fontfile("Courier-Oblique", fontsroot + "/cpso___s.ttf"));
            fontfiles.add(new Fontfile("Courier-Bold", fontsroot + "/cpsb___s.ttf"));
            fontfiles.add(new Fontfile("Courier-BoldOblique", fontsroot + "/cpsbo__s.ttf"));
            fontfiles.add(new Fontfile("Symbol", fontsroot + "/symps__s.ttf"));
            fontfiles.add(new Fontfile("ZapfDingbats", fontsroot + "/zding__s.ttf"));

            // The builder runs after the asset walk, so the append lines parsed from assets are
            // already in rcAppends when the file is written.
            ResourceFileBuilder rf = createResourceFileBuilder();
            rf.setFontdir(fontsroot);
            for (Fontfile font : fontfiles) {
                rf.addFontfile(font.fontname, font.fontloc);
            }
            if (!rf.writeResourceFile(rcs.xpdf_res, additionalXpdfrcParams)) {
                fontfiles = null;
                return null;
            }
        }
        // Report the paths as setup
        return rcs;
    }
}
