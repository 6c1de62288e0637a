/*
 * Receives one scan job from a printer over a socket and stores its images as files in a given
 * directory. receiveScan accepts a single connection, reads 18-byte command headers in a loop and
 * either appends data blocks to the current output file, starts a new file, keeps text info
 * blocks, patches bytes already written, or ends with a status code. The file list and info blocks
 * are rebuilt on every call and read afterwards through getFiles and getInfoBlocks. cancel may run
 * on another thread and stops the session by closing the shared server socket.
 */
package app.scan.net;

import app.scan.options.MimeType;
import app.util.TimestampUtil;
import app.util.TraceLog;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

class ReceiveSession {
    /**
     * Volatile because cancel reads it from another thread while receiveScan is blocked in accept
     * or reading.
     */
    private volatile ServerSocket server = null;
    private int commandCount = 0;
    private List<File> files = null;
    private List<String> infoBlocks = null;

    /**
     * Returns 0 when the job finishes, 1 on an overwritten job, an unknown command or any other
     * error, 2 when cancelled, and 3 when a wait runs past the timeout.
     */
    public int receiveScan(final String directory, final ScanDevice.ScanListener listener, final ServerSocket serverSocket) {
        server = serverSocket;
        TraceLog.logEntry();
        commandCount = 0;
        files = new ArrayList<>();
        infoBlocks = new ArrayList<>();

        //connection with printer
        DataInputStream clientStream = null;
        Socket client = null;

        RandomAccessFile outputFile = null;

        try {
            TraceLog.logDebug("Listening...");

            // Waits up to 60 seconds for the printer to connect; past that, accept throws
            // SocketTimeoutException and the method returns 3.
            server.setSoTimeout(60000);
            client = server.accept();
            TraceLog.logDebug("Connection Made");
            // The listener is told as soon as a connection is accepted, before any scan data has
            // been read.
            listener.onFinished();

            // Each later read also fails with the 60-second timeout if the printer stops sending.
            client.setSoTimeout(60000);
            clientStream = new DataInputStream(client.getInputStream());

            // An output file is opened before any command arrives, so the first BLOCK always has a
            // file to write into.
            outputFile = createOutputFile(directory);

            // Read the two leading bytes
            byte[] readyMessage = new byte[2];
            // These two bytes are read only to move past them and are not checked.
            clientStream.readFully(readyMessage, 0, 2);
            // Each command is an 18 byte header
            while (true) {
                byte[] b = new byte[18];
                // readFully blocks until all 18 bytes arrive and throws EOFException if the stream
                // ends first, which falls to the generic catch and returns 1.
                clientStream.readFully(b, 0, b.length);
                String cmd = new String(b, 0, 18, "UTF-8");
                TraceLog.logDebug("command is [" + cmd + "]");
                switch (parseCommand(cmd)) {
                    case 1:
                        // BLOCK: a block of data to write to the output file

                        //get the length of the block
                        int offsetPosition = cmd.indexOf("=");
                        int readx = offsetPosition + 1;
                        // The length is the six characters after the first "="; a header
                        // "BLOCK=000512" reads 512 bytes of data next.
                        String blockLength = cmd.substring(readx, readx + 6);
                        int lengthOfBlock = Integer.valueOf(blockLength);

                        //read the data and write it to the file stream
                        byte[] block = new byte[lengthOfBlock];
                        clientStream.readFully(block);
                        // Writes at the file pointer, which after an LPFIX is moved back to the
                        // end, so blocks always append.
                        outputFile.write(block);
                        break;
                    case 2:
                        // NEWFILE: creates a new file to save the next image
                        outputFile.close();
                        // The finished file stays in the files list; the new file is added to it
                        // by createOutputFile.
                        outputFile = createOutputFile(directory);
                        break;
                    case 3:
                        // JOBDONE
                        return 0;
                    case 4:
                        // LINFO: get the length of the info block
                        offsetPosition = cmd.indexOf("=");
                        readx = offsetPosition + 1;
                        blockLength = cmd.substring(readx, readx + 6);
                        lengthOfBlock = Integer.valueOf(blockLength);

                        //read the data
                        block = new byte[lengthOfBlock];
                        clientStream.readFully(block);
                        String infoBlock = new String(block, "UTF-8");
                        TraceLog.logDebug("Info block: " + infoBlock);
                        // Info blocks are kept in arrival order and not written to any file.
                        infoBlocks.add(infoBlock);
                        break;
                    case 5:
                        // JOBCANCEL
                        return 2;
                    case 7:
                        // LPFIX: get the block length and read the change data
                        offsetPosition = cmd.indexOf("=");
                        readx = offsetPosition + 1;
                        blockLength = cmd.substring(readx, readx + 6);
                        lengthOfBlock = Integer.valueOf(blockLength);
                        TraceLog.logDebug("LPFIX Block size = " + lengthOfBlock);
                        block = new byte[lengthOfBlock];

                        //apply the changes
                        clientStream.readFully(block);
                        // The change data patches bytes already written to the current output
                        // file.
                        applyChanges(block, outputFile);
                        break;
                    case 6:
                        // JOBOVERWRITTEN
                        return 1;
                    default:
                        TraceLog.error("Unrecognized command from printer");
                        return 1;
                }
            }
        } catch (SocketTimeoutException e) {
            TraceLog.warnWithException("socket timed out", e);
            return 3;
        } catch (SocketException e) {
            // Closing the server socket from cancel makes accept fail with a SocketException, so a
            // cancel during the wait ends here with 2.
            TraceLog.warn("Scan was cancelled");
            return 2;
        } catch (Exception e) {
            TraceLog.errorWithException("Unable to receive scan data", e);
            return 1;
        } finally {
            try {
                // Always clean up
                if (outputFile != null) {
                    outputFile.close();
                }
                if (clientStream != null) {
                    clientStream.close();
                }
                if (client != null) {
                    client.close();
                }
                if (server != null) {
                    server.close();
                    // Cleared so a later cancel finds no socket to close.
                    server = null;
                }
            } catch (Exception e) {
                TraceLog.warn("Unable to clean up scan collection");
            }
        }
    }


    // Applies hex encoded byte changes at the given offsets, then moves back to the end of the file
    private void applyChanges(byte[] changeBytes, RandomAccessFile randomAccessTmpJpegStream) throws
            IOException {
        String changeString = new String(changeBytes, "UTF-8");

        StringTokenizer st = new StringTokenizer(changeString);
        while (st.hasMoreTokens()) {
            String field = st.nextToken();
            if (field.startsWith("OFFSET")) {
                int equalPos = field.indexOf("=");
                if (equalPos != -1) {
                    //16 represents hex base
                    long offset = Long.parseLong(field.substring(equalPos + 3), 16);
                    TraceLog.logDebug("File Offset = " + offset);
                    // An offset equal to the file length is allowed, which makes the following
                    // bytes extend the file.
                    if (offset < 0 || offset > randomAccessTmpJpegStream.length()) {
                        throw new IOException("Change offset " + offset + " is outside the received data");
                    }
                    randomAccessTmpJpegStream.seek(offset);
                }
            } else if (!field.startsWith("END")) {
                long data = Long.parseLong(field, 16);
                TraceLog.logDebug("Change byte = " + data);
                randomAccessTmpJpegStream.writeByte((int) data);
            }
        }
        // Moving back to the end is needed so the next BLOCK appends instead of overwriting the
        // patched area.
        randomAccessTmpJpegStream.seek(randomAccessTmpJpegStream.length());
    }

    /**
     * Matched by prefix, checked in this order; anything else returns -1, which receiveScan treats
     * as an error.
     */
    private int parseCommand(String command) {
        if (command.startsWith("BLOCK=")) {
            return 1;
        } else if (command.startsWith("NEWFILE")) {
            return 2;
        } else if (command.startsWith("JOBDONE")) {
            return 3;
        } else if (command.startsWith("LINFO=")) {
            return 4;
        } else if (command.startsWith("JOBCANCEL")) {
            return 5;
        } else if (command.startsWith("JOBOVERWRITTEN")) {
            return 6;
        } else if (command.startsWith("LPFIX")) {
            return 7;
        } else {
            TraceLog.error("Unknown command : [" + command + "]");
            return -1;
        }
    }

    private RandomAccessFile createOutputFile(final String sourceDir) throws IOException {
        RandomAccessFile file;
        commandCount++;
        // The name comes only from the current timestamp plus the JPEG extension, and setLength(0)
        // empties any existing file of that name.
        String fileName = TimestampUtil.timestamp() + MimeType.JPEG.getExtension();
        final File mFile = new File(sourceDir, fileName);
        // Added before the file is opened, so the list also holds a path whose open failed.
        files.add(mFile);
        file = new RandomAccessFile(mFile, "rw");
        try {
            file.setLength(0);
        } catch (IOException e) {
            // If an error occurs while setting the file length, cleanup the file and error out
            try {
                file.close();
            } catch (IOException f) {
                // Just cleanup, this error will be unhandled primarily because the original error is
                // more important to throw
            }
            throw e;
        }
        return file;
    }

    /**
     * Closes the socket through a local copy because receiveScan may set the field to null at the
     * same time.
     */
    public void cancel() {
        try {
            ServerSocket current = server;
            if (current != null) {
                TraceLog.logDebug("Canceling a scan collection");
                current.close();
            }
        } catch (IOException e) {
            TraceLog.warnWithException("Failed to close the ServerSocket", e);
        }
    }

    //get all images that we have scanned
    public List<File> getFiles() {
        // Null before the first receiveScan call; afterwards holds every output file in creation
        // order.
        return files;
    }

    public List<String> getInfoBlocks() {
        return infoBlocks;
    }

}
