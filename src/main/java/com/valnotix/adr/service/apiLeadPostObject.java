/*
 * A lead payload made of public fields; with no @SerializedName, Gson names each JSON key after
 * its field.
 */
package com.valnotix.adr.service;

import java.util.HashMap;

public class apiLeadPostObject {
    public String guid;
    public String convention_id;
    public String scanString;
    public String startTime;
    public HashMap<String, String> leadAttributes;
}
