/*
 * Holds the one-byte tag values used when reading an IPP message: value tags that identify an
 * attribute's type, and delimiter tags that open a group of attributes or end them. StreamReader
 * compares stream bytes against these boxed Byte constants with equals.
 */
package net.eldatra.protocol;

public abstract class ByteTags {

    public static final Byte integerTag = (byte) 0x21;
    public static final Byte booleanTag = (byte) 0x22;
    public static final Byte enumTag = (byte) 0x23;
    public static final Byte octetStringTag = (byte) 0x30;
    public static final Byte dateTimeTag = (byte) 0x31;
    public static final Byte resolutionTag = (byte) 0x32;
    public static final Byte rangeOfIntegerTag = (byte) 0x33;
    public static final Byte textWithLanguageTag = (byte) 0x35;
    public static final Byte nameWithLanguageTag = (byte) 0x36;
    public static final Byte textWithoutLanguageTag = (byte) 0x41;
    public static final Byte nameWithoutLanguageTag = (byte) 0x42;
    public static final Byte keywordTag = (byte) 0x44;
    public static final Byte uriTag = (byte) 0x45;
    public static final Byte uriSchemeTag = (byte) 0x46;
    public static final Byte charsetTag = (byte) 0x47;
    public static final Byte naturalLanguageTag = (byte) 0x48;
    public static final Byte mimeMediaTypeTag = (byte) 0x49;
    /**
     * The five delimiter tags, 0x01 to 0x05, sit below every value tag above, which start at 0x21.
     */
    public static final Byte operationAttributesTag = (byte) 0x01;
    public static final Byte jobAttributesTag = (byte) 0x02;
    public static final Byte endOfAttributesTag = (byte) 0x03;
    public static final Byte printerAttributesTag = (byte) 0x04;
    public static final Byte unsupportedAttributesTag = (byte) 0x05;
    /**
     * A two-byte zero, boxed as a Short rather than a Byte.
     */
    public static final Short shortZero = (short) 0x0000;
}
