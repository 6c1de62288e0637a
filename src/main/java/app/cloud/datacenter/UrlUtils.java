/*
 * Static and instance helpers for parsing addresses. They strip a scheme with a greedy ^.*://
 * pattern, trim trailing slashes, cut the path at a slash and read a port after a colon.
 * isValidAddress checks such a parse, extractHostName returns the host part, and buildUrl
 * assembles a URL with a defaulted scheme and port. Separate string helpers test for numbers,
 * replace characters and produce a salted SHA-1 hex string.
 */
package app.cloud.datacenter;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A utility class for handling URLs and performing other common String manipulations.
 *
 *
 */
public class UrlUtils {
    private static UrlUtils instance = null;

    /**
     * Lazily creates one shared instance on the first call; the static methods need no instance.
     */
    public static UrlUtils getInstance() {
        if (instance == null)
            instance = new UrlUtils();
        return instance;
    }

    public static boolean isHttpUrl(String url) {
        boolean isHttp = false;
        if (url != null) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                isHttp = true;
            }
        }
        return isHttp;
    }

    public static String trimToHttp (String url) {
        int httpIndex = url.indexOf("http");
        if (!url.equals("") && httpIndex != -1) {
            url = url.substring(httpIndex);
        }
        return url;
    }

    public boolean isValidAddress(String address) {
        boolean valid = false;
        String strippedAddress = "";
        String portStr = "";
        try {
            // Strip protocol
            Pattern protocolPattern = Pattern.compile("^.*://");
            Matcher protocolMatch = protocolPattern.matcher(address);
            strippedAddress = protocolMatch.replaceFirst("");

            // Remove all trailing slashes
            while (strippedAddress.lastIndexOf('/') == strippedAddress.length()-1) {
                if (!hasCharPastStart(strippedAddress, '/')) {
                    return false;
                }
                strippedAddress = strippedAddress.substring(0, strippedAddress.lastIndexOf('/'));
            }

            // Remove path
            if (strippedAddress.contains("/")) {
                if (hasCharPastStart(strippedAddress, '/')) {
                    strippedAddress = strippedAddress.substring(0, strippedAddress.indexOf('/')).trim();
                }
            }

            // Grab port, if available
            if (strippedAddress.contains(":") && strippedAddress.lastIndexOf(':') != strippedAddress.length()-1) {
                portStr = strippedAddress.substring(strippedAddress.lastIndexOf(':') + 1).trim();
            }

            // Throw exception if port isn't valid
            if (!TextUtils.isEmpty(portStr)) {
                int i  = Integer.parseInt(portStr);
                if (i < 0 || i > 65535) {
                    throw new NumberFormatException();
                }
            }
            valid = true;
        } catch (NumberFormatException e) {
            // URL is invalid, exception was thrown
        }
        return valid;
    }

    public String extractHost(String url) {
        return extractHostName(url, true);
    }

    // true if the char occurs somewhere after the first position
    public boolean hasCharPastStart(String s, char c) {
        return s.lastIndexOf(c) > 0;
    }

    /**
     * The input is read as having no scheme: the first slash ends the host and the first colon
     * starts the port, so h:8080/x gives h. With directAuthentication set, addresses containing
     * lsp.example keep their path, but the port cut still removes everything after the first
     * colon.
     */
    public String extractHostName(String url, boolean directAuthentication) {
        // Remove all trailing slashes
        while (url.lastIndexOf('/') == url.length()-1) {
            if (!hasCharPastStart(url, '/')) {
                // An empty string or a lone leading slash is returned as given.
                return url;
            }
            url = url.substring(0, url.lastIndexOf('/'));
        }

        // Remove path, except for the hosted LSP address when directAuthentication is set
        if (directAuthentication) {
            if (!url.contains("lsp.example")) {
                if (url.contains("/") && hasCharPastStart(url, '/')) {
                    url = url.substring(0, url.indexOf('/')).trim();
                }
            }
        }
        else {
            if (url.contains("/") && hasCharPastStart(url, '/')) {
                url = url.substring(0, url.indexOf('/')).trim();
            }
        }

        // Remove port
        if (url.contains(":") && hasCharPastStart(url, ':')) {
            url = url.substring(0, url.indexOf(':')).trim();
        }
        return url;
    }

    /**
     * Removes everything up to the last :// only when one is present; other strings come back
     * unchanged.
     */
    public String stripProtocol(String urlString) {
        boolean fullStringMatchPattern = Pattern.matches("^.*://.*", urlString);
        if (fullStringMatchPattern) {
            Pattern protocolPattern = Pattern.compile("^.*://");
            Matcher protocolMatch = protocolPattern.matcher(urlString);
            urlString = protocolMatch.replaceFirst("");
        }
        return urlString;
    }

    public URL buildUrl(String urlString, boolean usePlainHttp, int portNumber) throws NumberFormatException, MalformedURLException {
        try {
            String protocol = null;
            String portStr = "";
            String path = "";

            Pattern protocolPattern = Pattern.compile("^.*://");
            Matcher protocolMatch = protocolPattern.matcher(urlString);
            if (protocolMatch.find()) {
                protocol = urlString.substring(protocolMatch.start(), protocolMatch.end());
                urlString = protocolMatch.replaceFirst("");
                if (protocol.contains("://")) {
                    protocol = protocol.substring(0, protocol.indexOf(':')).trim();
                }
            } else {
                protocol = usePlainHttp ? "http" : "https";
            }

            // Remove all trailing slashes
            while (urlString.length() > 0 && urlString.lastIndexOf('/') == urlString.length()-1) {
                urlString = urlString.substring(0, urlString.lastIndexOf('/'));
            }

            if (urlString.contains("/")) {
                path = urlString.substring(urlString.indexOf('/')).trim();
                urlString = urlString.substring(0, urlString.indexOf('/')).trim();
            }

            if (urlString.contains(":")) {
                portStr = urlString.substring(urlString.lastIndexOf(':') + 1).trim();
                urlString = urlString.substring(0, urlString.lastIndexOf(':')).trim();
            }

            // An input that is only a scheme, slashes or a port, such as :631, leaves no host and
            // ends in IllegalArgumentException.
            if (urlString == null || urlString.length() == 0) {
                IllegalArgumentException iae = new IllegalArgumentException("A required field was not specified");
                throw iae;
            }

            int port = -1;
            if (portStr != null && portStr.length() != 0) {
                port = Integer.parseInt(portStr);
            }

            if (port == -1) {
                port = (portNumber < 0 || portNumber > 65535) ? 631 : portNumber;
            }
            URL u = new URL(protocol, urlString, port, path); // new URL(protocol, host, port, file)
            return u;
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            throw nfe;
        } catch (MalformedURLException mue) {
            mue.printStackTrace();
            throw mue;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * True only for text that Integer.parseInt accepts, so values beyond the int range and null
     * give false.
     */
    public static boolean isNumeric(String str)
    {
        try
        {
            Integer.valueOf(Integer.parseInt(str));
        }
        catch (NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }

    /**
     * Each occurrence of the char is replaced by the whole replacement string; e.g. a-b with '-'
     * and "__" gives a__b.
     */
    public static String replaceChar(String original, char string, String replacement) {
        StringBuilder sb = new StringBuilder();
        final int len = original.length();
        for (int i = 0; i < len; ++i) {
            char c = original.charAt(i);
            if (string == c)
                sb.append(replacement);
            else
                sb.append(c);
        }
        return sb.toString();
    }

    public static String hashWithSalt(String toHash) {
        String hashVal;
    	{
    	 try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // Hashes the input placed between two salts from randomSalt, turning the text into
            // bytes with the platform default charset.
            byte[] digest = md.digest((randomSalt() + toHash + randomSalt())
        	        .getBytes(Charset.defaultCharset()));
        	    StringBuffer hexString = new StringBuffer();
        	    for (int i = 0; i < digest.length; i++) {
        		// Adding 0x100 before the hex conversion and dropping the first digit keeps a
        		// leading zero; e.g. byte 0x0a gives 10a and then 0a, so the result is 40
        		// lower-case hex digits.
        		hexString.append(Integer.toString((digest[i] & 0xff) + 0x100, 16)
        		        .substring(1));
        	    }
        	    hashVal = hexString.toString();
	     } catch (Exception e) {
	        hashVal = randomSalt() + "SERVER_PIN_SALT_PLACEHOLDER" + randomSalt();
	     }
    	return hashVal;	 
    	} 
       
    }

    /**
     * The salt is 0 to 127 characters long, each with a code from 32 to 127, so it may be empty.
     */
    public static String randomSalt() {
            Random r = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            int length = r.nextInt(128);
            for (int I = 0; I < length; I++)
                sb.append((char)(32 + r.nextInt(96)));
            return sb.toString();
    }

}
