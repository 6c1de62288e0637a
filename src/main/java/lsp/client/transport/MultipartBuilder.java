/*
 * Builds a multipart/form-data body from text fields and named input streams, using one fixed
 * boundary. getContentLength assembles the same part headers as writeTo to estimate the body size.
 * Both walk the same HashMaps and share filePartHeader, so their header bytes agree as long as
 * nothing is added between the calls. getContentLength must run before writeTo, which drains the
 * file streams and closes the output stream.
 */
package lsp.client.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class to format MultiPart requests
 */
public class MultipartBuilder
{
	private final HashMap<String, String> headers = new HashMap<>();
	/**
	 * Keyed by part name, so adding a field or file under a name already used replaces the earlier
	 * entry.
	 */
	private final HashMap<String, String> formFields = new HashMap<>();
	private final HashMap<String, MultipartBuilder.FilePart> files = new HashMap<>();

	private final String partHeaderPrefix = "Content-Disposition: form-data; name=\"";
	private final String contentTypePrefix = "Content-Type: ";
	private final String filenameSeparator = "\"; filename=\"";
	private final String quote = "\"";
	private final String boundaryLine = "----ExampleMobilePrintBoundary-qwertyuiopasdfghjklzxcvbnm\r\n";
	/**
	 * The delimiter line without its CRLF, plus "--", preceded by a CRLF that ends the preceding
	 * part's data.
	 */
	private final String closingBoundary = "\r\n" + boundaryLine.substring(0, boundaryLine.length() - 2) + "--\r\n";

	public void addFormField( String name, String value )
	{
		formFields.put( name, value );
	}

	public void addFile( String name, String fileName, InputStream file )
	{
		MultipartBuilder.FilePart part = new MultipartBuilder.FilePart( fileName, file );
		files.put( name, part );
	}

	/**
	 * @return the estimated content length of the multi-part data
	 */
	public int getContentLength()
	{
		int contentLength = 0;
		StringBuilder stringBuilder = new StringBuilder();

		for( Map.Entry<String, String> entry : headers.entrySet() )
		{
			stringBuilder.append( entry.getKey() + ":" + entry.getValue() + "\r\n" );
		}

		for( Map.Entry<String, String> entry : formFields.entrySet() )
		{
			stringBuilder.append( boundaryLine + partHeaderPrefix + entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n" );
		}

		boolean firstFile = true;
		for( Map.Entry<String, MultipartBuilder.FilePart> entry : files.entrySet() )
		{
			stringBuilder.append( filePartHeader( entry.getKey(), entry.getValue(), firstFile ) );
			firstFile = false;
			// Stream sizes come from available(), which reports bytes readable without blocking,
			// so the total is exact only for streams that expose their full length that way.
			contentLength += entry.getValue().getAvailableBytes();
		}

		stringBuilder.append( this.closingBoundary );

		// Measured in UTF-8 bytes rather than chars, matching the encoding writeTo uses, so a
		// non-ASCII character in a field value counts as more than one byte.
		byte[] strByte = stringBuilder.toString().getBytes( StandardCharsets.UTF_8 );
		contentLength += strByte.length;

		return contentLength;
	}
	/**
	 * The boundary and headers that open a file part; parts after the first start with the CRLF
	 * that ends the previous part's data.
	 */
	private String filePartHeader( String name, MultipartBuilder.FilePart part, boolean firstFile )
	{
		// The type is guessed from the file name; unknown names fall back to
		// application/octet-stream.
		String contentType = URLConnection.guessContentTypeFromName( part.getFileName() );
		if( null == contentType )
		{
			contentType = "application/octet-stream";
		}
		return (firstFile ? "" : "\r\n") + boundaryLine + partHeaderPrefix + name + filenameSeparator + part.getFileName() + quote + "\r\n" + contentTypePrefix + contentType + "\r\n\r\n";
	}

	public class FilePart
	{
		private final String fileName;
		private final InputStream stream;
		private final InputStream originalStream;

		public FilePart( String fileName, InputStream stream )
		{
			this.fileName = fileName;
			this.stream = stream;
			this.originalStream = this.stream;
		}

		public String getFileName()
		{
			return fileName;
		}

		public InputStream getStream()
		{
			return stream;
		}

		public int getAvailableBytes ()
		{
			try
			{
				// Counts only bytes not yet read, so it must be called before writeTo consumes the
				// stream.
				return stream.available();
			}
			catch( IOException e )
			{
				return -1;
			}
		}
	}

	/**
	 * Writes the multi-part content to the specified outputStream
	 * @param outStream a stream into which to write the multi-part data
	 * @throws IOException if reading a file part or writing the stream fails
	 */
	public void writeTo( OutputStream outStream ) throws IOException
	{
		System.out.println( "Start of writeOutputStream" );

		try
		{
			for( Map.Entry<String, String> entry : headers.entrySet() )
			{
				outStream.write( (entry.getKey() + ":" + entry.getValue() + "\r\n").getBytes( "UTF-8" ) );
				outStream.flush();
			}

			for( Map.Entry<String, String> entry : formFields.entrySet() )
			{
				outStream.write( (boundaryLine + partHeaderPrefix + entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes( "UTF-8" ) );
				outStream.flush();
			}

			boolean firstFile = true;
			for( Map.Entry<String, MultipartBuilder.FilePart> entry : files.entrySet() )
			{
				MultipartBuilder.FilePart part = entry.getValue();

				outStream.write( filePartHeader( entry.getKey(), part, firstFile ).getBytes( "UTF-8" ));
				firstFile = false;
				outStream.flush();

				InputStream fs = part.getStream();

				// A 1 MB buffer is allocated per file part, and data is copied as it is read, so
				// the whole file is never held in memory at once.
				byte[] buffer = new byte[1024 * 1024];

				// write the data as chunks are read
				int cursor = 0;
				int bytesRead = 0;
				while( (bytesRead = fs.read( buffer )) != -1 )
				{
					outStream.write( buffer, 0, bytesRead );

					cursor += bytesRead;
					System.out.println( "write[1]: " + cursor + " B" );
				}

				outStream.flush();
			}

			outStream.write( this.closingBoundary.getBytes( "UTF-8" ));
			outStream.flush();
		}
		finally
		{
			// The output stream is closed even when a read or write fails, so callers must not
			// write further to it; the file part streams are not closed here.
			if( null != outStream )
			{
				outStream.close();
				System.out.println( "End of writeOutputStream" );
			}
		}
	}
}
