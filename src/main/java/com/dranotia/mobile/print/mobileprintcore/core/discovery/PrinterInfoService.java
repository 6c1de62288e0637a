/*
 * Bound service that reports printer state on request. A client sends message 1 with an address
 * and a replyTo Messenger, and the address is queued. A timer task runs every second and sends a
 * GetPrinterAttributesRequest to each queued address once. Responses whose status passes
 * StreamReader.isStandardCode are parsed into PrinterInfo and sent to the latest replyTo; errors
 * send a PrinterInfo with state -1 and an unreachable reason. The queue is shared by the handler
 * and timer threads under addressLock and exists only between onCreate and onDestroy.
 */
package com.dranotia.mobile.print.mobileprintcore.core.discovery;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import app.print.ids.StringIds;
import printer.state.PrinterInfo;
import app.cloud.datacenter.AppSettings;
import net.eldatra.ConnectionFactory;
import net.eldatra.DispatchGroup;
import ipp.attribute.PrinterUriAttribute;
import ipp.message.IppRequest;
import ipp.message.IppResponse;
import ipp.message.GetPrinterAttributesRequest;
import ipp.message.PrinterResponse;
import net.eldatra.protocol.StreamReader;
import ipp.transport.Transport;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PrinterInfoService
    extends Service
    implements DispatchGroup.ResponseListener
{
    private final static String TAG = PrinterInfoService.class.getName();

    /**
     * This is static and replaced by every incoming request, so replies from all polls go to
     * whichever client sent the latest address.
     */
    private static Messenger replyMessenger = null;

    /**
     * Holds the addresses waiting to be queried; it is null outside onCreate to onDestroy, and
     * addresses that arrive then are dropped.
     */
    private static ArrayList<String> pendingAddresses = null;
    private final static Object addressLock = new Object();
    /**
     * The interval is in milliseconds, and the first run starts at once.
     */
    private final static int POLL_INTERVAL = 1000;

    private HandlerThread handlerThread = null;

    private Timer timer = null;
    private PollTask pollTask = null;

    /**
     * Holds the latest accepted response and is written under this service's monitor.
     */
    private PrinterResponse lastDevice = null;

    final Messenger messenger = new Messenger(new IncomingHandler());
    @Override
    public IBinder onBind(Intent intent)
    {
        return messenger.getBinder();
    }

    /**
     * Being static, this handler updates only the static queue and reply messenger. It is created
     * with the service, so it handles messages on the looper of the thread that constructed the
     * service.
     */
    static class IncomingHandler
        extends Handler
    {
        /*
         * (non-Javadoc)
         * 
         * @see android.os.Handler#handleMessage(android.os.Message)
         */
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Message 1 carries an address String in obj; any other what value goes to the
                // default Handler handling.
                case 1:
                {
                    String address = (String)msg.obj;
                    replyMessenger = msg.replyTo;
                    synchronized (addressLock)
                    {
                        if (pendingAddresses != null)
                        {
                            pendingAddresses.add(address);
                        }
                    }
                    break;
                }
                default:
                {
                    super.handleMessage(msg);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate()
    {
        startPolling();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy()
    {
        if (pollTask != null)
        {
            pollTask.cancel();
            pollTask = null;
        }

        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }

        // The list is cleared and nulled under the lock, so a PollTask run already past its copy
        // skips its trim step, and the handler drops later addresses.
        synchronized (addressLock)
        {
            pendingAddresses.clear();
            pendingAddresses = null;
        }

        if (handlerThread != null)
        {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    @Override
    public void onResponse(DispatchGroup group,
                           Transport transport,
                           IppRequest request,
                           IppResponse response)
    {
        synchronized (this)
        {
            // Null responses and statuses rejected by isStandardCode get no reply.
            if (response != null)
            {
                if (StreamReader.isStandardCode(response.getStatus()))
                {
                    // The group is stopped at the first accepted response, and the device name is
                    // taken from the request's operation group text.
                    group.stop();
                    String deviceName = ((GetPrinterAttributesRequest)request).getOperationGroup().toString();
                    lastDevice = (PrinterResponse)response;
                    PrinterInfo printerInfo = PrinterInfo.parse(lastDevice);
                    printerInfo.setDeviceName(deviceName);
                    sendToClient(printerInfo);
                }
            }
        }
    }

    @Override
    public void onError(DispatchGroup group,
                        Transport transport,
                        IppRequest request,
                        Exception exception)
    {
        // passes an error to the user interface
        Log.d(TAG, "error");
        String unreachable = getResources().getString(StringIds.printer_state_reason_unreachable);
        PrinterInfo printerInfo = new PrinterInfo();
        // Every error, whatever the address, produces this same state -1 reply with the
        // unreachable reason.
        printerInfo.setState(-1);
        printerInfo.setStateReasons(unreachable);
        sendToClient(printerInfo);
    }

    private void sendToClient(PrinterInfo printerInfo)
    {
        // With no client messenger yet, results are dropped. The reply's what stays 0, so clients
        // tell replies apart only by obj.
        if (replyMessenger != null)
        {
            try
            {
                Message msg = new Message();
                msg.obj = printerInfo;
                replyMessenger.send(msg);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void startPolling()
    {

        handlerThread = new HandlerThread("PrinterInfoServiceThread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();

        pendingAddresses = new ArrayList<String>();

        // Cancels any earlier timer before it is replaced.
        if (timer != null)
        {
            timer.cancel();
        }

        timer = new Timer();
        pollTask = new PollTask();

        // Fixed-rate scheduling starts the first poll at once and then every POLL_INTERVAL ms.
        timer.scheduleAtFixedRate(pollTask, 0, POLL_INTERVAL);
    }

    class PollTask
        extends TimerTask
    {
        /*
         * (non-Javadoc)
         * 
         * @see java.util.TimerTask#run()
         */
        @Override
        public void run()
        {
            ArrayList<String> addresses = null;
            synchronized (addressLock)
            {
                if (pendingAddresses != null)
                {
                    // Copying under the lock lets the requests go out without holding it, so the
                    // handler can keep adding addresses.
                    addresses = new ArrayList<String>(pendingAddresses);
                }
            }
            if (addresses != null)
            {
                int size = addresses.size();

                // Each address gets a new DispatchGroup and connection on every run; with three
                // queued addresses, three requests go out and each replies on its own.
                for (int loop = 0; loop < size; loop++)
                {

                    String host = addresses.get(loop);

                    DispatchGroup dispatchGroup = new DispatchGroup(true);

                    PrinterUriAttribute uriAttribute = new PrinterUriAttribute(host, "");

                    GetPrinterAttributesRequest request = PrinterRequestFactory.buildRequest(uriAttribute);

                    ConnectionFactory factory = ConnectionFactory.getInstance();

                    // Connect and read timeouts of 5000 ms are set on the ConnectionFactory
                    // instance before the connection is opened.
                    int socketTimeout = 5000;

                    factory.setConnectTimeout(socketTimeout);
                    factory.setReadTimeout(socketTimeout);

                    AppSettings appSettings = AppSettings.getInstance();

                    // The URL is host:port/, with the port from the AppSettings direct-printing
                    // setting; no scheme is added here.
                    String url = uriAttribute.getHost() + ":" + appSettings.getDirectPrintingPort() + "/";

                    dispatchGroup.enqueue(ConnectionFactory.getInstance().open(url), request, PrinterInfoService.this);
                    dispatchGroup.start();

                }
                // Each address sent by the client is queried once.
                synchronized (addressLock)
                {
                    if (pendingAddresses != null)
                    {
                        // Only the first size entries, the ones just copied, are removed;
                        // addresses added during the loop stay for the next run. For example, with
                        // 2 copied and 1 arriving meanwhile, subList(0, 2) is cleared and the new
                        // one remains.
                        pendingAddresses.subList(0, size).clear();
                    }
                }
            }
        }
    }
}
