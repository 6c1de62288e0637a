/*
 * Turns print options into two forms: a PrintSettings object limited to features the server
 * reports as available, and an ordered list of PJL command objects. buildSettings reads the
 * provider's server info and builds PrinterCapabilities from it. It then copies copies, duplex and
 * n-up only where that capability is not UNAVAILABLE. buildAttributeList maps each option string
 * to its command and adds nothing for values it does not list. The two public list builders create
 * FullPrintOptions from a release task or from IPP service details and share that mapping.
 */
package app.cloud.datacenter;

import android.content.Context;
import android.text.TextUtils;

import app.print.capabilities.LspsaasService;
import app.print.capabilities.Provider;
import app.print.capability.value.ServiceState;
import app.print.model.PrintSettings;
import app.print.pjl.command.Binding;
import app.print.pjl.command.Command;
import app.print.pjl.command.Copies;
import app.print.pjl.command.Duplex;
import app.print.pjl.command.LColorModel;
import app.print.pjl.command.LHolePunchMode;
import app.print.pjl.command.LJobCredUsername;
import app.print.pjl.command.LMultiPageBorder;
import app.print.pjl.command.LMultiPagePrint;
import app.print.pjl.command.LMultiPageView;
import app.print.pjl.command.LPaperSource;
import app.print.pjl.command.LPunch;
import app.print.pjl.command.LStaple;
import app.print.pjl.command.ManualFeed;
import app.print.pjl.command.OutBin;
import app.print.pjl.command.Paper;
import app.print.pjl.command.Qty;
import app.print.task.IppServiceDetails;
import app.print.task.PrintReleaseTask;
import app.print.task.PrintTask;
import app.secure.prefs.PolicyPrefs;
import print.settings.BasePrintOptions;
import print.settings.BasicPrintOptions;
import print.settings.FullPrintOptions;
import com.dranotia.mobile.print.mobileprintcore.core.capabilities.PrinterCapabilities;

import java.util.ArrayList;
import java.util.List;

public class PrintJobSettings {
    /**
     * Shared by all calls and replaced on each buildSettings call.
     */
    private static PrinterCapabilities printer;

    public static PrintSettings buildSettings(Context context,Provider provider , PrintTask task){

        PrintSettings settings = new PrintSettings();
        BasePrintOptions options =  new BasicPrintOptions(context, task);

        // The provider is cast to LspsaasService, so buildSettings needs a provider of that class
        // or a ClassCastException is thrown.
        String serverinfo = PolicyPrefs.getServerInfo(context, (LspsaasService) provider);
        // If the capabilities cannot be built, the exception is printed and empty capabilities
        // are used, as for server info that does not parse.
        try {
            printer =  new PrinterCapabilities(serverinfo);

        } catch (Exception e) {
            e.printStackTrace();
            printer = new PrinterCapabilities("");
        }

        // Each option is copied only when its capability is not UNAVAILABLE, so empty capabilities
        // decide what is left unset.
        if(!printer.getCopies().equals(ServiceState.UNAVAILABLE))
            settings.setCopies(options.getCopies());

        if(!printer.getDuplex().equals(ServiceState.UNAVAILABLE)) {
            // Duplex names map to short values; for example two-sided-long-edge gives long. Any
            // other name, including an unknown one, falls back to Printer.
            if (options.getDuplex().equals("one-sided")) {
                settings.setDuplex("off");
            } else if (options.getDuplex().equals("two-sided-long-edge")) {
                settings.setDuplex("long");
            } else if (options.getDuplex().equals("two-sided-short-edge")) {
                settings.setDuplex("short");
            }else settings.setDuplex("Printer");
        }
        // The n-up count is copied unchanged; no page-count check is made here.
        if(!printer.getNup().equals(ServiceState.UNAVAILABLE))
            settings.setNUp(options.getNUp());


        if(!printer.getColor().equals(ServiceState.UNAVAILABLE))
            settings.setCollate(options.getColor());

    return settings;
    }


    /**
     * Builds commands in a fixed order: staple, punch, output bin, paper source, quantity and
     * copies, duplex with binding, n-up, border, color model, then paper size.
     */
    private static List<Command> buildAttributeList(FullPrintOptions options) {
        List<Command> attrList = new ArrayList<>();
        // A staple value passes through only if it is one of the listed positions; any other value
        // adds no staple command.
        if (options.getStaple().equals("OFF")) attrList.add(new LStaple("OFF"));
        else if (options.getStaple().equals("ON")) attrList.add(new LStaple("ON"));
        else if (options.getStaple().equals("LEFT"))
            attrList.add(new LStaple("LEFT"));
        else if (options.getStaple().equals("LEFTDUAL"))
            attrList.add(new LStaple("LEFTDUAL"));
        else if (options.getStaple().equals("TOP")) attrList.add(new LStaple("TOP"));
        else if (options.getStaple().equals("TOPDUAL"))
            attrList.add(new LStaple("TOPDUAL"));
        else if (options.getStaple().equals("BOTTOM"))
            attrList.add(new LStaple("BOTTOM"));
        else if (options.getStaple().equals("BOTTOMDUAL"))
            attrList.add(new LStaple("BOTTOMDUAL"));
        else if (options.getStaple().equals("RIGHT"))
            attrList.add(new LStaple("RIGHT"));
        else if (options.getStaple().equals("RIGHTDUAL"))
            attrList.add(new LStaple("RIGHTDUAL"));
        else if (options.getStaple().equals("AUTO"))
            attrList.add(new LStaple("AUTO"));
        else if (options.getStaple().equals("FRONT"))
            attrList.add(new LStaple("FRONT"));
        else if (options.getStaple().equals("BACK"))
            attrList.add(new LStaple("BACK"));
        else if (options.getStaple().equals("DUAL"))
            attrList.add(new LStaple("DUAL"));
        else if (options.getStaple().equals("DOUBLEDUAL"))
            attrList.add(new LStaple("DOUBLEDUAL"));

        // OFF gives a single punch command. Each hole count gives punch ON followed by the
        // matching mode; for example 3HOLE adds LPunch ON, then LHolePunchMode 3HOLE. Other values
        // add neither.
        if (options.getHolePunch().equals("OFF")) attrList.add(new LPunch("OFF"));
        else if (options.getHolePunch().equals("2HOLE")) {
            attrList.add(new LPunch("ON"));
            attrList.add(new LHolePunchMode("2HOLE"));
        } else if (options.getHolePunch().equals("3HOLE")) {
            attrList.add(new LPunch("ON"));
            attrList.add(new LHolePunchMode("3HOLE"));
        } else if (options.getHolePunch().equals("4HOLE")) {
            attrList.add(new LPunch("ON"));
            attrList.add(new LHolePunchMode("4HOLE"));
        }

        // Listed output bins pass through unchanged; an unlisted bin adds no OutBin command.
        if (options.getOutputBin().equals("UPPER"))
            attrList.add(new OutBin("UPPER"));
        else if (options.getOutputBin().equals("OPTIONALOUTBIN1"))
            attrList.add(new OutBin("OPTIONALOUTBIN1"));
        else if (options.getOutputBin().equals("OPTIONALOUTBIN2"))
            attrList.add(new OutBin("OPTIONALOUTBIN2"));
        else if (options.getOutputBin().equals("OPTIONALOUTBIN3"))
            attrList.add(new OutBin("OPTIONALOUTBIN3"));
        else if (options.getOutputBin().equals("OPTIONALOUTBIN4"))
            attrList.add(new OutBin("OPTIONALOUTBIN4"));
        else if (options.getOutputBin().equals("OPTIONALOUTBIN5"))
            attrList.add(new OutBin("OPTIONALOUTBIN5"));
        else if (options.getOutputBin().equals("OPTIONALOUTBIN6"))
            attrList.add(new OutBin("OPTIONALOUTBIN6"));
        else if (options.getOutputBin().equals("OPTIONALOUTBIN7"))
            attrList.add(new OutBin("OPTIONALOUTBIN7"));
        else if (options.getOutputBin().equals("OPTIONALOUTBIN8"))
            attrList.add(new OutBin("OPTIONALOUTBIN8"));
        else if (options.getOutputBin().equals("OPTIONALOUTBIN9"))
            attrList.add(new OutBin("OPTIONALOUTBIN9"));

        // MPFEEDER also turns manual feed on before naming the source, while MANUALPAPER sets only
        // the source. Unlisted sources add nothing.
        if (options.getPaperSource().equals("MANUALPAPER"))
            attrList.add(new LPaperSource("MANUALPAPER"));
        else if (options.getPaperSource().equals("MPFEEDER")) {
            attrList.add(new ManualFeed("ON"));
            attrList.add(new LPaperSource("MPFEEDER"));
        } else if (options.getPaperSource().equals("TRAY1"))
            attrList.add(new LPaperSource("TRAY1"));
        else if (options.getPaperSource().equals("TRAY2"))
            attrList.add(new LPaperSource("TRAY2"));
        else if (options.getPaperSource().equals("TRAY3"))
            attrList.add(new LPaperSource("TRAY3"));
        else if (options.getPaperSource().equals("TRAY4"))
            attrList.add(new LPaperSource("TRAY4"));
        else if (options.getPaperSource().equals("TRAY5"))
            attrList.add(new LPaperSource("TRAY5"));

        // Qty and Copies are both given the same copy count, so two commands carry it.
        attrList.add(new Qty(options.getCopies()));
        attrList.add(new Copies(options.getCopies()));

        // Unlike the options above, duplex always adds a command. One-sided turns it off, and any
        // unlisted value turns duplex on with PRINTER binding.
        if (options.getDuplex().equals("one-sided")) {
            attrList.add(new Duplex("OFF"));
        } else if (options.getDuplex().equals("two-sided-short-edge")) {
            attrList.add(new Duplex("ON"));
            attrList.add(new Binding("SHORTEDGE"));
        } else if (options.getDuplex().equals("two-sided-long-edge")) {
            attrList.add(new Duplex("ON"));
            attrList.add(new Binding("LONGEDGE"));
        } else {
            attrList.add(new Duplex("ON"));
            attrList.add(new Binding("PRINTER"));
        }

        // Only the listed page counts get an n-up command; any other value, such as 1 or 5, gives
        // OFF.
        switch (options.getNUp()) {
            case 2:
                attrList.add(new LMultiPagePrint("2UP"));
                break;
            case 3:
                attrList.add(new LMultiPagePrint("3UP"));
                break;
            case 4:
                attrList.add(new LMultiPagePrint("4UP"));
                break;
            case 6:
                attrList.add(new LMultiPagePrint("6UP"));
                break;
            case 9:
                attrList.add(new LMultiPagePrint("9UP"));
                break;
            case 12:
                attrList.add(new LMultiPagePrint("12UP"));
                break;
            case 16:
                attrList.add(new LMultiPagePrint("16UP"));
                break;
            default:
                attrList.add(new LMultiPagePrint("OFF"));
                break;
        }

        // The border is always NONE. A color value of true selects CMYK, and false selects BLACK.
        attrList.add(new LMultiPageBorder("NONE"));
        attrList.add(new LColorModel(options.getColor() ? "CMYK" : "BLACK"));

        String paperSize = options.getPaperSize();
        // Paper is added last and only when a size is set, so a null or empty size leaves it out.
        if (paperSize != null && !paperSize.isEmpty()) {
            attrList.add(new Paper(paperSize));
        }
        return attrList;
    }


    /**
     * Returns only the shared list, with no accounting or orientation commands.
     */
    public static List<Command> attributesFromSettings(Context context, PrintReleaseTask task) {
        FullPrintOptions options = new FullPrintOptions(context, task);
        return buildAttributeList(options);
    }

    public static List<Command> attributesFromAccount(Context context, IppServiceDetails details) {
        FullPrintOptions options = new FullPrintOptions(context, details);
        List<Command> attrList = buildAttributeList(options);
        // The accounting id is appended only when accounting is on and the id is non-empty.
        if (options.getAccounting() && !TextUtils.isEmpty(options.getAccountingId())) {
            attrList.add(new LJobCredUsername(options.getAccountingId()));
        }
        // Orientation is compared ignoring case: portrait gives a SHORTEDGE view and any other
        // value gives LONGEDGE. These commands follow the shared list.
        if (details.getOrientation().equalsIgnoreCase("PORTRAIT")) {
            attrList.add(new LMultiPageView("SHORTEDGE"));
        } else {
            attrList.add(new LMultiPageView("LONGEDGE"));
        }
        return attrList;
    }
}
