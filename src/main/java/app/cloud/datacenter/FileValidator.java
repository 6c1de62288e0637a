/*
 * Guesses a stream's file type from its leading bytes by comparing them with per-format byte
 * signatures built once in the constructor. validate wraps the input in a BufferedInputStream when
 * needed, then detect marks the stream and calls matchSignatures once per format. Each of those
 * calls resets to the mark and reads from the start, so every check sees the same bytes. detect
 * picks one result by a fixed priority and stores the extension, the MIME type and a validated
 * flag in instance fields, which stay on the shared singleton until the next detection.
 */
package app.cloud.datacenter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FileValidator {
    /**
     * Created lazily by getInstance and shared by all callers, so the fields below hold the
     * outcome of whichever validate call ran last.
     */
    private static FileValidator instance;
    private String extension;
    private String mimeType;
    private Boolean validated;
    private final String tag = "FileValidator";
    /**
     * detect takes extensions from this array by index (0, 3, 4, 5, 7, 10), so reordering or
     * inserting entries changes which extension each format reports.
     */
    private final String[] knownExtensions = {"jpg", "jpeg", "txt", "png", "pdf", "tif", "tiff", "bmp", "html", "htm", "gif"};
    private String[] imageExtensions = {"jpg", "jpeg", "png", "pdf", "bmp", "gif"};
    private ArrayList<Signature> jpegSignatures;
    private ArrayList<Signature> gifSignatures;
    private ArrayList<Signature> tiffBeSignatures;
    private ArrayList<Signature> tiffLeSignatures;
    private ArrayList<Signature> pngSignatures;
    private ArrayList<Signature> bmpSignatures;
    private ArrayList<Signature> pdfSignatures;
    private ArrayList<Signature> utf16LeSignatures;
    private ArrayList<Signature> utf16BeSignatures;
    private ArrayList<Signature> textSignatures;

    /**
     * Tells matchSignatures how to treat one Signature: compare the byte at a fixed offset, take
     * no action, or scan the first bytes for the signature's value.
     */
    public enum ByteCheck {
        UseSuppliedAddress,
        TraverseToAddress,
        CheckForNullFirst512Bytes
    }

    /**
     * One expected byte at an offset from the stream start, checked according to mode; a format
     * matches only if each of its signatures passes.
     */
    private class Signature {
        public String signatureName;
        public long offset;
        public byte value;
        public ByteCheck mode;

        public Signature() {
        }

        public Signature(String signatureName, long offset, byte value, ByteCheck mode) {
            this.signatureName = signatureName;
            this.offset = offset;
            this.value = value;
            this.mode = mode;
        }
    }

    ;

    private FileValidator() {
        extension = "";
        mimeType = "";
        jpegSignatures = new ArrayList<Signature>();
        gifSignatures = new ArrayList<Signature>();
        tiffBeSignatures = new ArrayList<Signature>();
        tiffLeSignatures = new ArrayList<Signature>();
        pngSignatures = new ArrayList<Signature>();
        bmpSignatures = new ArrayList<Signature>();
        pdfSignatures = new ArrayList<Signature>();
        utf16LeSignatures = new ArrayList<Signature>();
        utf16BeSignatures = new ArrayList<Signature>();
        textSignatures = new ArrayList<Signature>();
        initSignatures();
    }

    /**
     * Builds the instance on the first call; later calls return the same object with its signature
     * lists and its last results.
     */
    public static FileValidator getInstance() {
        if (instance == null)
            instance = new FileValidator();

        return instance;
    }

    private void initBmpSignatures() {
        //first byte BM
        bmpSignatures.add(new Signature("SOIBmp1stByte", 0, (byte) 0x42, ByteCheck.UseSuppliedAddress));
        //second  byte BM
        bmpSignatures.add(new Signature("SOIBmp2ndByte", 1, (byte) 0x4D, ByteCheck.UseSuppliedAddress));

    }

    private void initGifSignatures() {
        //first byte GIF = 'G'
        gifSignatures.add(new Signature("SOIGif1stByte", 0, (byte) 0x47, ByteCheck.UseSuppliedAddress));
        //second byte GIF = 'I'
        gifSignatures.add(new Signature("SOIGif2ndByte", 1, (byte) 0x49, ByteCheck.UseSuppliedAddress));
        //third byte GIF ='F'
        gifSignatures.add(new Signature("SOIGif3rdByte", 2, (byte) 0x46, ByteCheck.UseSuppliedAddress));
        //fourth byte GIF = '8'
        gifSignatures.add(new Signature("SOIGif4thByte", 3, (byte) 0x38, ByteCheck.UseSuppliedAddress));
    }

    private void initJpegSignatures() {
        // JPEG files start with FF D8.
        jpegSignatures.add(new Signature("SOIJpeg1stByte", 0, (byte) 0xFF, ByteCheck.UseSuppliedAddress));
        jpegSignatures.add(new Signature("SOIJpeg2ndByte", 1, (byte) 0xD8, ByteCheck.UseSuppliedAddress));

    }

    private void initPdfSignatures() {
        //first byte %
        pdfSignatures.add(new Signature("SOFPdf1stByte", 0, (byte) 0x25, ByteCheck.UseSuppliedAddress));
        pdfSignatures.add(new Signature("SOFPdf2ndByte", 1, (byte) 0x50, ByteCheck.UseSuppliedAddress));
        pdfSignatures.add(new Signature("SOFPdf3rdByte", 2, (byte) 0x44, ByteCheck.UseSuppliedAddress));
        pdfSignatures.add(new Signature("SOFPdf4thByte", 3, (byte) 0x46, ByteCheck.UseSuppliedAddress));

    }

    private void initPngSignatures() {
        // first byte 0x89
        pngSignatures.add(new Signature("SOIPng1stByte", 0, (byte) 0x89, ByteCheck.UseSuppliedAddress));
        pngSignatures.add(new Signature("SOIPng2ndByte", 1, (byte) 0x50, ByteCheck.UseSuppliedAddress));
        pngSignatures.add(new Signature("SOIPng3rdByte", 2, (byte) 0x4E, ByteCheck.UseSuppliedAddress));
        pngSignatures.add(new Signature("SOIPng4thByte", 3, (byte) 0x47, ByteCheck.UseSuppliedAddress));
    }

    private void initUtf16BeSignatures() {
        //first byte FE
        utf16BeSignatures.add(new Signature("SOIUTF16LittleEndian", 0, (byte) 0xFE, ByteCheck.UseSuppliedAddress));
        //second byte FF
        utf16BeSignatures.add(new Signature("SOIUTF16LittleEndian", 1, (byte) 0xFF, ByteCheck.UseSuppliedAddress));
    }

    private void initUtf16LeSignatures() {
        //first byte FF
        utf16LeSignatures.add(new Signature("SOIUTF16LittleEndian", 0, (byte) 0xFF, ByteCheck.UseSuppliedAddress));
        //second byte FE
        utf16LeSignatures.add(new Signature("SOIUTF16LittleEndian", 1, (byte) 0xFE, ByteCheck.UseSuppliedAddress));
    }

    private void initTextSignatures() {
        //If no null is found in the first 512 bytes of the stream, then declare as text
        textSignatures.add(new Signature("IfNoNullFoundItIsAText", 0, (byte) 0x0, ByteCheck.CheckForNullFirst512Bytes));
    }

    private void initTiffLeSignatures() {
        // first byte I
        tiffLeSignatures.add(new Signature("SOITif1stByte", 0, (byte) 0x49, ByteCheck.UseSuppliedAddress));
        tiffLeSignatures.add(new Signature("SOITif2ndByte", 1, (byte) 0x49, ByteCheck.UseSuppliedAddress));
        tiffLeSignatures.add(new Signature("SOITif3rdByte", 2, (byte) 0x2A, ByteCheck.UseSuppliedAddress));

    }

    private void initTiffBeSignatures() {
        // first byte M
        tiffBeSignatures.add(new Signature("SOITIF1stByte", 0, (byte) 0x4D, ByteCheck.UseSuppliedAddress));
        tiffBeSignatures.add(new Signature("SOITIF2ndByte", 1, (byte) 0x4D, ByteCheck.UseSuppliedAddress));
        tiffBeSignatures.add(new Signature("SOITIF3rdByte", 2, (byte) 0x0, ByteCheck.UseSuppliedAddress));

    }

    private Boolean detect(InputStream stream) {
        Boolean jpegFound = false;
        Boolean gifFound = false;
        Boolean bmpFound = false;
        Boolean pngFound = false;
        Boolean tiffLeFound = false;
        Boolean tiffBeFound = false;
        Boolean pdfFound = false;
        Boolean utf16BeFound = false;
        Boolean utf16LeFound = false;
        Boolean textFound = false;

        // The 1024-byte read limit covers the longest check, the text scan of at most 513 bytes,
        // so each later reset inside matchSignatures returns to this start position.
        stream.mark(1024);
        jpegFound = matchSignatures(stream, jpegSignatures);
        gifFound = matchSignatures(stream, gifSignatures);
        pngFound = matchSignatures(stream, pngSignatures);
        bmpFound = matchSignatures(stream, bmpSignatures);
        tiffLeFound = matchSignatures(stream, tiffLeSignatures);
        tiffBeFound = matchSignatures(stream, tiffBeSignatures);
        pdfFound = matchSignatures(stream, pdfSignatures);
        utf16LeFound= matchSignatures(stream, utf16LeSignatures);
        utf16BeFound= matchSignatures(stream, utf16BeSignatures);
        textFound=matchSignatures(stream,textSignatures);

        // Priority when several formats match: jpeg, gif, png, bmp, tiffLe, tiffBe, pdf, plain
        // text, then the two UTF-16 lists. If nothing matches, extension and mimeType are not
        // assigned and keep their earlier values.
        if (jpegFound) {
            extension = knownExtensions[0];
            mimeType = "image/jpeg";
        } else if (gifFound) {
            extension = knownExtensions[10];
            mimeType = "image/gif";
        } else if (pngFound) {
            extension = knownExtensions[3];
            mimeType = "image/png";
        } else if (bmpFound) {
            extension = knownExtensions[7];
            mimeType = "image/bmp";
        } else if (tiffLeFound) {
            extension = knownExtensions[5];
            mimeType = "image/tiff";
        } else if (tiffBeFound) {
            extension = knownExtensions[5];
            mimeType = "image/tiff";
        } else if (pdfFound) {
            extension = knownExtensions[4];
            mimeType = "application/pdf";
        } else if (textFound) {
            // A stream with no zero byte in its first 513 bytes lands here before the UTF-16
            // checks, even if it also starts with one of their markers. Both paths give the same
            // extension and MIME type.
            extension = "txt";
            mimeType = "text/plain";
        } else if (utf16BeFound) {
            extension = "txt";
            mimeType = "text/plain";
        } else if (utf16LeFound) {
            extension = "txt";
            mimeType = "text/plain";
        }

        // True when any format matched, text included; this is the value validate returns.
        Boolean result = jpegFound || gifFound || pngFound || bmpFound || tiffLeFound || tiffBeFound || textFound|| pdfFound|| utf16BeFound|| utf16LeFound;
        Boolean detect = false;
        if (!result) {
            detect = false;
        } else {
            detect = true;
        }
        // validated is narrower than the return value: the tiff and text formats make detect
        // return true but leave it false.
        setValidated(jpegFound || gifFound || pngFound || bmpFound || pdfFound);

        return detect;
    }

    private void initSignatures() {
        //initialize all signatures
        initJpegSignatures();
        initGifSignatures();
        initBmpSignatures();
        initTiffLeSignatures();
        initTiffBeSignatures();
        initPngSignatures();
        initTextSignatures();
        initPdfSignatures();
        initUtf16LeSignatures();
        initUtf16BeSignatures();
    }

    //returns true if the stream matches any known file signature, text included
    public Boolean validate(InputStream inputStream) throws IOException {
        Boolean detect = false;
        // detect and matchSignatures rely on mark and reset, which BufferedInputStream supports.
        if (!(inputStream instanceof BufferedInputStream)) {
            inputStream = new BufferedInputStream(inputStream);
        }
        detect = detect(inputStream);

        try {
            // Rewinds to the mark set in detect; a failed reset is only printed, and the detection
            // result is still returned.
            inputStream.reset();
        } catch (IOException e) {
            System.out.print("fail to reset");
        }

        return detect;
    }

    //true if the signature is an image or a pdf, false otherwise
    private void setValidated(Boolean validate) {
        this.validated = validate;
    }

    /**
     * Returns true unless a check fails, so an empty list would count as a match. bytesRead counts
     * the bytes consumed since the reset, so each UseSuppliedAddress entry can skip forward to its
     * offset.
     */
    private Boolean matchSignatures(InputStream stream, ArrayList signatures) {
        Boolean result = true;
        byte[] buf = new byte[1];
        long bytesRead = 0;
        long temp = 0;
        try {
            stream.reset();
        } catch (IOException e) {
            System.out.println("Error" + e.getMessage());
        }
        // Setting i to signatures.size() in the branches below ends this loop at the first failed
        // check.
        for (int i = 0; i < signatures.size(); i++) {
            Signature signature = new Signature();
            signature = (Signature) signatures.get(i);
            switch (signature.mode) {
                case UseSuppliedAddress:
                    System.out.print("UseSuppliedAddress");
                    try {
                        temp = 0;
                        // The skip distance is the gap between the current position and the
                        // entry's offset. For the consecutive offsets 0, 1, 2 and 3 used here it
                        // is 0 each time: after reading offset 0, bytesRead is 1 and the next
                        // offset is 1.
                        if (signature.offset != bytesRead) {
                            temp = signature.offset - bytesRead;
                        }
                        bytesRead += stream.skip(temp);
                        stream.read(buf, 0, 1);
                        bytesRead += 1;
                        // Java bytes are signed, so the byte just read and the expected value are
                        // compared as signed numbers; the (byte) casts in the init methods make
                        // values such as 0xFF comparable this way.
                        if (buf[0] != signature.value) {
                            result = false;
                            i = signatures.size();
                        }
                    } catch (IOException e) {
                        System.out.println("Validation Fail:" + e.getMessage());
                        result = false;
                        i = signatures.size();
                    }

                    break;
                case TraverseToAddress:
                    System.out.print("TraverseToAddress");
                    break;
                case CheckForNullFirst512Bytes:
                    // j runs from 0 to 512 inclusive, so up to 513 bytes are read. At end of
                    // stream read returns -1, and the cast turns that into a non-zero byte, so a
                    // short stream with no zero byte passes as text.
                    for (int j = 0; j <= 512; j++) {
                        try {
                            buf[0] = (byte) stream.read();
                        } catch (IOException e) {
                            System.out.print("EndOfFileRead");

                        }
                        // This break leaves only the inner scan; the outer loop then goes on, and
                        // the text list holds a single entry.
                        if (signature.value == buf[0]) {
                            result = false;
                            break;
                        }

                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * The extension without a dot, such as "jpg", as set by the most recent detection that
     * matched; it is empty before any match.
     */
    public String getExtension() {
        return extension;
    }

}
