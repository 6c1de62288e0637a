package app.cloud.datacenter;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import app.scan.options.MimeType;
import app.util.TimestampUtil;
import app.util.TraceLog;

import com.dranotia.mobile.print.mobileprintcore.activity.InitActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.capture.CapturePreviewDocActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.config.ConfigFileActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.directprint.DirectPrintActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.directprint.PrintFromWebActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.licenses.EulaActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.setup.SetupActivity;
import com.dranotia.mobile.print.mobileprintcore.core.AppContext;
import com.dranotia.mobile.print.mobileprintcore.model.provider.file.LxkFileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds useful methods for finding and selecting intents for printing.
 */
public class PrintIntents {

    /**
     * Set only by createCameraCaptureIntent and overwritten on each successful call; null until
     * then. Being static, it holds the latest capture target for the whole process.
     */
    private static Uri captureUri;

    /**
     * Check if the intent has uris that refer to content that can be printed.
     * @param intent - the intent to check in
     * @return - true if uris found that can be printed
     */
    public static boolean hasPrintableUris(Intent intent) {
        // Only the ClipData or data uris count here; EXTRA_STREAM is not read, unlike the print
        // path.
        ArrayList<Uri> uris = collectCaptureUris(intent);
        Iterator<Uri> iter = uris.iterator();
        while (iter.hasNext()) {
            Uri u = iter.next();
            if (!FileUtils.isImageUri(u)) {
                iter.remove();
            } 
        }
        // An intent with no uris, or only non-image uris, gives false.
        return !uris.isEmpty();
    }
    
    /**
     * Checks if the intent is a scan.
     * @param intent - the intent to check
     * @return true if the intent represents a scan
     */
    public static boolean isFromScan(Intent intent) {
        // An absent extra reads as false.
        return intent.getBooleanExtra("IS_FROM_SCAN", false);
    }
    
    /**
     * Checks if the intent comes from the widget.
     * @param intent - the intent to check
     * @return true if the intent comes from the widget
     */
    public static boolean isFromWidget(Intent intent) {
        return intent.getBooleanExtra("IS_FROM_WIDGET", false);
    }

    /**
     * Checks if the intent has valid text.
     * @param intent - the intent to check
     * @return true if valid text
     */
    public static boolean hasValidText(Intent intent) {
        // Both the extra and an http URL, as judged by UrlUtils, are required.
        if (!intent.hasExtra(Intent.EXTRA_TEXT)) {
            return false;
        }
        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (!UrlUtils.isHttpUrl(text)) {
            return false;
        }
        return true;
    }

    /**
     * Checks if the intent's uris contain anything that is not a config file.
     * @param context - context in which to run the query
     * @param intent - intent to check
     * @return - true there is at least one uri that is not a config
     */
    public static boolean hasNonConfigUris(Context context, Intent intent) {
        // A lone .lmpcf uri counts as config only. Several uris return true even if one of them is
        // a config file.
        if (isSingleConfigFile(context, intent)) {
            return false;
        } else {
            ArrayList<Uri> uris = collectPrintUris(intent);
            return !uris.isEmpty();
        }
    }

    /**
     * Checks if the intent's uris contain at least one we can print or open
     * @param context - context in which to run the query
     * @param intent - intent to check
     * @return - true there is at least one uri we can print or open
     */
    public static boolean hasSupportedUris(Context context, Intent intent) {
        // Uris are filtered by mime type, so a uri whose type cannot be resolved does not count.
        ArrayList<Uri> uris = collectPrintUris(intent);
        Iterator<Uri> iter = uris.iterator();
        while (iter.hasNext()) {
            Uri u = iter.next();
            if (!isPrintableType(context, u)) {
                iter.remove();
            } 
        }
        return !uris.isEmpty();
    }

    /**
     * Creates an intent for starting up the InitActivity for the application.
     * @param context - the context in which to start the activity
     * @return - a new intent that will launch the InitActivity
     */
    public static Intent createInitActivityIntent(Context context) {
        Intent intent = new Intent(context, InitActivity.class);
        // NEW_TASK lets this start from a non-activity context. CLEAR_TASK makes InitActivity the
        // root of a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Set explicitly so a later isFromWidget check on this intent reads false.
        intent.putExtra("IS_FROM_WIDGET", false);
        return intent;
    }

    /**
     * Determines if an intent is a config file.
     * @param context - context in which to run query
     * @param intent - intent to check
     * @return - true if the intent is a config file
     */
    public static boolean isSingleConfigFile(Context context, Intent intent) {
        ArrayList<Uri> uris = collectPrintUris(intent);
        // Exactly one uri is required; zero or two or more never count as a config file.
        if (uris.size() != 1) {
            return false;
        }
        Uri property = uris.get(0);
        // The extension comes from the provider's display name, not the uri path (a link's path, as
        // a link has no provider), and is compared ignoring case, so ".LMPCF" also matches.
        String fileExtension = property.toString().startsWith("http") ? property.getLastPathSegment()
                : FileNameUtils.getDisplayName(context, property);
        fileExtension = FileNameUtils.getFileExtension(fileExtension);
        if (fileExtension.equalsIgnoreCase(".lmpcf")) {
                return true;
        }
        return false;
    }

    /**
     * This method creates an intent for picking images.
     * @return - new pick intent
     */
    public static Intent createImagePickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // With multiple selection the results arrive as ClipData, which collectCaptureUris reads
        // first.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return intent;
    }

    /**
     * Creates an intent for starting up the SetupActivity for the application.
     * @param context - the context in which to start the activity
     * @return - a new intent that will launch the SetupActivity
     */
    public static Intent createSetupIntent(Context context) {
        Intent intent = new Intent(context, SetupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Examine an intent and return a list of all the content uris it contains.
     * @return - list of uris in the intent
     */
    private static ArrayList<Uri> collectCaptureUris(Intent intent) {
        // ClipData takes priority. If it is present but holds no uri items, the result is empty
        // and the data uri is never consulted.
        ClipData clip = intent.getClipData();
        if (clip != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            int count = clip.getItemCount();
            for (int i = 0; i < count; ++i) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
            return uris;
        }
        Uri data = intent.getData();
        if (data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(data);
            return uris;
        }
        TraceLog.warn("Could not find any uris in the intent for capturing");
        return new ArrayList<>();
    }
    
    /**
     * Examine an intent and try to find all valid printable uris within it.
     * @return the uris if found, an empty list otherwise
     */
    private static ArrayList<Uri> collectPrintUris(Intent intent) {
        // Lookup order is ClipData, then EXTRA_STREAM (a single Uri or an ArrayList), then the
        // data uri. The first source found decides the result.
        ClipData clip = intent.getClipData();
        if (clip != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            int count = clip.getItemCount();
            for (int i = 0; i < count; ++i) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
            return uris;
        }
        Bundle params = intent.getExtras();
        if (params != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            // Extras with no stream, or a stream of another type, fall through to the data uri.
            Object obj = params.get(Intent.EXTRA_STREAM);
            if (obj != null) {
                if (obj instanceof Uri) {
                    uris.add((Uri)obj);
                    return uris;
                } else if (obj instanceof ArrayList) {
                    ArrayList list = (ArrayList) obj;
                    uris.addAll(list);
                    return uris;
                }
            }
        }
        Uri data = intent.getData();
        if (data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            
            String scheme = data.getScheme();
            // Only content uris go through the copy below; other schemes are returned unchanged.
            if (scheme != null && scheme.equalsIgnoreCase("content")) {
            	File rootDir = AppContext.getInstance().getFilesDir();
                File targetDir = new File(rootDir, "temp_files");
                boolean created = false;
                // An existing temp_files directory is emptied on every call, so earlier copies do
                // not survive the next lookup.
                if (targetDir.exists()) {
                	FileUtils.clearDirectory(targetDir);
                	created = true;
                } else {
                	// If mkdir fails, no copy is attempted and the original content uri is kept.
                	created = targetDir.mkdir(); //Returns true if the folder was successfully created
                }
                File tempFile = null;
                if (created) {
                	String displayName = FileNameUtils.getDisplayName(AppContext.getInstance(), data);
                	displayName = FileNameUtils.getFileNameWithoutExtension(displayName);
                	String fileName = lastPathSegment(displayName);
                	// The copy runs when there is no display name, in which case fileName is null,
                	// or when the name reduces to a usable segment. Names such as "..", "." or
                	// ones ending in '/' skip the copy.
                	if (displayName == null || fileName != null) {
                		tempFile = FileUtils.copyUriToFile(data, targetDir, fileName);
                	}
                }

                // Any failure keeps the original content uri, so this branch always yields exactly
                // one uri.
                if (tempFile == null){
                	uris.add(data);
                } else {
                	uris.add(Uri.fromFile(tempFile));
                }
            } else {
            	uris.add(data);
            }
            return uris;
        }
        TraceLog.warn("Could not find any uris in the intent for printing");
        return new ArrayList<>();
    }
    
    /**
     * Returns null until createCameraCaptureIntent has produced a uri, and otherwise the most
     * recent one.
     */
    public static Uri getCaptureUri(){
        return captureUri;
    }

    /**
     * Reduces a provided name to its last path segment.
     * @return the segment, or null if there is no usable file name
     */
    private static String lastPathSegment(String name) {
        if (name == null) {
            return null;
        }
        // With no '/', lastIndexOf gives -1 and the whole name is kept. Examples: "a/b/c" gives
        // "c"; "dir/" gives "" and then null.
        String base = name.substring(name.lastIndexOf('/') + 1);
        if (base.isEmpty() || base.equals(".") || base.equals("..")) {
            return null;
        }
        return base;
    }

    /**
     * Looks up the text field in the given intent and returns it cleaned up to
     * contain just the URL, or null if the intent does not have URL text.
     * 
     * @param intent
     * @return null if not a valid URL
     */
    public static String getIntentText(Intent intent) {
        // Null when the extra is absent; otherwise the URL cleanup is left to UrlUtils.trimToHttp.
        String intentText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (intentText == null) {
            return null;
        }
        return UrlUtils.trimToHttp(intentText);
    }
    
    /**
     * Examines the intent and finds all printable image content.
     * 
     * @return the list of printable URIs, empty if printing is impossible.
     */
    public static ArrayList<Uri> getPrintableUris(Intent intent) {
        // Same filter as hasPrintableUris, but returns the surviving image uris in their original
        // order.
        ArrayList<Uri> uris = collectCaptureUris(intent);
        Iterator<Uri> iter = uris.iterator();
        while (iter.hasNext()) {
            Uri u = iter.next();
            if (!FileUtils.isImageUri(u)) {
                iter.remove();
            } 
        }
        return uris;
    }

    /**
     * Examine an intent and return a list of all the uris it contains and can
     * handle.
     * 
     * @param context in which to run the queries to resolve information on the
     *            uris
     * @param intent containing the content uris
     * @return list of uris contained in the intent
     */
    public static ArrayList<Uri> getPrintUris(Context context, Intent intent) {
        // The mime check runs first, on the original uris, because after the second pass content
        // uris may be file uris.
        ArrayList<Uri> uris = collectPrintUris(intent);
        ArrayList<Uri> printableUris = new ArrayList<>();

        // filter out the ones we can print
        for (int i = 0, num = uris.size(); i < num; ++i) {
            Uri uri = uris.get(i);
            if (isPrintableType(context, uri)) {
                printableUris.add(uri);
            }
        }

        // replace content uris by uris that reference a file where possible
        for (int i = 0, num = printableUris.size(); i < num; ++i) {
            Uri uri = printableUris.get(i);
            String scheme = uri.getScheme();
            // This prefix test is case sensitive, unlike the "content" check in collectPrintUris.
            if (scheme != null && scheme.startsWith("content")) {
                try {
                    String path = UriUtils.getPathFromUri(context, uri);
                    if (path != null) {
                        // Replaced in place, so the output keeps the input order.
                        printableUris.set(i, UriUtils.buildUri(path));
                    } else {
                        // the content uri could not be converted to a path,
                        // so copy its content to a temp file and use that.
                        File temp = FileUtils.copyUriToTempFile(uri);
                        // If no temp file could be made, the content uri stays in the list.
                        if (temp != null) {
                            printableUris.set(i, Uri.fromFile(temp));                            
                        }
                    }
                } catch (Exception ex) {
                    // A failed conversion only logs; the content uri stays and the loop continues.
                    Log.d("getPrintUris", uri.toString());
                }
            }
        }

        return printableUris;
    }

    /**
     * Examines the intent and returns its stream uri, or else its data uri.
     * 
     * @return the uri found, or null if the intent has none.
     */
    public static Uri getSingleUri(Intent intent) {
        // A single stream Uri wins over the data uri. A list-valued EXTRA_STREAM is ignored here.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Object ref = extras.get(Intent.EXTRA_STREAM);
            if (ref != null && ref instanceof Uri) {
                return (Uri) ref;
            }
        }
        Uri data = intent.getData();
        if (data != null) {
            return data;
        }
        return null;
    }
    
    /**
     * Creates an intent for starting print from web.
     * @param context - canonical context
     * @param intentText - provided url (optional)
     * @return a new print from web intent
     */
    public static Intent createPrintFromWebIntent(Context context, String intentText) {
        Intent intent = new Intent(context, PrintFromWebActivity.class);
        // Without text, the activity receives no EXTRA_TEXT at all.
        if (intentText != null) {
            intent.putExtra(Intent.EXTRA_TEXT, intentText);
        }
        return intent;
    }
    
    /**
     * Creates an intent for starting DirectPrint
     * @param context
     * @param intent
     * @param uris
     * @param source - source of the print request
     */
    public static Intent createDirectPrintIntent(Context context, Intent intent, ArrayList<Uri> uris, String source) {
        // uris must be non-null, since its size is read. source must be non-null whenever intent
        // is.
        Intent goToIntent;

        if (intent == null) {
            goToIntent = new Intent(context, DirectPrintActivity.class);
        } else {
            boolean isFromScan = isFromScan(intent);

            // A share that is not from a scan starts a fresh cleared task, and none of the
            // incoming intent's extras are carried over. Otherwise everything in the incoming
            // intent is copied and only the target class changes.
            if (source.equals("Share") && !isFromScan) {
                goToIntent = new Intent(context, DirectPrintActivity.class);
                goToIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                // set the extras
                goToIntent = new Intent(intent);
                // but change the class to go to
                goToIntent.setClass(context, DirectPrintActivity.class);
            }
            // Only set when there is an incoming intent.
            goToIntent.putExtra("EXTRA_FROM_SCAN", isFromScan);
        }

        //update DirectPrint extras
        goToIntent.putParcelableArrayListExtra("EXTRA_URIS", uris);
        // These are put after any copying, so they override same-named extras from the incoming
        // intent.
        goToIntent.putExtra("EXTRA_IMAGE_SOURCE", source);
        // Equals the number of uris; for example, three uris give a page count of 3.
        goToIntent.putExtra("EXTRA_PAGE_COUNT", uris.size());

        return goToIntent;
    }

    public static Intent createConfigFileIntent(Context context, Uri uri) {
        Intent intent = new Intent(context, ConfigFileActivity.class);
        // Marks a config opened from a uri rather than from disk.
        intent.putExtra("EXTRA_FROM_CONFIG", true);
        intent.putExtra("EXTRA_CONFIG_FROM_DISK", false);
        intent.putExtra("EXTRA_CONFIG_URI", uri);
        return intent;
    }
    
    /**
     * Creates an intent to capture a preview document
     * @param context - canonical context
     * @param uris - URIs to include in the preview doc
     * @param src - identifies the activity calling the capture intent
     * @return - newly created capture intent
     */
    public static Intent createCapturePreviewIntent(Context context, ArrayList<Uri> uris, int src) {
        Intent intent = new Intent(context, CapturePreviewDocActivity.class);
        // The keys are full literal strings, and the reading side must use the same ones.
        intent.putExtra("com.dranotia.mobile.print.mobileprintcore.activity.capture.Src", src);
        intent.putParcelableArrayListExtra("com.dranotia.mobile.print.mobileprintcore.activity.capture.Uris", uris);

        return intent;
    }

    /**
     * Creates an intent to start up the Eula dialog.
     * @param context - canonical context
     * @return - newly created intent
     */
    public static Intent createEulaIntent(Context context) {
        Intent intent = new Intent(context, EulaActivity.class);
        return intent;
    }

    /**
     * @param context in which to create the intent
     * @param widgetIntent the intent coming from the widget.
     * @return intent to start InitActivity from a widget request.
     */
    public static Intent createInitIntentFromWidget(Context context, Intent widgetIntent) {
        // start a new intent with the extras from the widget print
        Intent intent = new Intent(widgetIntent);
        // but change the activity class
        intent.setClass(context, InitActivity.class);
        // setFlags replaces any flags copied from the widget intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Overrides any IS_FROM_WIDGET value copied from the widget intent.
        intent.putExtra("IS_FROM_WIDGET", true);
        return intent;
    }

    /**
     * Gets an intent to launch an activity that will provide images.
     * @return intent for action to get image content
     */
    public static Intent createGetContentIntent() {
        // Same image type and multi-select as the pick intent, but uses GET_CONTENT.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return intent;
    }
    
    /**
     * @param context the context in which to create the intent
     * @param outputDir the directory in which to store the image
     * @return intent to launch camera for capturing a document, or null if no file could be created
     */
    public static Intent createCameraCaptureIntent(Context context, File outputDir) {
        // create the image capture 
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // the camera writes the image to this file
        String timestamp = TimestampUtil.timestamp() + MimeType.JPEG.getExtension();
        // On failure no intent is returned and captureUri keeps its previous value.
        File targetFile = FileUtils.createFile(outputDir, timestamp);
        if (targetFile == null) {
            return null;
        }
        // Stored before the grants so getCaptureUri can later find the file the camera wrote.
        captureUri = LxkFileProvider.createContentUri(context, targetFile);
        // the intent has no explicit destination, so grant access to
        // every activity that can respond to it.
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY finds the activities an implicit startActivity could choose. Each one
        // gets write access to store the photo and read access as well.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(capture,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            context.grantUriPermission(resolveInfo.activityInfo.packageName,
                    captureUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // The camera writes the full image to this uri.
        capture.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        return capture;
    }
    
    /**
     * @param uri the uri of the document
     * @return a true if it is a format we can print
     */
    private static boolean isPrintableType(Context context, Uri uri) {
        // A type that cannot be resolved is treated as not printable.
        String mimeTypeVal = UriUtils.getMimeType(context, uri);
        if (mimeTypeVal == null) {
            return false;
        }
        // contains() matches the text anywhere in the type, for example "video/mp4".
        if (mimeTypeVal.contains("video/")) { // filter out videos
            return false;
        }
        if (mimeTypeVal.contains("pgp-keys")) { // filter out key files
            return false;
        }
        return true;
    }
}
