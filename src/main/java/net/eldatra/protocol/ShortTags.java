package net.eldatra.protocol;

/**
 * Two-byte values held as boxed Short, so compare them with equals. Autoboxed Short objects are
 * shared only from -128 to 127, so == happens to work for small 0x00xx values but is not reliable
 * for 0x0100 and up.
 */
public abstract class ShortTags {

    /**
     * Under StreamReader.isStandardCode only the 0x00xx values here count as standard. 0x0100,
     * 0x0101 and the 0x04xx and 0x05xx groups all have bits set under the 0xf00 mask.
     */
    public static final Short tagShortA = (short) 0x0100;
    public static final Short tagShortB = (short) 0x0101;
    /**
     * tagShortC, tagShortI, tagShortK and tagShortL are the codes ResponseFactory turns into
     * responses.
     */
    public static final Short tagShortC = (short) 0x0002;
    public static final Short tagShortD = (short) 0x0003;
    public static final Short tagShortE = (short) 0x0004;
    public static final Short tagShortF = (short) 0x0005;
    public static final Short tagShortG = (short) 0x0006;
    public static final Short tagShortH = (short) 0x0007;
    public static final Short tagShortI = (short) 0x0008;
    public static final Short tagShortJ = (short) 0x0009;
    public static final Short tagShortK = (short) 0x000a;
    public static final Short tagShortL = (short) 0x000b;
    public static final Short tagShortM = (short) 0x000c;
    public static final Short tagShortN = (short) 0x000d;
    public static final Short tagShortO = (short) 0x000e;
    public static final Short tagShortP = (short) 0x0010;
    public static final Short tagShortQ = (short) 0x0011;
    public static final Short tagShortR = (short) 0x0012;
    public static final Short tagShortS = (short) 0x0013;
    public static final Short tagShortT = (short) 0x0014;
    public static final Short tagShortU = (short) 0x0015;
    public static final Short tagShortV = (short) 0x0016;
    public static final Short tagShortW = (short) 0x0017;
    public static final Short tagShortX = (short) 0x0018;
    public static final Short tagShortY = (short) 0x0019;
    public static final Short tagShortZ = (short) 0x001a;
    public static final Short tagShortCapA = (short) 0x001b;
    public static final Short tagShortCapB = (short) 0x001c;
    public static final Short tagShortCapC = (short) 0x001d;
    public static final Short tagShortCapD = (short) 0x0022;
    public static final Short tagShortCapE = (short) 0x0023;
    public static final Short tagShortCapF = (short) 0x0024;
    public static final Short tagShortCapG = (short) 0x0025;
    public static final Short tagShortCapH = (short) 0x0026;
    public static final Short tagShortCapI = (short) 0x0027;
    public static final Short tagShortCapJ = (short) 0x0028;
    public static final Short tagShortCapK = (short) 0x0029;
    public static final Short tagShortCapL = (short) 0x002a;
    public static final Short tagShortCapM = (short) 0x002b;
    public static final Short tagShortCapN = (short) 0x002c;
    public static final Short tagShortCapO = (short) 0x002d;
    public static final Short tagShortCapP = (short) 0x002e;
    public static final Short tagShortCapQ = (short) 0x002f;
    public static final Short tagShortCapR = (short) 0x0030;
    public static final Short tagShortCapS = (short) 0x0031;
    public static final Short tagShortCapT = (short) 0x0033;
    public static final Short tagShortCapU = (short) 0x0034;
    public static final Short tagShortCapV = (short) 0x0035;
    public static final Short tagShortCapW = (short) 0x0036;
    public static final Short tagShortCapX = (short) 0x0037;
    /**
     * These two restart at 0x0000 and 0x0001 instead of continuing the 0x00xx run. They do not
     * equal tagShortA and tagShortB, which are 0x0100 and 0x0101.
     */
    public static final Short tagShortCapY = (short) 0x0000;
    public static final Short tagShortCapZ = (short) 0x0001;
    /**
     * Same object as tagShortC, so the two are equal under both equals and ==.
     */
    public static final Short tagShortAa = tagShortC;
    public static final Short tagShortBa = (short) 0x0400;
    public static final Short tagShortCa = (short) 0x0401;
    public static final Short tagShortDa = (short) 0x0402;
    public static final Short tagShortEa = (short) 0x0403;
    public static final Short tagShortFa = (short) 0x0404;
    public static final Short tagShortGa = (short) 0x0405;
    public static final Short tagShortHa = (short) 0x0406;
    public static final Short tagShortIa = (short) 0x0407;
    public static final Short tagShortJa = (short) 0x0408;
    public static final Short tagShortKa = (short) 0x0409;
    public static final Short tagShortLa = (short) 0x040a;
    public static final Short tagShortMa = (short) 0x040b;
    public static final Short tagShortNa = (short) 0x040c;
    public static final Short tagShortOa = (short) 0x040d;
    public static final Short tagShortPa = (short) 0x040e;
    public static final Short tagShortQa = (short) 0x040f;
    public static final Short tagShortRa = (short) 0x0410;
    public static final Short tagShortSa = (short) 0x0411;
    public static final Short tagShortTa = (short) 0x0412;
    public static final Short tagShortUa = (short) 0x0500;
    public static final Short tagShortVa = (short) 0x0501;
    public static final Short tagShortWa = (short) 0x0502;
    public static final Short tagShortXa = (short) 0x0503;
    public static final Short tagShortYa = (short) 0x0504;
    public static final Short tagShortZa = (short) 0x0505;
    public static final Short tagShortCapAa = (short) 0x0506;
    public static final Short tagShortCapBa = (short) 0x0507;
    public static final Short tagShortCapCa = (short) 0x0508;
    /**
     * Same values as the ByteTags delimiters, so these equal operationAttributesTag to unsupportedAttributesTag under
     * equals.
     */
    public static final Byte byteOne = (byte) 0x01;
    public static final Byte byteTwo = (byte) 0x02;
    public static final Byte byteThree = (byte) 0x03;
    public static final Byte byteFour = (byte) 0x04;
    public static final Byte byteFive = (byte) 0x05;

    /** IPP version 1.1. */
    public static final Short VERSION = tagShortB;
    /** Get-Printer-Attributes, so ResponseFactory reads the reply as a PrinterResponse. */
    public static final Short PRINT = tagShortL;
    public static final Short CREATE_JOB = tagShortF;
    /** Group delimiter tags, in the order IppResponse.parseGroups reads them. */
    public static final Byte OPERATION_ATTRIBUTES_TAG = byteOne;
    public static final Byte JOB_ATTRIBUTES_TAG = byteTwo;
    public static final Byte END_OF_ATTRIBUTES_TAG = byteThree;
    public static final Byte PRINTER_ATTRIBUTES_TAG = byteFour;
    public static final Byte UNSUPPORTED_ATTRIBUTES_TAG = byteFive;
}
