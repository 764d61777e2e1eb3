package com.quariro.th01;

import com.quariro.th01.exception.Th01Exception;

import java.nio.charset.StandardCharsets;

/**
 * A TH01 wafermap: text whose first line is the header "TH01 &lt;lot id&gt; &lt;wafer number&gt;", the
 * three separated by white space, for example "TH01 ABC1234X1 7". The lines after the header hold
 * the die map, which is kept as it is and not read here.
 */
public class ThWafermap {

    private final String lotId;
    private final int waferId;

    private ThWafermap(String lotId, int waferId) {
        this.lotId = lotId;
        this.waferId = waferId;
    }

    public static ThWafermap create(byte[] wafermap) throws Th01Exception {
        String header = new String(wafermap, StandardCharsets.UTF_8).split("\\R", 2)[0];
        String[] fields = header.trim().split("\\s+");
        if (fields.length != 3 || !fields[0].equals("TH01")) {
            throw new Th01Exception("Not a TH01 header: " + header);
        }
        try {
            return new ThWafermap(fields[1], Integer.parseInt(fields[2]));
        } catch (NumberFormatException e) {
            throw new Th01Exception("Not a wafer number in TH01 header: " + header);
        }
    }

    public String getLotId() {
        return lotId;
    }

    public int getWaferId() {
        return waferId;
    }
}
