/*
 * Shared price and date formatters that any class implementing this interface inherits as
 * constants.
 */
package app.format;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public interface Formats {

    DecimalFormat priceFormat = new DecimalFormat("#.##");
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy");

}
