package app.cloud.datacenter;

/**
 * Compares dotted version strings such as "1.1" and "1.10.2" number by number.
 */
public class VersionComparator {

    /**
     * Negative, zero or positive as first is lower than, equal to or higher than second; missing
     * parts count as 0. Throws IllegalArgumentException for a null or non-numeric version.
     */
    public int compareVersions(String first, String second) {
        if (first == null || second == null) {
            throw new IllegalArgumentException("version is null");
        }
        String[] a = first.trim().split("\\.");
        String[] b = second.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a version: " + part);
        }
    }
}
