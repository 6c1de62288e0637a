/*
 * Reads single bytes and big-endian integers from a buffered response stream. Each reader can
 * peek: it marks the stream before reading and resets it afterwards, leaving the position
 * unchanged. Every reader turns end of stream into ProtocolException. Built on these, isEndMarker
 * looks ahead three bytes without consuming them, readUntilDelimiter walks attribute groups and
 * skips whole attributes through Attribute.readAttribute, and isStandardCode classifies a two-byte
 * status code.
 */
package net.eldatra.protocol;

import ipp.attribute.Attribute;

import java.io.BufferedInputStream;
import java.io.IOException;

public class StreamReader {
    public static Byte readByte(BufferedInputStream inStream) throws ProtocolException, IOException {
        return readByte(inStream, false);
    }

    public static boolean readFlag(BufferedInputStream inStream) throws ProtocolException, IOException {
        return readFlag(inStream, false);
    }

    /**
     * The end-of-stream test runs on the int from read, before narrowing. byteValue keeps only the
     * low eight bits, so a stream byte of 0xff comes back as Byte -1 and is not mistaken for end
     * of stream.
     */
    public static Byte readByte(BufferedInputStream inStream, boolean peek) throws ProtocolException, IOException {
        if (peek) {
            inStream.mark(1);
        }
        try {
            Integer v = Integer.valueOf(inStream.read());
            if (-1 == v.intValue()) {
                throw new ProtocolException("response is invalid", "invalid");
            }
            return Byte.valueOf(v.byteValue());
        } finally {
            if (peek) {
                // Reset runs in finally, so even when end of stream throws, a peeked stream is
                // left where it started.
                inStream.reset();
            }
        }
    }

    public static char readChar(BufferedInputStream inStream) throws ProtocolException, IOException {
        return readChar(inStream, false);
    }

    public static char readChar(BufferedInputStream inStream, boolean peek) throws ProtocolException, IOException {
        if (peek) {
            inStream.mark(1);
        }
        try {
            Integer v = Integer.valueOf(inStream.read());
            if (-1 == v.intValue()) {
                throw new ProtocolException("response is invalid", "invalid");
            }
            // Returns the raw byte value, 0 to 255, with no charset decoding.
            return ((char) v.intValue());
        } finally {
            if (peek) {
                inStream.reset();
            }
        }
    }

    public static boolean readFlag(BufferedInputStream inStream, boolean peek) throws ProtocolException, IOException {
        if (peek) {
            inStream.mark(1);
        }
        try {
            Integer v = Integer.valueOf(inStream.read());
            if (-1 == v.intValue()) {
                throw new ProtocolException("response is invalid", "invalid");
            }
            // Only a byte of exactly 1 is true; 0, 2 and 0xff all give false.
            return 1 == v.intValue();
        } finally {
            if (peek) {
                inStream.reset();
            }
        }
    }

    public static Short readShort(BufferedInputStream inStream) throws ProtocolException, IOException {
        return readShort(inStream, false);
    }

    public static Short readShort(BufferedInputStream inStream, boolean peek) throws ProtocolException, IOException {
        if (peek) {
            inStream.mark(2);
        }
        try {
            Integer v = 0;
            for (byte i = 0; i < 2; i = (byte) (i + 1)) {
                // Each pass shifts the total left eight bits and adds the next byte. Example: 0x04
                // then 0x0a gives (0x04 << 8) + 0x0a = 0x040a. shortValue keeps the low 16 bits,
                // so 0x80 then 0x00 becomes -32768.
                v = Integer.valueOf(v.intValue() << 8);
                Integer t = Integer.valueOf(inStream.read());
                if (-1 == t.intValue()) {
                    throw new ProtocolException("response is invalid", "invalid");
                }
                v = Integer.valueOf(v.intValue() + t.intValue());
            }
            return Short.valueOf(v.shortValue());
        } finally {
            if (peek) {
                inStream.reset();
            }
        }
    }

    public static Integer readInt(BufferedInputStream inStream) throws ProtocolException, IOException {
        return readInt(inStream, false);
    }

    public static Integer readInt(BufferedInputStream inStream, boolean peek) throws ProtocolException, IOException {
        if (peek) {
            inStream.mark(4);
        }
        try {
            Integer v = 0;
            for (byte i = 0; i < 4; i = (byte) (i + 1)) {
                // The four bytes accumulate the same way, and int overflow wraps, so 0xff 0xff
                // 0xff 0xfe reads as -2.
                v = Integer.valueOf(v.intValue() << 8);
                Integer t = Integer.valueOf(inStream.read());
                if (-1 == t.intValue()) {
                    throw new ProtocolException("response is invalid", "invalid");
                }
                v = Integer.valueOf(v.intValue() + t.intValue());
            }
            return v;
        } finally {
            if (peek) {
                inStream.reset();
            }
        }
    }

    // Peeks three bytes: any first byte followed by two zero bytes.
    public static boolean isEndMarker(BufferedInputStream inStream) throws ProtocolException, IOException {
        // Only a missing first byte throws; if the stream ends after one or two bytes the result
        // is false. Example: 0x03 0x00 0x00 gives true and 0x03 0x00 0x05 gives false. The stream
        // is always reset, so nothing is consumed.
        ProtocolException e = new ProtocolException("response is invalid", "invalid");
        inStream.mark(3);
        try {
            Integer tag = Integer.valueOf(inStream.read());
            if (-1 == tag.intValue()) {
                throw e;
            }
            tag = Integer.valueOf(inStream.read());
            if (-1 == tag.intValue()) return false;
            if (tag.byteValue() != 0) return false;
            Integer len = Integer.valueOf(inStream.read());
            if (len == -1) return false;
            if (len.byteValue() != 0) {
                return false;
            }
            return true;
        } finally {
            inStream.reset();
        }
    }

    /**
     * Only the five delimiter tags, operationAttributesTag to unsupportedAttributesTag, are accepted. Delimiters are consumed one at a time,
     * and any other byte starts an attribute, which is read and discarded. End of stream raises
     * ProtocolException from readByte.
     */
    public static boolean readUntilDelimiter(BufferedInputStream in, Byte delimiter) throws ProtocolException, IOException, IllegalArgumentException {
        if (!ByteTags.endOfAttributesTag.equals(delimiter) && !ByteTags.jobAttributesTag.equals(delimiter) && !ByteTags.operationAttributesTag.equals(delimiter) && !ByteTags.printerAttributesTag.equals(delimiter) && !ByteTags.unsupportedAttributesTag.equals(delimiter)) {
            throw new IllegalArgumentException("tag is not a valid delimiter");
        }
        while (true) {
            // Peeking first leaves an attribute's leading byte in the stream, so
            // Attribute.readAttribute can read the whole attribute.
            Byte tag = readByte(in, true);
            // The target is checked before endOfAttributesTag. Asking for endOfAttributesTag therefore
            // returns true on reaching it, while any other target returns false there.
            if (delimiter.equals(tag)) {
                readByte(in);
                return true;
            } else if (ByteTags.jobAttributesTag.equals(tag) || ByteTags.operationAttributesTag.equals(tag) || ByteTags.printerAttributesTag.equals(tag) || ByteTags.unsupportedAttributesTag.equals(tag)) {
                // Other group tags are consumed and the scan continues, so the search crosses
                // later groups until it finds the target or the end tag.
                readByte(in);
            } else if (ByteTags.endOfAttributesTag.equals(tag)) {
                readByte(in);
                return false;
            } else {
                // skip over the attribute
                Attribute.readAttribute(in);
            }
        }
    }

    /**
     * The mask 0xf00 keeps bits 8 to 11. 0x0000 and 0x0001 give true, while 0x0400 and 0x0502 give
     * false. Bits 12 to 15 are ignored, so 0x1000 also gives true. A null code throws
     * NullPointerException when it is unboxed.
     */
    public static boolean isStandardCode(Short statusCode) {
        return 0 == (statusCode.shortValue() & 0xf00);
    }
}
