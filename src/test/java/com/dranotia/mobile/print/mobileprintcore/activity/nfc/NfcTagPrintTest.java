package com.dranotia.mobile.print.mobileprintcore.activity.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;

import com.dranotia.mobile.print.host.AppHost;
import com.dranotia.mobile.print.mobileprintcore.activity.InitActivity;
import com.dranotia.mobile.print.mobileprintcore.activity.newlmp.NewLMPPromotionActivity;
import com.dranotia.mobile.print.mobileprintcore.core.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.print.capabilities.Provider;
import app.print.capabilities.ProviderManager;
import app.secure.prefs.SecurePrefs;
import standin.ShadowWifiDirectPrinter;
import standin.StandInPrinter;

/** A printer's NFC tag read on the print screen: Wi-Fi Direct to the printer, then the photo printed on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NfcTagPrintTest {

    /**
     * The escape sequence the print job must end with, after the PDF's closing %%EOF.
     */
    private static final String UEL = "\033%-12345X";

    /** What Android does with a tag read while the screen has the foreground dispatch (result 155). */
    private static void readTag(Activity screen, String type, String macAddress) throws Exception {
        // The payload is the MAC address as ASCII text under the given MIME type, and that MIME
        // type decides whether the app accepts the tag.
        NdefRecord record = NdefRecord.createMime(type, macAddress.getBytes(StandardCharsets.US_ASCII));
        // The intent type is taken from the record, so it always matches the record's MIME type.
        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType(record.toMimeType());
        tag.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] {new NdefMessage(new NdefRecord[] {record})});
        // onActivityResult is protected, so reflection calls it with request code 155 and
        // RESULT_OK, as the tag reaches the screen when it holds the foreground dispatch.
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(screen, 155, Activity.RESULT_OK, tag);
    }

    @Test
    public void tagConnectsToThePrinterAndTheSharedPhotoIsPrinted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the phone: NFC, Wi-Fi Direct, location allowed, a signed app and a notification sound
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI_DIRECT, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The package info gets one signature, so code reading this app's signatures finds exactly
        // one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("00")};
        // ShadowMediaPlayer needs media info registered for a data source before it can play it,
        // here the default notification sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo());
        try (StandInPrinter printer = new StandInPrinter(new StandInPrinter.Description().makeAndModel("Dranotia MX431")
                .formats("application/pdf", "image/jpeg").trays("TRAY1").paperSizes("LETTER", "A4"))) {
            // The MAC is registered in upper case while the tags carry it in lower case, so the
            // connection only succeeds if the app matches the address regardless of case.
            ShadowWifiDirectPrinter.addPrinter("02:1A:11:F3:44:55", printer.address());
            AppHost.usePrinter(printer);
            // The preferences are reloaded, then the EULA and promotion flags are set before the
            // share is opened.
            SecurePrefs.refresh();
            SecurePrefs.putBoolean("IS_EULA_ACCEPTED", true);
            SecurePrefs.putBoolean("IS_EULA_FROM_CONFIG", true);
            SecurePrefs.putBoolean(NewLMPPromotionActivity.PROMO_SHOWN_KEY, true);

            File photo = new File(app.getExternalFilesDir(null), "poster.jpg");
            // A plain red 400 by 300 image, saved as JPEG at quality 90 into the app's external
            // files directory.
            Bitmap image = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.RED);
            try (OutputStream out = new FileOutputStream(photo)) {
                image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The share goes straight to InitActivity with the photo as the stream. The activity
            // InitActivity starts next is the direct print screen.
            Intent share = new Intent(Intent.ACTION_SEND).setClass(app, InitActivity.class).setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
            Activity init = AppHost.start(share);
            Activity directPrint = AppHost.start(shadowOf(init).getNextStartedActivity());
            AppHost.pass(directPrint, 30);

            // the first tap only shows how to use NFC; the second connects
            readTag(directPrint, "application/com.dranotia.mobile", "02:1a:11:f3:44:55");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // a tag of another kind is not the printer's, whatever it holds
            readTag(directPrint, "text/x-vcard", "02:1a:11:f3:44:55");
            AppHost.pass(directPrint, 30);
            // No provider was saved, so a tag with another MIME type is ignored even though it
            // carries the right MAC address.
            assertEquals(0, ProviderManager.getInstance().getProviders(app).size());
            readTag(directPrint, "application/com.dranotia.mobile", "02:1a:11:f3:44:55");
            // The longer pass gives the Wi-Fi Direct connection and printer discovery time to
            // finish.
            AppHost.pass(directPrint, 60);

            List<Provider> saved = ProviderManager.getInstance().getProviders(app);
            // Exactly one provider is saved. It is named after the printer's make and model, its
            // description holds the printer's address, and it is temporary.
            assertEquals(1, saved.size());
            assertEquals("Dranotia MX431", saved.get(0).getName());
            assertTrue(saved.get(0).getDescription(), saved.get(0).getDescription().contains(printer.address()));
            assertTrue(saved.get(0).isTemporary());
            assertTrue(AppHost.texts(directPrint), AppHost.texts(directPrint).contains("Dranotia MX431\n"));

            // ISO-8859-1 maps each byte to exactly one character, so the binary PDF content passes
            // through the string intact.
            String job = new String(AppHost.print(directPrint, printer).bytes(), StandardCharsets.ISO_8859_1);
            // The photo is sent as a PDF named after the file, and the PJL job name line is
            // followed directly by the PDF header.
            assertTrue(job, job.contains("@PJL SET JOBNAME=\"poster.pdf\"\n%PDF-"));
            assertTrue(job, job.endsWith("%%EOF\n" + UEL));
        }
    }
}
