package net.eldatra.protocol;

/**
 * One-byte values held as boxed Byte and compared with equals. The five delimiter values 0x01 to
 * 0x05 are the only ones readUntilDelimiter accepts.
 */
public abstract class ByteTags {

    public static final Byte tagByteA = (byte) 0x21;
    public static final Byte tagByteB = (byte) 0x22;
    public static final Byte tagByteC = (byte) 0x23;
    public static final Byte tagByteD  = (byte) 0x30;
    public static final Byte tagByteE  = (byte) 0x31;
    public static final Byte tagByteF  = (byte) 0x32;
    public static final Byte tagByteG  = (byte) 0x33;
    public static final Byte tagByteH  = (byte) 0x35;
    public static final Byte tagByteI  = (byte) 0x36;
    public static final Byte tagByteJ  = (byte) 0x41;
    public static final Byte tagByteK  = (byte) 0x42;
    public static final Byte tagByteL  = (byte) 0x44;
    public static final Byte tagByteM  = (byte) 0x45;
    public static final Byte tagByteN  = (byte) 0x46;
    public static final Byte tagByteO  = (byte) 0x47;
    public static final Byte tagByteP  = (byte) 0x48;
    public static final Byte tagByteQ  = (byte) 0x49;
    public static final Byte delimiterOne   = (byte) 0x01;
    public static final Byte delimiterTwo   = (byte) 0x02;
    public static final Byte delimiterThree = (byte) 0x03;
    public static final Byte delimiterFour  = (byte) 0x04;
    public static final Byte delimiterFive  = (byte) 0x05;
    /**
     * Unlike the rest of this class, this is a two-byte value.
     */
    public static final Short shortZero = (short) 0x0000;

    /** Value tags under the names the attribute readers and writers use. */
    public static final Byte textTag = tagByteD;
    public static final Byte resolutionTag = tagByteF;
    public static final Byte rangeOfIntegerTag = tagByteG;
    public static final Byte collectionTag = tagByteH;
    public static final Byte charsetTag = tagByteJ;
    public static final Byte keywordTag = tagByteK;
    public static final Byte mimeMediaTypeTag = tagByteM;
    public static final Byte nameTag = tagByteN;
    public static final Byte naturalLanguageTag = tagByteP;
}
