/*
 * Static helpers for PJL text. quote and sanitize prepare outgoing values. The read helpers pull
 * tokens and lines from a response stream, where a form feed ends a page. The reader must support
 * mark and reset, because page ends are found by peeking.
 */
package pjl.value;

import java.util.NoSuchElementException;

public class PjlUtil {
  /**
   * This reads to the next newline and strips carriage returns, so "OK\r\n" gives "OK".
   */
  public static String readLine(java.io.InputStream is) throws java.io.IOException {
    return readUntil(is, "\n").replace("\r", "");
  }

  public static String readToken(java.io.InputStream is) throws java.io.IOException {
    return readUntil(is, " \r\n\t"); // Whitespace characters
  }

  /**
   * A null value throws IllegalArgumentException rather than producing quoted "null".
   */
  public static String quote(String in) throws IllegalArgumentException {
    if (in == null)
      throw new IllegalArgumentException("Value must be non null");
    return "\"" + in + "\"";
  }

  /**
   * Leading delimiters are skipped, and the first delimiter after some data is consumed and ends
   * the token. A form feed is never consumed: it ends the loop. More than 1024 characters, or a
   * page end before any data, throws IOException.
   */
  private static String readUntil(java.io.InputStream is, String chars) throws java.io.IOException {
    java.io.ByteArrayOutputStream outputStream = new java.io.ByteArrayOutputStream();
    outputStream.reset();

    String ret = "";
    boolean read_char = false;
    while (!atPageEnd(is)) {
      int ci = is.read(); // Character
      byte cb = (byte) ci;
      String cc = String.format("%c", ci);

      if (ci == -1)
        throw new java.io.IOException("reached end of buffer");
      else if (chars.contains(cc)) {
        if (read_char) {
          return new String(outputStream.toByteArray(), "UTF-8");
        }
      } else {
        ret += cc;
        outputStream.write(cb);
        read_char = true;
      }
      if (ret.length() > 1024)
        throw new java.io.IOException("max number of token characters has been exceeded");
    }
    if (ret.length() <= 0)
      throw new java.io.IOException("reached end of response");
    else
      return new String(outputStream.toByteArray(), "UTF-8");
  }

  /**
   * Quotes and characters below 32 become asterisks, so "a\"b\n" becomes "a*b*".
   */
  public static String sanitize(String str) {
    String retval = str.replaceAll("\"", "*");
    int    len = retval.length();
    StringBuilder sb = new StringBuilder();
    for(int i=0; i<len; i++) {
      char c = retval.charAt(i);
      if(c < 32) sb.append("*"); // Replace control characters
        else sb.append(c);
    }
    return sb.toString();
  }


  /**
   * Consumes bytes up to and including the next form feed.
   */
  public static void skipPage(java.io.InputStream is) throws java.io.IOException {
    while (true) {
      int ci = is.read(); // Character
      if (ci == -1)
        throw new java.io.IOException("reached end of buffer early");
      else if (String.format("%c", ci).equals("\f"))
        return;
    }
  }

  private static boolean atPageEnd(java.io.InputStream is) throws java.io.IOException {
    return peekEquals(is, "\f");
  }

  /**
   * Marks, reads one byte and resets, so the stream does not move; a string longer than one
   * character never matches.
   */
  public static boolean peekEquals(java.io.InputStream is, String maybe) throws java.io.IOException {
    is.mark(1);
    try {
      int ci = is.read(); // Character
      if (ci == -1)
        throw new java.io.IOException("reached end of buffer early");
      if (String.format("%c", ci).equals(maybe))
        return true;
    } finally {
      is.reset();
    }

    return false;
  }

  public static String nthToken(String str, int tokenNum) throws NoSuchElementException {
    return nthToken(str, tokenNum, "| \r\n\t"); // Tokens separated by the '|' symbol or whitespace
  }

  /**
   * tokenNum is 1-based, so ("A|B C", 3) gives "C". A value of 0 or below gives the first token,
   * and too few tokens throws NoSuchElementException.
   */
  public static String nthToken(String str, int tokenNum, String delim) throws NoSuchElementException {
    java.util.StringTokenizer st = new java.util.StringTokenizer(str, delim);
    for (int i = 1; i < tokenNum; i++)
      st.nextToken();
    return st.nextToken();
  }

  public static String toLatin1(String str) {
    try {
      // ASCII text is unchanged, while each multi-byte character becomes one character per byte.
      return new String(str.getBytes("UTF-8"), "ISO-8859-1");
    } catch (java.io.UnsupportedEncodingException exc) {
      return str;
    }
  }
}
