/*
 * Holds a fixed list of exchange name strings as a public constant.
 */
package app.model;

import java.io.Serializable;

public class Exchanges implements Serializable {

    public static final String[] exchanges = new String[]{
            "GOOGLE", "YAHOO"
    };

}
