// Part of the small materialrangebar stand-in (library not on Maven Central): turns a pin value into its label.
package com.appyvet.rangebar;

public interface IRangeBarFormatter {

    String format(String value);
}
