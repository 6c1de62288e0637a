/*
 * Holds one shared, stateless formatter that callers reach through getInstance.
 */
package app.ui.accessibility;

/**
 * Builds the text announced to accessibility services: the non-empty parts joined by spaces.
 */
public class AnnouncementFormatter {

    private static final AnnouncementFormatter instance = new AnnouncementFormatter();

    public static AnnouncementFormatter getInstance() {
        return instance;
    }

    /**
     * Null and empty parts are skipped, and a space goes only between kept parts; for example
     * ("Copies", null, "3") gives "Copies 3", and three empty parts give "".
     */
    public String format(String label, String counterName, String value) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[] {label, counterName, value}) {
            if (part != null && !part.isEmpty()) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(part);
            }
        }
        return text.toString();
    }
}
