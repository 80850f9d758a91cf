/*
 * Holds one form field definition that Gson reads from JSON. Each key is bound to a public String
 * field through @SerializedName and can also be reached through plain getters and setters. The
 * block below shows the shape of one record.
 */
package com.valnotix.adr.service.apimodels;

import com.google.gson.annotations.SerializedName;

public class apiFormFields {

  /*
        "parent_formfield_id": "",
        "lead_capture_convention_id": "1",
        "name": "Email",
        "formfield_id": "4",
        "sort": "3",
        "required": "1",
        "default_value": "",
        "scan_string_index": "",
        "control_type": "text"
  */

    @SerializedName("parent_formfield_id")
    public String parent_formfield_id;

    /**
     * Every value is kept as the text that was sent, ids included, so "1" stays the string "1".
     */
    @SerializedName("lead_capture_convention_id")
    public String lead_capture_convention_id;

    @SerializedName("name")
    public String name;

    /**
     * formfield_id and parent_formfield_id are both text ids; an empty parent, as in the sample,
     * arrives as "" and not as null.
     */
    @SerializedName("formfield_id")
    public String formfield_id;

    /**
     * sort is a String, so ordering fields by it compares text: "10" sorts before "3" unless the
     * caller parses it to a number first.
     */
    @SerializedName("sort")
    public String sort;

    /**
     * required arrives as text such as "1", so any test on it must compare strings, not booleans
     * or ints.
     */
    @SerializedName("required")
    public String required;

    @SerializedName("default_value")
    public String default_value;

    @SerializedName("scan_string_index")
    public String scan_string_index;

    @SerializedName("control_type")
    public String control_type;

  /**
   * The fields are public, so these accessors and direct field access read and write the same
   * value.
   */
  public String getFormfield_id() {
    return formfield_id;
  }

  public void setFormfield_id(String id) {
    this.formfield_id = id;
  }

  public String getDefault_value() {
    return default_value;
  }

  public void setDefault_value(String default_value) {
    this.default_value = default_value;
  }

  public String getLead_capture_convention_id() {
    return lead_capture_convention_id;
  }

  public void setLead_capture_convention_id(String lead_capture_convention_id) {
    this.lead_capture_convention_id = lead_capture_convention_id;
  }

  public String getSort() {
    return sort;
  }

  public void setSort(String sort) {
    this.sort = sort;
  }

  public String getRequired() {
    return required;
  }

  public void setRequired(String required) {
    this.required = required;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getScan_string_index() {
    return scan_string_index;
  }

  public void setScan_string_index(String scan_string_index) {
    this.scan_string_index = scan_string_index;
  }

  public String getControl_type() {
    return control_type;
  }

  public void setControl_type(String control_type) {
    this.control_type = control_type;
  }

  public String getParent_formfield_id() {
    return parent_formfield_id;
  }

  public void setParent_formfield_id(String parent_formfield_id) {
    this.parent_formfield_id = parent_formfield_id;
  }

}
