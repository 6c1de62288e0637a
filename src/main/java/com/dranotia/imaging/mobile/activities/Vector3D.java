/*
 * Holds three doubles that default to 100, 0, 0, and are read from and written to a
 * comma-separated string of the form toString produces.
 */
package com.dranotia.imaging.mobile.activities;

public class Vector3D {

    public double first;
    public double second;
    public double third;

    public Vector3D() {
        reset();
    }

    private void reset() {
        first = 100;
        second = 0;
        third = 0;
    }

    @Override
    public String toString() {
        return first + "," + second + "," + third;
    }

    public Vector3D(String vectors) {
        this();
        if (vectors != null) {
            // The limit of 3 keeps extra commas in the last part, so "1,2,3,4" makes the third
            // value "3,4", which fails to parse.
            String[] values = vectors.split(",", 3);
            double first = 100d;
            double second = 0d;
            double third = 0d;

            try {
                if (values.length == 3) {
                    first = Double.parseDouble(values[0]);
                    second = Double.parseDouble(values[1]);
                    third = Double.parseDouble(values[2]);
                    // Fields are set only after all three values parse, so "1,2,x" leaves 100, 0,
                    // 0 from this().
                    this.first = first;
                    this.second = second;
                    this.third = third;
                }
            } catch (NumberFormatException exception) {
                // Malformed input keeps the default values.
            }
        }
    }

    public boolean isDefault() {
        // Exact comparison, so 100.0001 is not default.
        return 100d == first && 0d == second && 0d == third;
    }
}
