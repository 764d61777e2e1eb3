/*
 * Hands back the given list of row maps unchanged, without making a copy.
 */
package com.quariro.viiper.utils;

import java.util.List;
import java.util.Map;

public class Splitter {

    public List<Map<String, String>> split(List<Map<String, String>> results) {
        return results;
    }

}
